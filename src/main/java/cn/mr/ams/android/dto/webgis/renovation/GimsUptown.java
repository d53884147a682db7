package cn.mr.ams.android.dto.webgis.renovation;

import java.io.Serializable;

/**
 * 小区信息
 */
public class GimsUptown implements Serializable {

	private static final long serialVersionUID = -502870311419785331L;

	private String name;//小区名称
	private String uptownFullName;//小区地址
	private String agentName;//代维公司
	private String networkType;//网络类型
	private Integer doorNum;//覆盖用户数
	private Double longitude;//经度
	private Double latitude;//纬度
	private String createTime;//创建时间
	private byte revonationStatus;//整治状态 0未整治 1整治中 2已整治

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUptownFullName() {
		return uptownFullName;
	}

	public void setUptownFullName(String uptownFullName) {
		this.uptownFullName = uptownFullName;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public Integer getDoorNum() {
		return doorNum;
	}

	public void setDoorNum(Integer doorNum) {
		this.doorNum = doorNum;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public byte getRevonationStatus() {
		return revonationStatus;
	}

	public void setRevonationStatus(byte revonationStatus) {
		this.revonationStatus = revonationStatus;
	}

}

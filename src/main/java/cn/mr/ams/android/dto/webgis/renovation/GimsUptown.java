/*
 * Serializable snapshot of a residential area: name, address, maintenance agent, network type,
 * households covered, coordinates, creation time and renovation status.
 */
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
	/**
	 * Creation time is kept as text, not a Date, so its format is whatever the sender used.
	 */
	private String createTime;//创建时间
	/**
	 * Held as a byte; the class accepts any byte, with 0, 1 and 2 as the listed states.
	 */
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

	public String getAgentName() {
		return agentName;
	}

	public String getNetworkType() {
		return networkType;
	}

	public Integer getDoorNum() {
		return doorNum;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public String getCreateTime() {
		return createTime;
	}

	public byte getRevonationStatus() {
		return revonationStatus;
	}

}

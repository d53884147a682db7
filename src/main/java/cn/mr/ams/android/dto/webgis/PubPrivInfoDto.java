/*
 * Groups a list of PubPrivInfo items with package-level values: package id, channel, charge type,
 * total fee and a cashed marker held as a string. The total fee is stored as given and is not
 * summed from the items' chargeFee values.
 */
package cn.mr.ams.android.dto.webgis;

import java.io.Serializable;
import java.util.List;

public class PubPrivInfoDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long privInfoPackageId;
	private String channelId;
	private String chargeType;
	private Long totalFee;
	private String isCashed;

	/**
	 * Stored and returned by reference, so changes made to the list obtained from getPrivInfoList
	 * show up in this object.
	 */
	private List<PubPrivInfo> privInfoList;

	public PubPrivInfoDto() {
	}

	/**
	 * Assigns every field as given; the list argument is kept as is, and null is accepted for any
	 * argument.
	 */
	public PubPrivInfoDto(Long privInfoPackageId, String channelId,
			String chargeType, Long totalFee, String isCashed,
			List<PubPrivInfo> privInfoList) {
		super();
		this.privInfoPackageId = privInfoPackageId;
		this.channelId = channelId;
		this.chargeType = chargeType;
		this.totalFee = totalFee;
		this.isCashed = isCashed;
		this.privInfoList = privInfoList;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public Long getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Long totalFee) {
		this.totalFee = totalFee;
	}

	public Long getPrivInfoPackageId() {
		return privInfoPackageId;
	}

	public void setPrivInfoPackageId(Long privInfoPackageId) {
		this.privInfoPackageId = privInfoPackageId;
	}

	public String getIsCashed() {
		return isCashed;
	}

	public void setIsCashed(String isCashed) {
		this.isCashed = isCashed;
	}

	public List<PubPrivInfo> getPrivInfoList() {
		return privInfoList;
	}

	public void setPrivInfoList(List<PubPrivInfo> privInfoList) {
		this.privInfoList = privInfoList;
	}

}

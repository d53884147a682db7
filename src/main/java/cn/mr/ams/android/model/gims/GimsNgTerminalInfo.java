/*
 * Plain holder for one terminal record: class, provide mode, maker, model, info text, serial
 * number, build flag, order code, product ids, two match flags and an outBound value. Unlike the
 * device and port classes, it does not implement Serializable. Every accessor reads or writes
 * exactly one field without checks.
 */
package cn.mr.ams.android.model.gims;

/**
 * NGTV终端对象信息model
 */
public class GimsNgTerminalInfo {

	/**
	 * id is a primitive long, so it is 0 until set, and an unset id reads the same as an id of 0.
	 */
	private long id;

	private String terminalClass; // 终端类别
	private String terminalProvideMode; // 终端提供方式

	private String manufacturer; // 终端厂家

	private String terminalModel; // 终端型号

	private String terminalInfo; // 终端信息
	private String terminalSN; // 终端SN

	/**
	 * isbuilt and outBound are Integer values that may be null; assigning getIsbuilt() or
	 * getOutBound() to an int unboxes the value and throws NullPointerException when it is unset.
	 */
	private Integer isbuilt; // 是否建设
	private String pbossOrderCode;
	/**
	 * productIds is kept as one String and is never split or parsed here.
	 */
	private String productIds;
	/**
	 * Both match flags start at 0, which is also the default a byte field would get.
	 */
	private byte matchProductFlag = 0;
	private byte matchDeviceFlag = 0;
	private Integer  outBound;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTerminalClass() {
		return terminalClass;
	}

	public void setTerminalClass(String terminalClass) {
		this.terminalClass = terminalClass;
	}

	public String getTerminalProvideMode() {
		return terminalProvideMode;
	}

	public void setTerminalProvideMode(String terminalProvideMode) {
		this.terminalProvideMode = terminalProvideMode;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getTerminalModel() {
		return terminalModel;
	}

	public void setTerminalModel(String terminalModel) {
		this.terminalModel = terminalModel;
	}

	public String getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(String terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public Integer getIsbuilt() {
		return isbuilt;
	}

	public void setIsbuilt(Integer isbuilt) {
		this.isbuilt = isbuilt;
	}

	public String getPbossOrderCode() {
		return pbossOrderCode;
	}

	public void setPbossOrderCode(String pbossOrderCode) {
		this.pbossOrderCode = pbossOrderCode;
	}

	public String getProductIds() {
		return productIds;
	}

	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}

	public byte getMatchProductFlag() {
		return matchProductFlag;
	}

	public void setMatchProductFlag(byte matchProductFlag) {
		this.matchProductFlag = matchProductFlag;
	}

	public byte getMatchDeviceFlag() {
		return matchDeviceFlag;
	}

	public void setMatchDeviceFlag(byte matchDeviceFlag) {
		this.matchDeviceFlag = matchDeviceFlag;
	}

	public Integer getOutBound() {
		return outBound;
	}

	public void setOutBound(Integer outBound) {
		this.outBound = outBound;
	}

}

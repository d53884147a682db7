/*
 * Holds one terminal device's record: its ids, owner class, serial number, provision mode, maker,
 * model, info text, match flags, product ids and states, stock flag and out-bound value. Each
 * field is read and written only through its own getter and setter, with no checks, derived values
 * or shared state. Being Serializable lets it travel inside the order-level bundle and the gateway
 * query reply that hold it.
 */
package cn.mr.ams.android.dto.gims;

import java.io.Serializable;

public class PubDeviceInfoDto  implements Serializable{
	/**
	 * Pins the serialized form, so copies written by the same class shape load back; changing it
	 * makes older serialized forms fail with an InvalidClassException.
	 */
	private static final long serialVersionUID = -4231885138854918928L;
	/**
	 * ID
	 */
	private Long id;
	/**
	 * 业务
	 */
	private long id_pubBusinessLifeCycle;
	/**
	 * 终端所有者类型
	 */
	private String terminalClass;
	/**
	 * 设备序列号
	 */
	private String terminalSN;
	/**
	 * 销售方式：1为赊销，2为折让，  3为赠送， 4为出售，5为出租
	 */
	private String terminalProvideMode;
	/**
	 * 制造商（设备供应商）
	 */
	private String manufacturer;
	/**
	 * 终端型号
	 */
	private String terminalModel;
	/**
	 * 终端基本信息
	 */
	private String terminalInfo;
	/**
	 * 妥投标识 0 未妥投 1 妥投
	 */
	private byte matchProductFlag;
	/**
	 * 设备绑定标识
	 */
	private byte matchDeviceFlag;
	/**设备型号id*/
	private String productIds;
	/**设备状态   0为不可用  1 为可用*/
	private String productFlags;
	/**
	 * 是否为寄库设备
	 */
	private String isbuilt;
	
	/**
	 * Boxed Integer, unlike the primitive flags above, so null can stand for a value that was
	 * never set rather than reading as 0.
	 */
	private Integer outBound;
	
	public String getTerminalSN() {
		return terminalSN;
	}
	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}
	public String getIsbuilt() {
		return isbuilt;
	}
	public void setIsbuilt(String isbuilt) {
		this.isbuilt = isbuilt;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Accessor names keep the underscore of the field, so bean-style mapping sees a property named
	 * id_pubBusinessLifeCycle. The field is a primitive long, so it reads 0 until set.
	 */
	public long getId_pubBusinessLifeCycle() {
		return id_pubBusinessLifeCycle;
	}
	public void setId_pubBusinessLifeCycle(long idPubBusinessLifeCycle) {
		id_pubBusinessLifeCycle = idPubBusinessLifeCycle;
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
	/**
	 * Primitive byte, so a fresh object reports 0, the not-delivered value, until the setter runs.
	 */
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
	public String getProductIds() {
		return productIds;
	}
	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}
	public String getProductFlags() {
		return productFlags;
	}
	public void setProductFlags(String productFlags) {
		this.productFlags = productFlags;
	}
	public Integer getOutBound() {
		return outBound;
	}
	public void setOutBound(Integer outBound) {
		this.outBound = outBound;
	}
	
	
}

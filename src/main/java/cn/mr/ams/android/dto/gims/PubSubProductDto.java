/*
 * Holds one ordered sub-product of a business order: product and business codes, network and
 * service type, address and residential-area ids with their names, the linked order number and
 * status, platform type, package name and bandwidth limit. Every field is reached only through its
 * paired getter and setter, which store references as given, with no checks or shared state. Lists
 * of these objects travel in the order-level bundle next to the devices of the same order.
 */
package cn.mr.ams.android.dto.gims;

import java.io.Serializable;

public class PubSubProductDto implements Serializable {
	/**
	 * Pins the serialized form; data written under a different number fails to load.
	 */
	private static final long serialVersionUID = 5164612522352666679L;
	/**
	 * id
	 */
	private Long id;
	/**
	 * 商品定购时可能输入的编码
	 */
	private String productCode;
	/**
	 * id
	 */
	private String proId;

	/**
	 * 业务信息
	 */
	private String businessCode;

	/**
	 * 业务类型1移动，2宽带，3IPTV
	 */
	private Integer networkType;

	/**
	 * 地址id
	 */
	private Long addrId;
	/**
	 * 地址名字
	 */
	private String addrName;
	/**
	 * 小区ID
	 */
	private Long uptownId;
	/**
	 * 小区名字
	 */
	private String uptownName;
	/**
	 * 业务归属，product表的code
	 */
	private String parentCode;

	/**
	 * ERP 的OrderNo
	 */
	private String pbossOrderCode;

	/**
	 * ERP订单的状态 0.停走资，2,开走资，4天翼领航，6,开集团，8,开本地新增，10开外网新增
	 */
	private Integer activeStatus;

	/**
	 * 是否寄库业务
	 */
	private String isbuilt;
	/**
	 * 业务类型名称
	 */
	private String serviceType;
	/**
	 * 业务类型code
	 */
	private int serviceTypeValue;

	/**
	 * 平台类型
	 */
	private String platType;
	
	/**
	 * Package name and its id are separate strings, and nothing here keeps them consistent, so
	 * callers must set both together.
	 */
	private String pkgName;
	
	private String pkgNameId;
	
	/**
	 * Stored as free text, so its unit and format are whatever the producer put there.
	 */
	private String limitBandWidth;
	

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgNameId() {
		return pkgNameId;
	}

	public void setPkgNameId(String pkgNameId) {
		this.pkgNameId = pkgNameId;
	}

	public String getLimitBandWidth() {
		return limitBandWidth;
	}

	public void setLimitBandWidth(String limitBandWidth) {
		this.limitBandWidth = limitBandWidth;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	/**
	 * Null when never set, since the field is a boxed Integer; comparing it with 1, 2 or 3 needs
	 * equals, or a null check before unboxing, or a NullPointerException follows.
	 */
	public Integer getNetworkType() {
		return networkType;
	}

	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

	public Long getAddrId() {
		return addrId;
	}

	public void setAddrId(Long addrId) {
		this.addrId = addrId;
	}

	public String getAddrName() {
		return addrName;
	}

	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}

	public Long getUptownId() {
		return uptownId;
	}

	public void setUptownId(Long uptownId) {
		this.uptownId = uptownId;
	}

	public String getUptownName() {
		return uptownName;
	}

	public void setUptownName(String uptownName) {
		this.uptownName = uptownName;
	}

	public String getPbossOrderCode() {
		return pbossOrderCode;
	}

	public void setPbossOrderCode(String pbossOrderCode) {
		this.pbossOrderCode = pbossOrderCode;
	}

	/**
	 * Boxed like networkType, so null means no status was set, while 0 is itself a listed status;
	 * the two must be told apart.
	 */
	public Integer getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(Integer activeStatus) {
		this.activeStatus = activeStatus;
	}

	public String getIsbuilt() {
		return isbuilt;
	}

	public void setIsbuilt(String isbuilt) {
		this.isbuilt = isbuilt;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Primitive int paired with the serviceType name; it reads 0 when never set, and nothing here
	 * keeps the name and code in step.
	 */
	public int getServiceTypeValue() {
		return serviceTypeValue;
	}

	public void setServiceTypeValue(int serviceTypeValue) {
		this.serviceTypeValue = serviceTypeValue;
	}

	public String getPlatType() {
		return platType;
	}

	public void setPlatType(String platType) {
		this.platType = platType;
	}

}

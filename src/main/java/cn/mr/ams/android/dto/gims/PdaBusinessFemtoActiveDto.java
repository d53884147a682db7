/*
 * Serializable bean describing one Femto activation request. It holds identifiers for the product,
 * sales order and business, the activation mode, the terminal serial and device id, and a
 * card-change flag. It can be filled at once through the eight-argument constructor or field by
 * field through setters; neither path checks values.
 */
package cn.mr.ams.android.dto.gims;

import java.io.Serializable;

/**
 * 业务Femto激活DTO
 * 
 */
public class PdaBusinessFemtoActiveDto implements Serializable {
	private static final long serialVersionUID = 1503781223270627461L;
	private Long id;
	private String productCode;
	private String salesOrderId;
	private String businessCode;
	// 激活方式
	private Integer activeType;
	private String terminalSN;
	private String device_id;
	/**
	 * Stored as an Integer rather than a Boolean, so any number or null can be set.
	 */
	private Integer isChgCard;

	public PdaBusinessFemtoActiveDto() {
		super();
	}

	/**
	 * Arguments are assigned in declaration order. productCode, salesOrderId and businessCode are
	 * adjacent Strings, so swapping them compiles and silently stores the wrong values.
	 */
	public PdaBusinessFemtoActiveDto(Long id, String productCode, String salesOrderId, String businessCode,
									 Integer activeType, String terminalSN, String device_id, Integer isChgCard) {
		super();
		this.id = id;
		this.productCode = productCode;
		this.salesOrderId = salesOrderId;
		this.businessCode = businessCode;
		this.activeType = activeType;
		this.terminalSN = terminalSN;
		this.device_id = device_id;
		this.isChgCard = isChgCard;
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

	public String getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public Integer getActiveType() {
		return activeType;
	}

	public void setActiveType(Integer activeType) {
		this.activeType = activeType;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public Integer getIsChgCard() {
		return isChgCard;
	}

	public void setIsChgCard(Integer isChgCard) {
		this.isChgCard = isChgCard;
	}
}

/*
 * Serializable product instance with an id, code, business code, customer name, a byte type and a
 * sales order id.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;

/**
 * Gims产品实例
 */
public class GimsPubProductInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String businessCode;
	private String customerName;
	/**
	 * Boxed Byte, so type may be null.
	 */
	private Byte type;
	/**
	 * Written through its setter; this class has no getter for it.
	 */
	private String salesOrderId;

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}
}

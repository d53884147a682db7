/*
 * Request for a gateway business query. It names the sales order or business code to look up, the
 * operation kind and query kind, and the linked order number, service name, task id and action.
 * Fields are only stored and returned by their accessors.
 */
package cn.mr.ams.android.dto.gims.cms;

import java.io.Serializable;

public class PdaBusinessQueryGatewayDto implements Serializable {

	/**
	 * Same number as the reply class; each class has its own serialized identity, so the match has
	 * no effect on either.
	 */
	private static final long serialVersionUID = 1503781223270627461L;
	/**
	 * ID
	 */
	private String id;
	/**
	 * 需要查询的业务ID
	 */
	private String salesOrderId;
	
	private String businessCode;
	
	/**
	 * 操作类型 1停走资 2天翼领航 3维修workFinish返工信息
	 */
	private int operationFlag;
	
	/**
	 * 查询类型 0 sn编码 1 putInOrNotInGateway 2 queryOrder业务订单是否在默认网关业务
	 */
	private String queryDeviceSn;
	
	/**
	 * 配别预约订单对应的ERP订单号
	 */
	private String pbossOrderCode;
	
	/**
	 * 配别预约订单对应的业务名称
	 */
	private String serviceType;

	/**
	 * 操作任务ID
	 */
	private String operTaskId;
	
	/**
	 * 业务代码 停走资
	 */
	private String actionName;
	
	
	
	

	/**
	 * Primitive int, so a request built without a call to setOperationFlag carries 0, which is
	 * none of the listed operation kinds.
	 */
	public int getOperationFlag() {
		return operationFlag;
	}

	public void setOperationFlag(int operationFlag) {
		this.operationFlag = operationFlag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getQueryDeviceSn() {
		return queryDeviceSn;
	}

	public void setQueryDeviceSn(String queryDeviceSn) {
		this.queryDeviceSn = queryDeviceSn;
	}

	public String getPbossOrderCode() {
		return pbossOrderCode;
	}

	public void setPbossOrderCode(String pbossOrderCode) {
		this.pbossOrderCode = pbossOrderCode;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getOperTaskId() {
		return operTaskId;
	}

	public void setOperTaskId(String operTaskId) {
		this.operTaskId = operTaskId;
	}
	

}

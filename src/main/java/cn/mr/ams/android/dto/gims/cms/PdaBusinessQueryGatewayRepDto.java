/*
 * Reply to a gateway business query, holding a notice message, device password, operation kind,
 * the vendor record and the device record, and lists of business orders and service states. It
 * nests the device type of this package and the cms list types, so every nested type must be
 * serializable for the reply to serialize.
 */
package cn.mr.ams.android.dto.gims.cms;

import cn.mr.ams.android.dto.gims.PubCMSDeviceinfo;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;

import java.io.Serializable;
import java.util.List;

public class PdaBusinessQueryGatewayRepDto implements Serializable {

	private static final long serialVersionUID = 1503781223270627461L;

	/** 接口执行通知消息 */
	private String message;
	/**
	 * 设备密码
	 */
	private String devicePassword;
	/**
	 * 操作类型 10 putInOrNotInGateway邮寄转移 20 usedPutInOrNotInGateway 用户有邮寄业务
	 */
	private int operationFlag;
	/**
	 * 厂商信息
	 */
	private PubCMSDeviceinfo pubCMSDeviceinfo;
	/**
	 * 业务订单信息
	 */
	private List<QueryOrderResponseOrderList> orderList;

	/**
	 * 业务服务状态
	 */
	private List<QueryServiceStatusResponseServiceList> serviceList;

	/**
	 * 设备信息
	 */
	private PubDeviceInfoDto pubDeviceInfo;

	public PubDeviceInfoDto getPubDeviceInfo() {
		return pubDeviceInfo;
	}

	public void setPubDeviceInfo(PubDeviceInfoDto pubDeviceInfo) {
		this.pubDeviceInfo = pubDeviceInfo;
	}

	public PubCMSDeviceinfo getPubCMSDeviceinfo() {
		return pubCMSDeviceinfo;
	}

	public void setPubCMSDeviceinfo(PubCMSDeviceinfo pubCMSDeviceinfo) {
		this.pubCMSDeviceinfo = pubCMSDeviceinfo;
	}

	/**
	 * Reads 0 when never set, a value outside the listed 10 and 20 kinds.
	 */
	public int getOperationFlag() {
		return operationFlag;
	}

	public void setOperationFlag(int operationFlag) {
		this.operationFlag = operationFlag;
	}

	public List<QueryOrderResponseOrderList> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<QueryOrderResponseOrderList> orderList) {
		this.orderList = orderList;
	}

	/**
	 * Elements carry value-based equals and hashCode, so the list can be compared or searched by
	 * content.
	 */
	public List<QueryServiceStatusResponseServiceList> getServiceList() {
		return serviceList;
	}

	public void setServiceList(
			List<QueryServiceStatusResponseServiceList> serviceList) {
		this.serviceList = serviceList;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

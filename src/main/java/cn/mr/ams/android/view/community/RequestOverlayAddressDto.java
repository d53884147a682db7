/*
 * Request holding a device id, a community address id and a community type. It has setters but no
 * getters, so nothing in the class reads the values back.
 */
package cn.mr.ams.android.view.community;

/**
 * 查询未覆盖地址的请求
 */
public class RequestOverlayAddressDto {

	private String deviceId;// 设备id
	private String uptownAddressId;// 小区地址id
	private String uptownType;// 小区类型

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setUptownAddressId(String uptownAddressId) {
		this.uptownAddressId = uptownAddressId;
	}

	public void setUptownType(String uptownType) {
		this.uptownType = uptownType;
	}
}

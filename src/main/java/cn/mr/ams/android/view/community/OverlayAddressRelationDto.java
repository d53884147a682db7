/*
 * Links a device to one address, together with the device type. Only the constructor sets the
 * fields, and only the address id can be read back.
 */
package cn.mr.ams.android.view.community;

/**
 * 设备与覆盖地址的关联
 */
public class OverlayAddressRelationDto {

	private String deviceId;// 设备id
	private String addressId;// 地址id
	private String deviceType;// 设备类型

	public OverlayAddressRelationDto(String deviceId, String addressId, String deviceType) {
		this.deviceId = deviceId;
		this.addressId = addressId;
		this.deviceType = deviceType;
	}

	public String getAddressId() {
		return addressId;
	}
}

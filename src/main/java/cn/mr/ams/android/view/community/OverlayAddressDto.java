/*
 * Read-only address entry with an id, a short name and a full name. The class never assigns its
 * fields.
 */
package cn.mr.ams.android.view.community;

/**
 * 设备覆盖地址
 */
public class OverlayAddressDto {

	private String id;// 地址id
	private String name;// 名称
	private String fullName;// 全名

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}
}

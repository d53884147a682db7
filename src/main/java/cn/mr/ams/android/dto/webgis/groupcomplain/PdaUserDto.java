/*
 * Holds one construction worker for group-customer complaints (id, name and phone); it is
 * read-only and Serializable with a fixed version id.
 */
package cn.mr.ams.android.dto.webgis.groupcomplain;

import java.io.Serializable;

/**
 * 集客投诉施工人员
 */
public class PdaUserDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long userId;//人员id
	private String userName;//人员姓名
	private String userPhone;//人员电话

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}
}

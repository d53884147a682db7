/*
 * Collects the fields of a bind-phone or reset-password request through setters only, and fields
 * left unset stay null.
 */
package cn.mr.ams.android.dto.common;

/**
 * 绑定手机或重置密码的用户信息
 */
public class PdaBindUserInfoDto {

	private String type;
	private String mobileNumber;
	private Long userId;
	private String loginname;
	/**
	 * The captcha and password are held as plain strings in this object.
	 */
	private String captcha;
	private String password;

	public void setType(String type) {
		this.type = type;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

/*
 * Holds the logged-in user's profile as read-only getters with no setters, so its private fields
 * can be filled only by reflection-based tools.
 */
package cn.mr.ams.android.dto.common;

/**
 * 登录用户信息
 */
public class PdaUserInfo {

	/**
	 * userId is a boxed Long and may be null.
	 */
	private Long userId;
	private String userName;
	private String loginName;
	private String specifityDesc;
	private String orgName;
	private String anccedentName;
	private String userMobileNumber;
	private String areaCode;
	private String domain;

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getSpecifityDesc() {
		return specifityDesc;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getAnccedentName() {
		return anccedentName;
	}

	public String getUserMobileNumber() {
		return userMobileNumber;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getDomain() {
		return domain;
	}
}

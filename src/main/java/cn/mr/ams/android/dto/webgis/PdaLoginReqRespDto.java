package cn.mr.ams.android.dto.webgis;

import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.model.SystemParams;

import java.util.Date;
import java.util.List;

/**
 * <pre>
 * the dto that transfers information between the pda and the server while user
 * 	loggining, providing the basic necessary information
 * 
 * </pre>
 */
public class PdaLoginReqRespDto {

	/**
	 * <pre>
	 * 
	 * 登录名
	 * 
	 * </pre>
	 * 
	 */
	private String loginName;

	/**
	 * <pre>
	 * 
	 * 密码
	 * 
	 * </pre>
	 * 
	 */
	private String password;

	/**
	 * <pre>
	 * 
	 * 拥有的权限
	 * 
	 * </pre>
	 * 
	 */
	private List<Permission> listPermission;

	/**
	 * <pre>
	 * 
	 * 系统配置信息
	 * 
	 * </pre>
	 * 
	 */
	private SystemParams systemParams;

	/**
	 * <pre>
	 * 
	 * pda登录用户的userid以及其他登录信息
	 * 
	 * </pre>
	 * 
	 */
	private PdaUserInfo pdaUserInfo;

	/**
	 * <pre>
	 * 
	 * 服务器时间
	 * 
	 * </pre>
	 * 
	 */
	private Date serverTime;

	/**
	 * <pre>
	 * 
	 * 用户登录标识
	 * 
	 * </pre>
	 * 
	 */
	private String userFlag;

    /**
     * loginType is a primitive int, so an unset value reads as 0. No codes are defined here.
     */
    private int loginType;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The password is held exactly as given; the setter neither trims nor encodes it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show through this DTO.
	 */
	public List<Permission> getListPermission() {
		return listPermission;
	}

	public void setListPermission(List<Permission> listPermission) {
		this.listPermission = listPermission;
	}

	public SystemParams getSystemParams() {
		return systemParams;
	}

	public void setSystemParams(SystemParams systemParams) {
		this.systemParams = systemParams;
	}

	public PdaUserInfo getPdaUserInfo() {
		return pdaUserInfo;
	}

	public void setPdaUserInfo(PdaUserInfo pdaUserInfo) {
		this.pdaUserInfo = pdaUserInfo;
	}

	/**
	 * Returns the stored Date itself, so mutating it changes this DTO's server time.
	 */
	public Date getServerTime() {
		return serverTime;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

}

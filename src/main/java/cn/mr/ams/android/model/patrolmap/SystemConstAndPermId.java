/*
 * Serializable holder pairing a system constant code with a permission code; both start as null
 * and are only read and written through the plain accessors below.
 */
package cn.mr.ams.android.model.patrolmap;

import java.io.Serializable;

/**
 * 系统常量编码及权限编码
 */
public class SystemConstAndPermId implements Serializable {

	private static final long serialVersionUID = 2481713609068717575L;

	/**
	 * 系统常量编码
	 */
	private String systemConst;

	/**
	 * 权限编码
	 */
	private String systemPermId;

	public String getSystemConst() {
		return systemConst;
	}

	public void setSystemConst(String systemConst) {
		this.systemConst = systemConst;
	}

	public String getSystemPermId() {
		return systemPermId;
	}

	public void setSystemPermId(String systemPermId) {
		this.systemPermId = systemPermId;
	}

}

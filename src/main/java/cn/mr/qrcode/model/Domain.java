/*
 * Serializable bean with a domain's code, name and sync number; only the name has a setter, while
 * code and syncNum have getters only.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 域
 */
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String syncNum;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSyncNum() {
		return syncNum;
	}

}

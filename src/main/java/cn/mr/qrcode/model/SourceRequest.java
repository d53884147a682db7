/*
 * Request for one resource by id and object type. Both fields are settable, and id stays 0 until
 * set.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 按标识查询资源的请求
 */
public class SourceRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String objType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

}

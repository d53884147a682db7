/*
 * Serializable base class holding a numeric id and a name. The fields are protected so subclasses
 * such as ODM and Slot can reach them, and id is 0 until set.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 资源模型基类: 标识和名称
 */
public class Model implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long id;
	protected String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Serializable record of an operator: id, login name, full name, description, domain, contact and
 * email. Only id and name have setters; the other fields can only be read through this class.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 巡检人员
 */
public class Operator implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String fullname;
	private String description;
	private String domain_;
	private String contact;
	private String email;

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

	public String getFullname() {
		return fullname;
	}

	public String getDescription() {
		return description;
	}

	public String getDomain_() {
		return domain_;
	}

	public String getContact() {
		return contact;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Converts to the raw name, which is null until setName is called.
	 */
	public String toString() {
		return name;
	}
}

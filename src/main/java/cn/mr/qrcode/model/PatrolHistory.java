/*
 * One past patrol entry: id, person, time, comments and picture name. The person and time fields
 * have getters only, while id, comments and picname can also be set.
 */
package cn.mr.qrcode.model;

import java.util.Date;
import java.io.Serializable;

/**
 * 巡检历史记录
 */
public class PatrolHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String person;
	/**
	 * May be null, which JsonUtil.displayDate shows as an empty string. The getter hands out this
	 * same mutable Date instance, so a caller that changes it changes the record.
	 */
	private Date time;
	private String comments;
	private String picname;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPerson() {
		return person;
	}

	public Date getTime() {
		return time;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

}

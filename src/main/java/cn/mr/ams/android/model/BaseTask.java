/*
 * Serializable base for tasks holding an id, an integer status and its text description.
 */
package cn.mr.ams.android.model;

import java.io.Serializable;

/**
 * 任务基类: id, 状态, 状态描述
 */
public class BaseTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Primitive int, so a task without a status set reads as 0.
	 */
	private int status;
	private String statusDesc;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
}

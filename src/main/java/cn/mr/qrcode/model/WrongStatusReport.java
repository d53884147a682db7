/*
 * Outgoing report of a wrong terminal status: reporter, time, remark, resource id, a byte object
 * type, and a map from names to integer status codes. Every field is set-only here.
 */
package cn.mr.qrcode.model;

import java.util.Date;
import java.util.Map;
import java.io.Serializable;

/**
 * 端子错误状态上报
 */
public class WrongStatusReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reporter;
	private Date reportTime;
	private String remark;
	private long resourceId;
	private byte objectType;
	/**
	 * The caller's map reference is stored as given, so later changes to that map show up in this
	 * report.
	 */
	private Map<String, Integer> status;

	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

	public void setReportTime(Date reportTime) {
		this.reportTime = reportTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	public void setStatus(Map<String, Integer> status) {
		this.status = status;
	}

}

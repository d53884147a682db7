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
	private Map<String, Integer> status;

	public String getReporter() {
		return reporter;
	}

	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

	public Date getReportTime() {
		return reportTime;
	}

	public void setReportTime(Date reportTime) {
		this.reportTime = reportTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public byte getObjectType() {
		return objectType;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	public Map<String, Integer> getStatus() {
		return status;
	}

	public void setStatus(Map<String, Integer> status) {
		this.status = status;
	}

}

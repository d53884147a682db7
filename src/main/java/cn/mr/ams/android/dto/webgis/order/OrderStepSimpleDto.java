/*
 * Holds a short summary of one completed work-order step. The id and name are writable, while the
 * status, completion type and times are read-only.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

/**
 * 工单已完成环节简要信息
 */
public class OrderStepSimpleDto implements Serializable {

	private static final long serialVersionUID = 5105874092618826413L;

	private Long dataId;//环节ID
	private String name;//环节名称
	private String stepStatus;//环节状态
	private String completeType;//完成方式
	/**
	 * The times are strings as received, with no parsing or format check here.
	 */
	private String acceptTime;//受理时间
	private String finishTime;//完成时间

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStepStatus() {
		return stepStatus;
	}

	public String getCompleteType() {
		return completeType;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

}

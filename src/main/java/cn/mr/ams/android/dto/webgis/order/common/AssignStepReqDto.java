/*
 * Serializable request naming a step, the handler ids that may take it, and the time it was
 * assigned.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 分派步骤请求Dto
 */
public class AssignStepReqDto implements Serializable {

	private static final long serialVersionUID = 2287310587650197466L;

	private Long stepId;
	/**
	 * The setter stores and the getter returns this same list reference, so changes made through
	 * either side are shared.
	 */
	private List<String> comHandlerIdStr;//可处理人字符串
	private Date assignTime;//分派的时间

	public Long getStepId() {
		return stepId;
	}

	public void setStepId(Long stepId) {
		this.stepId = stepId;
	}

	public List<String> getComHandlerIdStr() {
		return comHandlerIdStr;
	}

	public void setComHandlerIdStr(List<String> comHandlerIdStr) {
		this.comHandlerIdStr = comHandlerIdStr;
	}

	public void setAssignTime(Date assignTime) {
		this.assignTime = assignTime;
	}

}

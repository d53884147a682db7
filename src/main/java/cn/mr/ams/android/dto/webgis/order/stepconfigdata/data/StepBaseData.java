/*
 * Carries the recorded state of one work order step: its name and integer status, departure,
 * arrival and accept times, handler details, remark, attachments, the next handler's name, and a
 * set of boolean status and permission flags. It is a plain serializable holder with one field for
 * each accessor pair and no checks between fields. Any agreement between flags such as dispatched,
 * assigned and rejected is left to the code that fills it.
 */
package cn.mr.ams.android.dto.webgis.order.stepconfigdata.data;

import cn.mr.ams.android.dto.common.AttachmentDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class StepBaseData implements Serializable {

	/**
	 * Fixed so that serialized copies stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = -5103511934175062497L;

	/*
	* 步骤名称
	*/
	private String stepName;

	/*
	 * 步骤状态
	 */
	private int baserOrderStepStatus;

	/*
	 * 出发时间
	 */
	private Date startOffTime;

	/*
	 * 到达时间
	 */
	private Date arrivalTime;

	/*
	 * 步骤基础数据Id
	 */
	private Long dataId;
	/*
	 * 处理人员
	 */
	private String handlerName;
	/*
	 * 接单时间
	 */
	private Date acceptTime;
	/*
	 * 处理人电话
	 */
	private String handlerMobile;
	/*
	 * 处理人员组织机构
	 */
	private String handlerOrg;
	/*
	 * 备注信息
	 */
	private String remark;
	/*
	 * 步骤图像数据包ID
	 */
	private long stepImagePacketId;
	/*
	 * 下一个处理人的名称
	 */
	private String nextStepHandlerName;
	/*
	 * 附件信息
	 */
	private List<AttachmentDto> attachmentDtos;
	/*
	 * 是否已下发
	 */
	private boolean isDispatched;
	/*
	 * 是否已接单
	 */
	private boolean isAssigned;
	/*
	 * 是否已驳回
	 */
	private boolean isRejected;
	/*
	 * 是否可选下一步处理人权限
	 */
	private boolean selNextStepHanlderPerm;
	/*
	 * 是否可编辑
	 */
	private boolean isEditable;
	/*
	 * 工单是否已挂起
	 */
	private boolean isHangup;
	/*
	 * 是否能被到岗校验
	 */
	private boolean canReValidByAlarm;

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	/**
	 * The status is a bare int, and this class maps it to nothing; an unset status reads as 0.
	 */
	public int getBaserOrderStepStatus() {
		return baserOrderStepStatus;
	}

	public void setBaserOrderStepStatus(int baserOrderStepStatus) {
		this.baserOrderStepStatus = baserOrderStepStatus;
	}

	/**
	 * Returns the stored Date object itself, so changing that object changes this instance; the
	 * same holds for arrivalTime and acceptTime.
	 */
	public Date getStartOffTime() {
		return startOffTime;
	}

	public void setStartOffTime(Date startOffTime) {
		this.startOffTime = startOffTime;
	}

	public Date getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(Date arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	/**
	 * dataId is a boxed Long and can be null when unset, unlike stepImagePacketId, which is a
	 * primitive long and reads 0 when unset.
	 */
	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	public Date getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(Date acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getHandlerMobile() {
		return handlerMobile;
	}

	public void setHandlerMobile(String handlerMobile) {
		this.handlerMobile = handlerMobile;
	}

	public String getHandlerOrg() {
		return handlerOrg;
	}

	public void setHandlerOrg(String handlerOrg) {
		this.handlerOrg = handlerOrg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getStepImagePacketId() {
		return stepImagePacketId;
	}

	public void setStepImagePacketId(long stepImagePacketId) {
		this.stepImagePacketId = stepImagePacketId;
	}

	public String getNextStepHandlerName() {
		return nextStepHandlerName;
	}

	public void setNextStepHandlerName(String nextStepHandlerName) {
		this.nextStepHandlerName = nextStepHandlerName;
	}

	/**
	 * Returns the list reference held here, or null if none was set, so callers must check for
	 * null before iterating.
	 */
	public List<AttachmentDto> getAttachmentDtos() {
		return attachmentDtos;
	}

	public void setAttachmentDtos(List<AttachmentDto> attachmentDtos) {
		this.attachmentDtos = attachmentDtos;
	}

	/**
	 * The boolean fields carry an is prefix but the accessors drop it, so bean-style tools see
	 * properties named dispatched, assigned, rejected, editable and hangup.
	 */
	public boolean isDispatched() {
		return isDispatched;
	}

	public void setDispatched(boolean isDispatched) {
		this.isDispatched = isDispatched;
	}

	public boolean isAssigned() {
		return isAssigned;
	}

	public void setAssigned(boolean isAssigned) {
		this.isAssigned = isAssigned;
	}

	public boolean isRejected() {
		return isRejected;
	}

	public void setRejected(boolean isRejected) {
		this.isRejected = isRejected;
	}

	public boolean isSelNextStepHanlderPerm() {
		return selNextStepHanlderPerm;
	}

	public void setSelNextStepHanlderPerm(boolean selNextStepHanlderPerm) {
		this.selNextStepHanlderPerm = selNextStepHanlderPerm;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public boolean isHangup() {
		return isHangup;
	}

	public void setHangup(boolean isHangup) {
		this.isHangup = isHangup;
	}

	public boolean isCanReValidByAlarm() {
		return canReValidByAlarm;
	}

	public void setCanReValidByAlarm(boolean canReValidByAlarm) {
		this.canReValidByAlarm = canReValidByAlarm;
	}
	
}

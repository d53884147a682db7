/*
 * Holds the switches for a work order step: whether the description and attachments are shown or
 * required, whether departure and arrival times are recorded, whether the next step needs a
 * handler, a description label, and two PDA status flags. All of these are plain fields with
 * accessors, and the class does no checks between them.
 */
package cn.mr.ams.android.dto.webgis.order.stepconfigdata.config;

import java.io.Serializable;

/*
 * 步骤基础配置
 */
public class StepBaseConfig implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across builds that keep the same field
	 * layout.
	 */
	private static final long serialVersionUID = -415885708522738348L;

	/*
	 * 描述信息是否必填
	 */
	private boolean descRequired;
	/*
	 * 描述信息是否显示
	 */
	private boolean descVisibled;
	/*
	 * 附件是否必填
	 */
	private boolean attachmentsRequired;
	/*
	 * 附件是否显示
	 */
	private boolean attachmentVisibled;
	/*
	 * 是否记录到达时间
	 */
	private boolean startAndArrivalTimeRecorded;
	/*
	 * 进入下一个步骤是否需要配置处理人
	 */
	private boolean nextStepRequried;
	/*
	 * 描述信息标签
	 */
	private String descLabel;
	/*
	 * 是否已派工给PDA
	 */
	private boolean assignedForPda;
	/*
	 * 是否已下发到PDA
	 */
	private boolean sendedForPda;

	/**
	 * Every boolean flag here reads false on a new instance until its setter is called.
	 */
	public boolean isDescRequired() {
		return descRequired;
	}

	public void setDescRequired(boolean descRequired) {
		this.descRequired = descRequired;
	}

	public boolean isDescVisibled() {
		return descVisibled;
	}

	public void setDescVisibled(boolean descVisibled) {
		this.descVisibled = descVisibled;
	}

	public boolean isAttachmentsRequired() {
		return attachmentsRequired;
	}

	public void setAttachmentsRequired(boolean attachmentsRequired) {
		this.attachmentsRequired = attachmentsRequired;
	}

	public boolean isAttachmentVisibled() {
		return attachmentVisibled;
	}

	public void setAttachmentVisibled(boolean attachmentVisibled) {
		this.attachmentVisibled = attachmentVisibled;
	}

	public boolean isStartAndArrivalTimeRecorded() {
		return startAndArrivalTimeRecorded;
	}

	public void setStartAndArrivalTimeRecorded(
			boolean startAndArrivalTimeRecorded) {
		this.startAndArrivalTimeRecorded = startAndArrivalTimeRecorded;
	}

	public boolean isNextStepRequried() {
		return nextStepRequried;
	}

	public void setNextStepRequried(boolean nextStepRequried) {
		this.nextStepRequried = nextStepRequried;
	}

	/**
	 * Returns null until setDescLabel is called; this class supplies no default label.
	 */
	public String getDescLabel() {
		return descLabel;
	}

	public void setDescLabel(String descLabel) {
		this.descLabel = descLabel;
	}

	public boolean isAssignedForPda() {
		return assignedForPda;
	}

	public void setAssignedForPda(boolean assignedForPda) {
		this.assignedForPda = assignedForPda;
	}

	public boolean isSendedForPda() {
		return sendedForPda;
	}

	public void setSendedForPda(boolean sendedForPda) {
		this.sendedForPda = sendedForPda;
	}
}

/*
 * Carries the base fields of one order: identity and codes, status, creator, area, times,
 * description and attachment display flags, patrol details and urgency. Each field has a plain
 * getter and setter with no checks, so until set, boxed and object fields read null and primitive
 * fields read zero or false. The class is Serializable, so its field types and serialVersionUID
 * decide whether stored or sent instances can still be read back.
 */
package cn.mr.ams.android.dto.webgis.order.orderconfigdata.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单基础数据信息
 *
 */
public class OrderBaseData implements Serializable{

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -330378523585040944L;
	
	/**
	 * Boxed Long, so an unset id reads as null; attachmentPacketId below is a primitive and reads
	 * as 0 instead.
	 */
	private Long dataId;
    private String eomsCode;
    /**
     * Primitive int, so an order whose status was never set reports 0 rather than null.
     */
    private int baseOrderStatus;
    private String code;
    private String title;
    private String areaName;
    private Date createTime;
    private String creatorName;
    private String creatorMobile;
    private String creatorOrgName;
    private String remark;
    private String areaCode;
    private Date finishTimeLimit;
	/**
	 * The required and visible flags for the description and attachments are separate booleans
	 * that each start false and are set independently of one another.
	 */
	private boolean descRequired;
    private boolean descVisibled;
	private boolean attachmentsRequired;
	private boolean attachmentVisibled;
	private long attachmentPacketId;
	/**
	 * The field is named isEditable, but its accessors are isEditable and setEditable, so under
	 * JavaBeans rules the property is called editable; isRelatedOtherOrder and isShowClearTime
	 * follow the same pattern.
	 */
	private boolean isEditable;
	/**
	 * specifityValue and specifityText are stored separately, and nothing here keeps the text in
	 * step with the value.
	 */
	private String specifityValue;
	private String specifityText;
	/**
	 * Boxed Long, so an order with no patrol point can leave it null.
	 */
	private Long patrolPointId;
	private String patrolPointName;
	private String patrolCategory;
	private String patrolAgentCorpName;	
	private String descLabel;	
	private String knowledgeUrl;	
	/**
	 * The numeric urgency is kept alongside urgencyDegreeText, and the two are set independently.
	 */
	private int urgencyDegreeValue;
	private boolean isRelatedOtherOrder;
	private String urgencyDegreeText;
	private String orderCurtType;
	private boolean isShowClearTime;
	
	// 故障处理人(故障工单中会有该信息)
	private String accidentHandlerName;
	
	public int getUrgencyDegreeValue() {
		return urgencyDegreeValue;
	}

	public void setUrgencyDegreeValue(int urgencyDegreeValue) {
		this.urgencyDegreeValue = urgencyDegreeValue;
	}

	public String getUrgencyDegreeText() {
		return urgencyDegreeText;
	}

	public void setUrgencyDegreeText(String urgencyDegreeText) {
		this.urgencyDegreeText = urgencyDegreeText;
	}
	
	/**
     * 共通基础状态
     */
    public int getBaseOrderStatus() {
		return baseOrderStatus;
	}

    public void setBaseOrderStatus(int baseOrderStatus) {
		this.baseOrderStatus = baseOrderStatus;
	}

    public String getEomsCode() {
		return eomsCode;
	}

	public void setEomsCode(String eomsCode) {
		this.eomsCode = eomsCode;
	}
    
    public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates it also changes this object's
	 * creation time.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	
	public String getCreatorMobile() {
		return creatorMobile;
	}

	public void setCreatorMobile(String creatorMobile) {
		this.creatorMobile = creatorMobile;
	}

	public String getCreatorOrgName() {
		return creatorOrgName;
	}

	public void setCreatorOrgName(String creatorOrgName) {
		this.creatorOrgName = creatorOrgName;
	}
	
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
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Like createTime, the deadline Date is returned and stored by reference, not copied.
	 */
	public Date getFinishTimeLimit() {
		return finishTimeLimit;
	}
	
	public void setFinishTimeLimit(Date finishTimeLimit) {
		this.finishTimeLimit = finishTimeLimit;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	/**
	 * 获取附件是否必填
	 * @return
	 */
	public boolean isAttachmentsRequired() {
		return attachmentsRequired;
	}
	
	public void setAttachmentsRequired(boolean attachmentsRequired) {
		this.attachmentsRequired = attachmentsRequired;
	}
	
	/**
	 * 获取附件是否可见
	 * @return
	 */
	public boolean isAttachmentVisibled() {
		return attachmentVisibled;
	}
	
	public void setAttachmentVisibled(boolean attachmentVisibled) {
		this.attachmentVisibled = attachmentVisibled;
	}

	/**
	 * 获取订单附件ID
	 * @return
	 */
	public long getAttachmentPacketId() {
		return attachmentPacketId;
	}
	
	/**
	 * Primitive long, so there is no null case and an unset id reads as 0.
	 */
	public void setAttachmentPacketId(long attachmentPacketId) {
		this.attachmentPacketId = attachmentPacketId;
	}
	
	public String getSpecifityText() {
		return specifityText;
	}

	public void setSpecifityText(String specifityText) {
		this.specifityText = specifityText;
	}

	public String getSpecifityValue() {
		return specifityValue;
	}

	public void setSpecifityValue(String specifityValue) {
		this.specifityValue = specifityValue;
	}

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
	 * field.
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public Long getPatrolPointId() {
		return patrolPointId;
	}

	public void setPatrolPointId(Long patrolPointId) {
		this.patrolPointId = patrolPointId;
	}

	public String getPatrolPointName() {
		return patrolPointName;
	}

	public void setPatrolPointName(String patrolPointName) {
		this.patrolPointName = patrolPointName;
	}

	public String getPatrolCategory() {
		return patrolCategory;
	}

	public void setPatrolCategory(String patrolCategory) {
		this.patrolCategory = patrolCategory;
	}

	public String getPatrolAgentCorpName() {
		return patrolAgentCorpName;
	}

	public void setPatrolAgentCorpName(String patrolAgentCorpName) {
		this.patrolAgentCorpName = patrolAgentCorpName;
	}

	public String getDescLabel() {
		return descLabel;
	}

	public void setDescLabel(String descLabel) {
		this.descLabel = descLabel;
	}

	public String getKnowledgeUrl() {
		return knowledgeUrl;
	}

	public void setKnowledgeUrl(String knowledgeUrl) {
		this.knowledgeUrl = knowledgeUrl;
	}

	public boolean isRelatedOtherOrder() {
		return isRelatedOtherOrder;
	}

	public void setRelatedOtherOrder(boolean isRelatedOtherOrder) {
		this.isRelatedOtherOrder = isRelatedOtherOrder;
	}

	public String getOrderCurtType() {
		return orderCurtType;
	}

	public void setOrderCurtType(String orderCurtType) {
		this.orderCurtType = orderCurtType;
	}

	public String getAccidentHandlerName() {
		return accidentHandlerName;
	}

	public void setAccidentHandlerName(String accidentHandlerName) {
		this.accidentHandlerName = accidentHandlerName;
	}
	public boolean isShowClearTime() {
		return isShowClearTime;
	}

	public void setShowClearTime(boolean isShowClearTime) {
		this.isShowClearTime = isShowClearTime;
	}
	
}

/*
 * Carries one patrol object between client and server as a serializable bean: identity, area,
 * category, assignment, maintainer and position fields, each with a plain getter and setter.
 * Several values travel as a code plus a separate display text, such as status and statusText,
 * specifity and specifityText, patrolLevel and patrolLevelText, insepected and insepectText. The
 * class keeps no link within a pair, so whoever fills one must fill the other. No accessor
 * validates, converts or derives a value; every setter simply overwrites its field.
 */
package cn.mr.ams.android.dto.webgis;

import java.io.Serializable;

/**
 * <pre>
 * 
 *   巡检对象Dto
 * 
 * </pre>
 * 
 * @see PatrolPointDto
 */
public class PatrolPointDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible; changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5475156678153271202L;

	/**
	 * 巡检对象唯一标识
	 */
	private Long dataId;

	/**
	 * 巡检对象名称
	 */
	private String name;

	/**
	 * 巡检对象编码
	 */
	private String code;

	/**
	 * 所属区域编码（最低行政区划）
	 */
	private String areaCode;

	/**
	 * 所属行政等级
	 */
	private int areaLevel;

	/**
	 * 所属区域名称
	 */
	private String areaText;

	/**
	 * 所属专业表征
	 */
	private String domainText;

	/**
	 * 巡检对象所属种类
	 */
	private int specifity;

	/**
	 * 巡检对象所属种类表述
	 */
	private String specifityText;

	/**
	 * 巡检等级
	 */
	private String patrolLevel;

	/**
	 * 巡检等级
	 */
	private String patrolLevelText;

	/**
	 * 巡检对象状态(是否关联)
	 */
	private int status;

	/**
	 * 是否已经完成巡检
	 */
	private boolean insepected;

	/**
	 * Display text paired with insepected; setInsepected never touches it, so the two can disagree
	 * unless both are set.
	 */
	private String insepectText;

	/**
	 * 巡检对象状态表述
	 */
	private String statusText;

	/**
	 * 纬度
	 */
	private double latitude;

	/**
	 * 经度
	 */
	private double longitude;

	/**
	 * 巡检对象所创建时间
	 */
	private String createTime;

	/**
	 * 最后修改时间
	 */
	private String lastModifyTime;

	/**
	 * 关联时间
	 */
	private String relatedTime;

	/**
	 * 创建方式
	 */
	private int createType;

	/**
	 * 巡检项目名称
	 */
	private String categoryName;

	/**
	 * 巡检项目描述
	 */
	private String categoryDs;

	/**
	 * 巡检项目ID
	 */
	private long category;

	/**
	 * 任务指派人ID
	 */
	private Long assigneeId;

	/**
	 * 任务指派人名称
	 */
	private String assigneeName;

	/**
	 * 指派人类型
	 */
	private Long assigneeType;

	/**
	 * 渠道申告受理人账号
	 */
	private long accidentHandlerId;

	/**
	 * 渠道申告受理人名称
	 */
	private String accidentHandlerName;

	/**
	 * 是否分配
	 */
	private boolean assigned;

	/**
	 * 任务指派人
	 */
	private Long assignerId;

	/**
	 * 任务指派人名称
	 */
	private String assignerName;

	/**
	 * 任务分配时间
	 */
	private String assignTime;

	/**
	 * 所属规划区
	 */
	private String attributionPlanregion;

	/**
	 * 维护人ID
	 */
	private Long maintainUserId;

	/**
	 * 维护人名称
	 */
	private String maintainUserName;

	/**
	 * 辅助定位信息
	 */
	private String secAreaCode;

	/**
	 * 所属代维单位ID
	 */
	private Long belongAgentCorpId;

	/**
	 * 所属代维单位名称
	 */
	private String belongAgentCorpName;

	/**
	 * 定点巡检点距离当前位置距离信息
	 */
	private int distance;

	/**
	 * dataId is a Long and reads null until set, unlike primitive fields such as category and
	 * accidentHandlerId, which read 0.
	 */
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * areaLevel is a primitive int and reads 0 when never set, so 0 cannot be told apart from an
	 * explicit level of zero.
	 */
	public int getAreaLevel() {
		return areaLevel;
	}

	public void setAreaLevel(int areaLevel) {
		this.areaLevel = areaLevel;
	}

	public String getAreaText() {
		return areaText;
	}

	public void setAreaText(String areaText) {
		this.areaText = areaText;
	}

	public String getDomainText() {
		return domainText;
	}

	public void setDomainText(String domainText) {
		this.domainText = domainText;
	}

	/**
	 * Changing specifity leaves specifityText as it was; set both together to keep the code and
	 * its text consistent.
	 */
	public int getSpecifity() {
		return specifity;
	}

	public void setSpecifity(int specifity) {
		this.specifity = specifity;
	}

	public String getSpecifityText() {
		return specifityText;
	}

	public void setSpecifityText(String specifityText) {
		this.specifityText = specifityText;
	}

	public String getPatrolLevel() {
		return patrolLevel;
	}

	public void setPatrolLevel(String patrolLevel) {
		this.patrolLevel = patrolLevel;
	}

	public String getPatrolLevelText() {
		return patrolLevelText;
	}

	public void setPatrolLevelText(String patrolLevelText) {
		this.patrolLevelText = patrolLevelText;
	}

	/**
	 * status and statusText are stored separately; updating the number does not rewrite the text.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * The accessor uses the is prefix because the field is a primitive boolean, which reads false
	 * until set.
	 */
	public boolean isInsepected() {
		return insepected;
	}

	public void setInsepected(boolean insepected) {
		this.insepected = insepected;
	}

	public String getInsepectText() {
		return insepectText;
	}

	public void setInsepectText(String insepectText) {
		this.insepectText = insepectText;
	}

	/**
	 * latitude and longitude are primitive doubles defaulting to 0.0, so a point that was never
	 * positioned reads as 0.0, 0.0 rather than null.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Times are kept as strings exactly as set; no parsing or format check happens here.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getRelatedTime() {
		return relatedTime;
	}

	public void setRelatedTime(String relatedTime) {
		this.relatedTime = relatedTime;
	}

	public int getCreateType() {
		return createType;
	}

	public void setCreateType(int createType) {
		this.createType = createType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryDs() {
		return categoryDs;
	}

	public void setCategoryDs(String categoryDs) {
		this.categoryDs = categoryDs;
	}

	/**
	 * category is a primitive long that reads 0 until set, whereas categoryName and categoryDs
	 * read null until set.
	 */
	public long getCategory() {
		return category;
	}

	public void setCategory(long category) {
		this.category = category;
	}

	public Long getAssigneeId() {
		return assigneeId;
	}

	public void setAssigneeId(Long assigneeId) {
		this.assigneeId = assigneeId;
	}

	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}

	/**
	 * assigneeType is a Long and may be null even when assigneeId is set; the class enforces no
	 * relation between them.
	 */
	public Long getAssigneeType() {
		return assigneeType;
	}

	public void setAssigneeType(Long assigneeType) {
		this.assigneeType = assigneeType;
	}

	/**
	 * accidentHandlerId is a primitive long, so an unset handler reads 0 while accidentHandlerName
	 * reads null.
	 */
	public long getAccidentHandlerId() {
		return accidentHandlerId;
	}

	public void setAccidentHandlerId(long accidentHandlerId) {
		this.accidentHandlerId = accidentHandlerId;
	}

	public String getAccidentHandlerName() {
		return accidentHandlerName;
	}

	public void setAccidentHandlerName(String accidentHandlerName) {
		this.accidentHandlerName = accidentHandlerName;
	}

	/**
	 * assigned is stored on its own; setting assigneeId or assignerId does not change it.
	 */
	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	public Long getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(Long assignerId) {
		this.assignerId = assignerId;
	}

	public String getAssignerName() {
		return assignerName;
	}

	public void setAssignerName(String assignerName) {
		this.assignerName = assignerName;
	}

	public String getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}

	public String getAttributionPlanregion() {
		return attributionPlanregion;
	}

	public void setAttributionPlanregion(String attributionPlanregion) {
		this.attributionPlanregion = attributionPlanregion;
	}

	/**
	 * maintainUserId and maintainUserName are independent fields; setting the id never looks up or
	 * fills the name.
	 */
	public Long getMaintainUserId() {
		return maintainUserId;
	}

	public void setMaintainUserId(Long maintainUserId) {
		this.maintainUserId = maintainUserId;
	}

	public String getMaintainUserName() {
		return maintainUserName;
	}

	public void setMaintainUserName(String maintainUserName) {
		this.maintainUserName = maintainUserName;
	}

	public String getSecAreaCode() {
		return secAreaCode;
	}

	public void setSecAreaCode(String secAreaCode) {
		this.secAreaCode = secAreaCode;
	}

	public Long getBelongAgentCorpId() {
		return belongAgentCorpId;
	}

	public void setBelongAgentCorpId(Long belongAgentCorpId) {
		this.belongAgentCorpId = belongAgentCorpId;
	}

	public String getBelongAgentCorpName() {
		return belongAgentCorpName;
	}

	public void setBelongAgentCorpName(String belongAgentCorpName) {
		this.belongAgentCorpName = belongAgentCorpName;
	}

	/**
	 * distance is an int holding whatever value the setter received, 0 by default, with no unit
	 * conversion here.
	 */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

}

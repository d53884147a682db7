/*
 * Carries one phased reply on a work order as a serializable bundle of workflow, operator,
 * customer, repair crew, delay and location values. Callers fill it through one of three
 * constructors or the setters, and read it back through the getters. No method checks or derives
 * anything, so every value reads back exactly as stored. Fields that the chosen constructor does
 * not set keep their Java defaults: zero for the numeric fields, and null for the strings, the
 * list and arriveFlag.
 */
package cn.mr.ams.android.dto.webgis.groupcomplain;

import java.io.Serializable;
import java.util.List;

public class PdaPhasedReplyDto implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize with an InvalidClassException, while adding fields under the same value keeps
	 * them readable.
	 */
	private static final long serialVersionUID = -7634981733833182763L;
	private long workflowId;//流程
	/**
	 * Stored as a long rather than a boolean, so the class accepts any number here, as it does in
	 * isResolved and isReverse; what each value means is left to callers.
	 */
	private long isGetTrouble;//是否找到故障点
	/**
	 * Held by reference: the constructors and setDwPersons keep the caller's list itself, so later
	 * changes to that list show through getDwPersons.
	 */
	private List<PdaUserDto> dwPersons;//返修施工人
	/**
	 * Kept separately from dwPersons; nothing here ties this id to an entry of that list.
	 */
	private long dwPersonId;//返修施工人Id
	private long isResolved;//是否障碍处理完毕
	private String troubleReason;//故障原因
	private String dwSiteConstructOperate;//返修施工业务定位
	private String dwSiteConstructAddress;//返修施工地址
	private String orgName;//工单操作单位
	private String userName;//用户名
	private String userMobile;//用户电话号码
	private String operateTime;//操作时间
	private String customerName;//客户信息
	private String customerMobile;//客户电话
	private String delayReason;//延期原因
	private long isReverse;//是否逆向派单
	private long teamId;//延期后所属人员
	private String dwSiteConstructMobile;//返修施工电话
	private String dwSiteConstructRemark;//返修施工处理备注
	/**
	 * An int flag, unlike the long flags above; it reads 0 when never set.
	 */
	private int isAppVisit;//预约回访
	/**
	 * Coordinates are kept as text and never parsed here, so a malformed value passes through
	 * unchanged.
	 */
	private String longitude;//经度
	private String latitude;//纬度
	/**
	 * Text with no format check; only setDelayTime sets it, as neither argument constructor takes
	 * it.
	 */
	private String delayTime;
	/**
	 * A boxed Integer, so null, its default, tells an unset flag apart from an explicit 0.
	 */
	private Integer arriveFlag;//到达标记

	/**
	 * Sets only the workflow, operator, customer and crew-list fields; the fault, resolution and
	 * site fields stay at their defaults until their setters run.
	 */
	public PdaPhasedReplyDto(long workflowId, String orgName,
			String userName, String userMobile, String operateTime,
			String customerName, String customerMobile, List<PdaUserDto> dwPersons) {
		super();
		this.workflowId = workflowId;
		this.orgName = orgName;
		this.userName = userName;
		this.userMobile = userMobile;
		this.operateTime = operateTime;
		this.customerName = customerName;
		this.customerMobile = customerMobile;
		this.dwPersons = dwPersons;
	}

	/**
	 * Fills the same eight values as the shorter constructor, plus the fault, repair-person,
	 * resolution and site operate and address fields; the delay, reverse, team, site mobile and
	 * remark, visit, coordinate and arrival fields still need setters.
	 */
	public PdaPhasedReplyDto(long workflowId, String orgName,
			String userName, String userMobile, String operateTime,
			String customerName, String customerMobile, long isGetTrouble,
			List<PdaUserDto> dwPersons, long dwPersonId, long isResolved, String troubleReason, String dwSiteConstructOperate, String dwSiteConstructAddress) {
		super();
		this.workflowId=workflowId;
		this.orgName = orgName;
		this.userName = userName;
		this.userMobile = userMobile;
		this.operateTime = operateTime;
		this.customerName = customerName;
		this.customerMobile = customerMobile;
		this.isGetTrouble = isGetTrouble;
		this.dwPersons=dwPersons;
		this.dwPersonId = dwPersonId;
		this.isResolved = isResolved;
		this.troubleReason = troubleReason;
		this.dwSiteConstructOperate = dwSiteConstructOperate;
		this.dwSiteConstructAddress = dwSiteConstructAddress;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	

	public long getIsGetTrouble() {
		return isGetTrouble;
	}

	public void setIsGetTrouble(long isGetTrouble) {
		this.isGetTrouble = isGetTrouble;
	}

	public List<PdaUserDto> getDwPersons() {
		return dwPersons;
	}

	public void setDwPersons(List<PdaUserDto> dwPersons) {
		this.dwPersons = dwPersons;
	}

	public long getDwPersonId() {
		return dwPersonId;
	}

	public void setDwPersonId(long dwPersonId) {
		this.dwPersonId = dwPersonId;
	}

	public long getIsResolved() {
		return isResolved;
	}

	public void setIsResolved(long isResolved) {
		this.isResolved = isResolved;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getTroubleReason() {
		return troubleReason;
	}

	public void setTroubleReason(String troubleReason) {
		this.troubleReason = troubleReason;
	}

	public String getDwSiteConstructOperate() {
		return dwSiteConstructOperate;
	}

	public void setDwSiteConstructOperate(String dwSiteConstructOperate) {
		this.dwSiteConstructOperate = dwSiteConstructOperate;
	}

	public String getDwSiteConstructAddress() {
		return dwSiteConstructAddress;
	}

	public void setDwSiteConstructAddress(String dwSiteConstructAddress) {
		this.dwSiteConstructAddress = dwSiteConstructAddress;
	}

	public String getDelayReason() {
		return delayReason;
	}

	public void setDelayReason(String delayReason) {
		this.delayReason = delayReason;
	}

	/**
	 * Leaves every field at its default, so all values must come from the setters.
	 */
	public PdaPhasedReplyDto() {
		super();
	}

	public long getIsReverse() {
		return isReverse;
	}

	public void setIsReverse(long isReverse) {
		this.isReverse = isReverse;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getDwSiteConstructMobile() {
		return dwSiteConstructMobile;
	}

	public void setDwSiteConstructMobile(String dwSiteConstructMobile) {
		this.dwSiteConstructMobile = dwSiteConstructMobile;
	}

	public String getDwSiteConstructRemark() {
		return dwSiteConstructRemark;
	}

	public void setDwSiteConstructRemark(String dwSiteConstructRemark) {
		this.dwSiteConstructRemark = dwSiteConstructRemark;
	}

	public int getIsAppVisit() {
		return isAppVisit;
	}

	public void setIsAppVisit(int isAppVisit) {
		this.isAppVisit = isAppVisit;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Integer getArriveFlag() {
		return arriveFlag;
	}

	public void setArriveFlag(Integer arriveFlag) {
		this.arriveFlag = arriveFlag;
	}
	
}

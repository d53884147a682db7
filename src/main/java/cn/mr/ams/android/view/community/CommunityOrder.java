/*
 * Holds one community record. It is filled from the community service's response and handed to the
 * detail screen inside a Bundle, which is why it implements Serializable. It has only plain fields
 * with getter and setter pairs and no logic. The status, community type and user type fields hold
 * string codes that the list screen turns into labels.
 */
package cn.mr.ams.android.view.community;

import java.io.Serializable;
import java.util.Date;

/**
 * @category 小区管理工单实体类
 */
public class CommunityOrder implements Serializable {

	/**
	 * Fixed so that an instance serialized into the Bundle is read back as the same class by the
	 * receiving activity.
	 */
	private static final long serialVersionUID = 288721624443826872L;

	private String addressId;// 地址id
	private String name;// 名称
	/**
	 * Stored as a string. The list screen compares it with "0" to "3" using equals, so a numeric
	 * type or extra spaces would match no label.
	 */
	private String status;// 状态（0：待审核，1：审核通过，2：审核不通过，3：部分审核通过）
	/**
	 * The list shows "0", "1" and "2" as standard, non-standard and clustered merchants. Any other
	 * value shows no type.
	 */
	private String uptownType;// 小区类型（0标准，1非标准，2聚类）
	private String agentPhone;// 代维电话
	private String agentCorpId;// 代维id
	private String agentCorpName;// 代维名称
	private String agentWorker;// 代维工作人员
	/**
	 * Coordinates are kept as strings in the order longitude (X) and then latitude (Y), with no
	 * parsing or range check here.
	 */
	private String centerpointX;// 中心点经度
	private String centerpointY;// 中心点纬度
	private String comments;// 备注
	private String uptownagentCorpId;
	private String otherAgent; // 小区所属运营商
	private String netPrincipal; // 小区联系人
	private String netPhone; // 小区联系人电话
	private String fullName; // 标准地址
	/**
	 * Date is Serializable, so this field travels in the Bundle along with the strings.
	 */
	private Date coverTime;
	private String pyCode;// 小区简码
	private String groupAgentCorpId;// 政企代理
	private String groupAgentCorpName;// 政企代理
	private String subGroupAgentCorpId;// 分公司政企代理
	/**
	 * Only "1" to "4" map to a label in the list screen. Other values leave the user-type label
	 * empty.
	 */
	private String userType;// 用户类型（1、家庭用户，2、校园用户，3、集团宿舍，4、政企用户）
	private String jobPattern;// 作业模式
	private String resPattern;// 资源模式
	private String businessHall;// 营业厅
	private String planCategory;// 计划等级

	/**
	 * The accessors store and return values unchanged, with no defaults. Any field may be null,
	 * and the list screen shows 暂无 for a null name and an empty string for a null address, agent
	 * or operator.
	 */
	public String getCenterpointX() {
		return centerpointX;
	}

	public void setCenterpointX(String centerpointX) {
		this.centerpointX = centerpointX;
	}

	public String getCenterpointY() {
		return centerpointY;
	}

	public void setCenterpointY(String centerpointY) {
		this.centerpointY = centerpointY;
	}

	public String getGroupAgentCorpName() {
		return groupAgentCorpName;
	}

	public void setGroupAgentCorpName(String groupAgentCorpName) {
		this.groupAgentCorpName = groupAgentCorpName;
	}

	public String getPlanCategory() {
		return planCategory;
	}

	public void setPlanCategory(String planCategory) {
		this.planCategory = planCategory;
	}

	public String getBusinessHall() {
		return businessHall;
	}

	public void setBusinessHall(String businessHall) {
		this.businessHall = businessHall;
	}

	public String getJobPattern() {
		return jobPattern;
	}

	public void setJobPattern(String jobPattern) {
		this.jobPattern = jobPattern;
	}

	public String getResPattern() {
		return resPattern;
	}

	public void setResPattern(String resPattern) {
		this.resPattern = resPattern;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUptownType() {
		return uptownType;
	}

	public void setUptownType(String uptownType) {
		this.uptownType = uptownType;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getNetPrincipal() {
		return netPrincipal;
	}

	public void setNetPrincipal(String netPrincipal) {
		this.netPrincipal = netPrincipal;
	}

	public String getAgentCorpName() {
		return agentCorpName;
	}

	public void setAgentCorpName(String agentCorpName) {
		this.agentCorpName = agentCorpName;
	}

	public String getOtherAgent() {
		return otherAgent;
	}

	public void setOtherAgent(String otherAgent) {
		this.otherAgent = otherAgent;
	}

	public String getAgentWorker() {
		return agentWorker;
	}

	public void setAgentWorker(String agentWorker) {
		this.agentWorker = agentWorker;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNetPhone() {
		return netPhone;
	}

	public void setNetPhone(String netPhone) {
		this.netPhone = netPhone;
	}

	public String getAgentCorpId() {
		return agentCorpId;
	}

	public void setAgentCorpId(String agentCorpId) {
		this.agentCorpId = agentCorpId;
	}

	public String getAgentPhone() {
		return agentPhone;
	}

	public void setAgentPhone(String agentPhone) {
		this.agentPhone = agentPhone;
	}

	public String getUptownagentCorpId() {
		return uptownagentCorpId;
	}

	public void setUptownagentCorpId(String uptownagentCorpId) {
		this.uptownagentCorpId = uptownagentCorpId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Date getCoverTime() {
		return coverTime;
	}

	public void setCoverTime(Date coverTime) {
		this.coverTime = coverTime;
	}

	public String getPyCode() {
		return pyCode;
	}

	public void setPyCode(String pyCode) {
		this.pyCode = pyCode;
	}

	public String getGroupAgentCorpId() {
		return groupAgentCorpId;
	}

	public void setGroupAgentCorpId(String groupAgentCorpId) {
		this.groupAgentCorpId = groupAgentCorpId;
	}

	public String getSubGroupAgentCorpId() {
		return subGroupAgentCorpId;
	}

	public void setSubGroupAgentCorpId(String subGroupAgentCorpId) {
		this.subGroupAgentCorpId = subGroupAgentCorpId;
	}

}

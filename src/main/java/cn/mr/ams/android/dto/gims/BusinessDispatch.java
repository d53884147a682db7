/*
 * Builds a work-order transfer request through setters only, and unset fields stay null.
 */
package cn.mr.ams.android.dto.gims;

/**
 * 家客工单转派请求
 */
public class BusinessDispatch {
	/**
	 * 工单id
	 */
	private Long workFlowId;
	/**
	 * 当前处理部门或转派对象的id
	 */
	private Long nowHandeler;
	/**
	 * 转派类型：sameOrg 本部门，difOrg 其他部门
	 */
	private String type;
	/**
	 * 转派对象名称
	 */
	private String name;

	public void setWorkFlowId(Long workFlowId) {
		this.workFlowId = workFlowId;
	}

	public void setNowHandeler(Long nowHandeler) {
		this.nowHandeler = nowHandeler;
	}

	/**
	 * Nothing here checks the value against sameOrg or difOrg.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}
}

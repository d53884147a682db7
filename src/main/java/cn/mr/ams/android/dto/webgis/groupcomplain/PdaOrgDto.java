/*
 * Holds a construction department's id and name for group-customer complaints; it is read-only and
 * Serializable with a fixed version id.
 */
package cn.mr.ams.android.dto.webgis.groupcomplain;

import java.io.Serializable;

/**
 * 集客投诉施工部门
 */
public class PdaOrgDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long orgId;//部门id
	private String orgName;//部门名称

	public Long getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}
}

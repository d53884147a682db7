/*
 * Groups a user id, an order id, a specify flag, an organization id and lists of users and
 * organizations into one serializable object with plain accessors.
 */
package cn.mr.ams.android.dto.webgis.groupcomplain;

import java.io.Serializable;
import java.util.List;

public class PdaTurnSendDto implements Serializable{
	private static final long serialVersionUID = -4266909016875902002L;
	/**
	 * Every field is a wrapper or list type and no constructor sets it, so each reads null until
	 * its setter runs.
	 */
	private Long  pdaUserId;
	private Integer specify;//是否指定
	private Long  orderId;
	/**
	 * Both lists are stored and returned by reference, not copied.
	 */
	private List<PdaUserDto> users;
	private Long officeOrgnizationId;//下级机构Id
	private List<PdaOrgDto> orgs;
	public List<PdaUserDto> getUsers() {
		return users;
	}
	public void setUsers(List<PdaUserDto> users) {
		this.users = users;
	}
	public List<PdaOrgDto> getOrgs() {
		return orgs;
	}
	public void setOrgs(List<PdaOrgDto> orgs) {
		this.orgs = orgs;
	}
	
	public Long getPdaUserId() {
		return pdaUserId;
	}
	public void setPdaUserId(Long pdaUserId) {
		this.pdaUserId = pdaUserId;
	}
	public Integer getSpecify() {
		return specify;
	}
	public void setSpecify(Integer specify) {
		this.specify = specify;
	}
	public Long getOrderId() {
		return orderId;
	}
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	public Long getOfficeOrgnizationId() {
		return officeOrgnizationId;
	}
	public void setOfficeOrgnizationId(Long officeOrgnizationId) {
		this.officeOrgnizationId = officeOrgnizationId;
	}
	
	
}

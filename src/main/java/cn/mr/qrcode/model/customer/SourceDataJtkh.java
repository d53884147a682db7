package cn.mr.qrcode.model.customer;

import cn.mr.qrcode.model.SourceData;

/**
 * 集团客户
 */
public class SourceDataJtkh extends SourceData {

	private String code;
	private String address;
	private String manager;
	private String mgrphone;
	private String linkman;
	private String linkphone;
	private String custgrade;
	private String assurancelevel;
	private String customerid;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getMgrphone() {
		return mgrphone;
	}

	public void setMgrphone(String mgrphone) {
		this.mgrphone = mgrphone;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getLinkphone() {
		return linkphone;
	}

	public void setLinkphone(String linkphone) {
		this.linkphone = linkphone;
	}

	public String getCustgrade() {
		return custgrade;
	}

	public void setCustgrade(String custgrade) {
		this.custgrade = custgrade;
	}

	public String getAssurancelevel() {
		return assurancelevel;
	}

	public void setAssurancelevel(String assurancelevel) {
		this.assurancelevel = assurancelevel;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

}

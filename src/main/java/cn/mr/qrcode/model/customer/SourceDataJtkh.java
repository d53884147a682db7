/*
 * A SourceData subclass that adds customer fields: code, address, manager and manager phone,
 * contact and contact phone, grade, assurance level and customer id. All are strings with getters
 * only, and it keeps the inherited nearest-first ordering by distance.
 */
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

	public String getAddress() {
		return address;
	}

	public String getManager() {
		return manager;
	}

	public String getMgrphone() {
		return mgrphone;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getLinkphone() {
		return linkphone;
	}

	public String getCustgrade() {
		return custgrade;
	}

	public String getAssurancelevel() {
		return assurancelevel;
	}

	public String getCustomerid() {
		return customerid;
	}

}

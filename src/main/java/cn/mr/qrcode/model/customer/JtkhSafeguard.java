/*
 * Serializable record of one group-customer maintenance entry (title, time and a solution flag),
 * all kept as strings with plain accessors.
 */
package cn.mr.qrcode.model.customer;

import java.io.Serializable;

/**
 * 集团客户维护
 */
public class JtkhSafeguard implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized data readable after compatible field changes.
	 */
	private static final long serialVersionUID = -1117799018403059413L;
	private String title;
	/**
	 * Held as text; no time format is parsed or checked here.
	 */
	private String safeguardtime;
	private String issolution;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSafeguardtime() {
		return safeguardtime;
	}

	public void setSafeguardtime(String safeguardtime) {
		this.safeguardtime = safeguardtime;
	}

	public String getIssolution() {
		return issolution;
	}

	public void setIssolution(String issolution) {
		this.issolution=issolution;
	}


}

/*
 * Plain bean for one CMS device record: id, owning lifecycle id, entry type, serial number, online
 * and bind status, and device password. Each field has a getter and setter that store values
 * unchecked.
 */
package cn.mr.ams.android.dto.gims;

/**
 * CMS设备信息表
 * 
 */
public class PubCMSDeviceinfo {
	private Long id;
	/**
	 * A primitive long, unlike the Long id, so it can never be null and reads 0 until set.
	 */
	private long id_pubBusinessLifeCycle;
	private Integer entryType;
	private String sn;
	private String onLineStatus;
	private String bindStatus;
	/**
	 * Kept as a plain String and returned exactly as stored by its getter.
	 */
	private String devicePassword;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getId_pubBusinessLifeCycle() {
		return id_pubBusinessLifeCycle;
	}

	public void setId_pubBusinessLifeCycle(long id_pubBusinessLifeCycle) {
		this.id_pubBusinessLifeCycle = id_pubBusinessLifeCycle;
	}

	public Integer getEntryType() {
		return entryType;
	}

	public void setEntryType(Integer entryType) {
		this.entryType = entryType;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getOnLineStatus() {
		return onLineStatus;
	}

	public void setOnLineStatus(String onLineStatus) {
		this.onLineStatus = onLineStatus;
	}

	public String getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}
}

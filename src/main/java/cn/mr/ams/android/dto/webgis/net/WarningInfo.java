/*
 * Holds one alarm or warning record for a network element as serializable values: identifiers,
 * place, element names and types, vendor, severity, times, work-order status and detail text. Each
 * field has a plain getter and setter with no checks, so values read back exactly as stored.
 */
package cn.mr.ams.android.dto.webgis.net;

import java.io.Serializable;

/**
 * 网元预警信息类对应网元
 */
public class WarningInfo implements Serializable {
	/**
	 * Fixed serialization version, so serialized forms stay readable when fields are added.
	 */
	private static final long serialVersionUID = -4212655088798557778L;
	/**
	 * May hold either of two kinds of number as text, and this class alone gives no way to tell
	 * which.
	 */
	private String sheetNo;//工单编号 或者告警编号
	private String city;//地点
	private String neName;//网元名称
	/**
	 * The only non-String field; it defaults to 0 when unset, which cannot be told apart from a
	 * severity set to 0.
	 */
	private int alarmSeverity;//告警级别
	private String alarmTitle;//告警名称
	private String deviceType;//网元类型  
	private String venDor;//供应商
	/**
	 * Both times are kept as unparsed text, so this class imposes no format on eventTime and
	 * clearTime and no ordering between them.
	 */
	private String eventTime;//发生时间
	private String clearTime;//清除时间
	private String serialno;//网元序列号
	/**
	 * Held separately from neName and deviceType; nothing here requires the located element to
	 * match them.
	 */
	private String locateNeName;//定位到的网元名称
	private String locateNeType;//定位到的网元类型
	private String sheetStatus;//工单状态
	private String warnDetail;//告警详细信息
	public String getSerialno() {
		return serialno;
	}
	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getNeName() {
		return neName;
	}
	public void setNeName(String neName) {
		this.neName = neName;
	}
	public int getAlarmSeverity() {
		return alarmSeverity;
	}
	public void setAlarmSeverity(int alarmSeverity) {
		this.alarmSeverity = alarmSeverity;
	}
	public String getAlarmTitle() {
		return alarmTitle;
	}
	public void setAlarmTitle(String alarmTitle) {
		this.alarmTitle = alarmTitle;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getVenDor() {
		return venDor;
	}
	public void setVenDor(String venDor) {
		this.venDor = venDor;
	}
	public String getEventTime() {
		return eventTime;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public String getClearTime() {
		return clearTime;
	}
	public void setClearTime(String clearTime) {
		this.clearTime = clearTime;
	}
	public String getSheetNo() {
		return sheetNo;
	}
	public void setSheetNo(String sheetNo) {
		this.sheetNo = sheetNo;
	}
	public String getLocateNeName() {
		return locateNeName;
	}
	public void setLocateNeName(String locateNeName) {
		this.locateNeName = locateNeName;
	}
	public String getLocateNeType() {
		return locateNeType;
	}
	public void setLocateNeType(String locateNeType) {
		this.locateNeType = locateNeType;
	}
	public String getSheetStatus() {
		return sheetStatus;
	}
	public void setSheetStatus(String sheetStatus) {
		this.sheetStatus = sheetStatus;
	}
	public String getWarnDetail() {
		return warnDetail;
	}
	public void setWarnDetail(String warnDetail) {
		this.warnDetail = warnDetail;
	}
	
	
	
	
}

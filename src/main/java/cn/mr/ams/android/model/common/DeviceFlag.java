/*
 * Plain holder for a chip name and two IMSI/IMEI string pairs, one labelled first and one second,
 * with a getter and setter for each field and no checks on the values.
 */
package cn.mr.ams.android.model.common;

public class DeviceFlag {

	private String chipName;
	private String imsiFirst;
	private String imeiFirst;
	
	/**
	 * The second pair is independent of the first, and any of the five fields may stay null.
	 */
	private String imsiSecond;
	private String imeiSecond;

	public String getChipName() {
		return chipName;
	}

	public void setChipName(String chipName) {
		this.chipName = chipName;
	}

	public String getImsiFirst() {
		return imsiFirst;
	}

	public void setImsiFirst(String imsiFirst) {
		this.imsiFirst = imsiFirst;
	}

	public String getImeiFirst() {
		return imeiFirst;
	}

	public void setImeiFirst(String imeiFirst) {
		this.imeiFirst = imeiFirst;
	}

	public String getImsiSecond() {
		return imsiSecond;
	}

	public void setImsiSecond(String imsiSecond) {
		this.imsiSecond = imsiSecond;
	}

	public String getImeiSecond() {
		return imeiSecond;
	}

	public void setImeiSecond(String imeiSecond) {
		this.imeiSecond = imeiSecond;
	}
	
	
}

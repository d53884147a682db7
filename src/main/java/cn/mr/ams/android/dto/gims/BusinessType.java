/*
 * Enumerates business types, each pairing a two-digit string code with a Chinese display name, and
 * offers linear lookups from one to the other.
 */
package cn.mr.ams.android.dto.gims;

/**
 * 业务类型
 * 
 */
public enum BusinessType {
	VOICE("10","小区语音"),
	BROADBAND("11","家庭宽带"),
	IMSI("12","IMSI业务"),
	IPTV("13","IPTV业务"),
	NETCOM("14","一网通业务"),
	HZONE("15","HZONE业务"),
	VPN("16","VPN业务"),
	NETTV("17","小区互联网电视"),
	MERGE("20","融合业务"),
	POWER("21","电力抄表");

	private String index;
	private String name;

	BusinessType(String index, String name) {
		this.index = index;
		this.name = name;
	}

	/**
	 * 通过搜索index号获得中文的业务名
	 */
	public static String getName(String index) {
		// Scans every constant without breaking, so the last match wins. An unknown or null index
		// returns the empty string, never null.
		String tempName = "";
		for (BusinessType item : BusinessType.values()) {
			if (item.getIndex().equals(index)) {
				tempName = item.getName();
			}
		}
		return tempName;
	}
	
	/**
	 * 通过中文业务名搜索index号
	 */
	public static String getIndex(String name){
		String tempIndex = "";
		for(BusinessType item : BusinessType.values()){
			if(item.getName().equals(name)){
				tempIndex = item.getIndex();
			}
		}
		return tempIndex;
	}

	public String getName() {
		return name;
	}

	/**
	 * These setters change the shared enum constant itself, so every later getName or getIndex
	 * lookup in the process sees the new value.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

}

/*
 * Maps port-type index codes to display labels and back; each lookup scans all four constants.
 */
package cn.mr.ams.android.model.gims;

public enum PortType {

	OPTIC("0","光口"),
	VOICE("2","以太口"),
	DATA("3","语音口"),
	IPTV("4","IPTV口");

	private String index;
	private String name;

	PortType(String index,String name) {
		this.index = index;
		this.name = name;
	}
	/**
	 * 通过  index 获取 name
	 */
	public static String getName(String index) {
		// Returns "" when nothing matches, including a null argument: getName("0") yields OPTIC's
		// label, while getName("1") yields "". Enum.name() returns the constant identifier
		// instead.
		String tempName = "";
		for(PortType item : PortType.values()) {
			if(item.getIndex().equals(index)) {
				tempName = item.getName();
			}
		}
		return tempName;
	}
	/**
	 * 通过 name 获取 index
	 */
	public static String getIndex(String name){
		String tempIndex = "";
		for(PortType item : PortType.values()) {
			if(item.getName().equals(name)) {
				tempIndex = item.getIndex();
			}
		}
		return tempIndex;
	}

	public String getName() {
		return name;
	}

	/**
	 * Setters change the shared enum constant everywhere, altering later lookups.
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

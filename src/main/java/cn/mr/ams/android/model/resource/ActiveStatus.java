/*
 * Activation states, each pairing a string code with a display name; the two static lookups
 * convert between code and name by scanning every constant.
 */
package cn.mr.ams.android.model.resource;

public enum ActiveStatus {
	
	ACTIVE_DEFAULT("0","激活状态初始值"),
	
	ACTIVE_SUCCESS("1","激活成功"),
	
	ACTIVE_FAILED("2","激活失败"),
	
	REACTIVE_FAILED("3","去活失败");
	
	private String index;
	
	private String name;
	
	private ActiveStatus(String index, String name){
		this.index = index;
		this.name = name;
	}
	
	/**
	 * @param index 状态下标
	 * @return 状态名称
	 */
	public static String getName(String index) {
		String tempName = "";
		for (ActiveStatus c : ActiveStatus.values()) {
			// The loop does not stop at a match, so the last matching constant wins; when nothing
			// matches, the empty string is returned.
			if (c.getIndex().equals(index)) {
				tempName = c.getName();
			}
		}
		return tempName;
	}

	/**
	 * @param name 状态名称
	 * @return 状态下标
	 */
	public static String getIndex(String name) {
		String tempIndex = "";
		for (ActiveStatus c : ActiveStatus.values()) {
			if (c.getName().equals(name)) {
				tempIndex = c.getIndex();
			}
		}
		return tempIndex;
	}

	public String getName() {
		return name;
	}

	/**
	 * Changes the shared enum constant itself, so the new name is seen process-wide and by
	 * getIndex(String) lookups.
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

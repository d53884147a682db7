/*
 * Holds a machine room's floor, three byte-coded attributes, its site (as an object and as a code)
 * and a sync identifier, and turns the coded bytes into Chinese display labels. Callers fill the
 * fields through the setters, then pass a field name to getAttributeDescription, which reads the
 * current byte value and returns its label.
 */
package cn.mr.qrcode.model;

public class SourceDataRoom extends SourceData {

	private String floorno;
	/**
	 * Room type code; getAttributeDescription names codes 0 to 8 and labels all other values with
	 * the fallback.
	 */
	private byte type;
	private byte propertytype;
	private byte propertyside;
	/**
	 * The site object and sitecode are set separately; nothing here keeps them in step.
	 */
	private Site site;
	private String sitecode;
	private String syncId;
	
	public String getFloorno() {
		return floorno;
	}
	public void setFloorno(String floorno) {
		this.floorno = floorno;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public byte getPropertytype() {
		return propertytype;
	}
	public void setPropertytype(byte propertytype) {
		this.propertytype = propertytype;
	}
	public byte getPropertyside() {
		return propertyside;
	}
	public void setPropertyside(byte propertyside) {
		this.propertyside = propertyside;
	}
	public Site getSite() {
		return site;
	}
	public void setSite(Site site) {
		this.site = site;
	}
	public String getSitecode() {
		return sitecode;
	}
	public void setSitecode(String sitecode) {
		this.sitecode = sitecode;
	}
	public String getSyncId() {
		return syncId;
	}
	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}
	
	/**
	 * Picks a table by exact, case-sensitive field name; an unknown name or null gives the empty
	 * string, because the literal's equals returns false for null. Each known name always gives a
	 * non-empty label, since every switch has a default.
	 */
	public String getAttributeDescription(String attribute) {
		String desc = "";
		if ("propertyside".equals(attribute)) {
			// Only codes 1 to 9 are named, so an object whose propertyside was never set (byte 0)
			// gets the default label.
			switch (getPropertyside()) {
			case 1:
				desc = "电信";
				break;
			case 2:
				desc = "广电";
				break;
			case 3:
				desc = "联通";
				break;
			case 4:
				desc = "网通";
				break;
			case 5:
				desc = "铁通";
				break;
			case 6:
				desc = "单位";
				break;
			case 7:
				desc = "私人";
				break;
			case 8:
				desc = "供电";
				break;
			case 9:
				desc = "军警";
				break;
			default:
				desc = "未知";
				break;
			}
		} else if ("type".equals(attribute)) {
			// Example: type 5 gives "MDF"; 9 or any negative byte falls to the default.
			switch (getType()) {
			case 0:
				desc = "传输";
				break;
			case 1:
				desc = "交换";
				break;
			case 2:
				desc = "动力";
				break;
			case 3:
				desc = "接入";
				break;
			case 4:
				desc = "数据";
				break;
			case 5:
				desc = "MDF";
				break;
			case 6:
				desc = "综合";
				break;
			case 7:
				desc = "单元";
				break;
			case 8:
				desc = "基站";
				break;
			default:
				desc = "其它";
				break;
			}
		} else if ("propertytype".equals(attribute)) {
			// Only codes 0 to 2 are named; this table differs from the one in SourceDataWell for
			// the field of the same name.
			switch (getPropertytype()) {
			case 0:
				desc = "自购地自建机房";
				break;
			case 1:
				desc = "租地自建机房";
				break;
			case 2:
				desc = "直接租机房";
				break;
			default:
				desc = "其它";
				break;
			}
		}
		return desc;
	}
}

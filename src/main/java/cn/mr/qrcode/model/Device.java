/*
 * Device record built on SourceData that adds classification codes, location codes, host,
 * delegator and a slot set. getAttributeDescription turns the type, subtype or maintainmethod byte
 * into a label chosen by an attribute key. compareTo and toString rely on the name inherited from
 * the superclass.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;
import java.util.Set;

public class Device extends SourceData implements Serializable{
	
	/**
	 * getSlot hands back this same Set reference, so changes a caller makes to it show up in the
	 * device.
	 */
	Set<Slot> slot;
	
	private byte type;   //设备大类
	private byte subtype; //设备子类，如SDH、PDH、OLP
	
	
	private String sitecode;
	private String roomcode;
	
	private DeviceType devicetype;//设备类型(型号)
	
	/**
	 * 所属主机
	 */
	private Long hostid;
	private String hostname;
	
	/**
	 * 网管所属设备
	 */
	private String netmanagename;
	
	/**
	 * 委托单位信息。
	 */
	private Delegator delegator;
	
	/**
	 * 维护方式
	 * 代维0;自维1;
	 */
	private byte maintainmethod;
	
	
	public Set<Slot> getSlot() {
		return slot;
	}
	public void setSlot(Set<Slot> slot) {
		this.slot = slot;
	}
	
	
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public byte getSubtype() {
		return subtype;
	}
	public void setSubtype(byte subtype) {
		this.subtype = subtype;
	}
	public String getSitecode() {
		return sitecode;
	}
	public void setSitecode(String sitecode) {
		this.sitecode = sitecode;
	}
	public String getRoomcode() {
		return roomcode;
	}
	public void setRoomcode(String roomcode) {
		this.roomcode = roomcode;
	}
	public byte getMaintainmethod() {
		return maintainmethod;
	}
	public void setMaintainmethod(byte maintainmethod) {
		this.maintainmethod = maintainmethod;
	}
	public DeviceType getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(DeviceType devicetype) {
		this.devicetype = devicetype;
	}
	public Delegator getDelegator() {
		return delegator;
	}
	public void setDelegator(Delegator delegator) {
		this.delegator = delegator;
	}
	
	public Long getHostid() {
		return hostid;
	}
	public void setHostid(Long hostid) {
		this.hostid = hostid;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public String getNetmanagename() {
		return netmanagename;
	}
	public void setNetmanagename(String netmanagename) {
		this.netmanagename = netmanagename;
	}
	/**
	 * Matches the key exactly and case-sensitively; any other key, including null, returns the
	 * empty string. Because byte fields default to 0, a device whose fields were never set reads
	 * as 代维 for maintainmethod, 传输 for type and SDH for subtype.
	 */
	public String getAttributeDescription(String attribute){
		String desc = "";
		if("maintainmethod".equals(attribute)){
			switch(this.getMaintainmethod()) {
			case 0:
				desc = "代维";
				break;
			case 1:
				desc = "自维";
				break;
			default:
				desc = "其他";
			}
		}else if("type".equals(attribute)){
			switch(this.getType()){
			case 0:
				desc = "传输";
				break;
			case 1:
				desc = "数据";
				break;
			case 2:
				desc = "交换";
				break;
			case 4:
				desc = "DDM";
				break;
			case 5:
				desc = "出租";
				break;
			case 7:
				desc = "无线";
				break;
			case 8:
				desc = "基站网元专业";
				break;
			// Codes 3 and 6 are listed only to share the default label with every unlisted or
			// negative code.
			case 3:
			case 6:
			default:
				desc = "其它";
			}
		}else if("subtype".equals(attribute)){
			// Example: subtype 19 returns PTN; 6, 99 and any code without its own case fall
			// through to the default label.
			switch(this.getSubtype()){
			case 0:
				desc = "SDH";
				break;
			case 1:
				desc = "PDH";
				break;
			case 2:
				desc = "光接收器";
				break;
			case 3:
				desc = "波分";
				break;
			case 4:
				desc = "OLP";
				break;
			case 5:
				desc = "TD";
				break;
			case 9:
				desc = "OLT";
				break;
			case 10:
				desc = "分光器";
				break;
			case 11:
				desc = "ONU";
				break;
			case 12:
				desc = "光纤拉远站";
				break;
			case 13:
				desc = "光纤直放站";
				break;
			case 14:
				desc = "中继器";
				break;
			case 15:
				desc = "TD室分";
				break;
			case 16:
				desc = "AG设备";
				break;
			case 17:
				desc = "IAD设备";
				break;
			case 18:
				desc = "楼道交换机";
				break;
			case 19:
				desc = "PTN";
				break;
			case 20:
				desc = "NODEB";
				break;
			case 21:
				desc = "OLM";
				break;
			case 22:
				desc = "基站网元子专业";
				break;
			case 23:
				desc = "光纤放大器";
				break;
			case 6:
			case 99:				
			default:
				desc = "其它";
			}
		}
		return desc;
	}
	
	/**
	 * Casts its argument to Device, so any other type throws ClassCastException; ordering is the
	 * natural String order of the inherited names, and a null name throws NullPointerException.
	 */
	public int compareTo(Object another) {
		return this.getName().compareTo(((Device)another).getName());
	}
	/**
	 * Returns getName() unchanged, so string conversion shows the device name.
	 */
	public String toString() {
		return getName();
	}
	
}

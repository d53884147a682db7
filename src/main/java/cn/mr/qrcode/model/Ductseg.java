/*
 * Serializable bean sorted by name. Its code-valued string fields are stored raw by their setters
 * but translated to Chinese labels by their getters, so a set-then-get round trip does not return
 * the same value.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

public class Ductseg implements Serializable,Comparable<Ductseg> {
	
	protected long id;

	protected String name;

	private double length;
	private String maintainmethod;
	
	private String delegator;
	
	private String propertytype;
	
	private String category;

	
	/**
	 * Stored as a byte, so values range from -128 to 127.
	 */
	private byte ductnumber;
	
	private byte subductnumber;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	/**
	 * Only "0" and "1" map to labels; any other value, including null, gives 未知.
	 */
	public String getMaintainmethod() {
		return "0".equals(maintainmethod)?"代维":("1".equals(maintainmethod)?"自维":"未知");
	}
	public void setMaintainmethod(String maintainmethod) {
		this.maintainmethod = maintainmethod;
	}
	public String getDelegator() {
		return delegator;
	}
	public void setDelegator(String delegator) {
		this.delegator = delegator;
	}
	
	/**
	 * Example: setPropertytype("2") then getPropertytype() returns 租用; codes 4 and 7 both give 共建,
	 * and null or unlisted codes give 其它.
	 */
	public String getPropertytype() {		
		String t = "其它";
		if("0".equals(propertytype)){
			t = "自建";
		}else if("1".equals(propertytype)){
			t = "购买";
		}else if("2".equals(propertytype)){
			t = "租用";
		}else if("3".equals(propertytype)){
			t = "借用";
		}else if("4".equals(propertytype)){
			t = "共建";
		}else if("5".equals(propertytype)){
			t = "政府统建";
		}else if("6".equals(propertytype)){
			t = "铁通合作";
		}else if("7".equals(propertytype)){
			t = "共建";
		}else if("8".equals(propertytype)){
			t = "共享";
		}
		return t;
	}
	public void setPropertytype(String propertytype) {
		this.propertytype = propertytype;
	}
	/**
	 * "1" and "2" get their own labels; everything else, null included, reads as 普通.
	 */
	public String getCategory() {		
		return "1".equals(category)?"小区":("2".equals(category)?"集团":"普通");
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public byte getDuctnumber() {
		return ductnumber;
	}
	public void setDuctnumber(byte ductnumber) {
		this.ductnumber = ductnumber;
	}
	public byte getSubductnumber() {
		return subductnumber;
	}
	public void setSubductnumber(byte subductnumber) {
		this.subductnumber = subductnumber;
	}
	/**
	 * Natural String order on name; a null name on either side throws NullPointerException.
	 */
	public int compareTo(Ductseg another) {
		return this.getName().compareTo(another.getName());
	}
	
}

/*
 * Serializable fiber record that points to its CableSection and sorts by fiber number through a
 * raw Comparable.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

public class Fiber implements Serializable,Comparable  {

	String name;
	long id; 
	int fiberno;
	CableSection cableSection;
	
	String logicalCode; // 逻辑编码

	String opticId;   // 光路段ID
	String opticName; // 光路段名称
	
	/**
	 * Primitive byte, so an unset value reads as 0.
	 */
	private byte  inservice;
	
	
	
	public String getLogicalCode() {
		return logicalCode;
	}
	public void setLogicalCode(String logicalCode) {
		this.logicalCode = logicalCode;
	}
	public String getOpticId() {
		return opticId;
	}
	public void setOpticId(String opticId) {
		this.opticId = opticId;
	}
	public String getOpticName() {
		return opticName;
	}
	public void setOpticName(String opticName) {
		this.opticName = opticName;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getFiberno() {
		return fiberno;
	}
	public void setFiberno(int fiberno) {
		this.fiberno = fiberno;
	}
	public CableSection getCableSection() {
		return cableSection;
	}
	
	/**
	 * Stores the reference only; CableSection holds no list of fibers in return.
	 */
	public void setCableSection(CableSection cableSection) {
		this.cableSection = cableSection;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
	public byte getInservice() {
		return inservice;
	}
	public void setInservice(byte inservice) {
		this.inservice = inservice;
	}
	
	/**
	 * Orders by int subtraction of fiberno: 3 against 7 gives -4, so lower numbers sort first. The
	 * argument is cast to Fiber, so any other type throws ClassCastException.
	 */
	public int compareTo(Object another) {
		return this.getFiberno()-((Fiber)another).getFiberno();
	}
	
}

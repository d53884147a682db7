/*
 * Serializable connector record that links to a Fiber, a Port and possibly another Connector
 * through jump, and carries three byte status flags. The three ability methods derive a 0 or 1
 * result from those flags, and compareTo sorts connectors by alias.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

public class Connector implements Serializable,Comparable<Connector>{
	
	long id;
	String name;
	String code;
	String alias;
	String odmname;
	String rowno;
	String colno;
	String gatherman;
	String gatherdate;
	
	Fiber fiber; //纤芯，如果成端或跳接实例不为空
	
	/**
	 * Points to another Connector object; setJump stores only this side, so the other connector's
	 * jump is not updated.
	 */
	Connector jump; //跳接，如果当前为跳接实例，此值为空
	
	Port port;

	byte assocstatus;
	
	byte jumpstatus;
	
	byte portstatus;
	
	String opticCode; //光路段ID
	String opticName;//光路段名称
	public String getOpticCode() {
		return opticCode;
	}
	public void setOpticCode(String opticCode) {
		this.opticCode = opticCode;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getOdmname() {
		return odmname;
	}
	public void setOdmname(String odmname) {
		this.odmname = odmname;
	}
	public String getRowno() {
		return rowno;
	}
	public void setRowno(String rowno) {
		this.rowno = rowno;
	}
	public String getColno() {
		return colno;
	}
	public void setColno(String colno) {
		this.colno = colno;
	}
	public String getGatherman() {
		return gatherman;
	}
	public void setGatherman(String gatherman) {
		this.gatherman = gatherman;
	}
	public String getGatherdate() {
		return gatherdate;
	}
	public void setGatherdate(String gatherdate) {
		this.gatherdate = gatherdate;
	}
	public Fiber getFiber() {
		return fiber;
	}
	public void setFiber(Fiber fiber) {
		this.fiber = fiber;
	}
	public Connector getJump() {
		return jump;
	}
	public void setJump(Connector jump) {
		this.jump = jump;
	}
	public Port getPort() {
		return port;
	}
	public void setPort(Port port) {
		this.port = port;
	}
	public byte getAssocstatus() {
		return assocstatus;
	}
	public void setAssocstatus(byte assocstatus) {
		this.assocstatus = assocstatus;
	}
	
	
	
	public byte getJumpstatus() {
		return jumpstatus;
	}
	public void setJumpstatus(byte jumpstatus) {
		this.jumpstatus = jumpstatus;
	}
	public byte getPortstatus() {
		return portstatus;
	}
	public void setPortstatus(byte portstatus) {
		this.portstatus = portstatus;
	}
	/**
	 * Returns 0 only when jumpstatus is 0 and portstatus plus assocstatus, summed as int, is below
	 * 2. With jump 0, port 1 and assoc 0 the sum is 1, so the result is 0; with port 1 and assoc 1
	 * the sum is 2, so the result is 1.
	 */
	public byte getConnectorAbility(){
		return (getJumpstatus()==0&&getPortstatus()+getAssocstatus()<2)?(byte)0:(byte)1;
	}
	/**
	 * Same rule with the roles rotated: portstatus must be 0 and jumpstatus plus assocstatus below
	 * 2; negative statuses also lower the sum.
	 */
	public byte getPortAbility(){
		return (getPortstatus()==0&&getJumpstatus()+getAssocstatus()<2)?(byte)0:(byte)1;
	}
	/**
	 * Rotated again: assocstatus must be 0 and the other two statuses must sum to less than 2.
	 */
	public byte getFiberAbility(){
		return (getAssocstatus()==0&&getPortstatus()+getJumpstatus()<2)?(byte)0:(byte)1;
	}
	/**
	 * Natural String order on alias; a null alias on either side throws NullPointerException.
	 */
	public int compareTo(Connector another) {
		return this.getAlias().compareTo(another.getAlias());
	}
	
}

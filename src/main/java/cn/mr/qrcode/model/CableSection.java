/*
 * Serializable bean that sorts by name and stores an id, fiber count, length, two terminal field
 * groups and lastmodified text, each behind a plain getter and setter. It also has three public
 * string fields with no accessors. Instances start empty or with just a name.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

public class CableSection implements Serializable,Comparable<CableSection> {


	/**
	 * Fields without a modifier are package-private, so other classes in this package can read and
	 * write them without going through the accessors.
	 */
	long id;
	String name;
	int numberoffiber;
	int installmode;
	/**
	 * Public and without a getter or setter, so callers assign and read it directly; nothing here
	 * keeps it in step with installmode.
	 */
	public String installmode_value;
	String description;
	double length;
	String cable;
	
	String atermname;
	int atermtype;
	public String atermtype_value;
	String atermsitecode;
	
	String ztermname;
	int ztermtype;
	public String ztermtype_value;
	String ztermsitecode;
	
	String lastmodifiedop;
	String lastmodified;
	
	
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
	public int getNumberoffiber() {
		return numberoffiber;
	}
	public void setNumberoffiber(int numberoffiber) {
		this.numberoffiber = numberoffiber;
	}
	public int getInstallmode() {
		return installmode;
	}
	public void setInstallmode(int installmode) {
		this.installmode = installmode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public String getCable() {
		return cable;
	}
	public void setCable(String cable) {
		this.cable = cable;
	}
	public String getAtermname() {
		return atermname;
	}
	public void setAtermname(String atermname) {
		this.atermname = atermname;
	}
	public int getAtermtype() {
		return atermtype;
	}
	public void setAtermtype(int atermtype) {
		this.atermtype = atermtype;
	}
	public String getAtermsitecode() {
		return atermsitecode;
	}
	public void setAtermsitecode(String atermsitecode) {
		this.atermsitecode = atermsitecode;
	}
	public String getZtermname() {
		return ztermname;
	}
	public void setZtermname(String ztermname) {
		this.ztermname = ztermname;
	}
	public int getZtermtype() {
		return ztermtype;
	}
	public void setZtermtype(int ztermtype) {
		this.ztermtype = ztermtype;
	}
	public String getZtermsitecode() {
		return ztermsitecode;
	}
	public void setZtermsitecode(String ztermsitecode) {
		this.ztermsitecode = ztermsitecode;
	}
	public String getLastmodifiedop() {
		return lastmodifiedop;
	}
	public void setLastmodifiedop(String lastmodifiedop) {
		this.lastmodifiedop = lastmodifiedop;
	}
	public String getLastmodified() {
		return lastmodified;
	}
	public void setLastmodified(String lastmodified) {
		this.lastmodified = lastmodified;
	}


	/**
	 * Sets only name; every other field keeps its default (null, 0 or 0.0).
	 */
	public CableSection(String name){
		this.name = name;
	}
	public CableSection() {
	}

	/**
	 * Uses String's case-sensitive natural order on names, so "B" sorts before "a" because 'B' is
	 * 66 and 'a' is 97; a null name on either side throws NullPointerException.
	 */
	public int compareTo(CableSection another) {
		return this.getName().compareTo(another.getName());
	}
	
}

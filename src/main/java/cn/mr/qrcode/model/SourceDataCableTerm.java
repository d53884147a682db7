/*
 * Base for cable termination records. It adds a termination type, ownership and maintenance codes,
 * a Delegator and a set of ODMs to SourceData. These fields are protected so that SourceDataOdf
 * and SourceDataOjjx can use them directly. Records order by name and print as their name.
 */
package cn.mr.qrcode.model;

import java.util.Set;

public class SourceDataCableTerm extends SourceData {

	protected byte termtype;//1-交接箱,2-光分路器,3-配线箱,4-后期添加
	protected byte propertytype;//0-自建，1-购买，2-租用，3-出借，4-政府统建，6-铁通合作，7-共建
	protected byte maintainmethod;//0-代维，1-自维

	protected Delegator delegator;

	/**
	 * getOdms hands back this same Set instance, so changes made through it change this record's
	 * ODMs.
	 */
	protected Set<ODM> odms;

	public byte getTermtype() {
		return termtype;
	}

	public void setTermtype(byte termtype) {
		this.termtype = termtype;
	}

	public byte getPropertytype() {
		return propertytype;
	}

	public void setPropertytype(byte propertytype) {
		this.propertytype = propertytype;
	}

	public byte getMaintainmethod() {
		return maintainmethod;
	}

	public void setMaintainmethod(byte maintainmethod) {
		this.maintainmethod = maintainmethod;
	}

	public Delegator getDelegator() {
		return delegator;
	}

	public void setDelegator(Delegator delegator) {
		this.delegator = delegator;
	}

	public Set<ODM> getOdms() {
		return odms;
	}
	public void setOdms(Set<ODM> odms) {
		this.odms = odms;
	}

	@Override
	public int compareTo(Object another) {
		// Casts the argument to SourceDataCableTerm, so an object of another type throws
		// ClassCastException. A null name on either side throws NullPointerException.
		return getName().compareTo(((SourceDataCableTerm)another).getName());
	}
	@Override
	public String toString(){
		return getName();
	}
}

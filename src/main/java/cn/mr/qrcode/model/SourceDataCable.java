/*
 * Extends SourceData with a cable's category, ownership and maintenance codes, a delegator name
 * and two check dates. Each coded byte has a public *_value string beside it. Nothing in this
 * class derives those strings from the bytes, so the two agree only if the caller sets both.
 */
package cn.mr.qrcode.model;

import java.util.Date;

public class SourceDataCable extends SourceData {

    private byte category;//0:普通,1:集团,2:小区
    public String category_value;

    private byte propertytype;//0-自建，1-购买，2-租用，3-出借，4-政府统建，6-铁通合作，7-共建
    public String propertytype_value;
    /**
     * The delegator here is a plain name string, not the Delegator object used by
     * SourceDataCableTerm.
     */
    private String delegator;//代维单位
    private byte maintainmethod;//0-代维，1-自维
    public String maintainmethod_value;
    /**
     * Both check times are Date references that are stored and returned as is; either may be null.
     */
    private Date prechecktime;
    private Date firstchecktime;

    public byte getCategory() {
        return category;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public byte getPropertytype() {
        return propertytype;
    }

    public void setPropertytype(byte propertytype) {
        this.propertytype = propertytype;
    }

    public String getDelegator() {
        return delegator;
    }

    public void setDelegator(String delegator) {
        this.delegator = delegator;
    }

    public byte getMaintainmethod() {
        return maintainmethod;
    }

    public void setMaintainmethod(byte maintainmethod) {
        this.maintainmethod = maintainmethod;
    }

    public Date getPrechecktime() {
        return prechecktime;
    }

    public void setPrechecktime(Date prechecktime) {
        this.prechecktime = prechecktime;
    }

    public Date getFirstchecktime() {
        return firstchecktime;
    }

    public void setFirstchecktime(Date firstchecktime) {
        this.firstchecktime = firstchecktime;
    }
}

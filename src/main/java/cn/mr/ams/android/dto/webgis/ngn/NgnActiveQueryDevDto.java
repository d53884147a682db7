/*
 * Holds the identifiers for one device in a query, as plain fields with a getter and setter each:
 * id, order and business codes, and the strings ssname, eid, MN, DEVSTYLE, CSC and dn. It
 * implements Serializable with a fixed version id. Nothing is validated or derived, so every
 * String starts as null and id as 0 until its setter runs.
 */
package cn.mr.ams.android.dto.webgis.ngn;

import java.io.Serializable;

public class NgnActiveQueryDevDto implements Serializable {

    /**
     * Fixed serialization version. Changing it makes instances serialized under the old value fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private long id;

    private String pbossOrderCode;

    private String businessCode;

    private String ssname;/* 机房名 */

    private String eid;/* 槽位名 */

    private String MN;/* 端口序列号 */

    private String DEVSTYLE;/* NE类型 */
    private String CSC;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPbossOrderCode() {
        return pbossOrderCode;
    }

    public void setPbossOrderCode(String pbossOrderCode) {
        this.pbossOrderCode = pbossOrderCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getSsname() {
        return ssname;
    }

    public void setSsname(String ssname) {
        this.ssname = ssname;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getMN() {
        return MN;
    }

    /**
     * The parameter differs from the field only in case, so the bare assignment reaches the field.
     * Renaming the parameter to MN would turn this into a self-assignment that leaves the field
     * untouched.
     */
    public void setMN(String mN) {
        MN = mN;
    }

    public String getCSC() {
        return CSC;
    }

    public void setCSC(String cSC) {
        CSC = cSC;
    }

    public String getDEVSTYLE() {
        return DEVSTYLE;
    }

    public void setDEVSTYLE(String dEVSTYLE) {
        DEVSTYLE = dEVSTYLE;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    /**
     * Declared after its accessors. Field position has no effect in Java, and it starts as null
     * like the other strings.
     */
    private String dn;


}

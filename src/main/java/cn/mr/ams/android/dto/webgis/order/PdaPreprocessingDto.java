/*
 * Holds one preprocessing record tied to an order code and an alarm flow id: who handled it, with
 * what spec, when, and what information, plus a contact number, a status code, and creation and
 * last-modified times. Fields are plain with accessors and no checks. dataId is a primitive long
 * that defaults to 0, while preprocessStatus is a nullable Integer.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;
import java.util.Date;

/**
 * Pda预处理信息对象
 */
public class PdaPreprocessingDto implements Serializable {
    private static final long serialVersionUID = -7013104337659552640L;

    /**
     * Primitive long, so an unset id reads 0, unlike OrderWarnInfoDto, where dataId is a nullable
     * Long.
     */
    private long dataId;

    private String eomsCode;

    private String warnflowId;

    /**
     * The three Date fields are stored and returned by reference. A caller that mutates a Date it
     * passed in or got back changes this record too.
     */
    private Date createTime;

    private String prePerson;

    private String preSpec;

    private Date preTime;

    private String preInfo;

    /**
     * Kept as a String, so leading zeros and symbols such as + stay as given, which a numeric type
     * would drop.
     */
    private String phoneNumber;

    /**
     * No status values are defined here. The field accepts any Integer, including null, and must
     * be null-checked before unboxing.
     */
    private Integer preprocessStatus;

    private Date lastModifyTime;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getEomsCode() {
        return eomsCode;
    }

    public void setEomsCode(String eomsCode) {
        this.eomsCode = eomsCode;
    }

    public String getWarnflowId() {
        return warnflowId;
    }

    public void setWarnflowId(String warnflowId) {
        this.warnflowId = warnflowId;
    }

    public String getPrePerson() {
        return prePerson;
    }

    public void setPrePerson(String prePerson) {
        this.prePerson = prePerson;
    }

    public String getPreSpec() {
        return preSpec;
    }

    public void setPreSpec(String preSpec) {
        this.preSpec = preSpec;
    }

    public Date getPreTime() {
        return preTime;
    }

    public void setPreTime(Date preTime) {
        this.preTime = preTime;
    }

    public String getPreInfo() {
        return preInfo;
    }

    public void setPreInfo(String preInfo) {
        this.preInfo = preInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getPreprocessStatus() {
        return preprocessStatus;
    }

    public void setPreprocessStatus(Integer preprocessStatus) {
        this.preprocessStatus = preprocessStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }


}

/*
 * Describes one product or resource entry, the element type of both lists in
 * PdaNGNActiveOrResRespDto. It carries id, order, business and parent codes, a service type,
 * equipment and port names, an activation status and a sequence number. The fields are plain, with
 * no checks, and mix nullable wrappers with primitives that default to 0.
 */
package cn.mr.ams.android.dto.webgis.ngn;

import java.io.Serializable;

public class PubProductAndResourceDto implements Serializable {

    private static final long serialVersionUID = 7452314471451790802L;

    private long id;

    private String pbossOrderCode;

    private String businessCode;

    private String parentCode;

    /**
     * Integer wrapper rather than int, so null means never set. Unboxing it into an int without a
     * null check throws NullPointerException.
     */
    private Integer serviceType;

    private String equipmentName; /* 机房名 */

    private String portName;// 槽位名

    /**
     * Also a nullable Integer. Compare it with equals or check for null before unboxing, because
     * == on two Integer objects compares references outside the small cached range.
     */
    private Integer activeStatus; /* 激活状态 */

    /**
     * Primitive long, so an unset sequence reads as 0 and cannot be told apart from a real 0.
     */
    private long sequence;

    public String getPbossOrderCode() {
        return pbossOrderCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public Integer getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(Integer activeStatus) {
        this.activeStatus = activeStatus;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }


}

/*
 * Describes one item by id, name, description, business type, charge fee and reward list, as a
 * serializable bean with plain getters and setters and no checks on any value.
 */
package cn.mr.ams.android.dto.webgis;

import java.io.Serializable;

public class PubPrivInfo implements Serializable {

    /**
     * Stream version id that Java compares on deserialization; changing it breaks reading older
     * serialized instances.
     */
    private static final long serialVersionUID = -8503176381946486258L;
    private Long id;
    private String privName;
    private String privDesc;
    private String bizType;
    private Long chargeFee;
    private String rewardList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPrivName() {
        return privName;
    }

    public void setPrivName(String privName) {
        this.privName = privName;
    }

    public String getPrivDesc() {
        return privDesc;
    }

    public void setPrivDesc(String privDesc) {
        this.privDesc = privDesc;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public Long getChargeFee() {
        return chargeFee;
    }

    public void setChargeFee(Long chargeFee) {
        this.chargeFee = chargeFee;
    }

    public String getRewardList() {
        return rewardList;
    }

    public void setRewardList(String rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Leaves every field null so the object can be filled later through the setters.
     */
    public PubPrivInfo() {

    }

    /**
     * Sets every field except id, which stays null until setId is called. For example, an item
     * built here and never given an id still returns null from getId().
     */
    public PubPrivInfo(String privName, String privDesc, String bizType,
                       Long chargeFee, String rewardList) {
        this.privName = privName;
        this.privDesc = privDesc;
        this.bizType = bizType;
        this.chargeFee = chargeFee;
        this.rewardList = rewardList;
    }
}

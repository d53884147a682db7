/*
 * Serializable payload of check results for one resource. It holds the resource's type code and
 * id, six ResSingleCheckItem lists grouped by property category (base, device, ODF and ODM, cable
 * section, optic, port), a list of AttachmentDto and a String flag isFromAMS. Each part is set and
 * read on its own, and none is filled by default, so any list may be null.
 */
package cn.mr.qrcode.model.res;

import cn.mr.ams.android.dto.common.AttachmentDto;

import java.io.Serializable;
import java.util.List;

public class ResCheckItemsDto implements Serializable {

    private static final long serialVersionUID = 7255800646381168386L;
    /**
     * 资源类型
     */
    private int resType;
    /**
     * 资源Id
     */
    private long resId;
    /**
     * 资源检测项列表
     */
    private List<ResSingleCheckItem> baseProperty;
    /**
     * Nothing here ties these category lists to resType; which ones are filled is decided by the
     * code that builds the object.
     */
    private List<ResSingleCheckItem> deviceProperty;
    private List<ResSingleCheckItem> odfAndOdmProperty;
    private List<ResSingleCheckItem> cableSectionProperty;
    private List<ResSingleCheckItem> opticProperty;
    private List<ResSingleCheckItem> portProperty;

    /**
     * Serializing this object writes the list elements as well, so it fails at runtime if an
     * element's class is not Serializable.
     */
    private List<AttachmentDto> attachments;

    /**
     * Held as free text rather than a boolean; no method here interprets it, and it stays null
     * until set.
     */
    private String isFromAMS;

    public String getIsFromAMS() {
        return isFromAMS;
    }

    public void setIsFromAMS(String isFromAMS) {
        this.isFromAMS = isFromAMS;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AttachmentDto> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDto> attachments) {
        this.attachments = attachments;
    }

    public List<ResSingleCheckItem> getBaseProperty() {
        return baseProperty;
    }

    public void setBaseProperty(List<ResSingleCheckItem> baseProperty) {
        this.baseProperty = baseProperty;
    }

    public List<ResSingleCheckItem> getDeviceProperty() {
        return deviceProperty;
    }

    public void setDeviceProperty(List<ResSingleCheckItem> deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    public List<ResSingleCheckItem> getOdfAndOdmProperty() {
        return odfAndOdmProperty;
    }

    public void setOdfAndOdmProperty(List<ResSingleCheckItem> odfAndOdmProperty) {
        this.odfAndOdmProperty = odfAndOdmProperty;
    }

    public List<ResSingleCheckItem> getCableSectionProperty() {
        return cableSectionProperty;
    }

    public void setCableSectionProperty(List<ResSingleCheckItem> cableSectionProperty) {
        this.cableSectionProperty = cableSectionProperty;
    }

    public List<ResSingleCheckItem> getOpticProperty() {
        return opticProperty;
    }

    public void setOpticProperty(List<ResSingleCheckItem> opticProperty) {
        this.opticProperty = opticProperty;
    }

    public List<ResSingleCheckItem> getPortProperty() {
        return portProperty;
    }

    public void setPortProperty(List<ResSingleCheckItem> portProperty) {
        this.portProperty = portProperty;
    }
}

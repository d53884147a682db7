/*
 * Groups the data of one FGQ: a Long id, a String code, a Byte grade and a list of
 * FGQDownPortBusinessInfoDTO entries, each of which holds its own list of BusinessInfoDTO records.
 * The result is a three-level tree: FGQ, then port, then business record.
 */
package cn.mr.qrcode.model.res;

import java.util.List;

public class FGQBusinessInfoDTO {
    /**
     * 分光器序号
     */
    private Long fgqId;
    /**
     * 分光器标识
     */
    private String fgqCode;
    /**
     * 分光器等级
     */
    private Byte fgqGrade;
    /**
     * 分光器下行端口业务信息
     */
    private List<FGQDownPortBusinessInfoDTO> fgqBusinessInfo;

    public Long getFgqId() {
        return fgqId;
    }

    public void setFgqId(Long fgqId) {
        this.fgqId = fgqId;
    }

    public String getFgqCode() {
        return fgqCode;
    }

    public void setFgqCode(String fgqCode) {
        this.fgqCode = fgqCode;
    }

    /**
     * Boxed Byte, so the grade may be null, and any value lies in -128..127.
     */
    public Byte getFgqGrade() {
        return fgqGrade;
    }

    public void setFgqGrade(Byte fgqGrade) {
        this.fgqGrade = fgqGrade;
    }

    /**
     * Returns the stored list itself, so a caller's edits show up in this object.
     */
    public List<FGQDownPortBusinessInfoDTO> getFgqBusinessInfo() {
        return fgqBusinessInfo;
    }

    public void setFgqBusinessInfo(List<FGQDownPortBusinessInfoDTO> fgqBusinessInfo) {
        this.fgqBusinessInfo = fgqBusinessInfo;
    }
}

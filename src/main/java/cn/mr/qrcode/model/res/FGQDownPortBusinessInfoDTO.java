/*
 * Describes one downstream port: a Long id, a textual port sequence and the BusinessInfoDTO
 * records on it. It forms the middle level between FGQBusinessInfoDTO and BusinessInfoDTO.
 */
package cn.mr.qrcode.model.res;

import java.util.List;

public class FGQDownPortBusinessInfoDTO {
    /**
     * 端口序号
     */
    private Long portId;
    /**
     * 端口号
     */
    private String portSequence;
    /**
     * 宽带账号
     */
    private List<BusinessInfoDTO> broadbandAccount;

    public Long getPortId() {
        return portId;
    }

    public void setPortId(Long portId) {
        this.portId = portId;
    }

    public String getPortSequence() {
        return portSequence;
    }

    public void setPortSequence(String portSequence) {
        this.portSequence = portSequence;
    }

    /**
     * Despite the name, this holds full BusinessInfoDTO records rather than plain account strings.
     */
    public List<BusinessInfoDTO> getBroadbandAccount() {
        return broadbandAccount;
    }

    public void setBroadbandAccount(List<BusinessInfoDTO> broadbandAccount) {
        this.broadbandAccount = broadbandAccount;
    }
}

/*
 * Plain data holder for one broadband business record: account, detailed address and port
 * sequence, each a String kept in its own getter and setter pair.
 */
package cn.mr.qrcode.model.res;

public class BusinessInfoDTO {
    /**
     * 宽带账号
     */
    private String broadbandAccount;
    /**
     * 详细地址
     */
    private String detailAddress;
    /**
     * 端口序号
     */
    private String portSequence;

    public String getBroadbandAccount() {
        return broadbandAccount;
    }

    public void setBroadbandAccount(String broadbandAccount) {
        this.broadbandAccount = broadbandAccount;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getPortSequence() {
        return portSequence;
    }

    /**
     * Any value, including null or an empty string, is stored as given; nothing here parses or
     * checks it.
     */
    public void setPortSequence(String portSequence) {
        this.portSequence = portSequence;
    }
}

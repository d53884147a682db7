/*
 * Describes one port by its sequence position and its byte-coded direction, jump and occupancy
 * states, on top of what Model provides. Its ordering by sequence lets collections of ports be
 * sorted into position order.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

public class Port extends Model implements Serializable,Comparable{

    private long sequence;//顺序序列
    private byte issingle;//0-双向 1-单向
    private byte jumpstatus;//0-占用 1-占用未跳接 2-空闲
    private byte portstatus;//0-占用 1-空闲
    private byte status;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public byte getIssingle() {
        return issingle;
    }

    public void setIssingle(byte issingle) {
        this.issingle = issingle;
    }

    public byte getJumpstatus() {
        return jumpstatus;
    }

    public void setJumpstatus(byte jumpstatus) {
        this.jumpstatus = jumpstatus;
    }

    public byte getPortstatus() {
        return portstatus;
    }

    public void setPortstatus(byte portstatus) {
        this.portstatus = portstatus;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public int compareTo(Object another) {
        // Subtracts the two sequences and casts the long difference to int. For example, 3 against
        // 7 gives -4, so lower sequences sort first. The raw parameter is cast to Port, so a
        // non-Port argument throws ClassCastException.
        return (int)(this.getSequence() - ((Port)another).getSequence());
    }
}

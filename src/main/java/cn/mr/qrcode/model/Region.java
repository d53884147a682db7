/*
 * Plain holder for a region's name and its sync sequence number. The sync number is kept as a
 * string rather than a number.
 */
package cn.mr.qrcode.model;

/**
 * 区域: 市、区、县
 */
public class Region {
    private String name;
    private String syncNum;//同步序号

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSyncNum() {
        return syncNum;
    }

    public void setSyncNum(String syncNum) {
        this.syncNum = syncNum;
    }
}

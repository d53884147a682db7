/*
 * Holds the attributes of one remotely monitored device, every one of them a String, with matching
 * getters and setters and no logic of its own. It implements Serializable but declares no
 * serialVersionUID, so the JVM computes one from the class shape; adding or removing members
 * changes that value.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 远程监控设备
 */
public class RemoteDevice implements Serializable {
    /**
     * Id and code are both strings; nothing here converts or checks them, so whatever format the
     * source supplies is stored unchanged.
     */
    private String deviceId;
    private String deviceCode;
    private String ems;
    private String deviceType;
    /**
     * The device points to its room by code only; no room object is held or looked up here.
     */
    private String roomCode;//所在机房
    private String manufacturer;
    private String englishName;//英文名称
    /**
     * topRate and deviceLevel are strings too, so any numeric comparison or sorting must parse
     * them first.
     */
    private String topRate;
    private String deviceLevel;
    private String relatedSubnet;
    /**
     * jiJia and jiKuang are stored as given, with no validation or lookup.
     */
    private String jiJia;
    private String jiKuang;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getEms() {
        return ems;
    }

    public void setEms(String ems) {
        this.ems = ems;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getTopRate() {
        return topRate;
    }

    public void setTopRate(String topRate) {
        this.topRate = topRate;
    }

    public String getDeviceLevel() {
        return deviceLevel;
    }

    public void setDeviceLevel(String deviceLevel) {
        this.deviceLevel = deviceLevel;
    }

    public String getRelatedSubnet() {
        return relatedSubnet;
    }

    public void setRelatedSubnet(String relatedSubnet) {
        this.relatedSubnet = relatedSubnet;
    }

    public String getJiJia() {
        return jiJia;
    }

    public void setJiJia(String jiJia) {
        this.jiJia = jiJia;
    }

    public String getJiKuang() {
        return jiKuang;
    }

    public void setJiKuang(String jiKuang) {
        this.jiKuang = jiKuang;
    }

}

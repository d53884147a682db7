/*
 * Holds a network element's basic details as read-only fields in a Serializable object: names,
 * area, maintenance unit, vendor, coordinates and VIP level.
 */
package cn.mr.ams.android.dto.webgis.net;

import java.io.Serializable;

/**
 * 网元基本信息
 */
public class NetBasicInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String agentOrg;//代维单位
    private String area;//区域
    private String chineseName;//中文名
    private String englishName;//英文名
    private String manufacturer;//厂家
    private String netName;//网元名称
    /**
     * The coordinates are boxed Doubles and may be null.
     */
    private Double latitude;//纬度
    private Double longitude;//经度
    /**
     * Also boxed, so a missing level reads as null rather than 0.
     */
    private Integer vipLevel;//VIP等级

    public String getAgentOrg() {
        return agentOrg;
    }

    public String getArea() {
        return area;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getNetName() {
        return netName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }
}

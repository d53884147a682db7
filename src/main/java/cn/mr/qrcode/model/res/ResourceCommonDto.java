/*
 * Serializable record describing one resource in a resource list: id, barcode, numeric type and
 * point-or-line category, name, start and end coordinates, owning city, distance, a collected flag
 * and a type description. It can be filled through the no-argument constructor plus setters, or
 * through the twelve-argument constructor. That constructor sets every field except resTypeDesc,
 * which stays null until setResTypeDesc is called.
 */
package cn.mr.qrcode.model.res;

import java.io.Serializable;

/**
 * 资源列表
 *
 */
public class ResourceCommonDto implements Serializable {

    private static final long serialVersionUID = -4768450705893209437L;
    /**
     * 资源ID
     */
    private long resId;

    /**
     * 资源编码
     **/
    private String barcode;

    /**
     * 资源类型
     */
    private int resType;

    /**
     * 资源分类
     */
    private int resPointOrLineType;

    /**
     * 资源名称
     */
    private String resName;

    /**
     * 起始位置点(点坐标)
     */
    private double startPointLat;

    /**
     * Leaves every number at 0, the collected flag false and every String null, for callers that
     * fill fields one by one with setters.
     */
    public ResourceCommonDto() {
    }

    /**
     * Argument order differs from field order: resName comes before barcode, and latitude comes
     * before longitude at each end. Swapping two String or two double arguments still compiles, so
     * the mix-up goes unnoticed.
     */
    public ResourceCommonDto(
            long resId,
            int resType,
            int resPointOrLineType,
            String resName,
            String barcode,
            double startPointLat,
            double startPointLon,
            double endPointLat,
            double endPointLon,
            boolean isCollected,
            String resCity,
            int resDistance
    ) {
        this.resId = resId;
        this.resType = resType;
        this.resPointOrLineType = resPointOrLineType;
        this.resName = resName;
        this.barcode = barcode;
        // Coordinates are stored as given, with no range check on latitude or longitude.
        this.startPointLat = startPointLat;
        this.startPointLon = startPointLon;
        this.endPointLat = endPointLat;
        this.endPointLon = endPointLon;
        this.isCollected = isCollected;
        this.resCity = resCity;
        this.resDistance = resDistance;
    }

    /**
     * Kept as an int with no unit or range enforced here; it is 0 when unset.
     */
    private int resDistance;

    public int getResDistance() {
        return resDistance;
    }

    public void setResDistance(int resDistance) {
        this.resDistance = resDistance;
    }

    public String getResCity() {
        return resCity;
    }

    public void setResCity(String resCity) {
        this.resCity = resCity;
    }

    /**
     * 所属城市
     */
    private String resCity;

    /**
     * 起始位置点(点坐标)
     */
    private double startPointLon;

    /**
     * 结束位置点(点坐标)
     */
    private double endPointLat;

    /**
     * 结束位置点(点坐标)
     */
    private double endPointLon;

    /**
     * 是否收藏
     */
    private boolean isCollected;

    /**
     * 资源类型中文描述
     */
    private String resTypeDesc;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * Raw int category with no check against resType.
     */
    public int getResPointOrLineType() {
        return resPointOrLineType;
    }

    public void setResPointOrLineType(int resPointOrLineType) {
        this.resPointOrLineType = resPointOrLineType;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getStartPointLat() {
        return startPointLat;
    }

    public void setStartPointLat(double startPointLat) {
        this.startPointLat = startPointLat;
    }

    public double getStartPointLon() {
        return startPointLon;
    }

    public void setStartPointLon(double startPointLon) {
        this.startPointLon = startPointLon;
    }

    public double getEndPointLat() {
        return endPointLat;
    }

    public void setEndPointLat(double endPointLat) {
        this.endPointLat = endPointLat;
    }

    public double getEndPointLon() {
        return endPointLon;
    }

    public void setEndPointLon(double endPointLon) {
        this.endPointLon = endPointLon;
    }

    /**
     * Follows the JavaBeans pattern for a boolean property named collected: isCollected and
     * setCollected, even though the field itself is called isCollected.
     */
    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    /**
     * The full constructor never sets this, so it is null unless setResTypeDesc was called.
     */
    public String getResTypeDesc() {
        return resTypeDesc;
    }

    public void setResTypeDesc(String resTypeDesc) {
        this.resTypeDesc = resTypeDesc;
    }
}

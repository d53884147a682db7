package cn.mr.qrcode.model;

/**
 * Arguments are in degrees and the result is in metres. Longitude difference is scaled by the
 * cosine of the mean latitude, then combined with latitude difference by hypot. Example: 0.01
 * degrees of latitude gives about 1112 m. Longitudes on either side of ±180 are not wrapped.
 */
public class Distance {
    // 圆周率
    private final static double PI = 3.141592653589793;

    // 球赤道半径(近似地球半径) 6371229 米
    private final static double R = 6371229;

    /**
     * 获取两经纬度间的直线距离
     * 
     * @param longt1
     *            经度1
     * @param lat1
     *            纬度1
     * @param longt2
     *            经度2
     * @param lat2
     *            纬度2
     * @return 直线距离
     */
    public static double getDistance(double longt1, double lat1, double longt2, double lat2) {
        // 经度相差
        double x = (longt2 - longt1) * PI * R * Math.cos((lat1 + lat2) / 2 * PI / 180) / 180;
        // 纬度相差
        double y = (lat2 - lat1) * PI * R / 180;
        // 取平方和后的开方
        double distance = Math.hypot(x, y);

        return distance;
    }
}

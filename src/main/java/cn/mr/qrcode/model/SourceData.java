/*
 * Common base for located resources: id, name, region code, coordinates, object type, QR code
 * text, domain and a distance kept as a string. Its natural ordering sorts by that distance in
 * meters, nearest first. A missing or non-numeric distance counts as Double.MAX_VALUE, so it sorts
 * after every parsed distance.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 资源数据基类: 光交、人井、电杆、机房、设备等共有的属性
 */
public class SourceData implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String regioncode;//县市
	private double longitude;
	private double latitude;
	private String objType;//资源类型
	private String qrcodesource;//二维码
	private String domain_;//所属域
	/**
	 * Held as text, and compareTo parses it again on every comparison instead of caching a number.
	 */
	private String distance;//距离(米)

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegioncode() {
		return regioncode;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getObjType() {
		return objType;
	}

	public String getQrcodesource() {
		return qrcodesource;
	}

	public void setQrcodesource(String qrcodesource) {
		this.qrcodesource = qrcodesource;
	}

	public String getDomain_() {
		return domain_;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * 按距离由近到远排序
	 */
	public int compareTo(Object another) {
		// The raw Comparable forces a cast, so comparing with any object that is not a SourceData
		// throws ClassCastException. For example, "12.5" against "abc" compares 12.5 with
		// Double.MAX_VALUE, so the first one sorts ahead.
		return Double.compare(toMeter(distance), toMeter(((SourceData) another).getDistance()));
	}

	/**
	 * A null string throws NullPointerException and bad text throws NumberFormatException; both
	 * are caught here and turned into Double.MAX_VALUE.
	 */
	private static double toMeter(String d) {
		try {
			return Double.parseDouble(d);
		} catch (Exception e) {
			return Double.MAX_VALUE;
		}
	}
}

/*
 * Outgoing patrol request holding the patrol, mode, scanned source, a longitude/latitude fix, the
 * cell values cid and lac, and a GPS provider. Only the two coordinates can be read back through
 * this class; every other field is set-only.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 巡检请求: 巡检人、模式、二维码及当前位置
 */
public class PatrolRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String patrol;
	private String mode;
	private String source;
	private double longitude;
	private double latitude;
	private int cid;
	private int lac;
	/**
	 * A boxed Byte, so it can stay null when no provider is given; the primitive fields default to
	 * zero instead.
	 */
	private Byte gpsProvider;

	public void setPatrol(String patrol) {
		this.patrol = patrol;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setSource(String source) {
		this.source = source;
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

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public void setGpsProvider(Byte gpsProvider) {
		this.gpsProvider = gpsProvider;
	}

}

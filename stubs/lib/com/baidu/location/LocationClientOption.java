// 代替百度定位 SDK 的 com.baidu.location.LocationClientOption（仅代码调用到的成员）
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;

	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** 坐标类型（bd09ll 等）：替身不换算，给出的就是系统定位的坐标 */
	public void setCoorType(String coorType) {
	}

	/** 定位间隔（毫秒），小于 1000 只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}

/*
 * Serializable holder for two coordinate pairs (sys and loc) and an integer errorRange. Each value
 * is read and set only through its own getter and setter, and nothing here compares the pairs or
 * enforces the range.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 资源坐标与当前坐标
 */
public class GeoXY implements Serializable {

	private static final long serialVersionUID = 1L;

	private double sysX;
	private double sysY;
	private double locX;
	private double locY;
	/**
	 * Stored as an int with no unit or bounds applied here, and it stays 0 until set.
	 */
	private int errorRange;

	public double getSysX() {
		return sysX;
	}

	public void setSysX(double sysX) {
		this.sysX = sysX;
	}

	public double getSysY() {
		return sysY;
	}

	public void setSysY(double sysY) {
		this.sysY = sysY;
	}

	public double getLocX() {
		return locX;
	}

	public void setLocX(double locX) {
		this.locX = locX;
	}

	public double getLocY() {
		return locY;
	}

	public void setLocY(double locY) {
		this.locY = locY;
	}

	public int getErrorRange() {
		return errorRange;
	}

	public void setErrorRange(int errorRange) {
		this.errorRange = errorRange;
	}

}

/*
 * Serializable bean holding a long id and eight string fields, each private and reachable only
 * through its getter and setter pair; no constructor is declared, so instances start empty and are
 * filled by setters.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

public class Circuit implements Serializable {
	/**
	 * Primitive long, so an id that was never set reads as 0, not null.
	 */
	private long id;
	private String circuitCode;
	private String circuitLevel;
	/**
	 * Kept as raw text; the setter stores whatever string it is given with no parsing or unit
	 * check.
	 */
	private String speed;
	private String circuitType;
	private String aport;
	private String zport;
	private String adevice;
	private String zdevice;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCircuitCode() {
		return circuitCode;
	}

	public void setCircuitCode(String circuitCode) {
		this.circuitCode = circuitCode;
	}

	public String getCircuitLevel() {
		return circuitLevel;
	}

	public void setCircuitLevel(String circuitLevel) {
		this.circuitLevel = circuitLevel;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCircuitType() {
		return circuitType;
	}

	public void setCircuitType(String circuitType) {
		this.circuitType = circuitType;
	}

	public String getAport() {
		return aport;
	}

	public void setAport(String aport) {
		this.aport = aport;
	}

	public String getZport() {
		return zport;
	}

	public void setZport(String zport) {
		this.zport = zport;
	}

	public String getAdevice() {
		return adevice;
	}

	public void setAdevice(String adevice) {
		this.adevice = adevice;
	}

	public String getZdevice() {
		return zdevice;
	}

	public void setZdevice(String zdevice) {
		this.zdevice = zdevice;
	}

}

/*
 * Describes a board in an equipment slot: slot identifier, slot number, model text and port count,
 * as a serializable Model with plain accessors.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape.
 */
public class YPackage extends Model implements Serializable {
	private String slotid; // 机槽标识
	/**
	 * Primitive int, so an unset count reads as 0.
	 */
	private int portnumber; // 端口数
	private String slot; // 槽号
	private String packagetype;  // 型号

	public String getSlotid() {
		return slotid;
	}

	public void setSlotid(String slotid) {
		this.slotid = slotid;
	}

	public int getPortnumber() {
		return portnumber;
	}

	public void setPortnumber(int portnumber) {
		this.portnumber = portnumber;
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}

	public String getPackagetype() {
		return packagetype;
	}

	public void setPackagetype(String packagetype) {
		this.packagetype = packagetype;
	}

}

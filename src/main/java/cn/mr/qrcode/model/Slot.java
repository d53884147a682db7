/*
 * Like ODM, a named model that is ordered and printed by its name.
 */
package cn.mr.qrcode.model;

/**
 * 设备插框(机槽)
 */
public class Slot extends Model implements Comparable<Slot> {

	public int compareTo(Slot another) {
		// String.valueOf makes a null name compare as the text "null" instead of throwing.
		return String.valueOf(getName()).compareTo(String.valueOf(another.getName()));
	}

	public String toString() {
		return getName();
	}
}

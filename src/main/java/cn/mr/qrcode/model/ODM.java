/*
 * Named model that is ordered and printed by its name.
 */
package cn.mr.qrcode.model;

/**
 * 光配线模块
 */
public class ODM extends Model implements Comparable<ODM> {

	public int compareTo(ODM another) {
		// String.valueOf makes a null name compare as the text "null" instead of throwing.
		return String.valueOf(getName()).compareTo(String.valueOf(another.getName()));
	}

	public String toString() {
		return getName();
	}
}

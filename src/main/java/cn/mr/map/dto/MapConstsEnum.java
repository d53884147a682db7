/*
 * Pairs four modes with an index from 1 to 4 and a Chinese name, and converts in both directions.
 * getName and getIndex return an empty string or 0 when nothing matches. indexOf and nameOf throw
 * UnsupportedValueException instead.
 */
package cn.mr.map.dto;

import cn.mr.map.exception.UnsupportedValueException;

public enum MapConstsEnum {

	TRANSIT(1, "公交"), DRIVING(2, "驾车"), WALKING(3, "步行"), GEN_SEARCH(4,
			"普通搜索");

	private int index;
	private String name;

	private MapConstsEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}

	/**
	 * The loop has no break, so the last match would win. With unique indices it returns, for
	 * example, "步行" for 3 and "" for 9.
	 */
	public static String getName(int index) {
		String tempName = "";
		for (MapConstsEnum item : values()) {
			if (item.getIndex() == index) {
				tempName = item.getName();
			}
		}
		return tempName;
	}
	
	/**
	 * 0 is no real index. A null name matches nothing and also yields 0.
	 */
	public static int getIndex(String name) {
		int tempIndex = 0;
		for(MapConstsEnum item : values()) {
			if(item.getName().equals(name)) {
				tempIndex = item.getIndex();
			}
		}
		return tempIndex;
	}

	public static MapConstsEnum indexOf(int index) throws UnsupportedValueException {
		for (MapConstsEnum item : values()) {
			if (item.index == index) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型MapConstsEnum不支持整型值 "
				+ index);
	}

	public static MapConstsEnum nameOf(String name) throws UnsupportedValueException {
		for (MapConstsEnum item : values()) {
			if (item.name.equals(name)) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型MapConstsEnum不支持字面值 "
				+ name);
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are single shared instances, so this setter changes every lookup that uses
	 * the name, in all callers.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}

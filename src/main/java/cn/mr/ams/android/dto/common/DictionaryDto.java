/*
 * Holds one dictionary entry read from the server, with read-only fields and no setters.
 */
package cn.mr.ams.android.dto.common;

/**
 * 字典数据
 */
public class DictionaryDto {

	private Long id;
	private int dicType;
	/**
	 * A boxed Long, so it may be null, unlike the primitive dicType, which defaults to 0.
	 */
	private Long parentId;
	private String objType;
	private String attribute;
	private String text;
	private String value;

	public Long getId() {
		return id;
	}

	public int getDicType() {
		return dicType;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getObjType() {
		return objType;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
}

/*
 * Pairs a string key with a value of any type; the fields are set only through the two-argument
 * constructor and are otherwise null.
 */
package cn.mr.ams.android.dto.common;

/**
 * 键值对
 * 
 * @param <V>
 *            值类型
 */
public class KeyValueDto<V> {

	private String key;
	private V value;

	public KeyValueDto() {
		super();
	}

	public KeyValueDto(String key, V value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}

/*
 * Holds one query filter (property, operator and value), set once through the constructor and with
 * no accessors.
 */
package cn.mr.ams.android.dto;

/**
 * 查询条件: 属性, 操作符, 值
 */
public class PdaCondition {

	private String property;
	private String operator;
	private Object value;

	public PdaCondition(String property, String operator, Object value) {
		super();
		this.property = property;
		this.operator = operator;
		this.value = value;
	}
}

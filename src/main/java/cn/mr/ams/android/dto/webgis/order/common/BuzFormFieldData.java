/*
 * Holds one filled value of a form field: the id of the field it belongs to, the stored value, the
 * text shown for it, a link and the parent field's value.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;

/**
 * 工单表单域数据
 */
public class BuzFormFieldData implements Serializable {

	private static final long serialVersionUID = -6021571903514882614L;

	private Long buzFormFieldId;//表单域编号
	private String value;//值
	private String text;//显示文本
	private String linkUrl;//链接地址
	/**
	 * Boxed, so it may be null when unset; it is numeric while value itself is a String.
	 */
	private Long parentBuzFormFieldValue;//父项的值

	public Long getBuzFormFieldId() {
		return buzFormFieldId;
	}

	public void setBuzFormFieldId(Long buzFormFieldId) {
		this.buzFormFieldId = buzFormFieldId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public Long getParentBuzFormFieldValue() {
		return parentBuzFormFieldValue;
	}

	public void setParentBuzFormFieldValue(Long parentBuzFormFieldValue) {
		this.parentBuzFormFieldValue = parentBuzFormFieldValue;
	}

}

/*
 * Describes the configuration of one work-order form field: its id, column-like name, label,
 * required and editable flags, data and widget types, parent field link, serial number, validation
 * regexp and a sort key. Apart from plain accessors, its only logic is compareTo, which orders
 * fields by serialSortNo so that lists of them can be sorted. Fields whose sort key is missing or
 * does not fit the expected shape compare as equal rather than throwing.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.dto.common.DataType;
import cn.mr.ams.android.dto.common.WidgetType;
import cn.mr.ams.android.utils.FormatUtils;

import java.io.Serializable;

/**
 * 工单表单数据配置
 * @ClassName: BuzFormField
 */
public class BuzFormField implements Serializable,Comparable<BuzFormField> {

	/**
	 * Field serialVersionUID:
	 */
	private static final long serialVersionUID = -2720522495333645080L;
	/**
	 * 工单表单域编号
	 */
	private Long buzFormFieldId;
	/**
     * 表单域字段名称（相当于数据库字段名称）
     */
    private String name;
	/**
	 * 表单项标签名
	 */
	private String labelName;
	/**
	 * 是否必填
	 */
	private boolean required;
	/**
	 * 是否可编辑
	 */
	private boolean editable;
	/**
	 * 数据类型
	 */
	private DataType dataType;
	/**
	 * 部件类型
	 */
	private WidgetType widgetType;
	/**
	 * 父项的编号
	 */
	private Long parentBuzFormFieldId;
	/**
	 * 表单序列号
	 */
	private Long serialNo;
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 所属的表单一级项的值
	 */
	private Long parentBuzFormFieldValue;
	/**
	 * 正则表达式
	 */
	private String regexp;
	
	/**
	 * 排序号
	 */
	private String serialSortNo;

	public Long getParentBuzFormFieldId() {
		return parentBuzFormFieldId;
	}

	public void setParentBuzFormFieldId(Long parentBuzFormFieldId) {
		this.parentBuzFormFieldId = parentBuzFormFieldId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public Long getBuzFormFieldId() {
		return buzFormFieldId;
	}

	public void setBuzFormFieldId(Long buzFormFieldId) {
		this.buzFormFieldId = buzFormFieldId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public WidgetType getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(WidgetType widgetType) {
		this.widgetType = widgetType;
	}

	public String getRegexp() {
		return regexp;
	}

	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}

	public Long getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(Long serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * 获取排序号
	 * @return
	 */
	public String getSerialSortNo() {
		return serialSortNo;
	}

	/**
	 * 设置排序号
	 * @param serialSortNo
	 */
	public void setSerialSortNo(String serialSortNo) {
		this.serialSortNo = serialSortNo;
	}

	public Long getParentBuzFormFieldValue() {
		return parentBuzFormFieldValue;
	}

	public void setParentBuzFormFieldValue(Long parentBuzFormFieldValue) {
		this.parentBuzFormFieldValue = parentBuzFormFieldValue;
	}

	/**
	 * 重写Compatrable接口
	 * @param another 比较对象
	 */
	public int compareTo(BuzFormField another) {
		// 0 is the default result. It is returned when another is null or this field has no sort
		// key, and it stays in place if anything in the try block throws.
		int result = 0;
		if(another == null || this.serialSortNo == null)
			return result;
		try{
			// Keys are split on underscore into a major and a minor part. For example, "3_10" and
			// "3_2" share the major part, so the order falls to the minor parts, which are
			// compared as Long values rather than as text.
			String[] sortParts = this.getSerialSortNo().split("\\_");
			// If another has no sort key, this call throws, and the catch turns that into a result
			// of 0.
			String[] anotherSortParts = another.getSerialSortNo().split("\\_");
			 
			Long sortNo = FormatUtils.toLong(sortParts[0]);
			Long anotherSortNo = FormatUtils.toLong(anotherSortParts[0]);
			// Index 1 is read only when the major parts are equal. A key without an underscore
			// then throws, and the pair is treated as equal.
			if(sortNo.compareTo(anotherSortNo) ==0){
				sortNo = FormatUtils.toLong(sortParts[1]);
				anotherSortNo = FormatUtils.toLong(anotherSortParts[1]);
				result = sortNo.compareTo(anotherSortNo);
			}else{
				result = sortNo.compareTo(anotherSortNo);
			}
		}catch(Exception e){
			// 排序号格式不符时视为相等
		}
		return result;
	}
}

/*
 * Holds one inspection template item as a serializable value object: its condition and condition
 * type, widget type, selectable values, and the ids tying it to a template and a category. Items
 * order themselves by serial number alone, so sorting a list of them arranges it by serialNo
 * ascending.
 */
package cn.mr.ams.android.dto.webgis.patrol.template;

import java.io.Serializable;

public class InspTemItemDto implements Serializable,Comparable<InspTemItemDto>{

	/**
	 * Fixed id for Java serialization; changing it makes previously serialized items fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5077735270617447462L;
	private String condition;//条件
	private int condType;//条件类型
	private Long dataId;//ID
	private String name;//名称
	private int widgetType;//部件类别
	private String selectValues;//选择值
	private int serialNo;//序号
	private Long inspTemplateId;//设备检查模板id
	private Long inspTemCategoryId;//设备检查大项模板id
	
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public int getCondType() {
		return condType;
	}
	public void setCondType(int condType) {
		this.condType = condType;
	}
	public Long getDataId() {
		return dataId;
	}
	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getWidgetType() {
		return widgetType;
	}
	public void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}
	public String getSelectValues() {
		return selectValues;
	}
	public void setSelectValues(String selectValues) {
		this.selectValues = selectValues;
	}
	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	public Long getInspTemplateId() {
		return inspTemplateId;
	}
	public void setInspTemplateId(Long inspTemplateId) {
		this.inspTemplateId = inspTemplateId;
	}
	public Long getInspTemCategoryId() {
		return inspTemCategoryId;
	}
	public void setInspTemCategoryId(Long inspTemCategoryId) {
		this.inspTemCategoryId = inspTemCategoryId;
	}
	
	@Override
	public int compareTo(InspTemItemDto another) {
		// Integer.compare avoids subtraction overflow. Equal serialNo values compare as 0 even
		// when other fields differ, so a stable sort such as Collections.sort keeps them in input
		// order. For example, serialNo 3 sorts before 7.
		return Integer.compare(this.serialNo, another.serialNo);
	}
	
	
}

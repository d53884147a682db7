/*
 * Groups the field configuration of one titled section of a work-order form into a serializable
 * bean: the section id, name, title and serial number, plus one list each of BuzFormField,
 * BuzFormDicField and BuzFormLinkField entries. It has no logic: each setter stores the caller's
 * list reference, and the getter returns that same reference.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, its lists need serializable elements for a whole set to be
 * written out. BuzFormField and BuzFormLinkField are both declared Serializable.
 */
public class BuzFormFieldSet implements Serializable{
	
	/**
	 * Field serialVersionUID:
	 */
	private static final long serialVersionUID = -1181305472619527746L;
	/**
	 * 表单域标识编号
	 */
	private Long buzFormFieldSetId;
	/**
     * 表单域标识（相当于数据库字段名称）
     */
    private String name;
    /**
     * 表单域标识标题
     */
    private String title;
    /**
     * 表单序列号
     */
    private Long serialNo;
    
    /**
     * 工单表单域集合
     */
    private List<BuzFormField> buzFormFields;
    
    /**
     * 工单表单域系统字典实例选项集合
     */
    private List<BuzFormDicField> buzFormDicFields;
    
    /**
     * 工单表单关联表单域集合
     */
    private List<BuzFormLinkField> buzFormLinkFields;

    /**
     * 获取表单域系统字典实例选项集合
     * @return
     */
	public List<BuzFormDicField> getBuzFormDicFields() {
		return buzFormDicFields;
	}

	/**
	 * 设置表单域系统字典实例选项集合
	 * @param buzFormDicFields
	 */
	public void setBuzFormDicFields(List<BuzFormDicField> buzFormDicFields) {
		this.buzFormDicFields = buzFormDicFields;
	}

	public Long getBuzFormFieldSetId() {
		return buzFormFieldSetId;
	}

	public void setBuzFormFieldSetId(Long buzFormFieldSetId) {
		this.buzFormFieldSetId = buzFormFieldSetId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(Long serialNo) {
		this.serialNo = serialNo;
	}

	public List<BuzFormField> getBuzFormFields() {
		return buzFormFields;
	}

	public void setBuzFormFields(List<BuzFormField> buzFormFields) {
		this.buzFormFields = buzFormFields;
	}

	public List<BuzFormLinkField> getBuzFormLinkFields() {
		return buzFormLinkFields;
	}

	/**
	 * BuzFormLinkField extends BuzFormField, so these entries also carry the base field
	 * configuration and the compareTo ordering by sort key.
	 */
	public void setBuzFormLinkFields(List<BuzFormLinkField> buzFormLinkFields) {
		this.buzFormLinkFields = buzFormLinkFields;
	}
	

}

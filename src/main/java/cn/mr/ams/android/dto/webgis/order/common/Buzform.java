/*
 * Holds the configuration of a whole work-order form as a serializable bean: the form id, its list
 * of BuzFormFieldSet sections, and form-level lists of BuzFormField, BuzFormDicField and
 * BuzFormLinkField entries of the same types each section carries. There is no logic: setters
 * store the caller's list references, getters return them unchanged, and lists that are never set
 * stay null.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;
import java.util.List;

/**
 * 业务工单表单配置
 * 
 * @ClassName: Buzform
 */
public class Buzform implements Serializable {
	/**
	 * Field serialVersionUID:
	 */
	private static final long serialVersionUID = 2161272101439485526L;
	/**
	 * 工单表单编号
	 */
	private Long buzFormId;

	/**
	 * 表单域标识集合
	 */
	private List<BuzFormFieldSet> buzFormFieldSets;

	public Long getBuzFormId() {
		return buzFormId;
	}

	public void setBuzFormId(Long buzFormId) {
		this.buzFormId = buzFormId;
	}

	/**
	 * Each section holds its own field lists, separate from the form-level lists below, and
	 * nothing in this class keeps the two in step.
	 */
	public List<BuzFormFieldSet> getBuzFormFieldSets() {
		return buzFormFieldSets;
	}

	public void setBuzFormFieldSets(List<BuzFormFieldSet> buzFormFieldSets) {
		this.buzFormFieldSets = buzFormFieldSets;
	}
	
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

	public List<BuzFormField> getBuzFormFields() {
		return buzFormFields;
	}

	public void setBuzFormFields(List<BuzFormField> buzFormFields) {
		this.buzFormFields = buzFormFields;
	}

	public List<BuzFormDicField> getBuzFormDicFields() {
		return buzFormDicFields;
	}

	public void setBuzFormDicFields(List<BuzFormDicField> buzFormDicFields) {
		this.buzFormDicFields = buzFormDicFields;
	}

	public List<BuzFormLinkField> getBuzFormLinkFields() {
		return buzFormLinkFields;
	}

	public void setBuzFormLinkFields(List<BuzFormLinkField> buzFormLinkFields) {
		this.buzFormLinkFields = buzFormLinkFields;
	}
}

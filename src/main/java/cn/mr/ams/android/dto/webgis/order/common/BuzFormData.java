/*
 * Carries one filled-in instance of a work-order form as a serializable bean: the data record id,
 * the form configuration id, the per-field value objects and an editable flag, with no logic
 * beyond get and set.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;
import java.util.List;

/**
 * 工单表单数据
 * 
 * @ClassName: BuzFormData
 */
public class BuzFormData implements Serializable {

	/**
	 * Field serialVersionUID:
	 */
	private static final long serialVersionUID = -1259144598801615421L;

	/**
	 * 表单数据Id
	 */
	private Long dataId;
	/**
	 * 工单表单编号
	 */
	private Long buzFormId;
	/**
	 * 表单域实例集合
	 */
	private List<BuzFormFieldData> buzFormFieldDatas;

	/**
	 * 是否允许编辑
	 */
	private boolean isEditable;

	public Long getBuzFormId() {
		return buzFormId;
	}

	public void setBuzFormId(Long buzFormId) {
		this.buzFormId = buzFormId;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public List<BuzFormFieldData> getBuzFormFieldDatas() {
		return buzFormFieldDatas;
	}

	public void setBuzFormFieldDatas(List<BuzFormFieldData> buzFormFieldDatas) {
		this.buzFormFieldDatas = buzFormFieldDatas;
	}

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * The parameter has the same name as the field, so the this. prefix is what stores the value.
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
}

/*
 * Pairs a step's base record in StepBaseData with a list of BuzFormData business form values, and
 * sits beside StepConfigInfo inside StepConfigDataInfo; both fields are stored and returned by
 * reference and stay null until set.
 */
package cn.mr.ams.android.dto.webgis.order.stepconfigdata.data;

import cn.mr.ams.android.dto.webgis.order.common.BuzFormData;

import java.io.Serializable;
import java.util.List;

/*
 * 步骤数据信息
 */
public class StepDataInfo implements Serializable {

	private static final long serialVersionUID = 2250161355953390117L;
	/*
	 * 步骤基础数据
	 */
	private StepBaseData stepBaseData;
	/*
	 * 业务数据
	 */
	private List<BuzFormData> buzFormDatas;

	public StepBaseData getStepBaseData() {
		return stepBaseData;
	}

	public void setStepBaseData(StepBaseData stepBaseData) {
		this.stepBaseData = stepBaseData;
	}

	public List<BuzFormData> getBuzFormDatas() {
		return buzFormDatas;
	}

	public void setBuzFormDatas(List<BuzFormData> buzFormDatas) {
		this.buzFormDatas = buzFormDatas;
	}
}

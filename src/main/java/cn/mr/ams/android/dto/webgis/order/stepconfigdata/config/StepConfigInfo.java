/*
 * Bundles a step's configuration: a matched flag, a version string, the base switches in
 * StepBaseConfig and a list of Buzform business forms. It has no logic, and it stores the nested
 * objects by reference as they are given.
 */
package cn.mr.ams.android.dto.webgis.order.stepconfigdata.config;

import cn.mr.ams.android.dto.webgis.order.common.Buzform;

import java.io.Serializable;
import java.util.List;

/*
 * 步骤配置信息
 */
public class StepConfigInfo implements Serializable {

	private static final long serialVersionUID = 4633762978687096511L;
	/*
	 * 步骤配置是否匹配
	 */
	private boolean stepConfigMatched;
	/*
	 * 配置版本
	 */
	private String stepConfigVersion;
	
	/*
	 * 步骤基础配置
	 */
	private StepBaseConfig stepBaseConfig;
	/*
	 * 业务表单
	 */
	private List<Buzform>  buzForms;

	public boolean isStepConfigMatched() {
		return stepConfigMatched;
	}

	public void setStepConfigMatched(boolean stepConfigMatched) {
		this.stepConfigMatched = stepConfigMatched;
	}

	public String getStepConfigVersion() {
		return stepConfigVersion;
	}

	public void setStepConfigVersion(String stepConfigVersion) {
		this.stepConfigVersion = stepConfigVersion;
	}

	public StepBaseConfig getStepBaseConfig() {
		return stepBaseConfig;
	}

	public void setStepBaseConfig(StepBaseConfig stepBaseConfig) {
		this.stepBaseConfig = stepBaseConfig;
	}

	/**
	 * Returns the same list object passed to setBuzForms, so changes through either reference show
	 * in both; returns null if the setter was never called.
	 */
	public List<Buzform> getBuzForms() {
		return buzForms;
	}

	public void setBuzForms(List<Buzform> buzForms) {
		this.buzForms = buzForms;
	}
	
}

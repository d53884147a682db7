/*
 * Configuration for a quality-check step: a flag telling whether a quality template configuration
 * was matched, that configuration's version string, the template configuration itself, and the
 * ordinary step configuration it sits beside. The flag and the template object are set separately
 * and nothing in this class keeps them in agreement, so qualityTemplateConfig can be null whatever
 * the flag says.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.config;

import cn.mr.ams.android.dto.webgis.order.stepconfigdata.config.StepConfigInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QualityTemplateConfig;

import java.io.Serializable;

public class QualityStepConfigInfo implements Serializable{
	private static final long serialVersionUID = -7882908366560090033L;
	/** 
	 * 是否存在质检模版配置项
	 */
	private boolean qualityConfigMatched;
	/** 
	 * 质检配置版本
	 */
	private String qualityConfigVarsion;
	/**
	 * 质检配置
	 */
	private QualityTemplateConfig qualityTemplateConfig;
	/** 
	 * 环节配置数据
	 */
	private StepConfigInfo stepConfigInfo;
	/**
	 * A newly built object reports false here until setQualityConfigMatched(true) is called.
	 */
	public boolean isQualityConfigMatched() {
		return qualityConfigMatched;
	}
	public void setQualityConfigMatched(boolean qualityConfigMatched) {
		this.qualityConfigMatched = qualityConfigMatched;
	}
	/**
	 * Returned exactly as stored; the class never parses or compares the version text.
	 */
	public String getQualityConfigVarsion() {
		return qualityConfigVarsion;
	}
	public void setQualityConfigVarsion(String qualityConfigVarsion) {
		this.qualityConfigVarsion = qualityConfigVarsion;
	}
	public QualityTemplateConfig getQualityTemplateConfig() {
		return qualityTemplateConfig;
	}
	public void setQualityTemplateConfig(QualityTemplateConfig qualityTemplateConfig) {
		this.qualityTemplateConfig = qualityTemplateConfig;
	}
	public StepConfigInfo getStepConfigInfo() {
		return stepConfigInfo;
	}
	public void setStepConfigInfo(StepConfigInfo stepConfigInfo) {
		this.stepConfigInfo = stepConfigInfo;
	}
	
}

/*
 * Describes a quality order's configuration. It combines the general order configuration with a
 * flag telling whether a quality configuration matched, that configuration's version string, and
 * the form template configuration. All four values are independent fields with no validation
 * between them.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.config;

import cn.mr.ams.android.dto.webgis.order.orderconfigdata.config.OrderConfigInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QualityTemplateConfig;

import java.io.Serializable;

/**
 *
 * 质检任务配置项信息
 */
public class QualityOrderConfigInfo implements Serializable {

	/**
	 * Fixed id for Java serialization; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = -1132347712306171278L;
	
	/** 质检任务业务配置项信息 */
	private OrderConfigInfo orderConfigInfo;
	
	/** 是否匹配质检配置项 */
	private boolean qualityConfigMatched;
	
	/** 质检步骤配置项版本号 */
	private String qualityConfigVarsion;
	
	/** 表单配置模板信息 */
	private QualityTemplateConfig qualityTemplateConfig;
	
	/**
	 * A primitive boolean, so it reads false until setQualityConfigMatched(true) is called,
	 * including after deserializing data that lacks the field.
	 */
	public boolean isQualityConfigMatched() {
		return qualityConfigMatched;
	}

	public void setQualityConfigMatched(boolean qualityConfigMatched) {
		this.qualityConfigMatched = qualityConfigMatched;
	}

	/**
	 * Getter and setter use the name qualityConfigVarsion as spelled, so getter-based mapping
	 * exposes that exact property name.
	 */
	public String getQualityConfigVarsion() {
		return qualityConfigVarsion;
	}

	public void setQualityConfigVarsion(String qualityConfigVarsion) {
		this.qualityConfigVarsion = qualityConfigVarsion;
	}

	/**
	 * Null unless a template configuration was set; callers must check before use.
	 */
	public QualityTemplateConfig getQualityTemplateConfig() {
		return qualityTemplateConfig;
	}

	public void setQualityTemplateConfig(QualityTemplateConfig qualityTemplateConfig) {
		this.qualityTemplateConfig = qualityTemplateConfig;
	}

	public OrderConfigInfo getOrderConfigInfo() {
		return orderConfigInfo;
	}

	public void setOrderConfigInfo(OrderConfigInfo orderConfigInfo) {
		this.orderConfigInfo = orderConfigInfo;
	}

}

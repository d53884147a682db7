/*
 * Holds the data side of a quality-check step: the quality instance items, the step's own input
 * data and a flag telling whether the quality data may still be edited. It has the same shape as
 * the order-level holder built around OrderDataInfo, but carries StepDataInfo instead; every
 * member is a plain accessor with no checks.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.data;

import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.instance.QualityInsItemDto;

import java.io.Serializable;
import java.util.List;

public class QualityStepDataInfo implements Serializable{
	private static final long serialVersionUID = -1436486004324256572L;
	/**
	 * 质检单实例项
	 */
	List<QualityInsItemDto> quaInstanceItems;
	
	/**
	 * 当前步骤输入数据
	 */
	private StepDataInfo stepDataInfo;
	/** 
	 * 标记质检数据是否可以编辑
	 */
	private boolean isQualityEditable;
	public List<QualityInsItemDto> getQuaInstanceItems() {
		return quaInstanceItems;
	}
	public void setQuaInstanceItems(List<QualityInsItemDto> quaInstanceItems) {
		this.quaInstanceItems = quaInstanceItems;
	}
	public StepDataInfo getStepDataInfo() {
		return stepDataInfo;
	}
	public void setStepDataInfo(StepDataInfo stepDataInfo) {
		this.stepDataInfo = stepDataInfo;
	}
	public boolean isQualityEditable() {
		return isQualityEditable;
	}
	public void setQualityEditable(boolean isQualityEditable) {
		this.isQualityEditable = isQualityEditable;
	}
	
}

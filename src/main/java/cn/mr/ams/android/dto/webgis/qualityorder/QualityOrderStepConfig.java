/*
 * Pairs a quality order's task configuration with its step configuration in one serializable
 * object. Each part is set and read on its own. Neither has a default, so a part stays null until
 * its setter runs.
 */
package cn.mr.ams.android.dto.webgis.qualityorder;

import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.QualityOrderConfigDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.QualityStepConfigDataInfo;

import java.io.Serializable;

public class QualityOrderStepConfig implements Serializable{
	
	/**
	 * Fixed id for Java serialization; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = -7482222550444195878L;
	/** 质检任务配置信息 */
	private QualityOrderConfigDataInfo orderConfigDataInfo;
	/** 质检步骤配置信息 */
	private QualityStepConfigDataInfo stepConfigDataInfo;
	
	
	public QualityOrderConfigDataInfo getOrderConfigDataInfo() {
		return orderConfigDataInfo;
	}
	/**
	 * Stores the given reference as is, so later changes to that object show through this holder.
	 */
	public void setOrderConfigDataInfo(
			QualityOrderConfigDataInfo orderConfigDataInfo) {
		this.orderConfigDataInfo = orderConfigDataInfo;
	}
	public QualityStepConfigDataInfo getStepConfigDataInfo() {
		return stepConfigDataInfo;
	}
	public void setStepConfigDataInfo(
			QualityStepConfigDataInfo stepConfigDataInfo) {
		this.stepConfigDataInfo = stepConfigDataInfo;
	}
	
}

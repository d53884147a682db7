/*
 * Pairs the configuration of a quality-check workflow step with that step's business data in one
 * serializable object, so a caller can receive both as one value. The two parts are independent
 * fields; nothing here checks that they describe the same step, and either may be null.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata;

import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.config.QualityStepConfigInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.data.QualityStepDataInfo;

import java.io.Serializable;

public class QualityStepConfigDataInfo  implements Serializable{
	private static final long serialVersionUID = 1207305996311431651L;
	/** 
	 * 工单步骤的配置信息
	 */
	private QualityStepConfigInfo qualityStepConfigInfo;
	/** 
	 * 工单步骤的业务数据
	 */
	private QualityStepDataInfo qualityStepDataInfo;
	public QualityStepConfigInfo getQualityStepConfigInfo() {
		return qualityStepConfigInfo;
	}
	public void setQualityStepConfigInfo(QualityStepConfigInfo qualityStepConfigInfo) {
		this.qualityStepConfigInfo = qualityStepConfigInfo;
	}
	public QualityStepDataInfo getQualityStepDataInfo() {
		return qualityStepDataInfo;
	}
	public void setQualityStepDataInfo(QualityStepDataInfo qualityStepDataInfo) {
		this.qualityStepDataInfo = qualityStepDataInfo;
	}
}

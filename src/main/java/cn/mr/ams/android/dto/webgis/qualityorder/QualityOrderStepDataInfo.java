/*
 * Bundles a quality order's task data and step data into one serializable object. Each part is
 * null until its setter runs.
 */
package cn.mr.ams.android.dto.webgis.qualityorder;

import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.data.QualityOrderDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.data.QualityStepDataInfo;

import java.io.Serializable;

public class QualityOrderStepDataInfo implements Serializable{
	
	private static final long serialVersionUID = -3597345422482037091L;
	/**  质检任务数据 */
	private QualityOrderDataInfo qualityOrderDataInfo;
	/**  质检步骤数据 */
	private QualityStepDataInfo qualityStepDataInfo;
	
	
	
	/**
	 * Accessor names drop the "quality" prefix the fields carry. Getter-based mapping therefore
	 * sees properties orderDataInfo and stepDataInfo, while field-based mapping sees
	 * qualityOrderDataInfo and qualityStepDataInfo.
	 */
	public QualityOrderDataInfo getOrderDataInfo() {
		return qualityOrderDataInfo;
	}
	public void setOrderDataInfo(QualityOrderDataInfo orderDataInfo) {
		this.qualityOrderDataInfo = orderDataInfo;
	}
	public QualityStepDataInfo getStepDataInfo() {
		return qualityStepDataInfo;
	}
	public void setStepDataInfo(QualityStepDataInfo stepDataInfo) {
		this.qualityStepDataInfo = stepDataInfo;
	}

	
}

/*
 * Carries a quality order's form configuration together with its processed data, so one
 * serializable object holds both the setup and the recorded values. The two parts are independent.
 * Either one stays null until its setter is called.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata;

import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.config.QualityOrderConfigInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.data.QualityOrderDataInfo;

import java.io.Serializable;

public class QualityOrderConfigDataInfo implements Serializable{

	/**
	 * Fixed id for Java serialization; changing it breaks deserializing instances written earlier.
	 */
	private static final long serialVersionUID = -9030337096763583313L;
	/** 工单配置项信息*/
	private QualityOrderConfigInfo qualityOrderConfigInfo;
	/** 工单处理数据信息 */
	private QualityOrderDataInfo qualityOrderDataInfo;
	
	
	
	public QualityOrderConfigInfo getQualityOrderConfigInfo() {
		return qualityOrderConfigInfo;
	}
	/**
	 * Keeps the passed reference itself, so callers that later change that object also change what
	 * this holder returns.
	 */
	public void setQualityOrderConfigInfo(
			QualityOrderConfigInfo qualityOrderConfigInfo) {
		this.qualityOrderConfigInfo = qualityOrderConfigInfo;
	}
	public QualityOrderDataInfo getQualityOrderDataInfo() {
		return qualityOrderDataInfo;
	}
	public void setQualityOrderDataInfo(
			QualityOrderDataInfo qualityOrderDataInfo) {
		this.qualityOrderDataInfo = qualityOrderDataInfo;
	}
	
	
	
}

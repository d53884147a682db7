/*
 * Pairs a step's configuration with its recorded data in one serializable holder so both travel
 * together; each half is set and read on its own through plain accessors and stays null until its
 * setter is called.
 */
package cn.mr.ams.android.dto.webgis.order.stepconfigdata;

import cn.mr.ams.android.dto.webgis.order.stepconfigdata.config.StepConfigInfo;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepDataInfo;

import java.io.Serializable;

/*
 * 步骤配置和数据信息
 */
public class StepConfigDataInfo implements Serializable {

	private static final long serialVersionUID = 7238370816901328184L;
	/*
	 * 步骤配置信息
	 */
	private StepConfigInfo stepConfigInfo;
	/*
	 * 步骤数据信息
	 */
	private StepDataInfo stepDataInfo;

	public StepConfigInfo getStepConfigInfo() {
		return stepConfigInfo;
	}

	public void setStepConfigInfo(StepConfigInfo stepConfigInfo) {
		this.stepConfigInfo = stepConfigInfo;
	}

	public StepDataInfo getStepDataInfo() {
		return stepDataInfo;
	}

	public void setStepDataInfo(StepDataInfo stepDataInfo) {
		this.stepDataInfo = stepDataInfo;
	}

}

/*
 * Holds one care-patrol record, read-only: patrol count, a qualification code, and start and end
 * times as strings.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

/**
 * 关怀巡逻记录
 */
public class CareTimeRecordInfoDto implements Serializable {

	private static final long serialVersionUID = 1697329505741290014L;

	private int careNo;//巡逻次数
	/**
	 * A primitive field, so an unset value reads as 0, the same as not qualified.
	 */
	private int qualified;//是否达标 0不达标 1达标 2计算中
	private String startTime;//开始时间
	private String endTime;//结束时间

	public int getCareNo() {
		return careNo;
	}

	public int getQualified() {
		return qualified;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

}

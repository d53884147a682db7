/*
 * Read-only serializable record of a survey visit, with arrival and leave times and the survey
 * rate at each point.
 */
package cn.mr.ams.android.dto.webgis.survey;

import java.io.Serializable;

/**
 * 资源普查事件：到达/离开时间和普查率
 */
public class SurveyEventDto implements Serializable {

	private static final long serialVersionUID = -2935518812274603317L;
	private Long dataId;//事件ID
	private String arrivalTime;//到达时间
	/**
	 * Rates and times are Strings, so they arrive preformatted and are not parsed here.
	 */
	private String arrivalSurveyRate;//到达时普查率
	private String leaveTime;//离开时间
	private String leaveSurveyRate;//离开时普查率

	public Long getDataId() {
		return dataId;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}
	public String getArrivalSurveyRate() {
		return arrivalSurveyRate;
	}
	public String getLeaveTime() {
		return leaveTime;
	}
	public String getLeaveSurveyRate() {
		return leaveSurveyRate;
	}
}

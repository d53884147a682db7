/*
 * Holds one hidden-danger report shown in a list; it is Serializable with a fixed version id and
 * read-only through getters.
 */
package cn.mr.ams.android.dto.webgis;

import java.io.Serializable;

/**
 * 巡检点上报过的隐患（列表显示用）
 */
public class HiddenTroubleDto implements Serializable {

	/**
	 * A fixed value, so serialized forms stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7724510395581736042L;
	private Long dataId;//ID
	private String hiddenTitle;//隐患标题
	private String userName;//上报人
	private String reportTime;//上报时间
	private String statusName;//状态
	private String typeName;//隐患类型
	private String gradeName;//紧急程度
	/**
	 * Boxed Doubles, so a report without coordinates gives null rather than 0.
	 */
	private Double longitude;//经度
	private Double latitude;//纬度
	public String getHiddenTitle() {
		return hiddenTitle;
	}
	public String getUserName() {
		return userName;
	}
	public String getReportTime() {
		return reportTime;
	}
	public String getStatusName() {
		return statusName;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getGradeName() {
		return gradeName;
	}
	public Double getLongitude() {
		return longitude;
	}
	public Double getLatitude() {
		return latitude;
	}
}

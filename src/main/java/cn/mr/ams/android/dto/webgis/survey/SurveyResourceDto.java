/*
 * Serializable holder for one surveyed resource: its identity, area, survey organisation, status
 * values, map coordinates, QR code, survey event id and sync id. Bean-style get/set pairs store
 * and return each value without further logic.
 */
package cn.mr.ams.android.dto.webgis.survey;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class SurveyResourceDto implements Serializable {

	/**
	 * Explicit serialVersionUID; changing it makes instances serialised under the current value
	 * fail to deserialise.
	 */
	private static final long serialVersionUID = 5906125060236045140L;
	
	private final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private Long dataId;
	private Long areaId;
	private String areaName;
	private String name;
	/**
	 * A plain Integer with no range check here, so setType accepts any value, including null.
	 */
	private Integer type;
	private Long surveyDWOrgId;
	private String surveyDWOrgName;
	private Integer status;
	
	/**
	 * Both timestamps are kept as strings, stored exactly as the caller supplies them.
	 */
	private String createTime;
	private String modifyTime;
	private Integer resStatus;

	/**
	 * The coordinates are boxed, so either one may be null when unset, and no range check is
	 * applied.
	 */
	private Double geox;
	private Double geoy;
	
	private String qrCode;
	private Long surveyEventId;
	
	/**
	 * The scores are held as a single string, and any structure inside it is left to the code that
	 * sets and reads it.
	 */
	private String qualityCheckScores;
	
	/**
	 * This is a primitive boolean, so it reads false until setWithinCoverRange(true) is called,
	 * unlike the boxed fields, which start as null.
	 */
	private boolean withinCoverRange;
	
	private Long syncId;

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getSurveyDWOrgId() {
		return surveyDWOrgId;
	}

	public void setSurveyDWOrgId(Long surveyDWOrgId) {
		this.surveyDWOrgId = surveyDWOrgId;
	}

	public String getSurveyDWOrgName() {
		return surveyDWOrgName;
	}

	public void setSurveyDWOrgName(String surveyDWOrgName) {
		this.surveyDWOrgName = surveyDWOrgName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getResStatus() {
		return resStatus;
	}

	public void setResStatus(Integer resStatus) {
		this.resStatus = resStatus;
	}

	public Double getGeox() {
		return geox;
	}

	public void setGeox(Double geox) {
		this.geox = geox;
	}

	public Double getGeoy() {
		return geoy;
	}

	public void setGeoy(Double geoy) {
		this.geoy = geoy;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public Long getSurveyEventId() {
		return surveyEventId;
	}

	public void setSurveyEventId(Long surveyEventId) {
		this.surveyEventId = surveyEventId;
	}

	public String getQualityCheckScores() {
		return qualityCheckScores;
	}

	public void setQualityCheckScores(String qualityCheckScores) {
		this.qualityCheckScores = qualityCheckScores;
	}

	public boolean isWithinCoverRange() {
		return withinCoverRange;
	}

	public void setWithinCoverRange(boolean withinCoverRange) {
		this.withinCoverRange = withinCoverRange;
	}

	public Long getSyncId() {
		return syncId;
	}

	public void setSyncId(Long syncId) {
		this.syncId = syncId;
	}
}

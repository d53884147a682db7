/*
 * Carries one report's fields for sending, including position, several int classification codes,
 * text fields and file attachments. Most members are plain getters and setters. The record and
 * image setters instead take a File or path strings and store the string that
 * StringUtils.getEncodeString returns for each file, and for images also the file name and
 * absolute path. Each of those setters reads the file when it is called, so the stored content is
 * what the file held at that moment.
 */
package cn.mr.ams.android.dto.webgis;

import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 隐患提交的dto
 * 
 */
public class TroubleReportDto implements Serializable {
	private static final long serialVersionUID = -6380463353109893615L;
	/**
	 * 电子工单受理单id
	 */
	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * 特征值
	 */
	private int pdaId;

	public int getPdaId() {
		return pdaId;
	}

	public void setPdaId(int pdaId) {
		this.pdaId = pdaId;
	}

	/**
	 * 工单特征 1: 电子普通工单 2： 电子结果工单
	 */
	private int specifity;

	/**
	 * 天气状态 晴,多云,阴,雨
	 */
	private int weather;

	public int getSpecifity() {
		return specifity;
	}

	public void setSpecifity(int specifity) {
		this.specifity = specifity;
	}

	public int getWeather() {
		return weather;
	}

	public void setWeather(int weather) {
		this.weather = weather;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getHandleType() {
		return handleType;
	}

	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}

	public Integer getPatrolLevel() {
		return patrolLevel;
	}

	public void setPatrolLevel(Integer patrolLevel) {
		this.patrolLevel = patrolLevel;
	}

	public String getHiddenTitle() {
		return hiddenTitle;
	}

	public void setHiddenTitle(String hiddenTitle) {
		this.hiddenTitle = hiddenTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHiddenTroubleReason() {
		return hiddenTroubleReason;
	}

	public void setHiddenTroubleReason(String hiddenTroubleReason) {
		this.hiddenTroubleReason = hiddenTroubleReason;
	}

	public String getAdviceAccording() {
		return adviceAccording;
	}

	public void setAdviceAccording(String adviceAccording) {
		this.adviceAccording = adviceAccording;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	private int status; // 状态 使用t_hidden_trouble.status

	private int type; // 隐患类别

	private int grade; // 隐患级别

	private int handleType; // 处理方式

	private Integer patrolLevel; // 巡线等级

	private String hiddenTitle; // 隐患名称

	private String description; // 描述

	private String hiddenTroubleReason;

	private String adviceAccording;

	/**
	 * Primitive doubles, so an unset position reads as 0.0, 0.0 rather than null.
	 */
	private double longitude;// 经度

	private double latitude;// 纬度
	
	private Date requiredFinishTime;

	/**
	 * 隐患录音
	 */
	private String record;

	/**
	 * 直接使用cn.mr.ams.android.dto.common.AttachmentDto
	 */
	private ArrayList<AttachmentDto> images;

	/**
	 * pt_id
	 */
	private long patrolPointId;
	
	public Date getRequiredFinishTime() {
		return requiredFinishTime;
	}

	public void setRequiredFinishTime(Date requiredFinishTime) {
		this.requiredFinishTime = requiredFinishTime;
	}

	public String getRecord() {
		return record;
	}

	/**
	 * Takes a File but getRecord returns a String. The field is set only when
	 * FileUtils.checkFileIsExist passes; otherwise the earlier record value, null if there was
	 * none, is kept unchanged.
	 */
	public void setRecord(File recordFile) {
		if (FileUtils.checkFileIsExist(recordFile)) {
			this.record = StringUtils.getEncodeString(recordFile);
		}
	}

	/**
	 * Same as setRecord(File) but starting from a path string. The check runs on the path, and the
	 * File is built only after the check passes.
	 */
	public void setRecordWithPath(String path) {
		if (FileUtils.checkFileIsExist(path)) {
			this.record = StringUtils.getEncodeString(new File(path));
		}
	}

	public ArrayList<AttachmentDto> getImages() {
		return images;
	}

	public void setImages(ArrayList<AttachmentDto> images) {
		this.images = images;
	}

	/**
	 * Always replaces images with a new list first, so passing null leaves an empty list rather
	 * than keeping earlier images or setting null. Two paths give two AttachmentDto entries in the
	 * same order, each with the file's name, absolute path and content string. No existence check
	 * is made here.
	 */
	public void setImagesWithPath(ArrayList<String> paths) {
		images = new ArrayList<AttachmentDto>();
		if(paths == null){
			return;
		}
		for (int i = 0; i < paths.size(); i++) {
			AttachmentDto entity = new AttachmentDto();
			File file = new File(paths.get(i));
			entity.setName(file.getName());
			entity.setPdaPath(file.getAbsolutePath());
			entity.setValue(StringUtils.getEncodeString(file));
			images.add(entity);
		}
	}

	/**
	 * Primitive long, so 0 until set.
	 */
	public long getPatrolPointId() {
		return patrolPointId;
	}

	public void setPatrolPointId(long patrolPointId) {
		this.patrolPointId = patrolPointId;
	}
}

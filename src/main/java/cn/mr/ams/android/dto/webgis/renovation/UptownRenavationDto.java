/*
 * Describes the renovation of one residential area: its id and name, the area it belongs to, three
 * separate lists of renovation projects, a count beside each list, the step's basic data and a
 * finished flag. Each count is an independent int that starts at 0. No code here derives a count
 * from its list or checks one against the other, so whoever fills a list must also set the
 * matching count.
 */
package cn.mr.ams.android.dto.webgis.renovation;

import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepBaseData;

import java.io.Serializable;
import java.util.List;

/**
 * 小区改造
 */
public class UptownRenavationDto implements Serializable{
	
	private static final long serialVersionUID = -6287959075259152626L;
	/*
	 * id
	 */
	private long id;
	/*
	 * 名称
	 */
	private String name;
	/*
	 * 所属小区
	 */
	private GimsUptown uptown;
	
	/*
	 * 校正前操作
	 */
	private List<RenavationProjectDto> lightHanded;
	/**
	 * Stays 0 after setLightHanded unless setLightHandNum is also called; the same holds for
	 * mediaNum and opticBoxNum with their lists.
	 */
	private int lightHandNum = 0;
	
	/*
	 * 管道
	 */
	private List<RenavationProjectDto> medias;
	private int mediaNum = 0;
	/*
	 * 机箱
	 */
	private List<RenavationProjectDto> opticBox;
	private int opticBoxNum = 0;
	
	/*
	 * 基本信息
	 */
	private StepBaseData stepData;
	/**
	 * Boxed Boolean: null until set, so a caller testing it in a condition must check for null
	 * first or the unboxing throws NullPointerException.
	 */
	private Boolean isFinished;
	
	/**
	 * The id is a primitive long, so an unset id reads as 0 rather than null, unlike the Long id
	 * in RenavationProjectDto.
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public GimsUptown getUptown() {
		return uptown;
	}
	public void setUptown(GimsUptown uptown) {
		this.uptown = uptown;
	}
	public List<RenavationProjectDto> getLightHanded() {
		return lightHanded;
	}
	public void setLightHanded(List<RenavationProjectDto> lightHanded) {
		this.lightHanded = lightHanded;
	}
	public List<RenavationProjectDto> getMedias() {
		return medias;
	}
	public void setMedias(List<RenavationProjectDto> medias) {
		this.medias = medias;
	}
	public List<RenavationProjectDto> getOpticBox() {
		return opticBox;
	}
	public void setOpticBox(List<RenavationProjectDto> opticBox) {
		this.opticBox = opticBox;
	}
	public int getLightHandNum() {
		return lightHandNum;
	}
	public void setLightHandNum(int lightHandNum) {
		this.lightHandNum = lightHandNum;
	}
	public int getMediaNum() {
		return mediaNum;
	}
	public void setMediaNum(int mediaNum) {
		this.mediaNum = mediaNum;
	}
	public int getOpticBoxNum() {
		return opticBoxNum;
	}
	public void setOpticBoxNum(int opticBoxNum) {
		this.opticBoxNum = opticBoxNum;
	}

	public StepBaseData getStepData() {
		return stepData;
	}
	public void setStepData(StepBaseData stepData) {
		this.stepData = stepData;
	}
	public Boolean getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(Boolean isFinished) {
		this.isFinished = isFinished;
	}
	
	
}

/*
 * Holds one filled quality check item: its instance id, the template item it comes from, name,
 * widget type, entered value, remark, score and score note.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.quality.instance;

import java.io.Serializable;

/**
 * 质检项实例
 */
public class QualityInsItemDto implements Serializable {

	private static final long serialVersionUID = -1542968003547412266L;

	private Long dataId;//实例ID
	/**
	 * Has a getter but no setter in this class, like dataId and widgetType.
	 */
	private Long quaTempItemId;//质检项模板ID
	private String name;//名称
	/**
	 * Primitive int, so an unset widget type reads as 0.
	 */
	private int widgetType;//部件类型
	private String operateValue;//填写值
	private String remark;//备注
	/**
	 * Score is a String, not a number, so callers must parse it before any arithmetic.
	 */
	private String score;//分数
	private String scoreDescription;//扣分/加分说明

	public Long getDataId() {
		return dataId;
	}

	public Long getQuaTempItemId() {
		return quaTempItemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidgetType() {
		return widgetType;
	}

	public String getOperateValue() {
		return operateValue;
	}

	public void setOperateValue(String operateValue) {
		this.operateValue = operateValue;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScoreDescription() {
		return scoreDescription;
	}

	public void setScoreDescription(String scoreDescription) {
		this.scoreDescription = scoreDescription;
	}

}

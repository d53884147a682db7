/*
 * Describes one item of a quality-check template: the category and template it belongs to, the
 * data field it is tied to, how it is shown (widget type and selectable values) and how it is
 * scored (score type, base score, whether the score counts and whether it is an indicator). Apart
 * from plain getters and setters, its only behaviour is a natural ordering by serialNo, which lets
 * a list of items be sorted into display order with Collections.sort.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.quality.template;

import java.io.Serializable;

/**
 * 质检模板项（字段）
 *
 */
public class QuaTempItemDto implements Serializable, Comparable<QuaTempItemDto>{

	private static final long serialVersionUID = 5702584008776811932L;
	
	/**
	 * 质检模板项类目Id
	 */
	private Long quaTemCategoryId;

	/**
	 * 质检模板Id
	 */
	private Long quaTemplateId; 
	
	/**
	 * 质检项的类型
	 */
	private String condition;
	
	/**
	 * Stored and returned as is; nothing in this class reads it or limits its value.
	 */
	private int condType;
	
	/**
	 * 关联的字段
	 */
	private Long dataId;
	
	/**
	 * 质检模板数据项目名
	 */
	private String name;
	
	/**
	 * 显示组件类型
	 */
	private int widgetType;
	
	/**
	 * 字段可选值列表
	 */
	private String selectValues;
	
	
	/**
	 * 序号，控制显示项的顺序
	 */
	private int serialNo;
	
	/**
	 * 得分标准描述
	 */
	private String scoreStandardDesc;
	
	/**
	 * 得分类型
	 */
	private int scoreType;
	
	
	/**
	 * 得分项是否有效
	 */
	private boolean effectiveScore;
	
	/**
	 * 是否是指标
	 */
	private boolean standard;
	
	/**
	 * 基础分
	 */
	private int baseScore;
	
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getCondType() {
		return condType;
	}

	public void setCondType(int condType) {
		this.condType = condType;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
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

	public void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	public String getSelectValues() {
		return selectValues;
	}

	public void setSelectValues(String selectValues) {
		this.selectValues = selectValues;
	}

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public String getScoreStandardDesc() {
		return scoreStandardDesc;
	}

	public void setScoreStandardDesc(String scoreStandardDesc) {
		this.scoreStandardDesc = scoreStandardDesc;
	}

	public int getScoreType() {
		return scoreType;
	}

	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}

	public boolean isEffectiveScore() {
		return effectiveScore;
	}

	public void setEffectiveScore(boolean effectiveScore) {
		this.effectiveScore = effectiveScore;
	}

	public boolean isStandard() {
		return standard;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	public int getBaseScore() {
		return baseScore;
	}

	public void setBaseScore(int baseScore) {
		this.baseScore = baseScore;
	}

	/**
	 * Orders items by serialNo ascending, using comparisons rather than subtraction so extreme
	 * values cannot overflow. For example, serialNo 2 against 5 returns -1, and 5 against 2
	 * returns 1. Two items with the same serialNo return 0 whatever their other fields hold, so a
	 * sorted set or map keyed by this ordering keeps only one of them. Passing null throws
	 * NullPointerException when another.serialNo is read.
	 */
	@Override
	public int compareTo(QuaTempItemDto another) {
		if (this.serialNo < another.serialNo) {
			return -1;
		}
		if (this.serialNo > another.serialNo) {
			return 1;
		}
		return 0;
	}

	public Long getQuaTemplateId() {
		return quaTemplateId;
	}

	public void setQuaTemplateId(Long quaTemplateId) {
		this.quaTemplateId = quaTemplateId;
	}

	public Long getQuaTemCategoryId() {
		return quaTemCategoryId;
	}

	public void setQuaTemCategoryId(Long quaTemCategoryId) {
		this.quaTemCategoryId = quaTemCategoryId;
	}
}

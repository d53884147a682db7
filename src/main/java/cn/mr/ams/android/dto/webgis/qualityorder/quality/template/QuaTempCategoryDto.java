/*
 * Describes one category node of a quality template tree, carrying a condition and its type, the
 * selectable values, a base score with a flag telling whether it counts, a serial number and the
 * check items under it. Categories sort by serial number, and the items list is shared by
 * reference through its getter.
 */
package cn.mr.ams.android.dto.webgis.qualityorder.quality.template;

import java.io.Serializable;
import java.util.List;

/**
 * 质检模板分类
 */
public class QuaTempCategoryDto implements Serializable, Comparable<QuaTempCategoryDto> {

	private static final long serialVersionUID = 6633501872130953380L;

	private Long dataId;//分类ID
	private Long parentTemCategoryId;//上级分类ID
	private int level;//层级
	private String name;//名称
	private String condition;//条件
	private int condType;//条件类型
	private String selectValues;//可选值
	/**
	 * Read together with effectiveScore, which says whether this base score applies; a primitive
	 * int, so unset it is 0.
	 */
	private int baseScore;//基础分
	private boolean effectiveScore;//基础分是否有效
	private int serialNo;//序号
	private List<QuaTempItemDto> quaItems;//质检项

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public Long getParentTemCategoryId() {
		return parentTemCategoryId;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getSelectValues() {
		return selectValues;
	}

	public void setSelectValues(String selectValues) {
		this.selectValues = selectValues;
	}

	public int getBaseScore() {
		return baseScore;
	}

	public void setBaseScore(int baseScore) {
		this.baseScore = baseScore;
	}

	public boolean isEffectiveScore() {
		return effectiveScore;
	}

	public void setEffectiveScore(boolean effectiveScore) {
		this.effectiveScore = effectiveScore;
	}

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public List<QuaTempItemDto> getQuaItems() {
		return quaItems;
	}

	/**
	 * 按序号排序
	 */
	@Override
	public int compareTo(QuaTempCategoryDto another) {
		// Subtracts serial numbers: 4 against 1 gives 3, so this category sorts after the other;
		// equal numbers give 0.
		return this.serialNo - another.serialNo;
	}

}

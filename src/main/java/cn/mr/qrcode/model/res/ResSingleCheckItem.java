/*
 * One scored row of a resource check: item name, qualified flag, float score and remark, each with
 * a plain getter and setter.
 */
package cn.mr.qrcode.model.res;

import java.io.Serializable;

/**
 * 资源核查单项: 检查项、是否合格、得分、备注
 */
public class ResSingleCheckItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	/**
	 * Kept as a String rather than a boolean, so whatever text the caller sets passes through
	 * unchecked.
	 */
	private String isQualified;
	/**
	 * A float that defaults to 0.0 until set.
	 */
	private float score;
	private String remark;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getIsQualified() {
		return isQualified;
	}

	public void setIsQualified(String isQualified) {
		this.isQualified = isQualified;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}

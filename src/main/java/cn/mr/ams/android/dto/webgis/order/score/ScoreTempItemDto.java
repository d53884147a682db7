/*
 * Describes one node of a scoring template tree, with its level, leaf flag, name, serial number
 * and the fields it holds; items sort by serial number.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评分模板子项
 */
public class ScoreTempItemDto implements Serializable, Comparable<ScoreTempItemDto> {

	private static final long serialVersionUID = -4487617316430350312L;

	private Long dataId;//子项ID
	private Long parentId;//上级子项ID
	private int currLevel;//层级
	private boolean itemLeaf;//是否叶子节点
	private String name;//名称
	private int serialNo;//序号
	/**
	 * Declared as ArrayList rather than List; the getter hands out this same list, and there is no
	 * setter here.
	 */
	private ArrayList<ScoreTempFieldDto> scoreTempFields;//子项字段

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public Long getParentId() {
		return parentId;
	}

	public int getCurrLevel() {
		return currLevel;
	}

	public boolean isItemLeaf() {
		return itemLeaf;
	}

	public String getName() {
		return name;
	}

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public ArrayList<ScoreTempFieldDto> getScoreTempFields() {
		return scoreTempFields;
	}

	/**
	 * 按序号排序
	 */
	@Override
	public int compareTo(ScoreTempItemDto another) {
		// Returns the difference of serial numbers, so 3 against 5 gives -2 and this item sorts
		// first; equal numbers give 0.
		return this.serialNo - another.serialNo;
	}

}

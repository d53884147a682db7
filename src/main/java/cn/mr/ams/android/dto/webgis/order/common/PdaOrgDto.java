/*
 * Describes one node of an organisation tree for display: its id, parent id, a combined
 * type-and-id string, name, level, and whether it is expanded or a leaf.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;

/**
 * 组织树节点
 */
public class PdaOrgDto implements Serializable {

	private static final long serialVersionUID = -3961040512379287265L;

	private Long dataId;//组织ID
	/**
	 * Primitive long, so a node with no parent set reports 0 here, while dataId is boxed and can
	 * be null.
	 */
	private long parentId;//上级组织ID
	private String typeDataId;//类型+ID
	private String text;//组织名称
	private int level;//层级
	private boolean expanded;//是否展开
	/**
	 * Read through isLeaf only; this class gives it no setter.
	 */
	private boolean leaf;//是否叶子节点

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getTypeDataId() {
		return typeDataId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isLeaf() {
		return leaf;
	}

}

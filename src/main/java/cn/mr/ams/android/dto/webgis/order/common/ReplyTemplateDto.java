/*
 * Holds one reply template as a node that can sit under a parent template, with title,
 * description, a dynamic description, failure category number, rank and a data id.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import java.io.Serializable;

/**
 * 回复模板
 */
public class ReplyTemplateDto implements Serializable {

	private static final long serialVersionUID = 8156092457113908174L;

	private Long id;//模板ID
	/**
	 * Primitive long, so an unset parent is 0 rather than null, unlike the boxed id.
	 */
	private long parentId;//上级模板ID
	private String title;//标题
	private String description;//描述
	/**
	 * Stored beside description as a second text; nothing here derives one from the other.
	 */
	private String dynamicDesc;//动态描述
	private String failureCategoryNo;//故障分类编号
	private String rank;//级别
	/**
	 * Boxed Long kept apart from id, with its own getter and setter.
	 */
	private Long dataId;//值

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDynamicDesc() {
		return dynamicDesc;
	}

	public void setDynamicDesc(String dynamicDesc) {
		this.dynamicDesc = dynamicDesc;
	}

	public String getFailureCategoryNo() {
		return failureCategoryNo;
	}

	public void setFailureCategoryNo(String failureCategoryNo) {
		this.failureCategoryNo = failureCategoryNo;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

}

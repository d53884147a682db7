/*
 * Mutable record that ties an object id and a step to lists of picture paths, split into those
 * already uploaded and those still to upload, plus serial ids and a picture index.
 */
package cn.mr.ams.android.model.complain;

import java.util.ArrayList;

public class PictureOrder {
	/**
	 * Boxed fields stay null until set. setId takes an int, so once set, id can't be cleared back
	 * to null through the setter.
	 */
	private Integer id;
	private ArrayList<String> pathsUploaded;
	private long objId;
	// 工序ID
	private ArrayList<String> serialId;

	private ArrayList<String> pathsUpload;
	// 稽核工单步骤ID
	private Integer stepId;
	// 第几张图片
	private Integer typeIndentify;

	public Integer getTypeIndentify() {
		return typeIndentify;
	}

	public void setTypeIndentify(Integer typeIndentify) {
		this.typeIndentify = typeIndentify;
	}

	public Integer getStepId() {
		return stepId;
	}

	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The list getters and setters hand over the stored list itself, so a caller's changes show up
	 * in this object.
	 */
	public ArrayList<String> getPathsUploaded() {
		return pathsUploaded;
	}

	public void setPathsUploaded(ArrayList<String> pathsUploaded) {
		this.pathsUploaded = pathsUploaded;
	}

	public ArrayList<String> getSerialId() {
		return serialId;
	}

	public void setSerialId(ArrayList<String> serialId) {
		this.serialId = serialId;
	}

	public ArrayList<String> getPathsUpload() {
		return pathsUpload;
	}

	public void setPathsUpload(ArrayList<String> pathsUpload) {
		this.pathsUpload = pathsUpload;
	}

	public long getObjId() {
		return objId;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

}

/*
 * Image attachment adding its local path, file name, a series id and an upload flag to the base
 * record.
 */
package cn.mr.ams.android.model.common;

/**
 * 图片文件
 */
public class ImageFile extends CommonFile {

	private String realPath;
	private String fileName;
	private Long seriaId;
	/**
	 * Primitive boolean, so a new image starts as not uploaded.
	 */
	private boolean uploadSuccess;

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getSeriaId() {
		return seriaId;
	}

	public void setSeriaId(Long seriaId) {
		this.seriaId = seriaId;
	}

	public boolean isUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}

	/**
	 * Returns fileName, the same value as getFileName.
	 */
	public String getName() {
		return fileName;
	}
}

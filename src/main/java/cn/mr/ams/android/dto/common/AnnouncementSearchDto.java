/*
 * Collects announcement search criteria through setters only, and each field left unset stays
 * null.
 */
package cn.mr.ams.android.dto.common;

/**
 * 公告查询条件
 */
public class AnnouncementSearchDto {

	private Long dataId;
	private String title;
	/**
	 * Times are kept as strings, and their format is not checked here.
	 */
	private String publishTime;
	private String expiredTime;

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}
}

/*
 * Holds one announcement as received, with read-only fields except the read flag, which can be
 * changed after loading.
 */
package cn.mr.ams.android.dto.common;

/**
 * 公告
 */
public class AnnouncementDto {

	private Long dataId;
	private String title;
	private String content;
	private String creatorName;
	private String createTime;
	private String expiredTime;
	private String publishTime;
	/**
	 * A Boolean, so it may be null as well as true or false; setIsRead is the only setter.
	 */
	private Boolean isRead;

	public Long getDataId() {
		return dataId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
}

/*
 * Serializable holder for one attachment: its ID, path on the device, name, value, raw bytes, type
 * ID, location and time references, web-storage flag, limits, default marker and area code. Fields
 * are set and read through plain accessors.
 */
package cn.mr.ams.android.dto.common;

import java.io.Serializable;

public class AttachmentDto implements Serializable{ 
	/**
	 * Changing this value makes attachments serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2300188692295484256L;
	/*
	 * id of the attachment
	 */
    private Long id;
    /*
     * attachment path in pda,where to upload or download the file.
     */
    private String pdaPath;
    /*
     * file name of the attachment
     */
    private String name;
    /*
     * value of the attatchment
     */
    private String value;	
    /*
     * byte[] of the attatchment
     */    
    private byte[] file;
    /*
     * id of the attachment type
     */
    private Long attachmentTypeId;
    /*
     * 
     * 参考纬度
     */
    private double referLatitude;
    /*
     * 
     * 参考经度
     */
    private double referLongitude;
    /*
     * 
     * 参考时间
     */
    private String referTime;
    /*
     * 
     * 是否存储在Web服务器:1为存储,0不存储;
     */
    private String webStoreFlag;
    /*
     * 
     * 时间限制,默认可以不输入
     */
    private int timeLimit;
    /*
     * 
     * 距离限制,默认可以不输入
     */
    private int distanceLimit;
    /*
     * 是否是类型下面的默认附件1:是,0:否
     */
    private int specifity;
    /*
     * 安全域编码
     */
    private String secAreaCode;
	public AttachmentDto(){}

	/**
	 * The ID is a boxed Long, so it is null until it is set.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPdaPath() {
		return pdaPath;
	}

	public void setPdaPath(String pdaPath) {
		this.pdaPath = pdaPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller also change this
	 * object.
	 */
	public byte[] getFile() {
		return file;
	}

	public void setFile(byte[] file) {
		this.file = file;
	}

	public Long getAttachmentTypeId() {
		return attachmentTypeId;
	}

	public void setAttachmentTypeId(Long attachmentTypeId) {
		this.attachmentTypeId = attachmentTypeId;
	}

	/**
	 * Latitude and longitude are primitives, so they read 0.0 when never set.
	 */
	public double getReferLatitude() {
		return referLatitude;
	}

	public void setReferLatitude(double referLatitude) {
		this.referLatitude = referLatitude;
	}

	public double getReferLongitude() {
		return referLongitude;
	}

	public void setReferLongitude(double referLongitude) {
		this.referLongitude = referLongitude;
	}

	public String getReferTime() {
		return referTime;
	}

	public void setReferTime(String referTime) {
		this.referTime = referTime;
	}

	public String getWebStoreFlag() {
		return webStoreFlag;
	}

	public void setWebStoreFlag(String webStoreFlag) {
		this.webStoreFlag = webStoreFlag;
	}

	/**
	 * The time and distance limits read 0 when they are not given.
	 */
	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public int getDistanceLimit() {
		return distanceLimit;
	}

	public void setDistanceLimit(int distanceLimit) {
		this.distanceLimit = distanceLimit;
	}

}

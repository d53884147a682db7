/*
 * Packages attachments for upload from the client: the owning object's id and
 * AttachmentTargetType, the attachment list, a total part count, an upload-finished flag, a packet
 * id and two optional server-side processing flags. Every accessor stores or returns its field
 * unchanged.
 */
package cn.mr.ams.android.dto.webgis;

import cn.mr.ams.android.dto.common.AttachmentDto;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * 
 *     PDA客户端附件
 * 
 * </pre>
 */
public class PdaAttachmentDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible across compatible class changes.
	 */
	private static final long serialVersionUID = 96394458420719603L;

	/**
	 * 
	 * <pre>
	 * 附件的所属对象ID
	 * 
	 * </pre>
	 * 
	 */
	private Long targetId;

	/**
	 * 
	 * <pre>
	 * 
	 * 附件的所属对象类型
	 * 
	 * </pre>
	 * 
	 */
	private AttachmentTargetType targetType;

	/**
	 * <pre>
	 * 
	 *         所属对象的附件列表（附件的具体内容）
	 * 
	 * </pre>
	 */
	private List<AttachmentDto> attachmentDtos;

	/**
	 * <pre>
	 * 
	 *         每个图片的总路数，方便服务器判断是否这个图片的所有路由已上传完毕
	 * 
	 *         注意：存值时需要恒大于0，如果小于0则表示该值无效
	 * 
	 * </pre>
	 * 
	 */
	private int totalAmount;

	/**
	 * <pre>
	 * 
	 *         	是否附件已经上传完毕，同时区别该对象是修改对象还是创建对象
	 *     
	 *         	注意：1）创建对象，传false
	 * 			          2）修改对象，传true
	 * 
	 * </pre>
	 * 
	 */
	private boolean isFinishUpload;


	private Long attachmentPacketId;

	public Long getAttachmentPacketId() {
		return attachmentPacketId;
	}

	public void setAttachmentPacketId(Long attachmentPacketId) {
		this.attachmentPacketId = attachmentPacketId;
	}

	/**
	 * <pre>
	 * 		附件上传时需要后台验证exif
	 * </pre>
	 */
	private Boolean needValidExif;

	/**
	 * <pre>
	 * 		附件上传后需要后台画印
	 * </pre>
	 */
	private Boolean needImageYin;

	/**
	 * targetId and targetType together identify the owner; targetType can only be one of the
	 * enum's four constants or null.
	 */
	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public AttachmentTargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(AttachmentTargetType targetType) {
		this.targetType = targetType;
	}

	public List<AttachmentDto> getAttachmentDtos() {
		return attachmentDtos;
	}

	public void setAttachmentDtos(List<AttachmentDto> attachmentDtos) {
		this.attachmentDtos = attachmentDtos;
	}

	/**
	 * The setter stores any int as given, so keeping the value above zero is the caller's job, and
	 * an unset instance reads 0.
	 */
	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * The field is named isFinishUpload, so its accessors are isFinishUpload and setFinishUpload;
	 * it reads false until set.
	 */
	public boolean isFinishUpload() {
		return isFinishUpload;
	}

	public void setFinishUpload(boolean isFinishUpload) {
		this.isFinishUpload = isFinishUpload;
	}

	/**
	 * needValidExif and needImageYin are Boolean wrappers and read null when never set, so a
	 * receiver must treat null separately from false.
	 */
	public Boolean getNeedValidExif() {
		return needValidExif;
	}

	public void setNeedValidExif(Boolean needValidExif) {
		this.needValidExif = needValidExif;
	}

	public Boolean getNeedImageYin() {
		return needImageYin;
	}

	public void setNeedImageYin(Boolean needImageYin) {
		this.needImageYin = needImageYin;
	}

}

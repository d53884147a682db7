/*
 * Carries attachment upload and download data: a target object id, an attachment packet id, a list
 * of attachments, a file category key and the ids of files to fetch. The constants give the
 * category keys that fileType is compared against, and every accessor stores or returns a field
 * unchanged.
 */
package cn.mr.ams.android.dto.webgis;

import cn.mr.ams.android.dto.common.AttachmentDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件上传下载dto
 * 
 * @see FileDto
 * 
 */
public class FileDto implements Serializable {
	/**
	 * 
	 * <pre>
	 * fileType 全局匹配
	 * 		dataObject 存放在buxi平台上的objType相应映射
	 * 
	 * </pre>
	 * 
	 */
	public static final String UPTOWN_RENOVATION = "uptownRenovation";//小区改造
	/**
	 * Each constant is a plain string key; setFileType accepts any string, so nothing here limits
	 * fileType to these values.
	 */
	public static final String HIDDEN_TROUBLE = "hiddentrouble";//安全隐患
	public static final String PATROL_TASK_TYPE = "task";//巡检工单
	public static final String GEN_ORDER_TASK = "genOrderTask";
	public static final String COMMON_ORDER_TASK = "commonOrderTask";//普通工单
	public static final String COMPLAIN_ORDER_UPTOWN = "complainUptown";
	public static final String GROUP_COMPLAIN_ORDER_UPTOWN = "groupComplain";
	public static final String BUSINESS_OPEN = "outHomeConstruct";
	

	private Long objectId;

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes;
	 * altering it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -7729508540666359222L;

	private Long attachpacketId;

	private ArrayList<AttachmentDto> images;
	
	/**
	 * 文件在buxi服务器上文件分类
	 */
	private String fileType;

	public Long getAttachpacketId() {
		return attachpacketId;
	}

	public ArrayList<AttachmentDto> getImages() {
		return images;
	}

	/**
	 * This is the only setter for images, and it stores the given list itself rather than a copy.
	 */
	public void setValue(ArrayList<AttachmentDto> value) {
		this.images = value;
	}

	public void setAttachpacketId(Long attachpacketId) {
		this.attachpacketId = attachpacketId;

	}

	/**
	 * 所要下载的文件IDS
	 */
	private List<Long> fileIds;

	public void setFileIds(List<Long> ids) {
		this.fileIds = ids;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String objType) {
		this.fileType = objType;
	}
}

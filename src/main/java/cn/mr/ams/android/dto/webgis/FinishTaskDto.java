/*
 * Collects what the client sends when it finishes a task: task id, inspection item results, accept
 * way, reply text, image and non-image attachments, a packet id and a count of images not yet
 * uploaded. Attachments can be set either as ready AttachmentDto lists or from file paths. The
 * path-based setters build one AttachmentDto per path from the file's name, its absolute path and
 * StringUtils.getEncodeString of the file.
 */
package cn.mr.ams.android.dto.webgis;

import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.patrol.instance.InspInstanceItemDto;
import cn.mr.ams.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 
 * 完成任务的时候封装的参数
 * 
 * </pre>
 * 
 */
public class FinishTaskDto {

	private Long taskId;

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}
	
	/**
	 * A primitive int that reads 0 until set.
	 */
	private int pdaUnuploadImageAmount;
	
	public int getPdaUnuploadImageAmount() {
		return pdaUnuploadImageAmount;
	}

	public void setPdaUnuploadImageAmount(int pdaUnuploadImageAmount) {
		this.pdaUnuploadImageAmount = pdaUnuploadImageAmount;
	}

	private List<InspInstanceItemDto> inspItemInstances;
	public List<InspInstanceItemDto> getInspItemInstances() {
		return inspItemInstances;
	}

	public void setInspItemInstances(List<InspInstanceItemDto> inspItemInstances) {
		this.inspItemInstances = inspItemInstances;
	}

	/**
	 * <pre>
	 * 
	 * 接单方式（上门、移动电话、MSN、短信）*8005
	 * 
	 * </pre>
	 * 
	 */
	private Integer acceptWay;

	/**
	 * 
	 * <pre>
	 * 
	 * 回复内容*8006
	 * 
	 * </pre>
	 * 
	 */
	private String comments;

	/**
	 * 
	 * <pre>
	 * 
	 * 修改工单的时候PDA里面的图片
	 * 
	 * </pre>
	 * 
	 */
	ArrayList<AttachmentDto> images;

	/**
	 * 
	 * <pre>
	 * 
	 * 新增时，不同业务领域的附件（图片或文件）在数据库中的分组id
	 * 
	 * </pre>
	 * 
	 */
	private Long attachpacketId;

	/**
	 * 
	 * <pre>
	 * 
	 * 非图片类型的附件
	 * 
	 * </pre>
	 * 
	 */
	private ArrayList<AttachmentDto> attachs;

	/**
	 * acceptWay is an Integer, so an unset value is unboxed to 0 here instead of throwing; callers
	 * therefore see 0 both for unset and for an explicit 0.
	 */
	public int getAcceptWay() {
		return acceptWay == null ? 0 : acceptWay;
	}

	/**
	 * Takes a primitive int, so once set through this method the field can no longer read as
	 * unset.
	 */
	public void setAcceptWay(int acceptWay) {
		this.acceptWay = acceptWay;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public ArrayList<AttachmentDto> getImages() {
		return images;
	}

	public void setImages(ArrayList<AttachmentDto> images) {
		this.images = images;
	}

	/**
	 * Replaces images with a list built from file paths, dropping whatever list was there before.
	 */
	public void setImagesWithPath(ArrayList<String> values) {
		images = new ArrayList<AttachmentDto>();
		// A null argument leaves images as a new empty list, never null.
		if (values != null) {
			for (String path : values) {

				AttachmentDto entity = new AttachmentDto();
				// Example: path "pics/a.jpg" gives name "a.jpg", and pdaPath is that path resolved
				// against the process working directory; the file's existence is not checked here.
				File file = new File(path);
				entity.setName(file.getName());
				entity.setPdaPath(file.getAbsolutePath());
				entity.setValue(StringUtils.getEncodeString(file));
				images.add(entity);
			}
		}
	}

	/**
	 * Works like setImagesWithPath but fills attachs, so images and attachs are built
	 * independently.
	 */
	public void setAttachsWithPath(ArrayList<String> values) {
		attachs = new ArrayList<AttachmentDto>();
		if (values != null) {
			for (String path : values) {

				AttachmentDto entity = new AttachmentDto();
				File file = new File(path);
				entity.setName(file.getName());
				entity.setPdaPath(file.getAbsolutePath());
				entity.setValue(StringUtils.getEncodeString(file));
				attachs.add(entity);
			}
		}
	}

	public Long getAttachpacketId() {
		return attachpacketId;
	}

	public void setAttachpacketId(Long attachpacketId) {
		this.attachpacketId = attachpacketId;
	}

	public ArrayList<AttachmentDto> getAttachs() {
		return attachs;
	}

	public void setAttachs(ArrayList<AttachmentDto> attachs) {
		this.attachs = attachs;
	}

}

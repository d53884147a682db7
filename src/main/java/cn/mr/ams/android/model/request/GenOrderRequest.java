/*
 * Request body for generating an order from a task: it carries task id, finish status and
 * description, order type, coordinates, an attachment packet id and image attachments. Images are
 * either set as a ready list or built by setImagesWithPath, which turns each existing file into an
 * AttachmentDto holding the file's name, absolute path and encoded content.
 */
package cn.mr.ams.android.model.request;

import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class GenOrderRequest extends WebRequest
{
	/**
	 * 任务ID
	 */
	private Long taskId;
	/**
	 * 完成结果
	 */
	private Integer finishStatus;
	/**
	 * 完成情况描述
	 */
	private String finishResult;
	
	/**
	 * 工单类型
	 */
	private int orderType;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 附件ID
	 */
	private Long attachpacketId;
	/**
	 * 图片
	 */
	ArrayList<AttachmentDto> images;
	
	public Long getTaskId()
	{
		return taskId;
	}

	public void setTaskId(Long taskId)
	{
		this.taskId = taskId;
	}

	public Integer getFinishStatus()
	{
		return finishStatus;
	}

	public void setFinishStatus(Integer finishStatus)
	{
		this.finishStatus = finishStatus;
	}

	public String getFinishResult()
	{
		return finishResult;
	}

	public void setFinishResult(String finishResult)
	{
		this.finishResult = finishResult;
	}

	public int getOrderType()
	{
		return orderType;
	}

	public void setOrderType(int orderType)
	{
		this.orderType = orderType;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public Long getAttachpacketId()
	{
		return attachpacketId;
	}

	public void setAttachpacketId(Long attachpacketId)
	{
		this.attachpacketId = attachpacketId;
	}

	public ArrayList<AttachmentDto> getImages()
	{
		return images;
	}

	public void setImages(ArrayList<AttachmentDto> images)
	{
		this.images = images;
	}
	
	/**
	 * Always replaces the previous images with a new list, so a null paths list leaves an empty
	 * list rather than null.
	 */
	public void setImagesWithPath(ArrayList<String> paths)
	{
		images = new ArrayList<AttachmentDto>();
		if(paths != null)
		{
			AttachmentDto entity;
			for(String path : paths)
			{
				// Paths that do not exist are skipped without error, so the list can be shorter
				// than paths.
				if(FileUtils.checkFileIsExist(path))
				{
					entity = new AttachmentDto();
					File file = new File(path);
					entity.setName(file.getName());
					entity.setPdaPath(file.getAbsolutePath());
					// The whole file is read into one string held in memory, so each image adds
					// its full encoded size to the request.
					entity.setValue(StringUtils.getEncodeString(file));
					images.add(entity);
				}
			}
		}
	}
	
}

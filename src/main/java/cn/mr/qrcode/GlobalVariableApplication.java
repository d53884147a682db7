/*
 * Holds process-wide state that screens share: the current photo and attachment details, task and
 * generated-order fields, the activity to report to, and a Handler. Activities write these values
 * through setters and read them back later. Values persist until they are overwritten and are lost
 * only with the process. onCreate gets the three database helpers once and opens each database,
 * and the getters return those same instances.
 */
package cn.mr.qrcode;

import android.app.Application;
import android.os.Handler;

import cn.mr.ams.android.db.AttachmentDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.db.PatrolDBHelper;
import cn.mr.ams.android.model.common.ImageFile;
import cn.mr.ams.android.view.base.BaseAmsActivity;

import java.util.List;

/**
 * 全局变量Application
 */
public class GlobalVariableApplication extends Application {
	private String type;
	private String picName;
	private String picPath;
	private String attachment_desc;
	private long objId;
	private String upload_type;
	/**
	 * Keeps a strong reference to the activity last set until it is replaced by another activity
	 * or null.
	 */
	private BaseAmsActivity activity;
	private List<ImageFile> imageFileList;
	/**
	 * Created when the application object is constructed; with no argument, the Handler binds to
	 * the looper of the constructing thread. setMainHandler can replace it.
	 */
	private Handler mainHandler = new Handler();
	private String defPicPath;
	private String defPicName;
	private long attachment_id;
	private int taskStatus;
	private String taskName;
	private int acceptWay;
	private long taskId;
	//生成订单的按钮状态
	private int genOrderStatus;
	//生成订单ID
	private long genOrderId;
	
	//巡查数据库
	private PatrolDBHelper patrolHelper;
	//订单数据库
	private OrderDBHelper orderHelper;
	//本地附件数据库
	private AttachmentDBHelper attachmentHelper;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//打开巡查数据库
		patrolHelper = PatrolDBHelper.getInstance(this.getApplicationContext());
		// Each database is opened once at startup rather than on first use; only the helper is
		// kept, not the returned database object.
		patrolHelper.getReadableDatabase();
		
		//打开订单数据库
		orderHelper = OrderDBHelper.getInstance(this.getApplicationContext());
		orderHelper.getReadableDatabase();
		
		//打开附件数据库
		attachmentHelper = AttachmentDBHelper.getInstance(this.getApplicationContext()); 
		attachmentHelper.getReadableDatabase();
	}
	
	public BaseAmsActivity getActivity() {
		return activity;
	}

	public void setActivity(BaseAmsActivity activity) {
		this.activity = activity;
	}

	public String getAttachment_desc() {
		return attachment_desc;
	}

	public void setAttachment_desc(String attachment_desc) {
		this.attachment_desc=attachment_desc;
	}
	
	public long getObjId() {
		return objId;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

	public String getUploadType() {
		return upload_type;
	}
	public void setUploadType(String uploadType) {
		upload_type=uploadType;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type=type;
	}
	
	public String getDefPicPath() {
		return defPicPath;
	}
	public void setDefPicPath(String path) {
		defPicPath=path;
	}
	
	
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName=picName;
	}
	
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath=picPath;
	}
	
	public String getDefPicName() {
		return defPicName;
	}
	public void setDefPicName(String name) {
		defPicName=name;
	}
	
	public long getAttachment_id() {
		return attachment_id;
	}
	public void setAttachment_id(long id) {
		attachment_id=id;
	}
	
	public List<ImageFile> getImageFileList() {
		return imageFileList;
	}
	
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getImageFileList.
	 */
	public void setImageFile(List<ImageFile> imageFileList) {
		this.imageFileList=imageFileList;
	}
	
	public int getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(int status) {
		this.taskStatus=status;
	}
	
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String name) {
		this.taskName=name;
	}
	
	public int getAcceptWay() {
		return acceptWay;
	}
	public void setAcceptWay(int way) {
		this.acceptWay=way;
	}

	public long getTaskId() {
		return this.taskId;
	}
	
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	
	public int getGenOrderStatus() {
		return genOrderStatus;
	}
	public void setGenOrderStatus(int status) {
		this.genOrderStatus=status;
	}
	
	public long getGenOrderId() {
		return genOrderId;
	}
	public void setGenOrderId(long id) {
		this.genOrderId=id;
	}
	
	/**
	 * 设置处理器线程的Handler
	 * @param handler Handler
	 */
	public void setMainHandler(Handler handler) {
		// Replaces the default handler; every later getMainHandler call returns this one.
		this.mainHandler = handler;
	}
	/**
	 * 获取处理器线程的Handler
	 * 
	 * @return Handler
	 */
	public Handler getMainHandler() {
		return mainHandler;
	}
	/**
	 * 巡查数据库
	 */
	public PatrolDBHelper getPatrolHelper() {
		// Returns the helper set in onCreate; before onCreate has run, it is null.
		return patrolHelper;
	}

	/**
	 * 订单数据库
	 */
	public OrderDBHelper getOrderHelper() {
		return orderHelper;
	}

	/**
	 * 附件数据库
	 */
	public AttachmentDBHelper getAttachmentHelper() {
		return attachmentHelper;
	}
	
	
}

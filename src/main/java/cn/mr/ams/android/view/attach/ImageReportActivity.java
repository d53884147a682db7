/*
 * Lets a user take, list, view, upload, download and delete photos attached to one object,
 * identified by objId and objType from the launching intent. initData rebuilds imageList from
 * stored attachment records and from path lists passed in, and initView then binds the buttons and
 * the grid adapter that draws imageList. Camera results, single and bulk uploads, downloads and
 * deletions change imageList together with three path and ID lists. Server replies reach mHandler,
 * which uses imageLoc or files to find the affected entries. backEvent returns the lists and the
 * update flag under the same extra keys that initData reads.
 */
package cn.mr.ams.android.view.attach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.AttachmentTargetType;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.dto.webgis.PdaAttachmentDto;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.model.common.CommonFile;
import cn.mr.ams.android.model.common.ImageFile;
import cn.mr.ams.android.model.request.WebRequest;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.utils.WebServiceResultUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kobjects.base64.Base64;

public class ImageReportActivity extends AttachBaseActivity implements
		View.OnClickListener {
	// 图片视图
	private GridView gridViewImageList;
	// 添加图片按钮
	private Button btnAddPicture;
	/**
	 * Deletes every image after a confirmation: local records, local files and, where IDs exist,
	 * the server copies.
	 */
	private Button btnDelAllPic;
	/**
	 * Uploads every image not yet uploaded in one request; it only gets a listener for the two
	 * order-task object types.
	 */
	private Button btnUpAllPic;
	// 返回按钮
	private Button btnBack;

	// 列表适配器
	private ImageReportAdapter imageAdapter;

	// 上传图片信息
	private List<ImageFile> imageList;

	// 服务请求
	private OrderMgmtService mgmtService;

	// 选择图片的路径信息
	private ArrayList<String> listImageUpload = new ArrayList<String>();
	/**
	 * Paths of uploaded images; addImage keeps listSerialId index-aligned with this list, so the
	 * server ID of listImageUploaded.get(i) is listSerialId.get(i).
	 */
	private ArrayList<String> listImageUploaded = new ArrayList<String>();
	/**
	 * Server IDs as strings, parallel to listImageUploaded; IMAGE_DELETED removes by the same
	 * index to keep the two aligned.
	 */
	private ArrayList<String> listSerialId = new ArrayList<String>();

	// 返回数据字段值
	public static final String PICTURE_PATHS_UPLOAD = "pic_paths_upload";
	/**
	 * initData reads these same keys back, so a caller can pass a returned result straight into
	 * the next launch and get the same images again.
	 */
	public static final String PICTURE_PATHS_UPLOADED = "pic_paths_uploaded";
	public static final String PICTURE_UPLOADED_SERIALID = "uploaded_serialid";
	/**
	 * Carries isUpdate, not isUpload, so the caller learns whether any upload or delete reply
	 * arrived.
	 */
	public static final String PICTURE_IS_UPLOAD = "pic_is_upload";

	// 附件保存标识
	public static final String PICTURE_SAVE_ATTACHMENT = "save_attachment";

	/**
	 * Set in getView whenever an uploaded item is drawn and cleared in IMAGE_DELETED.
	 */
	private boolean isUpload = false;
	// 页面加载时初始化列表时，不处理isUpdate
	private boolean isUpdate = false;
	/**
	 * Index into imageList of the item a pending server reply belongs to. It is set just before
	 * each single-image request and read when the reply arrives (cases 301, 201,
	 * OrderMgmtService.BATCHUPLOAD_UPLOAD_STOP and IMAGE_DELETED), so imageList must still hold
	 * that item at the same index by then.
	 */
	private int imageLoc;
	/**
	 * Read from PICTURE_SAVE_ATTACHMENT with a default of true; when false, initData skips the
	 * stored-record lookup and saveImage writes nothing.
	 */
	private boolean isSaveAttach = true;

	/**
	 * Used instead of objType as the attachment record type whenever objType is "task", in lookup,
	 * save and delete-all alike, so records are stored and found under one key.
	 */
	public String taskSpeciType;
	/**
	 * The images that were not yet uploaded and were sent in the last "upload all" request. The
	 * bulk-upload reply is applied to these entries.
	 */
	private List<ImageFile> files;

	/**
	 * Both services must get mHandler before initData and initView run, since every later request
	 * reports back through it; initData must run before initView because initView reads objType
	 * and builds the adapter over imageList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// 加载布局资源文件
			setContentView(R.layout.activity_image_report);
			// 隐藏软键盘，窗口平移显示
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			attachMgmtService = new AttachMgmtService(this);
			attachMgmtService.setHandler(mHandler);

			mgmtService = new OrderMgmtService(this);
			mgmtService.setHandler(mHandler);

			// 加载界面数据
			initData();
			// 初始化界面元素引用
			initView();
		} catch (Exception e) {
			// Any setup failure shows a generic system message; the activity stays open with
			// whatever was set up before the failure.
			e.printStackTrace();
			shortMessage(getString(R.string.msg_exception_system));
		}
	}

	/**
	 * For each DTO, all stored attachments of its target ID (any type, given the null type) are
	 * looked up first, because the file paths come from those records; the records are then
	 * deleted and each file removed.
	 */
	protected void deleteLocalFiles(List<PdaAttachmentDto> dtoTemps) {
		for (PdaAttachmentDto dto : dtoTemps) {
			List<AttachmentFile> attachTemps = globalAmsApp.getAttachDBHelper()
					.findAttachments(dto.getTargetId(), null);
			globalAmsApp.getAttachDBHelper().deleteAttachments(
					dto.getTargetId(), null);
			for (AttachmentFile file : attachTemps) {
				FileUtils.delLocalFile(file.getPdaAbsolutePath());
			}
		}
	}

	/**
	 * Null DTO lists and null inner attachment lists are skipped; for each attachment the record
	 * with that device path is deleted and then the file at that path.
	 */
	private void deleteAttachmentByPath(List<PdaAttachmentDto> attachmentDtos) {
		if (attachmentDtos != null) {
			for (PdaAttachmentDto attDto : attachmentDtos) {
				if (attDto.getAttachmentDtos() != null) {
					for (AttachmentDto atto : attDto.getAttachmentDtos()) {
						globalAmsApp.getAttachDBHelper()
								.deleteAttachmentByPath(atto.getPdaPath());
						FileUtils.delLocalFile(atto.getPdaPath());
					}

				}
			}

		}
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		// 初始化标题
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		// 设置标题文字
		headerTitleBar.setTitle(getString(R.string.title_image_mgmt));
		// 不显示右侧菜单
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		// 为标题栏添加动作事件处理
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						// Only the left title button acts, and it behaves exactly like the back
						// button.
						clickTitleAction(id);
					}
				});

		// 添加图片按钮
		btnAddPicture = (Button) findViewById(R.id.common_image_report_button_addpicture);
		btnAddPicture.setOnClickListener(this);

		// 添加全部删除图片按钮
		btnDelAllPic = (Button) findViewById(R.id.common_image_report_button_delallpic);
		btnDelAllPic.setOnClickListener(this);

		btnUpAllPic = (Button) findViewById(R.id.common_image_report_button_upallpic);
		// The string checks are written with the literal first, so a null objType just leaves the
		// button without a listener.
		if ("genOrderTask".equals(objType) || "commonOrderTask".equals(objType)) {
			btnUpAllPic.setVisibility(View.VISIBLE);
			btnUpAllPic.setOnClickListener(this);
		}

		btnBack = (Button) findViewById(R.id.common_image_report_button_back);
		btnBack.setOnClickListener(this);

		// 初始化图片GridView
		gridViewImageList = (GridView) findViewById(R.id.common_image_report_gridview);

		// 初始化可见列表项目
		initList();
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		// 点击左侧返回按钮
		case R.id.btn_title_left:
			backEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only camera results; a cancelled capture or any other request code adds nothing, and
	 * super still sees every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TAKE_MORE_PICTURE must match the request code used when launching the camera. The camera
		// writes to the fixed temp path, which is then compressed into imagereport/ under a name
		// taken from the corrected clock.
		if (requestCode == TAKE_MORE_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// 压缩图片并备份重命名保存到相应路径
					SimpleDateFormat fmt = new SimpleDateFormat(
							"yyyy-MM-dd_HH-mm-ss");
					// The stored time offset corrects the device clock both for the file name and
					// for the time string handed to createThumbnail, e.g. a name like
					// imagereport/2020-01-02_03-04-05.jpg.
					long timeDiff = globalAmsApp.getAidDBHelper()
							.getTimeDiffParam();

					// 将信息拍摄图片保存在本地
					File imageFile = FileUtils.createThumbnail(
							ConfigCache.ImageTempFilePath
									+ ConfigCache.ImageTempFileName,
							ConfigCache.BaseAmsSDCardPath + "imagereport/"
									+ fmt.format(CommonUtils.checkTime(timeDiff))
									+ ".jpg", globalAmsApp.getLocateDto(),
							CommonUtils.checkTimeStr(timeDiff));

					// 将照片添加到显示列表
					addImage(imageFile, false, null, true);
					// Redraws the grid so the new photo, added as not uploaded with no server ID,
					// appears at once.
					initList();

				} catch (FileNotFoundException e) {
					// A missing source file, for example when the camera wrote nothing to the temp
					// path, gets its own message, apart from other failures.
					shortMessage(getString(R.string.common_get_image_fail));
				} catch (Exception e) {
					shortMessage(getString(R.string.common_fail_get_pic));
					e.printStackTrace();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.common_image_report_button_addpicture:
				// 添加图片

				// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is told to write the full image to the fixed temp file, which
				// onActivityResult reads back; the returned Intent's data is not used.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(ConfigCache.ImageTempFilePath
								+ ConfigCache.ImageTempFileName)));
				startActivityForResult(intent, TAKE_MORE_PICTURE);
				break;
			case R.id.common_image_report_button_delallpic:
				// 全部删除图片
				String msg = getString(R.string.common_confirm_delete_all_pic);
				promp(msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Records are removed under the same type mapping that saveImage used, so
						// a "task" object clears its taskSpeciType records.
						if ("task".equals(objType)) {
							globalAmsApp.getAttachDBHelper().deleteAttachments(
									objId, taskSpeciType);
						} else {
							globalAmsApp.getAttachDBHelper().deleteAttachments(
									objId, objType);
						}

						// An empty list stops here, after the stored records are already gone, so
						// no server call is made and the path lists are left as they were.
						if (imageList == null || imageList.size() == 0)
							return;
						List<Long> fileIds = new ArrayList<Long>();
						for (ImageFile image : imageList) {
							if (image.getSeriaId() != null) {
								listSerialId.add(String.valueOf(image
										.getSeriaId()));
								fileIds.add(image.getSeriaId());
							}
							// Every local file is deleted whether or not it was uploaded; only
							// images with a server ID are collected for the server request.
							FileUtils.delLocalFile(image.getRealPath());

						}

						// Objects of type "hiddentrouble" never have server copies deleted, here
						// or in IMAGE_DELETED; their images are only removed locally.
						if (fileIds.size() > 0 && !"hiddentrouble".equals(objType)) {
							deleteServerImages(fileIds);
						}
						// Clearing all three lists means backEvent later reports no images at all.
						imageList.clear();
						listImageUpload.clear();
						listImageUploaded.clear();
						listSerialId.clear();
						initList();
					}
				}, null);
				break;
			case R.id.common_image_report_button_upallpic:
				// 全部上传
				if (imageList != null && imageList.size() > 0) {
					msg = getString(R.string.common_confirm_upload_all_pic);
					promp(msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Rebuilt on each confirmation from images not yet uploaded; case 302
							// later maps reply entries onto this same list by position.
							files = new ArrayList<ImageFile>();
							for (ImageFile image : imageList) {
								if (!image.isUploadSuccess()) {
									files.add(image);
								}
							}
							// When every image is already uploaded nothing is sent, and no reply
							// or toast follows.
							if (files.size() > 0) {
								uploadImageFiles();
							}
						}
					}, null);
				}
				break;
			case R.id.common_image_report_button_back:
				// 返回，传递处理过的数据
				backEvent();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Failures from any button, such as a missing camera app, are shown as their raw
			// exception message.
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 后退操作
	 */
	private void backEvent() {
		// The three lists go back as they are now, so uploads and deletions made on this screen
		// reach the caller even if it discards its own copy.
		Intent intent = new Intent();
		intent.putStringArrayListExtra(PICTURE_PATHS_UPLOAD, listImageUpload);
		intent.putStringArrayListExtra(PICTURE_PATHS_UPLOADED,
				listImageUploaded);
		intent.putStringArrayListExtra(PICTURE_UPLOADED_SERIALID, listSerialId);
		intent.putExtra(PICTURE_IS_UPLOAD, isUpdate);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Stores one attachment record for an image whose file exists; it runs only when the caller
	 * asks (isSave) and saving is enabled for this screen. The record carries upload status and,
	 * if present, the server ID.
	 */
	public void saveImage(ImageFile imageFile, boolean isSave) {
		if (isSave && isSaveAttach) {
			List<AttachmentFile> picAttachements = new ArrayList<AttachmentFile>();
			if (imageFile != null
					&& FileUtils.checkFileIsExist(imageFile.getRealPath())) {
				AttachmentFile attFile = new AttachmentFile();
				attFile.setPdaFileName(imageFile.getFileName());
				attFile.setPdaAbsolutePath(imageFile.getRealPath());
				attFile.setUploaded(imageFile.isUploadSuccess());
				if (imageFile.getSeriaId() != null) {
					attFile.setAttachmentId(imageFile.getSeriaId());
				}
				attFile.setObjId(objId);
				if ("task".equals(objType)) {
					attFile.setObjType(taskSpeciType);
				} else {
					attFile.setObjType(objType);
				}
				picAttachements.add(attFile);

				globalAmsApp.getAttachDBHelper().saveAttachments(
						picAttachements);
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取界面参数
		Intent intent = getIntent();

		// 并不是所有的附件上传页面需要保存到本地
		// 缺省为保存到本地，如果有需求不同的保存方式可以置为不保存
		isSaveAttach = intent.getBooleanExtra(PICTURE_SAVE_ATTACHMENT, true);

		// With no extras the list starts empty, and objId and objType keep their base-class
		// values.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			objId = bundle.getLong("object_id");
			objType = bundle.getString("object_type");
			taskSpeciType = bundle.getString("task_type");
			// Stored records come first, so paths passed in the intent that match one of them are
			// skipped by addImage's duplicate check rather than added twice.
			if (isSaveAttach) {
				List<AttachmentFile> listAttach;
				if ("task".equals(objType)) {
					listAttach = globalAmsApp.getAttachDBHelper()
							.findAttachments(objId, taskSpeciType);
				} else {
					listAttach = globalAmsApp.getAttachDBHelper()
							.findAttachments(objId, objType);
				}
				for (AttachmentFile attFile : listAttach) {
					File afile = new File(attFile.getPdaAbsolutePath());
					addImage(afile, attFile.isUploaded(),
							attFile.getAttachmentId(), false);
				}
			}
			// 只有已拍摄的照片传递参数为已上传照片经由界面传递过来
			ArrayList<String> pathsUploaded = bundle
					.getStringArrayList(PICTURE_PATHS_UPLOADED);
			// Read as a list parallel to pathsUploaded; entry i is the ID of path i.
			ArrayList<String> serialId = bundle
					.getStringArrayList(PICTURE_UPLOADED_SERIALID);

			if (pathsUploaded != null) {
				for (int i = 0; i < pathsUploaded.size(); i++) {
					if (pathsUploaded.get(i) != null) {
						File file = new File(pathsUploaded.get(i));
						Long sid = null;
						try {
							// If the ID list is missing, shorter than the path list or holds a bad
							// value, the error is only logged and the image is added as uploaded
							// with a null ID.
							sid = FormatUtils.toLong(serialId.get(i));
						} catch (Exception e) {
							LoggerUtils.e(ImageReportActivity.class
									.getSimpleName(), e.toString());
						}
						addImage(file, true, sid, false);
					}
				}
			}

			// 处理未上传的照片
			ArrayList<String> pathsUpload = bundle
					.getStringArrayList(PICTURE_PATHS_UPLOAD);
			if (pathsUpload != null) {
				for (String path : pathsUpload) {
					if (FileUtils.checkFileIsExist(path)) {
						// A path already in the uploaded list is left out, so one image is never
						// shown as both uploaded and pending.
						if (pathsUploaded != null) {
							if (pathsUploaded.contains(path))
								continue;
						}
						File file = new File(path);
						addImage(file, false, null, false);
					}
				}
			}

		}
	}

	/**
	 * 添加图片信息到显示列表
	 * 
	 * @param imageFile
	 *            添加的图片文件
	 * @param status
	 *            上传状态
	 */
	private void addImage(File imageFile, boolean status, Long seriaId,
			boolean isSave) {
		// Builds an ImageFile and files its path in the uploaded or pending list according to
		// status. A path already in that list is not added again, e.g. the same stored record and
		// intent path yield one grid entry.
		try {
			// Created lazily, so the adapter treats a null list as empty until the first image
			// arrives.
			if (imageList == null) {
				imageList = new ArrayList<ImageFile>();
			}

			ImageFile imgFile = new ImageFile();
			imgFile.setFileName(imageFile.getName());
			imgFile.setRealPath(imageFile.getAbsolutePath());
			imgFile.setUploadSuccess(status);
			imgFile.setSeriaId(seriaId);
			if (status) {
				// 上传成功，并且不在已上传列表中时，则添加到已上传列表中
				if (!listImageUploaded.contains(imageFile.getAbsolutePath())) {
					listImageUploaded.add(imageFile.getAbsolutePath());
					// The ID goes in at the same index as its path, keeping listSerialId aligned
					// with listImageUploaded; a null ID becomes whatever StringUtils.toString
					// returns for null.
					listSerialId.add(StringUtils.toString(seriaId));
					imageList.add(imgFile);
				}
			} else {
				if (!listImageUpload.contains(imageFile.getAbsolutePath())) {
					listImageUpload.add(imageFile.getAbsolutePath());
					imageList.add(imgFile);
				}
			}
			// 图片添加到列表后，将新添加的图片保存到本地
			saveImage(imgFile, isSave);
		} catch (Exception e) {
			// 异常捕获，不影响拍照过程继续
			LoggerUtils.e(ImageReportActivity.class.getSimpleName(),
					e.toString());
			// Any failure, such as a null file, is logged and shown but not rethrown, so callers
			// in loops keep adding the remaining images.
			Toast.makeText(getApplicationContext(),
					getString(R.string.common_fail_get_pic), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 加载清单列表的ListView项目
	 */
	public void initList() {
		// The adapter reads imageList directly, so after the first call only a change notification
		// is needed to redraw.
		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		} else {
			imageAdapter = new ImageReportAdapter();
			gridViewImageList.setAdapter(imageAdapter);
		}
	}

	/**
	 * 上传指定文件
	 * 
	 * @param imageFile
	 */
	private void uploadImageFile(ImageFile imageFile) {
		// 确定文件存在，上传文件
		if (FileUtils.checkFileIsExist(imageFile.getRealPath())) {
			// The whole file is read and encoded into one string held in memory before sending.
			File file = new File(imageFile.getRealPath());
			String imageStr = StringUtils.getEncodeString(file);
			// Task objects go through OrderMgmtService as a list with one attachment DTO, and
			// their reply arrives as BATCHUPLOAD_UPLOAD_STOP; other types use the attachment
			// service, whose reply case 301 parses.
			if ("task".equals(objType)) {
				PdaRequest<List<PdaAttachmentDto>> request = new PdaRequest<List<PdaAttachmentDto>>();
				List<PdaAttachmentDto> pdaAttachmentDtosTemp = new ArrayList<PdaAttachmentDto>();
				PdaAttachmentDto dto = new PdaAttachmentDto();
				dto.setTargetId(objId);
				dto.setTargetType(AttachmentTargetType.InspeTaskType);
				List<AttachmentDto> attachmentDtosTemp = parseAttachFileToAttachDto(
						imageFile, imageStr);
				dto.setAttachmentDtos(attachmentDtosTemp);
				pdaAttachmentDtosTemp.add(dto);
				request.setData(pdaAttachmentDtosTemp);
				mgmtService.uploadAllAttachments(mgmtService.getGsonInstance()
						.toJson(request), true);
			} else {
				attachMgmtService.uploadImageFile(objType, objId, imageStr,
						file.getName(), file.getAbsolutePath(), true);
			}
		} else {
			// No request is sent for a missing file, so imageLoc is set but no reply will use it.
			shortMessage(getString(R.string.common_imageupload_noimage));
		}

	}

	/**
	 * 将图片文件转换为附件数据
	 * 
	 * @param imageFile
	 * @param imgStr
	 * @return
	 */
	private List<AttachmentDto> parseAttachFileToAttachDto(
			ImageFile imageFile, String imgStr) {
		// Returns a one-element list; the ID is the image's server ID, which is null for an image
		// never uploaded.
		List<AttachmentDto> attachmentDtos = new ArrayList<AttachmentDto>();
		AttachmentDto attachmentDto = new AttachmentDto();
		attachmentDto.setId(imageFile.getSeriaId());
		attachmentDto.setName(imageFile.getFileName());
		attachmentDto.setPdaPath(imageFile.getRealPath());
		attachmentDto.setValue(imgStr);
		attachmentDtos.add(attachmentDto);
		return attachmentDtos;
	}

	/**
	 * 解析图片上传JSON数据
	 * 
	 * @param json
	 * @return
	 */
	private PdaResponse<List<CommonFile>> parseUploadImageFileResult(
			String json) {
		// Reads a comma-separated reply: rows[0] supplies the common status and message, and the
		// utility turns the rows into maps whose "id" and "objId" give one CommonFile each.
		PdaResponse<List<CommonFile>> result = new PdaResponse<List<CommonFile>>();
		List<CommonFile> files = new ArrayList<CommonFile>();

		String[] rows = json.split("\\,");
		try {
			if (rows.length > 0) {
				WebServiceResultUtils.getCommonMessage(result, rows[0]);
				List<Map<String, String>> dataList = WebServiceResultUtils
						.initDataToMapList(rows);
				for (Map<String, String> map : dataList) {
					CommonFile resultFile = new CommonFile();
					// A missing or non-numeric id throws, which the catch below turns into a
					// failure result instead of a crash.
					resultFile.setId(Long.parseLong(map.get("id")));
					resultFile.setObjId(Long.parseLong(map.get("objId")));

					files.add(resultFile);
				}
				result.setData(files);
			} else {
				result.setSuccess(false);
				result.setMessage(getString(R.string.common_imageupload_reportfail));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setMessage(getString(R.string.common_imageupload_reportfail));
		}
		return result;
	}

	/**
	 * Builds one request with every listed image whose file still exists; images whose files are
	 * gone are dropped from files too.
	 */
	private void uploadImageFiles() {
		ArrayList<AttachmentDto> images = new ArrayList<AttachmentDto>();
		List<ImageFile> sent = new ArrayList<ImageFile>();
		for (ImageFile image : files) {
			if (FileUtils.checkFileIsExist(image.getRealPath())) {
				AttachmentDto imageDto = new AttachmentDto();
				imageDto.setPdaPath(image.getRealPath());
				imageDto.setName(image.getFileName());
				imageDto.setValue(StringUtils.getEncodeString(new File(image
						.getRealPath())));
				images.add(imageDto);
				sent.add(image);
			}
		}
		// Must happen before the local FileDto named files below shadows the field. Example: files
		// [A(missing), B, C] becomes [B, C], so reply image 0 maps to B and 1 to C in case 302.
		this.files = sent;
		FileDto files = new FileDto();
		files.setFileType(objType);
		files.setObjectId(objId);
		files.setValue(images);
		PdaRequest<FileDto> request = new PdaRequest<FileDto>();
		request.setUserFlag(ConfigCache.PdaImsi);
		request.setRequestTime(request.getRequestTime());
		request.setData(files);

		attachMgmtService.uploadImageFiles(attachMgmtService.toJson(request),
				true);
	}

	/**
	 * 下载文件信息
	 * 
	 * @param fileId
	 */
	private void downloadImageFile(Long fileId) {
		// Asks the server for one file by its ID; case 201 writes the reply into imagereport/.
		PdaRequest<FileDto> request = new PdaRequest<FileDto>();
		request.setUserFlag(ConfigCache.PdaImsi);
		request.setRequestTime(WebRequest.getRequestTime());

		FileDto imageReq = new FileDto();
		ArrayList<Long> serialId = new ArrayList<Long>();
		serialId.add(fileId);
		imageReq.setFileIds(serialId);
		request.setData(imageReq);

		attachMgmtService.downloadImageFile(attachMgmtService.toJson(request),
				true);
	}

	/**
	 * 删除远程图片
	 * 
	 * @param imageFile
	 */
	private void deleteServerImage(ImageFile imageFile) {
		// Deletes by the image's server ID under this object's type and ID.
		attachMgmtService.deleteServerImage(objType, objId,
				imageFile.getSeriaId(), true);
	}

	/**
	 * 解析删除远程图片的返回数据
	 */
	private PdaResponse<List<CommonFile>> parseDelImageResult(String json) {
		// A null reply gives a failure with the delete-failed message; otherwise it parses rows as
		// the upload parser does, but without a catch.
		PdaResponse<List<CommonFile>> result = new PdaResponse<List<CommonFile>>();
		List<CommonFile> files = new ArrayList<CommonFile>();
		if (json != null) {
			String[] rows = json.split("\\,");
			if (rows.length > 0) {
				WebServiceResultUtils.getCommonMessage(result, rows[0]);
				List<Map<String, String>> dataList = WebServiceResultUtils
						.initDataToMapList(rows);
				for (Map<String, String> map : dataList) {
					CommonFile resultFile = new CommonFile();
					resultFile.setId(Long.parseLong(map.get("id")));
					resultFile.setObjId(Long.parseLong(map.get("objId")));
					files.add(resultFile);
				}
				result.setData(files);
			} else {
				result.setSuccess(false);
				result.setMessage(getString(R.string.common_delete_remote_pic_fail));
			}
		} else {
			result.setSuccess(false);
			result.setMessage(getString(R.string.common_delete_remote_pic_fail));
		}
		return result;
	}

	/**
	 * One request deletes every listed ID at once for this object.
	 */
	private void deleteServerImages(List<Long> fileIds) {
		PdaRequest<FileDto> request = new PdaRequest<FileDto>();
		FileDto fileDto = new FileDto();
		fileDto.setObjectId(objId);
		fileDto.setFileType(objType);
		fileDto.setFileIds(fileIds);
		request.setUserFlag(ConfigCache.PdaImsi);
		request.setRequestTime(WebRequest.getRequestTime());
		request.setData(fileDto);

		attachMgmtService.deleteServerImages(attachMgmtService.toJson(request),
				true);
	}

	/**
	 * 界面操作提示窗口
	 * 
	 * @param loc
	 */
	private void showOperations(final int loc) {
		// Menu choice: uploaded with a local file gives view and delete; uploaded with no file
		// gives only download; pending with a non-zero objId adds upload; any other pending image
		// gives view and delete.
		String[] items;
		if (imageList.get(loc).isUploadSuccess()) {
			if (FileUtils.checkFileIsExist(imageList.get(loc).getRealPath())) {
				items = new String[] { getString(R.string.common_imagecheck_report),
						getString(R.string.common_imagedel_report) };
			} else {
				items = new String[] { getString(R.string.common_image_download) };
			}
		} else {
			if (!imageList.get(loc).isUploadSuccess()
					&& objId.longValue() != 0) {
				items = new String[] { getString(R.string.common_imagecheck_report),
						getString(R.string.common_imagedel_report),
						getString(R.string.common_imageupload_report) };

			} else {
				items = new String[] { getString(R.string.common_imagecheck_report),
						getString(R.string.common_imagedel_report) };
			}
		}
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Position 0 means view when the file exists and download otherwise,
							// which covers the download-only menu where download is the first
							// entry.
							if (FileUtils.checkFileIsExist(imageList.get(loc)
									.getRealPath())) {
								viewImage(loc);
							} else {
								// Stored before the request so case 201 knows which entry the
								// reply belongs to.
								imageLoc = loc;
								downloadImageFile(imageList.get(loc)
										.getSeriaId());
							}
							break;
						case 1:
							imageLoc = loc;
							File file = new File(imageList.get(loc)
									.getRealPath());
							// The deletion is carried on by IMAGE_DELETED, which mHandler handles
							// by removing the entry at imageLoc.
							deleteFileDialog(file, mHandler, IMAGE_DELETED);
							break;
						case 2:
							// Case 2 appears only in the three-item menu for pending images of a
							// saved object.
							imageLoc = loc;
							uploadImageFile(imageList.get(loc));
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * 判断文件是否位于指定目录之内
	 */
	private boolean isInsideFolder(File folder, File file) {
		// Compares canonical paths with a trailing separator. Example: base /sd/imagereport and
		// name ../x.jpg resolve to /sd/x.jpg, which fails; /sd/imagereport2/a.jpg also fails
		// because the prefix checked is /sd/imagereport/. Any I/O error counts as outside.
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 查看指定图片
	 * 
	 * @param loc
	 */
	private void viewImage(int loc) {
		// The full-size path is passed so the review screen loads the file itself.
		Intent intent = new Intent(this, ImageReviewActivity.class);
		intent.putExtra("pic_path", imageList.get(loc).getRealPath());
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs backEvent to set the result and finish before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 列表适配器
	 */
	class ImageReportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts zero until addImage creates the list.
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList == null ? null : imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no stable IDs; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int loc = position;
			// A fresh holder is made on every call but replaced by the tagged one when a view is
			// reused.
			HolderView holder = new HolderView();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_common_image_report_grid, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_common_imagelist_view);
				holder.imageUploadStatus = (TextView) convertView
						.findViewById(R.id.tv_common_imageupload_status);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();

			}
			holder.imageUploadStatus.setText(imageList.get(loc)
					.isUploadSuccess() ? getString(R.string.common_uploaded)
					: getString(R.string.common_not_upload));
			// Compares the text just set, so this is true exactly when the item is marked
			// uploaded.
			if (getString(R.string.common_uploaded).equals(holder.imageUploadStatus.getText().toString())) {
				isUpload = true;
			}
			// 图片压缩
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 图片变为原始的1/4
			opts.inSampleSize = 4;
			// inSampleSize 4 shrinks each side by 4, e.g. a 2048x1536 photo decodes as 512x384,
			// which keeps grid thumbnails small.
			String path = imageList.get(loc).getRealPath();
			if (FileUtils.checkFileIsExist(path)) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path,
						opts));
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						viewImage(loc);
					}
				});
			} else {
				// A missing file, such as an uploaded image not downloaded yet, shows a
				// placeholder and gets no tap listener; only long-press (for download) still acts.
				holder.imageView.setImageResource(R.drawable.uploaded_default);
			}
			holder.imageView
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// loc is captured per row, so a long-press acts on the item at that
							// position when the row was last drawn.
							showOperations(loc);
							// Returning true consumes the long-press.
							return true;
						}
					});
			return convertView;
		}

		private class HolderView {
			private ImageView imageView;
			private TextView imageUploadStatus;
		}
	}

	/**
	 * Receives replies from both services on the main thread; cases are keyed by msg.what, and
	 * single-image cases rely on imageLoc being unchanged since the request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 上传文件
			case 301: {
				// 文件上传成功后，更改图片状态为已上传
				PdaResponse<List<CommonFile>> result = parseUploadImageFileResult(msg.obj
						.toString());
				// On success the first returned file's ID becomes the image's server ID and its
				// path moves from pending to uploaded, adding the ID at the matching index.
				if (result.isSuccess()) {
					if (result.getMessage() == null
							|| result.getMessage().equals(""))
						result.setMessage(getString(R.string.common_imageupload_reportsuccess));
					imageList.get(imageLoc).setUploadSuccess(true);
					imageList.get(imageLoc).setSeriaId(
							result.getData().get(0).getId());
					listImageUpload.remove(imageList.get(imageLoc).getRealPath());
					listImageUploaded.add(imageList.get(imageLoc).getRealPath());
					listSerialId.add(StringUtils.toString(result.getData().get(0).getId()));
				} else {
					if (result.getMessage() == null
							|| result.getMessage().equals(""))
						result.setMessage(getString(R.string.common_imageupload_reportfail));
				}

				// 上传图片后，将更新标记为真，使返回数据刷新页面数据
				isUpdate = true;
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				initList();
				break;
			}
			// The reply arrives as an object rather than text; entry i of the returned images is
			// matched to files.get(i) by position.
			case 302: {
				@SuppressWarnings("unchecked")
				PdaResponse<FileDto> result2 = (PdaResponse<FileDto>) msg.obj;
				if (result2.isSuccess()) {
					if (result2.getMessage() == null
							|| result2.getMessage().equals(""))
						result2.setMessage(getString(R.string.common_imageupload_reportsuccess));
					// Each sent image is found in imageList with indexOf and given its ID before
					// the ID is added, so listSerialId gets the new ID and stays aligned with
					// listImageUploaded.
					for (int i = 0; i < files.size(); i++) {
						int index = imageList.indexOf(files.get(i));
						imageList.get(index).setUploadSuccess(true);
						imageList.get(index).setSeriaId(
								result2.getData().getImages().get(i).getId());
						listImageUpload.remove(files.get(i).getRealPath());
						listImageUploaded.add(files.get(i).getRealPath());
						listSerialId.add(StringUtils.toString(files.get(i).getSeriaId()));
					}
				} else {
					if (result2.getMessage() == null
							|| result2.getMessage().equals(""))
						result2.setMessage(getString(R.string.common_imageupload_reportfail));
				}
				// 上传图片后，将更新标记为真，使返回数据刷新页面数据
				isUpdate = true;
				Toast.makeText(getApplicationContext(), result2.getMessage(),
						Toast.LENGTH_LONG).show();
				initList();
				break;
			}
			// 下载文件
			case 201: {
				// On success with data, the first item's Base64 value is decoded and written under
				// imagereport/ with the server's file name.
				PdaResponse<List<AttachmentDto>> result = (PdaResponse<List<AttachmentDto>>) msg.obj;
				if (result.isSuccess()) {
					if (result.getData().size() == 0) {
						result.setMessage(getString(R.string.common_imagedownload_nofind));
					} else {
						// 进行Base64解码，并保存到应用目录
						Base64 temp = new Base64();
						byte[] buffer = temp.decode(result.getData().get(0)
								.getValue());
						String fileName = result.getData().get(0).getName();
						File imageDir = new File(ConfigCache.BaseAmsSDCardPath
								+ "imagereport/");
						File file = new File(imageDir, fileName);
						// A name that resolves outside imagereport/ is not written and counts as a
						// failed download.
						if (!isInsideFolder(imageDir, file)) {
							if (StringUtils.isBlank(result.getMessage())) {
								result.setMessage(getString(R.string.common_imagedownload_fail));
							}
						} else if (!file.exists()) {
							file.getParentFile().mkdirs();
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(file);
								fos.write(buffer);
								fos.close();
								if (StringUtils.isBlank(result.getMessage())) {
									result.setMessage(getString(R.string.common_imagedownload_success));
								}
							} catch (FileNotFoundException e) {
								if (StringUtils.isBlank(result.getMessage())) {
									result.setMessage(getString(R.string.common_imagedownload_fail));
								}
							} catch (IOException e) {
								// A partial file from a failed write is removed, so the grid keeps
								// the placeholder.
								file.delete();
								if (StringUtils.isBlank(result.getMessage())) {
									result.setMessage(getString(R.string.common_imagedownload_fail));
								}
							} finally {
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
									}
								}
							}
						}
					}
				} else {
					if (StringUtils.isBlank(result.getMessage())) {
						result.setMessage(getString(R.string.common_imagedownload_fail));
					}
				}
				// On a failed download the entry at imageLoc stays in the list.
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				initList();
				break;
			}
			// 删除图片
			case 303: {
				// Parses the text reply of a single server delete; the grid was already updated in
				// IMAGE_DELETED, so only the message is shown.
				PdaResponse<List<CommonFile>> result = parseDelImageResult(msg.obj
						.toString());
				// 删除图片后，将更新标记为真，使返回数据刷新页面数据
				isUpdate = true;
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			}

			// The reply is already an object; as in 303, only the flag is set and the message
			// shown.
			case 304: {
				@SuppressWarnings("unchecked")
				PdaResponse<List<CommonFile>> result = (PdaResponse<List<CommonFile>>) msg.obj;
				// 删除图片后，将更新标记为真，使返回数据刷新页面数据
				isUpdate = true;

				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			}
			// Reply to a task-type single upload; the image keeps its existing server ID, since
			// the reply carries none that is read here.
			case OrderMgmtService.BATCHUPLOAD_UPLOAD_STOP: {
				@SuppressWarnings("unchecked")
				PdaResponse<List<PdaAttachmentDto>> response = (PdaResponse<List<PdaAttachmentDto>>) msg.obj;
				if (response.isSuccess()) {
					// 上传成功后，标记图片为已上传并保存记录
					shortMessage(response.getMessage());
					imageList.get(imageLoc).setUploadSuccess(true);
					listImageUpload.remove(imageList.get(imageLoc).getRealPath());
					listImageUploaded.add(imageList.get(imageLoc).getRealPath());
					listSerialId.add(StringUtils.toString(imageList.get(imageLoc).getSeriaId()));
					isUpdate = true;
					// The record is saved again with uploaded status, subject to isSaveAttach.
					saveImage(imageList.get(imageLoc), true);
					initList();
				} else {
					shortMessage(response.getMessage());
				}
				break;
			}
			// Sent back through mHandler after the user confirms deleteFileDialog; it removes the
			// entry at imageLoc.
			case IMAGE_DELETED:

				try {
					// 删除图片，已上传的同时删除服务器上的图片
					if (imageList.get(imageLoc).isUploadSuccess() && !"hiddentrouble".equals(objType)) {
						deleteServerImage(imageList.get(imageLoc));
					}
					String path = imageList.remove(imageLoc).getRealPath();
					if (listImageUploaded.contains(path)) {
						// The ID is removed by the path's index in the uploaded list, before the
						// path itself goes. Example: uploaded [p1, p2] with IDs [11, 12]; deleting
						// p2 finds index 1 and removes 12.
						listSerialId.remove(listImageUploaded.indexOf(path));
					}
					listImageUploaded.remove(path);
					listImageUpload.remove(path);
					isUpload = false;
					initList();

				} catch (IndexOutOfBoundsException e) {
					// A stale imageLoc past the list end is only logged; nothing is removed.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}

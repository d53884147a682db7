/*
 * Shows the photos attached to one object in a grid and lets the user take new ones with the
 * camera, view, rotate or delete them, and upload every photo not yet uploaded. onCreate loads
 * imageList from the attachment database by aid flag and object type, then wires the buttons and
 * the title bar. A camera result comes back through onActivityResult or onSubActivityResult, and
 * createPicture turns the temp shot into a stamped file appended to imageList. imageList is shared
 * by the adapter, the dialogs and mHandler, and each showImageList call writes the whole list back
 * to the database.
 */
package cn.mr.ams.android.view.attach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.webservice.BusinessOpenFileService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 类描述: 影像管理界面
 * </p>
 * <p>
 * 类功能说明: 1.实时影像上报； 2.影像的预览；
 * </p>
 * */
public class ImageMgmtInnerActivity extends AttachBaseActivity implements
		View.OnClickListener, OnSubActivityResultListener {

	/**
	 * Photos shown in the grid. It stays null when the intent has no extras; getCount then reports
	 * 0, and addImage creates the list on first use.
	 */
	private ArrayList<AttachmentFile> imageList;
	private ImageAdapter imageAdapter;
	private GridView mGvImageList;
	private Button mBtnAddPicture;
	private Button mBtnPictureOpt;
	/**
	 * Position picked in the operations dialog. The IMAGE_DELETED case reads it later, so it must
	 * be set before deleteFileDialog is shown.
	 */
	protected int imageLoc;
	/**
	 * Read from the intent. It selects the stored attachments, is copied onto each new
	 * AttachmentFile, and is parsed to a long for the upload call.
	 */
	private String aidFlag;
	/**
	 * Request code passed to the camera intent and checked by both result callbacks. A result with
	 * any other code is ignored.
	 */
	private final static int TAKE_MORE_PICTURE = 4113;// 继续拍照

	/**
	 * Messages from the delete dialog (what IMAGE_DELETED) and the upload service (what
	 * BusinessOpenFileService.FILE_UPLOAD_FOR_BUSINESSOPEN) both land here on the main thread, so
	 * imageList is only changed on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case IMAGE_DELETED: {// 删除影像
				try {
					// This uploaded check has no effect on what follows: the record and the list
					// entry are removed either way.
					if (imageList.get(imageLoc).isUploaded()) {
						"hiddentrouble".equals(objType);
					}
					// The database row is deleted by id before the list entry is removed. The id
					// is read from imageList, so the entry must still be present at this point.
					globalAmsApp.getAttachDBHelper().deleteAttachmentById(
							imageList.get(imageLoc).getId());
					imageList.remove(imageLoc);
					showImageList();
				} catch (final IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				break;
			}
			case BusinessOpenFileService.FILE_UPLOAD_FOR_BUSINESSOPEN: {// 上传结果
				final FileDto fileDto = (FileDto) msg.obj;
				if (fileDto == null) {
					shortMessage("没有图片上传成功");
					break;
				}
				final ArrayList<AttachmentDto> listImage = fileDto.getImages();
				final ArrayList<AttachmentFile> delList = new ArrayList<AttachmentFile>();
				if (listImage != null) {
					for (final AttachmentDto imgDto : listImage) {
						for (final AttachmentFile attFile : imageList) {
							// Returned images are matched to local entries by path. An entry whose
							// path is not echoed back keeps its uploaded flag at false.
							if (imgDto.getPdaPath().equals(
									attFile.getPdaAbsolutePath())) {
								attFile.setAttachmentId(imgDto.getId());
								attFile.setUploaded(true);
								delList.add(attFile);
							}
						}
					}
					// The save runs while the matched entries are still in imageList, so their new
					// attachment id and uploaded flag reach the database before they leave the
					// list.
					saveAttachments();
					FileUtils.delLocalAttachFiles(imageList);
					// Only the matched entries are dropped. Photos the server did not confirm stay
					// in the grid and are sent again on the next upload.
					imageList.removeAll(delList);
					imageAdapter.notifyDataSetChanged();
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The calls below must run in this order. initData builds the adapter and loads the list
		// before initView attaches the adapter. initListener may launch the camera when the list
		// is empty. showImageList then sets the button label for the loaded list.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_image_mgmt);
			attachMgmtService = new AttachMgmtService(this);
			/* 初始化数据 */
			initData();
			/* 初始化界面 */
			initView();
			/* 初始化事件监听 */
			initListener();
			/* 影像列表 */
			showImageList();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (headerTitleBar != null) {
			headerTitleBar.setTitle(R.string.title_image_mgmt);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		imageAdapter = new ImageAdapter();
		final Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Operations are allowed by default when the extra is absent. The flag enables both
			// buttons, the rotate tap and the delete item.
			isCanOperation = bundle.getBoolean("image_can_operation", true);
			objId = bundle.getLong("object_id");
			objType = bundle.getString("object_type");
			aidFlag = bundle.getString("aid_flag");
			imageList = globalAmsApp.getAttachDBHelper().findAttachmentsByAid(
					aidFlag, objType);
		}
	}

	private void initView() {
		// Reads the title bar from the parent activity, because this screen runs inside a host and
		// getParent() is used without a null check. The layout's own bar is hidden so only one is
		// shown.
		headerTitleBar = (AmsActionBar) getParent().findViewById(
				R.id.action_bar_title);
		final AmsActionBar amsActionBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		amsActionBar.setVisibility(View.GONE);

		mBtnAddPicture = (Button) findViewById(R.id.image_mgmt_button_addimage);
		mBtnPictureOpt = (Button) findViewById(R.id.image_mgmt_button_opt);

		mBtnPictureOpt.setText(R.string.attach_mgmt_label_fileupload_all);
		mBtnPictureOpt.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.ic_submit), null, null);

		setBtnStyle(mBtnAddPicture);
		setBtnStyle(mBtnPictureOpt);

		if (isCanOperation) {
			mBtnAddPicture.setEnabled(true);
			mBtnPictureOpt.setEnabled(true);
		} else {
			mBtnAddPicture.setEnabled(false);
			mBtnPictureOpt.setEnabled(false);
		}

		mGvImageList = (GridView) findViewById(R.id.image_mgmt_grid);
		mGvImageList.setAdapter(imageAdapter);
	}

	private void initListener() {

		mBtnAddPicture.setOnClickListener(this);
		mBtnPictureOpt.setOnClickListener(this);

		final AmsActionBar titleBar = (AmsActionBar) getParent().findViewById(
				R.id.action_bar_title);
		if (titleBar != null) {
			titleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
				@Override
				public void eventOccured(final int id) {
					clickTitleAction(id);
				}
			});
		}

		// 没有照片时则自动启动拍摄功能
		if ((imageList == null || imageList.isEmpty()) && isCanOperation) {
			// Opens the camera straight away when there are no photos yet and changes are allowed.
			mBtnAddPicture.performClick();
		}
	}

	@Override
	protected void clickTitleAction(final int id) {
		switch (id) {
		case R.id.btn_title_left: {
			backEvent();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * <p>
	 * 调用拍照接口处理回调，用于拍摄后创建水印的操作
	 * </p>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 *            void
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A cancelled or failed capture produces no result, and no file is created from the temp
		// image.
		if ((requestCode == TAKE_MORE_PICTURE) && (resultCode == RESULT_OK)) {
			createPicture();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <p>
	 * 主要用于在多Tab的活动里面处理子Activity在回调中的事件处理
	 * </p>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */

	@Override
	public void onSubActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Handles the same case when the host forwards the result. The camera was started through
		// getParent(), so the result can arrive here instead of onActivityResult.
		if ((requestCode == TAKE_MORE_PICTURE) && (resultCode == RESULT_OK)) {
			createPicture();
		}
	}

	/**
	 * <p>
	 * 生成影像附件，包括定位信息的水印使用和缩略附件的生成
	 * </p>
	 * void
	 */
	private void createPicture() {
		try {
			// 生成图片文件存放路径
			final SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd_HH-mm-ss");

			// Time difference read from the aid database. It is passed to CommonUtils so the file
			// name and the stamp text use the same adjusted time.
			final long timeDiff = globalAmsApp.getAidDBHelper()
					.getTimeDiffParam();

			// The full camera image at the fixed temp path is written to a new file under
			// imagereport/. The file is named with the pattern yyyy-MM-dd_HH-mm-ss, so two shots
			// taken in the same second get the same name.
			final File attachmentFile = FileUtils
					.createThumbnail(
							ConfigCache.ImageTempFilePath
									+ ConfigCache.ImageTempFileName,
							ConfigCache.BaseAmsSDCardPath + "imagereport/"
									+ sdf.format(CommonUtils.checkTime(timeDiff)) + ".jpg",
							globalAmsApp.getLocateDto(), CommonUtils.checkTimeStr(timeDiff));

			// New shots start as not uploaded, so they carry no attachment id.
			addImage(attachmentFile, false, null);

			showImageList();

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View v) {
		try {
			switch (v.getId()) { // 按钮点击事件
			case R.id.image_mgmt_button_addimage: {
				final Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes straight to the fixed temp path that createPicture reads. Each
				// shot overwrites the previous temp file.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(ConfigCache.ImageTempFilePath
								+ ConfigCache.ImageTempFileName)));
				getParent().startActivityForResult(intent, TAKE_MORE_PICTURE);
				break;
			}
			case R.id.image_mgmt_button_opt: {
				uploadAllImage(imageList);
				break;
			}
			default: {
				break;
			}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	// 全部上传
	private void uploadAllImage(final List<AttachmentFile> listAtt) {
		final BusinessOpenFileService busOpenFileService = new BusinessOpenFileService(
				this);
		busOpenFileService.setHandler(mHandler);
		final PdaRequest<FileDto> request = new PdaRequest<FileDto>();
		final FileDto fileDto = new FileDto();
		final ArrayList<AttachmentDto> listImages = new ArrayList<AttachmentDto>();
		if (listAtt != null) {
			for (final AttachmentFile attFile : listAtt) {
				// Entries already uploaded are skipped. Each remaining file is read and encoded in
				// full into the request, so the request grows with the total size of the photos.
				if (!attFile.isUploaded()) {
					final AttachmentDto image = new AttachmentDto();
					image.setPdaPath(attFile.getPdaAbsolutePath());
					image.setName(attFile.getPdaFileName());
					image.setValue(StringUtils.getEncodeString(new File(attFile
							.getPdaAbsolutePath())));
					listImages.add(image);
				}
			}
		}
		if (listImages.size() == 0) {
			shortMessage("没有图片需要上传");
		} else {
			// The result comes back to mHandler, which was set on the service above, and case
			// BusinessOpenFileService.FILE_UPLOAD_FOR_BUSINESSOPEN applies it.
			fileDto.setFileType(objType); // 上传图片的filetype = objType

			fileDto.setObjectId(objId); // objectid = objId
			fileDto.setValue(listImages); // 附件集合

			request.setData(fileDto);
			final String requestGson = busOpenFileService.getGsonInstance()
					.toJson(request);
			// aidFlag is passed through FormatUtils.toLong.
			busOpenFileService.fileUpload4BusinessOpen(requestGson,
					FormatUtils.toLong(aidFlag), false);
		}
	}

	/**
	 * <p>
	 * 点击返回时的事件，关闭界面
	 * </p>
	 */
	private void backEvent() {
		finish();
	}

	/**
	 * <p>
	 * 保存所有附件的信息
	 * </p>
	 */
	private void saveAttachments() {
		// Persists every entry in imageList, including ones unchanged since the last save.
		globalAmsApp.getAttachDBHelper().saveAttachments(imageList);
	}

	/**
	 * <p>
	 * 添加影像，包括实时拍照的影像和下载到的影像
	 * </p>
	 * 
	 * @param attachFile
	 * @param status
	 *            void
	 */
	private void addImage(final File attachFile, final boolean status,
			final Long seriaId) {
		try {
			if (imageList == null) {
				imageList = new ArrayList<AttachmentFile>();
			}
			final AttachmentFile attFile = new AttachmentFile();
			attFile.setPdaFileName(attachFile.getName());
			attFile.setPdaAbsolutePath(attachFile.getAbsolutePath());
			attFile.setUploaded(status);
			// objId goes to a string and back to a Long through the utility methods.
			attFile.setObjId(FormatUtils.toLong(StringUtils.toString(objId)));
			attFile.setObjType(StringUtils.toString(objType));
			attFile.setAidFlag(StringUtils.toString(aidFlag));
			// Only downloaded images, which are already on the server, get an id here. For new
			// shots seriaId is null and ignored.
			if (status) {
				attFile.setAttachmentId(seriaId);
			}
			imageList.add(attFile);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 图片列表
	 * </p>
	 */
	public void showImageList() {
		// The button label tells the user whether they are adding the first photo or another one.
		if ((imageList != null) && (!imageList.isEmpty())) {
			mBtnAddPicture.setText(R.string.image_mgmt_label_addimage);
		} else {
			mBtnAddPicture.setText(R.string.image_mgmt_label_addfirstimage);
		}
		// Saving here means every add, delete or download refresh is written to the database as
		// well.
		imageAdapter.notifyDataSetChanged();
		// 保存影像文件信息
		saveAttachments();
	}

	private void downloadAttachmentFile(final AttachmentFile attachFile) {
		final AsyncTask<Object, Integer, Boolean> fileDownloadAsyncTask = new AsyncTask<Object, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(final Object... params) {
				boolean result = false;
				try {
					result = attachMgmtService.downloadAttachFile(attachFile);

				} catch (final UnsupportedOperationException e) {
					shortMessage(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				super.onPostExecute(result);
				// A failed download drops the entry from the list, and the following showImageList
				// call also persists that removal.
				if (!result) {
					imageList.remove(attachFile);
				}
				showImageList();
			}
		};

		fileDownloadAsyncTask.execute();
	}

	/**
	 * <p>
	 * 选择操作：查看和删除
	 * </p>
	 * 
	 * @param loc
	 *            void
	 */

	private void showOperations(final int loc) {
		String[] items;
		// The item index decides the action: 0 views the photo, and 1 deletes it, which exists
		// only when operations are allowed.
		if (isCanOperation) {
			items = new String[] { "查看照片", "删除照片" };
		} else {
			items = new String[] { "查看照片" };
		}
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						switch (which) {
						case 0: {
							viewImage(loc);
							break;
						}
						case 1: {// 删除影像
							// Stored for mHandler, which deletes by this position once the dialog
							// confirms with IMAGE_DELETED.
							imageLoc = loc;
							final File file = new File(imageList.get(loc)
									.getPdaAbsolutePath());
							deleteFileDialog(file, mHandler, IMAGE_DELETED);
							break;
						}
						default: {
							break;
						}
						}
					}
				}).show();
	}

	/**
	 * <p>
	 * 查看影像
	 * </p>
	 * 
	 * @param loc
	 *            void
	 */
	private void viewImage(final int loc) {
		final Intent intent = new Intent(this, ImageReviewActivity.class);
		intent.putExtra("pic_path", imageList.get(loc).getPdaAbsolutePath());
		startActivity(intent);
	}

	/**
	 * <p>
	 * 点击返回键，返回
	 * </p>
	 * 
	 * @param keyCode
	 * @param event
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() is called here and the key is still passed to super, which may also act on
			// it.
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <p>
	 * 点击返回键，返回
	 * </p>
	 * 
	 * @param
	 * @return void
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	class ImageAdapter extends BaseAdapter {

		/**
		 * Each tap turns the photo file a quarter turn clockwise.
		 */
		private static final int ROTATE_DEGREE = 90;
		private int rotateCount = 0;

		@Override
		public int getCount() {
			return (imageList == null ? 0 : imageList.size());
		}

		@Override
		public Object getItem(final int position) {
			// getItem throws for an out-of-range position when the list is non-null.
			return (imageList == null ? null : imageList.get(position));
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final int loc = position;
			final String path = imageList.get(loc).getPdaAbsolutePath();
			final boolean isImageExist = FileUtils.checkFileIsExist(path);

			// A fresh holder is built each call, but for a recycled view it is replaced by the one
			// stored in the tag, so the child lookups happen once per inflated view.
			HolderView holder = new HolderView();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.image_content_grid, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_content);
				holder.imageUploadStatus = (TextView) convertView
						.findViewById(R.id.image_download_status_label);
				holder.pbDownloadImage = (ProgressBar) convertView
						.findViewById(R.id.pb_download_image);
				holder.tvDownloadLabel = (TextView) convertView
						.findViewById(R.id.image_download_label);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			holder.pbDownloadImage.setVisibility(View.GONE);
			holder.imageUploadStatus.setVisibility(View.VISIBLE);
			if (imageList.get(loc).isUploaded()) {
				holder.imageUploadStatus
						.setText(R.string.attach_mgmt_label_uploaded);
			} else {
				holder.imageUploadStatus
						.setText(R.string.attach_mgmt_label_noupload);
			}

			// 显示影像
			if (isImageExist) {
				final BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at one quarter of the width and height, one sixteenth of the pixels. For
				// example, a 1600x1200 photo becomes 400x300 for the grid.
				opts.inSampleSize = 4;
				holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path,
						opts));
				holder.tvDownloadLabel.setVisibility(View.GONE);
			} else {
				// A missing file shows the default drawable, and tap and long press then do
				// nothing.
				holder.imageView.setImageResource(R.drawable.uploaded_default);
			}

			final ProgressBar pbDownloadImage = holder.pbDownloadImage;
			final TextView tvDownloadLabel = holder.tvDownloadLabel;

			// 图片点击事件：旋转图片
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The file on disk is rewritten rotated, then the refresh decodes it again so
					// the grid shows the new orientation.
					if (isImageExist && isCanOperation) {
						rotateBitmap(path, ROTATE_DEGREE);
						notifyDataSetChanged();
					}
				}
			});

			// 长按显示操作菜单
			holder.imageView
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(final View v) {
							if (isImageExist) {
								showOperations(loc);
							}
							// The long press is consumed when the menu is shown.
							return isImageExist;
						}
					});

			return convertView;
		}

		private class HolderView {
			ImageView imageView;
			TextView imageUploadStatus;
			ProgressBar pbDownloadImage;
			TextView tvDownloadLabel;
		}

		/**
		 * <p>
		 * 控件旋转
		 * </p>
		 * 
		 * @param view
		 * @param degree
		 * @param isIncrement
		 *            void
		 */
		private void rotateView(final View view, final float degree,
				boolean isIncrement) {
			// This local variable starts at 0 on every call, so fromDegrees is always 0 and
			// toDegrees is plus or minus one step.
			int rotateCount = 0;
			final float fromDegrees = degree * rotateCount;
			if (isIncrement) {
				rotateCount++;
			} else {
				rotateCount--;
			}
			final float toDegrees = degree * rotateCount;

			final RotateAnimation rotateAnimation = new RotateAnimation(
					fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF,
					0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			view.setAnimation(rotateAnimation);

			rotateAnimation.setFillAfter(true);
			rotateAnimation.startNow();
		}

		/**
		 * <p>
		 * 旋转图片
		 * </p>
		 * 
		 * @param path
		 * @param degrees
		 *            旋转的角度
		 * @return File 旋转后的图片文件
		 */
		public File rotateBitmap(final String path, final float degrees) {
			final File file = new File(path);
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap bmp = null;
			opts.inJustDecodeBounds = true;
			// 获得图片的宽高
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Decodes at full size (inSampleSize 1) because the rotated image replaces the
			// original file.
			bmp = BitmapFactory.decodeFile(path, opts);
			final int width = bmp.getWidth();
			final int height = bmp.getHeight();
			final Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// Rotating by 90 swaps the dimensions: a 1600x1200 bitmap becomes 1200x1600.
			final Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, width,
					height, matrix, true);

			// 重新保存图片：先写入临时文件，写完后再替换原图
			final File tempFile = new File(path + ".tmp");
			boolean written = false;
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(tempFile));
				// The pixel count passed in is the fixed 480000, not the image's own size.
				final int quality = computeQuality(480000);
				final boolean compressed = rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
				written = compressed;
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (final IOException e) {
						written = false;
						e.printStackTrace();
					}
				}
			}
			if (written) {
				file.delete();
				tempFile.renameTo(file);
			} else {
				tempFile.delete();
			}
			recycleBitmap(bmp);
			recycleBitmap(rotateBitmap);
			return file;
		}

		/**
		 * <p>
		 * 根据像素点的值，获得压缩的比例
		 * </p>
		 * 
		 * @param picPixels
		 * @return int
		 */
		private int computeQuality(final int picPixels) {
			// 返回保存图片的质量
			int quality = ConfigCache.PIXELS * 100 / picPixels;
			if (quality <= 0 || quality > 100) {
				quality = 80;
			}
			return quality;
		}

		/**
		 * <p>
		 * 回收Bitmap对象，减少内存使用
		 * </p>
		 * 
		 * @param bitmap
		 *            void
		 */
		private void recycleBitmap(final Bitmap bitmap) {
			// 判断Bitmap对象是否为空
			if (bitmap != null) {
				// Both the decoded and the rotated bitmap are recycled after writing, so neither
				// can be drawn afterwards.
				bitmap.recycle();
			}
		}
	}

}

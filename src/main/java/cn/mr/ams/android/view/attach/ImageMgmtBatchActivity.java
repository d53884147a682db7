/*
 * Shows the stored image attachments of one object type in a grid and uploads them to the server
 * in batches, one request per object id. initData loads the attachment records from the attachment
 * database, keeps only those whose file exists and groups them by object id. The batch button
 * regroups the list and sends each group through BusinessOpenFileService, whose result comes back
 * to mHandler; mHandler marks matching files as uploaded, saves the records and drops those
 * entries from the list. While a request is out, the upload button is disabled and a stored
 * boolean parameter mirrors that state; a one-shot 30-second alarm enables it again. ImageAdapter
 * draws each entry, rotates existing files on tap, downloads missing ones and offers view and
 * delete on long press.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.mr.ams.android.view.system.TimerSchedule;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片管理类
 * 
 */
public class ImageMgmtBatchActivity extends AttachBaseActivity implements View.OnClickListener {
	
	/**
	 * Key of the stored boolean that mirrors the upload button's enabled state, where true means
	 * enabled. initView reads it with true as the second argument. The alarm registered in
	 * setUploadBtnDisable also returns this key as its action.
	 */
	public static final String DISABLE_BUSINESS_IMAGE_BATCH_UPLOAD_ = "buz_image_batch_upload";
	
	/**
	 * Enabled and disabled by the upload flow, by mHandler and by the alarm callback.
	 */
	private static Button btnOptPicture;

	private Button btnAddPicture;
	private GridView mGvImageList;

	// 图片集合
	private ArrayList<AttachmentFile> imageList;
	// 图片加载adapter
	private ImageAdapter imageAdapter;

	/**
	 * Holds the position chosen for a single delete until IMAGE_DELETED arrives.
	 */
	protected int imageLoc;
	private boolean isHasUploaded = false;
	
	// 附件图片分组，用于批量上传图片
	private Map<Long, List<AttachmentFile>> mapImageGroup;

	// 处理图片删除及批量上传结果
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the activity, so the list and the adapter can be changed
		// here directly.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case BusinessOpenFileService.FILE_UPLOAD_FOR_BUSINESSOPEN:
				// Re-enabled before the null check, so the button recovers even when the server
				// reports nothing.
				setUploadBtnEnable();
				FileDto fileDto = (FileDto) msg.obj;
				if (fileDto == null) {
					shortMessage("\u6ca1\u6709\u56fe\u7247\u4e0a\u4f20\u6210\u529f");
					return;
				}
				ArrayList<AttachmentDto> listImage = fileDto.getImages();
				ArrayList<AttachmentFile> delList = new ArrayList<AttachmentFile>();
				if (listImage != null) {
					// Matches server results to local entries by path. Every returned dto is
					// compared with every list entry, so 2 results and 5 entries make 10
					// comparisons. An entry that matches several dtos is added to delList several
					// times, which removeAll tolerates.
					for (AttachmentDto imgDto : listImage) {
						for (AttachmentFile attFile : imageList) {
							if (imgDto.getPdaPath().equals(attFile.getPdaAbsolutePath())) {
								attFile.setAttachmentId(imgDto.getId());
								attFile.setUploaded(true);
								// 删除本地已上传成功的附件
								delList.add(attFile);
							}
						}
					}
					// Saved before the removal below, so the stored records keep the new
					// attachment ids and uploaded flags of the entries about to leave the list.
					saveAttachments();
					// 1、删除本地已上传的图片
					FileUtils.delLocalAttachFiles(imageList);
					// 2、删除本地已上传的附件记录
					imageList.removeAll(delList);
					imageAdapter.notifyDataSetChanged();
				}
				break;
				
			// Enables the button again without writing the stored parameter.
			case 39321:
				btnOptPicture.setEnabled(true);
				break;
				
			case IMAGE_DELETED:
				// Removes the entry chosen in showOperations. A stale imageLoc that is past the
				// end of the list is caught and only logged.
				try {
					if (imageList.get(imageLoc).isUploaded()) {
						if ("hiddentrouble".equals(objType)) {
						}
					}
					imageList.remove(imageLoc);
					showImageList();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void saveAttachments() {
		// Writes the whole current list, not only the entries that changed.
		globalAmsApp.getAttachDBHelper().saveAttachments(imageList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only logged, so the activity can stay open with part of
		// its state unset.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_image_mgmt);
			attachMgmtService = new AttachMgmtService(this);
			// initData must run before initView, because it creates the adapter that initView
			// attaches to the grid.
			initData();
			initView();
			initListener();
			showImageList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		imageAdapter = new ImageAdapter();
		Intent intent = getIntent();
		// The "object_type" extra is required. A missing extras bundle throws here, and onCreate
		// catches it.
		objType = intent.getExtras().getString("object_type");
		ArrayList<AttachmentFile> attachments = globalAmsApp.getAttachDBHelper()
				.findAttachments(null, objType);
		imageList = new ArrayList<AttachmentFile>();
		for (AttachmentFile attachment : attachments) {
			// Records whose file is gone are left out, so at start the grid shows only files that
			// exist on the device.
			if (FileUtils.checkFileIsExist(attachment.getPdaAbsolutePath())) {
				imageList.add(attachment);
			}
		}
		groupingImage();
	}
	
	/**
	 * 给图片添加分组
	 */
	private void groupingImage() {
		// Starts from a new map on every call, so the groups always follow the current list.
		// Example: entries with object ids 7, 7 and 9 give {7: [a, b], 9: [c]}.
		if (imageList != null) {
			mapImageGroup = new HashMap<Long, List<AttachmentFile>>();
			for (AttachmentFile attFile : imageList) {
				if (mapImageGroup.containsKey(attFile.getObjId())) {
					mapImageGroup.get(attFile.getObjId()).add(attFile);
				} else {
					List<AttachmentFile> listAtt = new ArrayList<AttachmentFile>();
					listAtt.add(attFile);
					mapImageGroup.put(attFile.getObjId(), listAtt);
				}
			}
		}
	}
	
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(R.string.title_image_mgmt);

		btnAddPicture = (Button) findViewById(R.id.image_mgmt_button_addimage);
		btnOptPicture = (Button) findViewById(R.id.image_mgmt_button_opt);
		// The add-picture button is hidden, so this screen offers only the batch upload button.
		btnAddPicture.setVisibility(View.GONE);
		btnOptPicture.setCompoundDrawablesWithIntrinsicBounds(null, 
				getResources().getDrawable(R.drawable.ic_batch_upload), null, null);
		btnOptPicture.setText(R.string.label_batch_upload);
		// 判断上传按钮是否可用
		btnOptPicture.setEnabled(globalAmsApp.getAidDBHelper()
				.findBooleanByParam(DISABLE_BUSINESS_IMAGE_BATCH_UPLOAD_, true));
		mGvImageList = (GridView) findViewById(R.id.image_mgmt_grid);
		// The adapter reads imageList directly, so calling notifyDataSetChanged is all a refresh
		// needs.
		mGvImageList.setAdapter(imageAdapter);
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		btnAddPicture.setOnClickListener(this);
		btnOptPicture.setOnClickListener(this);
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
			// The left title button behaves the same as the back key.
			case R.id.btn_title_left:
				backEvent();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TAKE_MORE_PICTURE matches the request code used for the camera intent. Only a successful
		// capture produces a thumbnail.
		if (requestCode == TAKE_MORE_PICTURE
				&& resultCode == RESULT_OK) {
			createPicture();
		}
		// The base class still receives every result after the capture is handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void createPicture() {
		try {
		
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			long timeDiff = globalAmsApp.getAidDBHelper().getTimeDiffParam();
			// Builds the thumbnail from the camera's temporary file into the imagereport folder.
			// The file name and time string come from the clock corrected by the stored time
			// difference, plus the app's current location.
			File attachmentFile = FileUtils.createThumbnail(ConfigCache.ImageTempFilePath + ConfigCache.ImageTempFileName,
					ConfigCache.BaseAmsSDCardPath + "imagereport/"
							+ fmt.format(CommonUtils.checkTime(timeDiff)) + ".jpg", 
							globalAmsApp.getLocateDto(), CommonUtils.checkTimeStr(timeDiff));
			// New captures start as not uploaded and have no attachment id.
			this.addImage(attachmentFile, false, null);
			showImageList();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.image_mgmt_button_addimage:
				// 拍摄照片
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes to the same temporary path that createPicture later reads.
				intent.putExtra("output", 
						Uri.fromFile(new File(ConfigCache.ImageTempFilePath + ConfigCache.ImageTempFileName)));
				startActivityForResult(intent, TAKE_MORE_PICTURE);
				break;
			case R.id.image_mgmt_button_opt:
				// Regroups first, so entries added or removed since initData are included.
				groupingImage();
				uploadAllGroupImage(mapImageGroup);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any failure while preparing uploads, such as encoding a file, is shown as a long
			// toast.
			Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void setUploadBtnDisable() {
		btnOptPicture.setEnabled(false);
		// Stores the disabled state so it lasts beyond this activity. The alarm then fires once
		// after 30 * 1000 ms, which is 30 seconds.
		globalAmsApp.getAidDBHelper().saveParamBoolean(
				DISABLE_BUSINESS_IMAGE_BATCH_UPLOAD_, false);
		// 30秒后重新使上传按钮可用
		TimerSchedule timerSchedule = new TimerSchedule(this);
		timerSchedule.registerOnceAlarm(30*1000, new TimerSchedule.AlarmTask() {
			
			@Override
			public void onExecute() {
				setUploadBtnEnable();
			}
			
			@Override
			public String onAction() {
				return DISABLE_BUSINESS_IMAGE_BATCH_UPLOAD_;
			}
			
		});
	}
	
	private void setUploadBtnEnable() {
		btnOptPicture.setEnabled(true);
		globalAmsApp.getAidDBHelper().saveParamBoolean(
				DISABLE_BUSINESS_IMAGE_BATCH_UPLOAD_, true);
	}
	
	/**
	 * 循环上传所有图片附件
	 * @param groupAtt
	 */
	private void uploadAllGroupImage(Map<Long, List<AttachmentFile>> groupAtt) {
		if (groupAtt != null) {
			Iterator<Map.Entry<Long, List<AttachmentFile>>> iter = groupAtt.entrySet().iterator();
			while (iter.hasNext()) {
				// Called once per group. With groups 7 and 9 there are two requests, two disable
				// calls and two alarms, and each result that arrives in mHandler enables the
				// button again.
				setUploadBtnDisable();
	            Map.Entry<Long, List<AttachmentFile>> entry = (Map.Entry<Long, List<AttachmentFile>>) iter
	                    .next();
	            Long objId = entry.getKey();
	            if (entry.getValue() != null && entry.getValue().size() > 0) {
	            	// The step id is taken from the aid flag of the group's first file and is used
	            	// for the whole group.
	            	long curStepId = FormatUtils.toLong(entry.getValue().get(0).getAidFlag());
	            	uploadAllImage(objId, curStepId, entry.getValue());
	            }
			}
		}
	}
	
	/**
	 * 上传所有图片附件
	 */
	private void uploadAllImage(Long objId, Long curStepId, List<AttachmentFile> listAtt) {
		// Each group gets its own service instance, and all of them post results to mHandler.
		BusinessOpenFileService busOpenFileService = new BusinessOpenFileService(this);
		busOpenFileService.setHandler(mHandler);
		PdaRequest<FileDto> request = new PdaRequest<FileDto>();
		FileDto fileDto = new FileDto();
		ArrayList<AttachmentDto> listImages = new ArrayList<AttachmentDto>();
		if (listAtt != null) {
			for (AttachmentFile attFile : listAtt) {
				// Files already marked as uploaded are skipped. The others are sent with their
				// path, name and encoded file content.
				if (!attFile.isUploaded()) {
					AttachmentDto image = new AttachmentDto();
					image.setPdaPath(attFile.getPdaAbsolutePath());
					image.setName(attFile.getPdaFileName());
					image.setValue(StringUtils.getEncodeString(new File(attFile
							.getPdaAbsolutePath())));
					listImages.add(image);
				}
			}
		}
		if (listImages.size() == 0) {
			// An empty group re-enables the button at once, but the alarm registered for it still
			// fires later.
			shortMessage("\u6ca1\u6709\u56fe\u7247\u9700\u8981\u4e0a\u4f20");
			setUploadBtnEnable();
		} else {
			// objType and the group key identify on the server which object the images belong to.
			fileDto.setFileType(objType);
			fileDto.setObjectId(objId);
			fileDto.setValue(listImages);
			request.setData(fileDto);
			String requestGson = busOpenFileService.getGsonInstance().toJson(request);
			// The service was given mHandler above, and its result is handled there under message
			// BusinessOpenFileService.FILE_UPLOAD_FOR_BUSINESSOPEN.
			busOpenFileService.fileUpload4BusinessOpen(requestGson, curStepId, false);
		}
	}
	
	protected void deleteAllImage() {
		String msg = new String("\u786e\u5b9a\u5220\u9664\u5168\u90e8\u672c\u5730\u56fe\u7247\uff1f");
		// Only after confirmation are the files deleted from storage and the list cleared. The
		// stored records are not changed here.
		promp(msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (AttachmentFile image : imageList) {
					FileUtils.delLocalFile(image.getPdaAbsolutePath());
				}
				imageList.clear();
				showImageList();
			}
		}, null);
	}

	private void backEvent() {
		Intent intent = new Intent();
		// Hands the current list back to the caller, including entries still not uploaded.
		intent.putParcelableArrayListExtra("extra_bundle_image", imageList);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void addImage(File picFile, boolean status, Long seriaId) {
		// status true means the file is already uploaded, and seriaId then becomes its attachment
		// id. createPicture passes false and null.
		try {
			if (imageList == null)
				imageList = new ArrayList<AttachmentFile>();
			AttachmentFile attFile = new AttachmentFile();
			attFile.setPdaFileName(picFile.getName());
			attFile.setPdaAbsolutePath(picFile.getAbsolutePath());
			attFile.setUploaded(status);
			// The object id is turned into a string and then back into a Long.
			attFile.setObjId(FormatUtils.toLong(StringUtils.toString(objId)));
			attFile.setObjType(StringUtils.toString(objType));
			if (status)
				attFile.setAttachmentId(seriaId);
			imageList.add(attFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新图片列表
	 */
	public void showImageList() {
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 下载图片
	 * 
	 * @param attachFile
	 */
	private void downloadAttachmentFile(final AttachmentFile attachFile) {
		// Runs the download off the main thread. Only UnsupportedOperationException is caught, and
		// in that case the result stays false.
		AsyncTask<Object, Integer, Boolean> fileDownloadAsyncTask = new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				boolean result = false;
				try {
					result = attachMgmtService.downloadAttachFile(attachFile);
				} catch (UnsupportedOperationException e) {
					shortMessage(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// A failed download removes the entry by object, not by position, so moves in the
				// list do not matter.
				if (!result) {
					imageList.remove(attachFile);
				}
				showImageList();
			}
		};
		fileDownloadAsyncTask.execute();
	}

	/**
	 * 设置操作界面
	 */
	private void showOperations(final int loc) {
		String[] items;

		// Item positions are 0 view, 1 delete one and 2 delete all. Without isCanOperation only
		// position 0 exists.
		if (isCanOperation) {
			items = new String[] {"\u67e5\u770b\u7167\u7247", "\u5220\u9664\u7167\u7247", "\u5168\u90e8\u5220\u9664"};
		} else {
			items = new String[] {"\u67e5\u770b\u7167\u7247"};
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					viewImage(loc);
					break;
				case 1:
					// Stored for the IMAGE_DELETED case, which deleteFileDialog sends to mHandler.
					imageLoc = loc;
					File file = new File(imageList.get(loc).getPdaAbsolutePath());
					deleteFileDialog(file, mHandler, IMAGE_DELETED);
					break;
				case 2:
					deleteAllImage();
					break;
				}
			}
		}).show();
	}

	/**
	 * 查看图片
	 * 
	 * @param loc
	 */
	private void viewImage(int loc) {
		Intent intent = new Intent(ImageMgmtBatchActivity.this, ImageReviewActivity.class);
		// The viewer receives the file path in the "pic_path" extra.
		intent.putExtra("pic_path", imageList.get(loc)
				.getPdaAbsolutePath());
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result and finishes the activity before the key reaches the base class.
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}

	class ImageAdapter extends BaseAdapter {
		/**
		 * Holds one grid cell's child views, stored as the view tag so reused cells skip
		 * findViewById.
		 */
		private class HolderView {
			ImageView imageView;
			ProgressBar pbDownloadImage;
			TextView tvDownloadLabel;
			TextView imageUploadStatus;
		}

		private static final int ROTATE_DEGREE = 90;
		// 截取照片计数，动画特效
		private int rotateCount = 0;

		@Override
		public int getCount() {
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList == null ? null : imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			final int loc = position;
			// Whether the file exists is checked on every bind, so a file that was downloaded or
			// deleted shows its correct state after the next refresh.
			final String path = imageList.get(loc).getPdaAbsolutePath();
			final boolean isImageExist = FileUtils.checkFileIsExist(path);
			if (convertView == null) {
				holder = new HolderView();
				convertView = getLayoutInflater().inflate(R.layout.image_content_grid, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image_content);
				holder.pbDownloadImage = (ProgressBar) convertView
						.findViewById(R.id.pb_download_image);
				holder.tvDownloadLabel = (TextView) convertView
						.findViewById(R.id.image_download_label);
				holder.imageUploadStatus = (TextView) convertView
						.findViewById(R.id.image_download_status_label);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Reset on each bind because reused cells may still show a progress bar from a
			// download.
			holder.pbDownloadImage.setVisibility(View.GONE);
			holder.imageUploadStatus.setVisibility(View.VISIBLE);
			if (imageList.get(loc).isUploaded()) {
				holder.imageUploadStatus.setText(R.string.attach_mgmt_label_uploaded);
			} else {
				holder.imageUploadStatus.setText(R.string.attach_mgmt_label_noupload);
			}
			if (isImageExist) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, so 2000x1500
				// becomes 500x375, one sixteenth of the pixels.
				opts.inSampleSize = 4;
				holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path, opts));
				holder.tvDownloadLabel.setVisibility(View.GONE);
			} else {
				holder.imageView.setImageResource(R.drawable.uploaded_default);
				holder.tvDownloadLabel.setVisibility(View.VISIBLE);
			}
			final ProgressBar pb = holder.pbDownloadImage;
			final TextView tv = holder.tvDownloadLabel;
			// A tap on an existing file, when operations are allowed, rotates the file by 90
			// degrees and redraws the grid. A tap on a missing file swaps the label for a progress
			// bar and starts the download.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isImageExist) {
						if (isCanOperation) {
							rotateBitmap(path, ROTATE_DEGREE);
							notifyDataSetChanged();
						}
					} else {
						tv.setVisibility(View.GONE);
						pb.setVisibility(View.VISIBLE);
						downloadAttachmentFile(imageList.get(loc));
					}
				}
			});
			holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (isImageExist) {
						showOperations(loc);
					}
					// The long press is consumed only when the menu was shown.
					return isImageExist;
				}
			});
			return convertView;
		}

		/**
		 * 旋转一个view,不是旋转真实的图片
		 * 
		 * @param view
		 * @param degree
		 */
		private void rotateView(View view, float degree, boolean isIncrement) {
			// This local variable starts at 0 on every call, so the animation always turns from 0
			// to degree, or from 0 to -degree.
			int rotateCount = 0;
			// 获取旋转前的度数
			float fromDegrees = degree * rotateCount;
			if (isIncrement) {
				rotateCount++;
			} else {
				rotateCount--;
			}
			// 获取旋转后的度数
			float toDegrees = degree * rotateCount;
			float pivotX = 0.5F;
			float pivotY = 0.5F;
			Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
			view.setAnimation(rotateAnimation);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.startNow();
		}

		/**
		 * 旋转图片，就是旋转真实的图片
		 * 
		 * @param path
		 * @param degrees
		 * @return
		 */
		public File rotateBitmap(String path, float degrees) {
			File file = new File(path);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only fills in the image size. The second decodes the full picture
			// at full resolution.
			opts.inJustDecodeBounds = true;
			// 获取图片的基本信息,但是不会把这个图片读到内存中
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			// 旋转照片，采样率为原图片，否则照片会失真
			opts.inSampleSize = 1;
			Bitmap bmp = BitmapFactory.decodeFile(path, opts);
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// A 90-degree turn swaps the sides, so 1600x1200 becomes 1200x1600. The filter flag
			// smooths the result.
			Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
			// The source is replaced only after the rotated bitmap was written completely.
			File tempFile = new File(path + ".tmp");
			boolean written = false;
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(tempFile));
				// Quality is computed from a fixed 480000 pixels, not from the bitmap's real size.
				int quality = computeQuality(480000);
				boolean compressed = rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
				written = compressed;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						// If closing fails, the write counts as failed, and the original file is
						// kept.
						written = false;
						e.printStackTrace();
					}
				}
			}
			// The original is deleted and the temporary file is renamed in its place. After a
			// failed write only the temporary file is removed.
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
		 * 根据当前的图片大小，计算压缩质量
		 * 
		 * @param picPixels
		 * @return
		 */
		private int computeQuality(int picPixels) {
			// Uses integer division. If PIXELS were 300000, this gives 30000000 / 480000 = 62. Any
			// result of 0 or less, or above 100, falls back to 80.
			int quality = ConfigCache.PIXELS * 100 / picPixels;
			if (quality <= 0 || quality > 100) {
				quality = 80;
			}
			return quality;
		}

		/**
		 * 回收图片，释放其所占的内存
		 */
		private void recycleBitmap(Bitmap bmp) {
			// Recycling frees the pixel memory, so the bitmap must not be drawn afterwards.
			if (bmp != null)
				bmp.recycle();
		}
	}
}

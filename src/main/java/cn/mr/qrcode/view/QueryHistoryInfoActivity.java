/*
 * Shows one patrol history record (person, time, remarks) with a grid of its photos, and lets the
 * user take, view, upload, download and delete photos and save remarks. init reads the record and
 * object type from the intent, initData fills imageList with server pictures (marked uploaded) and
 * locally pending files from HistoryTempFile (marked not uploaded), and initList rebinds the grid
 * whenever imageList changes. Each server call runs in an AsyncTask that shows the shared
 * baseDialog, works in the background, then dismisses it, toasts the result and often rebinds the
 * grid. imageLoc is the shared index that must be set before the delete handler or download task
 * runs. backEvent returns the uploaded paths and remarks to the caller and stores pending local
 * paths back in HistoryTempFile under objId.
 */
package cn.mr.qrcode.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.common.CommonFile;
import cn.mr.ams.android.model.common.ImageFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageReviewActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.JsonUtil;
import cn.mr.qrcode.model.PatrolHistory;
import cn.mr.qrcode.model.result.WebServiceResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.view.ojjx.HistoryTempFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kobjects.base64.Base64;

public class QueryHistoryInfoActivity extends BaseRealLightActivity implements
		View.OnClickListener {
	public static final int MORE_PICTURE = 1;
	/** 图片路径 <p/>Key of picture path */
	public static final String PICTURE_PATH = "pic_path";
	/** 待上传图片路径 <p/>Key of pictures path to be upload */
	public static final String PICTURE_PATHS_UPLOAD = "pic_paths_upload";
	/** 已上传图片路径 <p/>Key of pictures path uploaded */
	public static final String PICTURE_PATHS_UPLOADED = "pic_paths_uploaded";
	/** 图片是否上传 <p/>Whether the picture is uploaded */
	public static final String PICTURE_IS_UPLOAD = "pic_is_upload";
	public static final String PICTURE_UPLOADED_SERIALID = "uploaded_serialid";

	/**
	 * Set to true when a delete, comment save or upload task finishes.
	 */
	private boolean isUpdate = false;
    /**
     * Set by getView when a rendered tile shows "uploaded" and cleared after a single delete;
     * delete-all uses it to choose the confirmation text that mentions server pictures.
     */
    private boolean isUpload = false;
	/**
	 * Set after a picture has been downloaded and written to the SD card.
	 */
	private boolean isDown = false;

	private GridView gridViewImageList;// 显示图片

	/**
	 * Grid contents, created lazily by addImage, so it stays null when the record has no pictures;
	 * the button handlers check for null before using it.
	 */
	private List<ImageFile> imageList;

	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private static final int TAKE_MORE_PICTURE = 1;// 图片上传

	/**
	 * Message code handed to deleteFileDialog together with mHandler; handleMessage removes the
	 * image at imageLoc when it arrives.
	 */
	private static final int IMAGE_DELETED = 2;// 删除图片

	/**
	 * Record taken from the "data" intent extra; supplies id, person, time, comments and picture
	 * names.
	 */
	private PatrolHistory ph;//取得图片参数


	private EditText et_remarks;// 备注
	private Button btn_back;// 返回
	private Button btn_camera;// 相机
	private Button btn_delete_all;// 全部删除
	private Button btn_save;// 保存
	private Button btn_upload_all;// 全部上传

	/**
	 * Record id: sent with every server request and used as the HistoryTempFile key;
	 * showOperations offers single upload only when it is non-zero.
	 */
	private Long objId;
	private String objType;

    private String remarks;

	/**
	 * Index into imageList of the image being deleted or downloaded; showOperations sets it before
	 * starting either action, because the handler and download task read it later.
	 */
	private int imageLoc;
    private EditText et_zxing_patrol;
    private EditText et_zxing_patroltime;

	/**
	 * Absolute paths recorded by addImage by upload status; backEvent clears both and rebuilds
	 * them from imageList, so only the final state is returned.
	 */
	private ArrayList<String> listImageUploaded = new ArrayList<String>();
	private ArrayList<String> listImageUpload = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity in ProcessManager.activityList and keeps the soft keyboard
		// hidden on entry, then init builds the data and views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_history_info);
		ProcessManager.activityList.add(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init();
	}

	/**
	 * Runs on the UI thread; only IMAGE_DELETED is handled, any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_DELETED:
				try {
					// A server picture also starts an asynchronous server delete; the local entry
					// is removed right away without waiting for that result, and any exception
					// such as a stale index is printed and swallowed.
					if (imageList.get(imageLoc).isUploadSuccess()) {
						deleteServerImage(imageList.get(imageLoc));
					}
					imageList.remove(imageLoc);
					// Cleared here because initList rebinds the grid, and getView sets it again if
					// any remaining tile is uploaded.
					isUpload = false;
					initList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 调用webservice，删除服务器上图片 <p/>Call webservice to delete the pictures on webservice
	 * 
	 * @param imageFile
	 */
	private void deleteServerImage(final ImageFile imageFile) {
		// Runs the single-file server delete in the background while a progress dialog is shown.
		AsyncTask<Object, Integer, WebServiceResult<? extends Object>> fileDelAsyncTask = new AsyncTask<Object, Integer, WebServiceResult<? extends Object>>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(QueryHistoryInfoActivity.this);
				baseDialog.setTitle(getString(R.string.common_imagedel_report));
				baseDialog
						.setMessage(getString(R.string.common_imagedel_reporting));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected WebServiceResult<CommonFile> doInBackground(Object... par) {
				WebServiceResult<CommonFile> state = new WebServiceResult<CommonFile>();
				try {
					// 获取文件名
					String fileName = imageFile.getFileName();

					// 请求服务器删除
					WebService webservice = new WebService("delUploadFile",
							"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
					// The request carries the object type, the file name and the record id;
					// success only when the "QRCode" response equals "success", so a null response
					// counts as failure.
					webservice.addRequestProp("arg0", objType);
					webservice.addRequestProp("arg1", fileName);
					webservice.addRequestProp("arg2", objId);

					state.setSuccess("success".equals(webservice.getResponse("QRCode")));
					if (state.isSuccess()) {
						state.setMessage(getString(R.string.msg_succ_del));
					} else {
						state.setMessage(getString(R.string.msg_bad_del));
					}

				} catch (Exception e) {
					// Any exception during the call is reported with the same failure message as a
					// refused delete.
					state.setSuccess(false);
					state.setMessage(getString(R.string.msg_bad_del));
				}
				return state;
			}

			@Override
			protected void onPostExecute(
					WebServiceResult<? extends Object> result) {
				isUpdate = true;
				// baseDialog is shared by all tasks, so this dismisses whichever dialog was
				// assigned last.
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();

				super.onPostExecute(result);
			}
		};
		fileDelAsyncTask.execute();
	}

    /**
     * 调用webservice，删除服务器上图片 <p/>Call webservice to delete the pictures on webservice
     *
     * @param imageFiles
     */
    private void deleteServerImages(List<String> imageFiles) {
        // Captured as final so the anonymous task can read it.
        final List<String> fileNames = imageFiles;
        AsyncTask<Object, Integer, WebServiceResult<? extends Object>> fileDelAsyncTask = new AsyncTask<Object, Integer, WebServiceResult<? extends Object>>() {
            @Override
            protected void onPreExecute() {
                baseDialog = new ProgressDialog(QueryHistoryInfoActivity.this);
                baseDialog.setTitle(getString(R.string.common_imagedel_report));
                baseDialog
                        .setMessage(getString(R.string.common_imagedel_reporting));
                baseDialog.show();
                super.onPreExecute();
            }

            @Override
            protected WebServiceResult<CommonFile> doInBackground(Object... par) {
                WebServiceResult<CommonFile> state = new WebServiceResult<CommonFile>();
                try {
                    // 逐个请求服务器删除
                    boolean allDeleted = true;
                    // Each name is deleted in its own call and state is replaced every round, so
                    // allDeleted carries the combined outcome; with three names where the second
                    // fails, allDeleted ends false even though the last state succeeded.
                    for (int i = 0; i < fileNames.size(); i++) {
                        String fileName = fileNames.get(i);
                        state = delUploadFile(objType, fileName, objId);
                        allDeleted = allDeleted && state.isSuccess();
                    }
                    // An empty list would leave allDeleted true; the delete-all handler only calls
                    // this when at least one server name was collected.
                    state.setSuccess(allDeleted);
                    // 以全部删除的返回值判断状态
                    if (state.isSuccess()) {
                        state.setMessage(getString(R.string.msg_succ_del));
                    } else {
                        state.setMessage(getString(R.string.msg_bad_del));
                    }

                } catch (Exception e) {
                    state.setSuccess(false);
                    state.setMessage(getString(R.string.msg_bad_del));
                }
                return state;
            }

            @Override
            protected void onPostExecute(
                    WebServiceResult<? extends Object> result) {
                isUpdate = true;
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), result.getMessage(),
                        Toast.LENGTH_LONG).show();

                super.onPostExecute(result);
            }
        };
        fileDelAsyncTask.execute();
    }


	// 初始化检查项
	public void init() {
        // The extras must hold a PatrolHistory under "data" and the object type under "objType";
        // without extras, getExtras returns null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        ph = (PatrolHistory) bundle.getSerializable("data");
        objType = bundle.getString("objType");
        String patrol = ph.getPerson();
        // The record time is formatted for display by JsonUtil.displayDate.
        String patroltime = JsonUtil.displayDate(ph.getTime());
        objId = ph.getId();
        remarks = ph.getComments();

		// Only fills imageList; the grid is not bound until initList at the end of this method.
		initData();
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setTitle(getString(R.string.zxing_query_history_info));
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}

				});

		btn_camera = (Button) this
				.findViewById(R.id.bt_query_history_info_camera);
		btn_delete_all = (Button) this
				.findViewById(R.id.bt_query_history_info_delete_all);
		btn_upload_all = (Button) this
				.findViewById(R.id.bt_query_history_info_upload_all);
        btn_back = (Button) this.findViewById(R.id.bt_query_history_info_back);
        et_zxing_patrol = (EditText) this.findViewById(R.id.et_query_history_info_patrol);
        et_zxing_patroltime = (EditText) this.findViewById(R.id.et_query_history_info_patroltime);

		gridViewImageList = (GridView) this
				.findViewById(R.id.gv_query_history_info);

		et_remarks = (EditText) this
				.findViewById(R.id.et_query_history_info_remarks);

		btn_save = (Button) findViewById(R.id.bt_query_history_info_save);

		btn_camera.setOnClickListener(this);
		btn_delete_all.setOnClickListener(this);
		btn_upload_all.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
        if(remarks != null) {
            et_remarks.setText(remarks);
        }
        // Person and time are filled only together; if either is null, both fields stay empty.
        if(patrol != null && patroltime != null) {
            et_zxing_patrol.setText(patrol);
            et_zxing_patroltime.setText(patroltime);
        }

		initList();
	}

    private void initData() {
        // Picture names are stored as one "&"-separated string; "a.jpg&b.jpg&" splits into two
        // entries because String.split drops trailing empty strings, which matches the format
        // backEvent produces.
        String picName = ph.getPicname();
        ArrayList<String> pathsUploaded = new ArrayList<String>();
        if (picName != null && !picName.equals("")) {
            String[] stringarray = picName.split("&");
            for (String path : stringarray) {
                pathsUploaded.add(path);
            }
        }
        //显示服务器上的文件
        if (pathsUploaded.size() > 0) {
            for (int i = 0; i < pathsUploaded.size(); i++) {
                if (pathsUploaded.get(i) != null) {
                    // Server entries may have no local file; getView then shows a default image
                    // and showOperations offers a download.
                    File file = new File(pathsUploaded.get(i));
                    addImage(file, true, null);
                }
            }
        }
        //显示本地文件
        ArrayList<String> pathsUpload = (ArrayList<String>) HistoryTempFile.get(objId);
        if( pathsUpload != null){
            for(String path : pathsUpload){
                if(CommonUtils.checkFileIsExist(path)) {
                    File file = new File(path);
                    addImage(file, false, null);
                }
            }
        }
    }

	/**
	 * A fresh adapter is bound on every change; it reads imageList directly and keeps no copy, so
	 * rebinding is enough to show the current list.
	 */
	public void initList() {
		ImageReportAdapter imageAdapter = new ImageReportAdapter();
		gridViewImageList.setAdapter(imageAdapter);
	}

	/**
	 * 添加图片到list <p/>Add image to list
	 * 
	 * @param imageFile
	 */
	private void addImage(File imageFile, boolean status, Long serialid) {
		// status true marks a picture already on the server; the absolute path also goes into the
		// matching upload list. A failure shows a toast and adds nothing.
		try {
			if (imageList == null) {
				imageList = new ArrayList<ImageFile>();
			}
			ImageFile imgFile = new ImageFile();
			imgFile.setFileName(imageFile.getName());
			imgFile.setRealPath(imageFile.getAbsolutePath());
			imgFile.setUploadSuccess(status);
			if(status) {
				listImageUploaded.add(imageFile.getAbsolutePath());
			}else {
				listImageUpload.add(imageFile.getAbsolutePath());
			}
			imageList.add(imgFile);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.hiddentrouble_fail_get_pic),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera wrote its photo to the ConfigCache temp path given in onClick; a thumbnail
		// copy is saved under imagereport with a name built from the current time and added as not
		// uploaded.
		if (requestCode == TAKE_MORE_PICTURE && resultCode == RESULT_OK) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(
						"yyyy-MM-dd_HH-mm-ss");
				File imageFile = CommonUtils.createThumbnail(
						ConfigCache.ImageTempFilePath
								+ ConfigCache.ImageTempFileName,
						ConfigCache.BaseAmsSDCardPath + "imagereport/"
								+ fmt.format(new Date()) + ".jpg");
				addImage(imageFile, false, null);
				initList();
			} catch (FileNotFoundException ex) {
				alert(getString(R.string.zxing_image_take_pic_failed));
				return;
			} catch (Exception e) {
				alert(getString(R.string.hiddentrouble_fail_get_pic));
				e.printStackTrace();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ImageReportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero tiles while no image has been added.
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList == null ? null : imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no ids; the grid uses positions only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int loc = position;
			// The new holder is only kept when a view is inflated; a recycled view brings back the
			// holder stored in its tag.
			HolderView holder = new HolderView();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_zxing_common_image_grid, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_zxing_item_common_image_grid);
				holder.imageUploadStatus = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_common_image_grid);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.imageUploadStatus.setText(imageList.get(loc)
					.isUploadSuccess() ? getString(R.string.zxing_image_uploaded)
					: getString(R.string.zxing_image_not_upload));
			// isUpload is set only for tiles that have been rendered, so it reflects the visible
			// uploaded pictures.
			if (getString(R.string.zxing_image_uploaded).equals(
                    holder.imageUploadStatus.getText().toString())) {
                isUpload = true;
            }
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, one sixteenth of the pixels, to keep
			// thumbnails small.
			opts.inSampleSize = 4;
			String path = imageList.get(loc).getRealPath();
            // A missing local file, such as a server picture not yet downloaded, gets the default
            // drawable and no tap action.
            if(CommonUtils.checkFileIsExist(path)) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path,
                        opts));
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewImage(loc);
                    }
                });
            }else {
                holder.imageView.setImageResource(R.drawable.uploaded_default);
            }

			// Long-press always opens the action menu for this position.
			holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showOperations(loc);
					return true;
				}
			});
			return convertView;
		}

		private class HolderView {
			ImageView imageView;
			TextView imageUploadStatus;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_query_history_info_save:
            /*
             * 更新数据到服务器 <p/>Update the info to server.
             */
			remarks = et_remarks.getText().toString();
            addComments(remarks);
			break;
		case R.id.bt_query_history_info_camera:
			// 启动照相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo is written to the same temp path that onActivityResult reads back.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					ConfigCache.ImageTempFilePath
							+ ConfigCache.ImageTempFileName)));
			startActivityForResult(intent, TAKE_MORE_PICTURE);
			break;

		case R.id.bt_query_history_info_delete_all:
			String msg;
            // A record without pictures leaves imageList null.
            if(imageList == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.zxing_image_no_pic_to_delete), Toast.LENGTH_LONG).show();
                break;
            }
            if(isUpload) {
				msg = getString(R.string.zxing_image_confirm_delete_all_pic_include_remote);
			}else {
				msg = getString(R.string.zxing_image_confirm_delete_all_pic);
			}
			if(imageList.size() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_image_no_pic_to_delete), Toast.LENGTH_LONG).show();
				break;
			}
			// On confirm, every entry's local file is deleted, including those of server pictures,
			// names of server pictures are collected for one batch server delete, and the list is
			// cleared without waiting for the server result.
			promp(msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<String> fileNames = new ArrayList<String>();
					for(ImageFile image : imageList) {
						if(image.isUploadSuccess()){
							fileNames.add(image.getFileName());
						}
						FileUtils.delLocalFile(image.getRealPath());
					}
					if(fileNames.size() > 0) {
						deleteServerImages(fileNames);
					}
					imageList.clear();
					initList();

				}
			}, null);

			break;

		case R.id.bt_query_history_info_upload_all:
            if(imageList == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.zxing_image_no_pic_to_upload), Toast.LENGTH_LONG).show();
                break;
            }
			if (imageList.size() > 0) {
				msg = getString(R.string.zxing_image_confirm_upload_all_pic);
				// Counts pictures still local only; when none remain, a toast replaces the
				// confirmation.
				int notUploadCnt = 0;
				for (ImageFile image : imageList) {
					if (!image.isUploadSuccess()) {
						notUploadCnt ++;
					}
				}
				if (notUploadCnt == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.zxing_image_no_pic_to_upload), Toast.LENGTH_LONG).show();
				}else {
					promp(msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The not-yet-uploaded entries are collected again at confirm time, so
							// the list used is the one current when the user agrees.
							List<ImageFile> files = new ArrayList<ImageFile>();
							for (ImageFile image : imageList) {
								if (!image.isUploadSuccess()) {
									files.add(image);
								}
							}
							if (files.size() > 0) {
								uploadImageFiles(files);
							}
						}
					}, null);
				}
			}
			break;

		case R.id.bt_query_history_info_back:

			backEvent();
			break;

		default:
			break;
		}
	}

    /**
     * 添加备注 <p/> Add comments to item
     */
    private void addComments(String notes) {
        // The notes parameter is not read; the task uses the remarks field set just before the
        // call.
        AsyncTask<Object, Integer, WebServiceResult<? extends Object>> saveCommentsAsyncTask = new AsyncTask<Object, Integer, WebServiceResult<? extends Object>>() {
            @Override
            protected void onPreExecute() {
                baseDialog = new ProgressDialog(QueryHistoryInfoActivity.this);
                baseDialog.setTitle(getString(R.string.zxing_save_comments));
                baseDialog.setMessage(getString(R.string.zxing_saving_remarks));
                baseDialog.show();
                super.onPreExecute();
            }

            @Override
            protected WebServiceResult<? extends Object> doInBackground(Object... par) {
                WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
                // 上传服务器
                result = saveComments(remarks, objType, objId);
                if (result.isSuccess()) {
                    result.setMessage(getString(R.string.zxing_saveremarks_success));
                } else {
                    result.setMessage(getString(R.string.zxing_saveremarks_failure));
                }

                return result;
            }

            @Override
            protected void onPostExecute(WebServiceResult<? extends Object> result) {
                // The grid is rebound after saving so tile states are redrawn.
                isUpdate = true;
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                initList();
                super.onPostExecute(result);
            }
        };
        saveCommentsAsyncTask.execute();
    }

	/**
	 * 调用webservice，上传图片 <p/>Call webservice to upload pictures
	 * 
	 * @param imageFile
	 */
	private void uploadImageFile(final ImageFile imageFile) {
		AsyncTask<Object, Integer, WebServiceResult<? extends Object>> fileUploadAsyncTask = new AsyncTask<Object, Integer, WebServiceResult<? extends Object>>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(QueryHistoryInfoActivity.this);
				baseDialog.setTitle(getString(R.string.common_imageupload_report));
				baseDialog.setMessage(getString(R.string.common_imageupload_reporting));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected WebServiceResult<? extends Object> doInBackground(
					Object... par) {
				WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
				// A missing file is reported with the no-image message and nothing is sent.
				if(CommonUtils.checkFileIsExist(imageFile.getRealPath())) {
					// 编码上传
					File file = new File(imageFile.getRealPath());
					// The file is encoded to a string by CommonUtils.getEncodeString and sent with
					// the object type, record id and file name.
					String imageStr = CommonUtils.getEncodeString(file);
					remarks = et_remarks.getText().toString();
					// 上传服务器
					result = fileUpload(objType, objId, imageStr,
							file.getName());
					// 获取返回值，判断上传状态
					if (result.isSuccess()) {
						result.setMessage(getString(R.string.common_imageupload_reportsuccess));
						// The entry is found again by indexOf and marked uploaded; the tile text
						// changes once onPostExecute rebinds the grid.
						imageList.get(imageList.indexOf(imageFile))
								.setUploadSuccess(true);
					} else {

						result.setMessage(getString(R.string.common_imageupload_reportfail));
					}
				}else {
					result.setSuccess(false);
					result.setMessage(getString(R.string.common_imageupload_noimage));
				}
				return result;
			}

			@Override
			protected void onPostExecute(
					WebServiceResult<? extends Object> result) {
				isUpdate = true;
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				initList();

				super.onPostExecute(result);
			}
		};
		fileUploadAsyncTask.execute();
	}

	/**
	 * 调用webservice，下载图片 <p/>Call webservice to Download pictures
	 * 
	 * @param fileName
	 */
	private void downloadImageFile(final String fileName) {
		AsyncTask<Object, Integer, WebServiceResult<? extends Object>> fileDownloadAsyncTask = new AsyncTask<Object, Integer, WebServiceResult<? extends Object>>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(QueryHistoryInfoActivity.this);
				baseDialog.setTitle(getString(R.string.common_image_download));
				baseDialog.setMessage(getString(R.string.common_image_downloading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected WebServiceResult<? extends Object> doInBackground(
					Object... params) {

				WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
				// Returns the picture as a Base64 string; null or empty counts as failure.
				String imgStr = downloadImageFiles(fileName);
				if (imgStr != null && imgStr.length() > 0) {
					try {
						// 解码Base64图片流,保存图片至sd目录下
						String toDir = ConfigCache.BaseAmsSDCardPath
								+ "imagereport/";

						Base64 base64 = new Base64();
						byte[] buffer = base64.decode(imgStr);

						// mkdir creates only the last directory level.
						File destDir = new File(toDir);
						if (!destDir.exists()) {
							destDir.mkdir();
						}
						FileOutputStream fos = new FileOutputStream(new File(
								destDir, fileName));
						// A write or flush error closes the stream and is rethrown, then caught
						// below and turned into the failure message.
						try {
							fos.write(buffer);
						} catch (IOException e) {
							e.printStackTrace();
							fos.close();
							throw e;
						}
						try {
							fos.flush();
						} catch (IOException e) {
							e.printStackTrace();
							fos.close();
							throw e;
						}
						fos.close();
						// Points the entry at imageLoc to the downloaded file, so getView can
						// decode it and showOperations offers review and delete.
						imageList.get(imageLoc).setRealPath(
								toDir + fileName);

						isDown = true;
						result.setMessage(getString(R.string.common_imagedownload_success));

					} catch (FileNotFoundException e) {
						result.setMessage(getString(R.string.common_imagedownload_fail));
					} catch (IOException e) {
						result.setMessage(getString(R.string.common_imagedownload_fail));
					}
				} else {
					result.setMessage(getString(R.string.common_imagedownload_fail));
				}

				return result;
			}

			@Override
			protected void onPostExecute(
					WebServiceResult<? extends Object> result) {
				// The success flag is never set here; only the message tells the outcome.
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				initList();
				super.onPostExecute(result);
			}

		};
		fileDownloadAsyncTask.execute();
	}

	/**
	 * 调用webservice，批量上传图片 <p/>Call webservice to upload pictures in batch
	 * 
	 * @param imageFiles
	 */
	private void uploadImageFiles(List<ImageFile> imageFiles) {
		final List<ImageFile> imgFiles = imageFiles;
		AsyncTask<Object, Integer, WebServiceResult<? extends Object>> fileUploadAsyncTask = new AsyncTask<Object, Integer, WebServiceResult<? extends Object>>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(QueryHistoryInfoActivity.this);
				baseDialog.setTitle(getString(R.string.common_imageupload_report));
				baseDialog.setMessage(getString(R.string.common_imageupload_reporting));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected WebServiceResult<? extends Object> doInBackground(
					Object... par) {
				WebServiceResult<CommonFile> result = new WebServiceResult<CommonFile>();
				// Holds the last failed result; if any upload fails, that result is returned,
				// otherwise the last successful one.
				WebServiceResult<CommonFile> failed = null;
				for (ImageFile imageFile : imgFiles) {
					// 编码上传
					File file = new File(imageFile.getRealPath());
					String imageStr = CommonUtils.getEncodeString(file);
					remarks = et_remarks.getText().toString();
					// 上传服务器
					result = fileUpload(objType, objId, imageStr,
							file.getName());
					if (result.isSuccess()) {
						// Successful entries are marked uploaded one by one, so a partial failure
						// still keeps earlier successes.
						imageList.get(imageList.indexOf(imageFile))
								.setUploadSuccess(true);
					} else {
						failed = result;
					}
				}
				// With three files where only the second fails, the toast uses the second file's
				// result.
				if (failed != null) {
					result = failed;
				}
				// 获取返回值，判断上传状态
				if (result.isSuccess()) {
					// The server's own message is kept; a default text is used only when it is
					// null or empty.
					if (result.getMessage() == null
							|| result.getMessage().equals("")) {
						result.setMessage(getString(R.string.common_imageupload_reportsuccess));
					}
				} else {
					if (result.getMessage() == null
							|| result.getMessage().equals("")) {
						result.setMessage(getString(R.string.common_imageupload_reportfail));
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(
					WebServiceResult<? extends Object> result) {
				isUpdate = true;
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				initList();

				super.onPostExecute(result);
			}
		};
		fileUploadAsyncTask.execute();
	}

	private void showOperations(final int loc) {
		String[] items = null;


		// Menu depends on state: uploaded with local file gives review and delete; uploaded
		// without a local file gives download only; not uploaded gives review, delete and, when
		// objId is non-zero, upload.
		if (imageList.get(loc).isUploadSuccess()) {
			if (CommonUtils.checkFileIsExist(imageList.get(loc).getRealPath())){
				items = new String[] { getString(R.string.zxing_image_review),
						getString(R.string.zxing_image_delete), };
			}else {
				items = new String[] { getString(R.string.zxing_image_download),
				};

			}
		} else if (!imageList.get(loc).isUploadSuccess()) {
            // objId is unboxed for the comparison with zero.
            if (objId != 0) {
                items = new String[]{getString(R.string.zxing_image_review),
                        getString(R.string.zxing_image_delete),
                        getString(R.string.zxing_image_upload),};
            } else {
                items = new String[]{getString(R.string.zxing_image_review),
                        getString(R.string.zxing_image_delete),};
            }
		}
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen index maps to a position in items, so the download-only menu
						// lands in case 0, where a missing file starts the download.
						switch (which) {
						case 0:
							// 查看

							if (CommonUtils.checkFileIsExist(imageList.get(loc)
									.getRealPath())) {
								viewImage(loc);
							} else {
								// 下载
								imageLoc = loc;
								downloadImageFile(imageList.get(loc)
										.getFileName());
							}
							break;

						case 1:
							// 删除
							imageLoc = loc;
							// imageLoc is set first, because mHandler removes the entry at that
							// index after deleteFileDialog sends IMAGE_DELETED.
							File file = new File(imageList.get(loc)
									.getRealPath());
							deleteFileDialog(file, mHandler, IMAGE_DELETED);
							break;

						case 2:
							// 上传
							uploadImageFile(imageList.get(loc));
							break;

						default:
							backEvent();
							break;
						}

					}
				}).show();
	}

	private void backEvent() {
        Intent intent = new Intent();
        // Both lists are rebuilt from imageList; pending paths are kept only if the file still
        // exists.
        listImageUpload.clear();
        listImageUploaded.clear();
		if(imageList != null) {
			for (ImageFile imageFile : imageList) {
				if (imageFile.isUploadSuccess()) {
					listImageUploaded.add(imageFile.getRealPath());
				} else {
					if (CommonUtils.checkFileIsExist(imageFile.getRealPath()))
						listImageUpload.add(imageFile.getRealPath());
				}
			}
		}
        // Uploaded paths are joined with a trailing "&" each; "/a.jpg" and "/b.jpg" give
        // "/a.jpg&/b.jpg&", and none gives an empty string.
        String pns = "";

        if (listImageUploaded.size() > 0) {
            for(String uploaded : listImageUploaded) {
                pns = pns + uploaded + "&";
            }
        }
        intent.putExtra("pns", pns);
		intent.putExtra("comments", et_remarks.getText().toString());//备注
        // Pending local paths are stored under objId, so the next visit to the same record adds
        // them back in initData.
        HistoryTempFile.put(objId, listImageUpload);
        this.setResult(RESULT_OK, intent);
		this.finish();
	}

	private void viewImage(int loc) {
		Intent intent = new Intent(QueryHistoryInfoActivity.this,
				ImageReviewActivity.class);
		// The review screen receives the picture's local path under PICTURE_PATH.
		intent.putExtra(PICTURE_PATH, imageList.get(loc).getRealPath());
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result and finishes through backEvent, then the key is still passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 单击标题栏事件处理 <p/>Handle the Click-event of title bar
	 */
	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		// The left title button leaves the same way as the back key.
		case R.id.btn_title_left:
			backEvent();
			break;
		}
	}

}

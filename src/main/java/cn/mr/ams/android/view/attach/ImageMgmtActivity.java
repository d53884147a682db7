/*
 * Shows the images attached to one object in a grid and lets the user capture, rotate, delete,
 * view or download them. The image list, object id and type, and an edit flag arrive in intent
 * extras. The grid is drawn by the inner adapter straight from imageList, so every change to the
 * list must be followed by showImageList. The camera writes to a fixed temp file, and
 * createPicture turns it into a new list entry. backEvent hands the edited list back to the caller
 * as the result. Single deletes pass through a dialog and mHandler, which share the position in
 * imageLoc.
 */
package cn.mr.ams.android.view.attach;

import android.app.Activity;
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
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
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
 * 图片管理的 Activity
 */
public class ImageMgmtActivity extends AttachBaseActivity implements
		View.OnClickListener {

	/**
	 * Grid position picked for deletion; showOperations sets it and mHandler reads it when
	 * IMAGE_DELETED arrives.
	 */
	protected int imageLoc;

	private Button btnAddPicture;
	private Button btnDelAllPic;
	private GridView mGvImageList;

	// 图片集合
	private ArrayList<AttachmentFile> imageList;
	// 为视图填充图片
	private ImageAdapter imageAdapter;
	// 是否已上传附件
	private boolean isHasUploaded = false;
	
	/**
	 * The order matters: initData sets isCanOperation and the adapter before initView uses them,
	 * and initListener needs the buttons that initView looks up. Any exception is only printed,
	 * which can leave the screen partly set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
	
			setContentView(R.layout.activity_image_mgmt);
			attachMgmtService = new AttachMgmtService(this);
	
			initData();
			initView();
			initListener();
	
			showImageList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter is created before initView attaches it to the grid. Without extras, imageList
	 * stays null and the adapter reports zero items, while the other fields keep the values the
	 * base class gave them.
	 */
	private void initData() {
		imageAdapter = new ImageAdapter();

		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
		if (bundle != null) {
			imageList = bundle.getParcelableArrayList("extra_bundle_image");
			// A missing key defaults to editable.
			isCanOperation = bundle.getBoolean("image_can_operation", true);
			objId = bundle.getLong("object_id");
			objType = bundle.getString("object_type");
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(R.string.title_image_mgmt);

		btnAddPicture = (Button) findViewById(R.id.image_mgmt_button_addimage);
		btnDelAllPic = (Button) findViewById(R.id.image_mgmt_button_opt);
		
		// In read-only mode both buttons are removed from the layout, not just hidden.
		if (isCanOperation) {
			btnAddPicture.setVisibility(View.VISIBLE);
			btnDelAllPic.setVisibility(View.VISIBLE);
		} else {
			btnAddPicture.setVisibility(View.GONE);
			btnDelAllPic.setVisibility(View.GONE);
		}
		mGvImageList = (GridView) findViewById(R.id.image_mgmt_grid);
		mGvImageList.setAdapter(imageAdapter);
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					@Override
					public void eventOccured(int whichButton) {
						clickTitleAction(whichButton);
					}
				});
		btnAddPicture.setOnClickListener(this);
		btnDelAllPic.setOnClickListener(this);

		// With nothing to show and editing allowed, the camera opens at once through the add
		// button's click handler.
		if ((imageList == null || imageList.isEmpty()) && isCanOperation) {
			btnAddPicture.performClick();
		}
	}

	@Override
	protected void clickTitleAction(int whichButton) {
		// Only the left title button is handled, and it acts like Back.
		switch (whichButton) {
		case R.id.btn_title_left:
			backEvent();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TAKE_MORE_PICTURE must match the request code used when starting the camera. The camera
		// wrote to the temp path given in EXTRA_OUTPUT, so data is not read.
		if (Activity.RESULT_OK == resultCode
				&& TAKE_MORE_PICTURE == requestCode) {
			createPicture();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存图片的同时保存水印
	 */
	private void createPicture() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			long timeDif = globalAmsApp.getAidDBHelper().getTimeDiffParam();

			String filePath = ConfigCache.ImageTempFilePath + ConfigCache.ImageTempFileName;
			File attachmentFile = FileUtils.createThumbnail(filePath, ConfigCache.BaseAmsSDCardPath + "imagereport/" + sdf.format(CommonUtils.checkTime(timeDif)) + ".jpg", globalAmsApp.getLocateDto(), CommonUtils.checkTimeStr(timeDif));
			// Status false means no attachment id is stored for the new entry.
			addImage(attachmentFile, false, null);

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
				// add picture
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full picture to the shared temp file.
				// Each capture overwrites it, so createPicture must copy it before the next
				// capture.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(ConfigCache.ImageTempFilePath
								+ ConfigCache.ImageTempFileName)));
				startActivityForResult(takePictureIntent,
						TAKE_MORE_PICTURE);
				break;
			case R.id.image_mgmt_button_opt:
			    //判断是否上传隐患照片，如果是上传隐患照片，提示信息需区分是否从服务器删除
				String promptText = null;
				// The wording that mentions the server is used only when the type is not
				// "hiddentrouble" and isHasUploaded is true.
				if ("hiddentrouble".equals(objType) || !isHasUploaded) {
					promptText = "确定删除所有照片？";
				} else {
					promptText = "确定删除包括服务器上的所有照片？";
				}
				
				promp(promptText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<Long> fileIds = new ArrayList<Long>();
						if (imageList == null) {
							return;
						}
						// delete images from local folder
						for (AttachmentFile image : imageList) {
							// Every local file in the list is deleted, and then the whole list is
							// cleared. Entries whose files exist only on the server also leave the
							// list that backEvent returns.
							FileUtils.delLocalFile(image.getPdaAbsolutePath());
						}

						if (fileIds.size() > 0) {
							if ("hiddentrouble".equals(objType)) {
							} else {
							}
						}

						imageList.clear();
						showImageList();
					}
				}, null);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the current list, even if unchanged or null, together with the object type, using
	 * RESULT_OK. It is reached from the left title button and from the Back key.
	 */
	private void backEvent() {
		Intent intent = new Intent();
		intent.putExtra("object_type", objType);
		intent.putParcelableArrayListExtra("extra_bundle_image",
				imageList);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 添加修改之后的图片
	 * 
	 * @param file
	 */
	private void addImage(File file, boolean status, Long seriaId) {
		try {
			if (imageList == null) {
				imageList = new ArrayList<AttachmentFile>();
			}
			AttachmentFile attFile = new AttachmentFile();
			attFile.setPdaFileName(file.getName());
			attFile.setPdaAbsolutePath(file.getAbsolutePath());
			attFile.setUploaded(status);
			attFile.setObjId(objId);
			attFile.setObjType(objType);
			if (status) {
				attFile.setAttachmentId(seriaId);
			}

			imageList.add(attFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示图片
	 */
	public void showImageList() {
		if (imageList != null && !imageList.isEmpty()) {
			btnAddPicture.setText(R.string.image_mgmt_label_addimage);
		} else {
			btnAddPicture.setText(R.string.image_mgmt_label_addfirstimage);
		}
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the service download on a background thread. When it returns false, the entry is
	 * dropped from the list. Either way the grid is refreshed, so getView checks again whether the
	 * file now exists. Only UnsupportedOperationException is caught.
	 */
	private void downloadAttachmentFile(final AttachmentFile attachFile) {
	    //下载附件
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
				if (!result) {
					// Removes by object reference, not by position, so it still works if positions
					// shifted during the download.
					imageList.remove(attachFile);
				}

				showImageList();
			}

		};

		fileDownloadAsyncTask.execute();
	}

	/**
	 * 查看或者删除图片
	 * 
	 * @param loc
	 */
	private void showOperations(final int loc) {
		String[] items;
		//检查是否可操作，区分只读可点击，可操作可点击
		if (isCanOperation) {
			items = new String[] { "查看照片", "删除照片" };
		} else {
			items = new String[] { "查看照片" };
		}
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							viewImage(loc);
							break;
						case 1:
							imageLoc = loc;
							File file = new File(imageList
									.get(loc).getPdaAbsolutePath());
							// imageLoc is stored before the dialog because mHandler reads it when
							// IMAGE_DELETED arrives.
							deleteFileDialog(file, mHandler, IMAGE_DELETED);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	// 删除按钮后删除Gridview中的数据信息
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IMAGE_DELETED:
				try {
					if (imageList.get(imageLoc).isUploaded()) {
						if ("hiddentrouble".equals(objType)) {
						} else {
						}
					}
					// imageLoc is an int, so this is remove(int) by position, not remove(Object).
					imageList.remove(imageLoc);
					showImageList();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Opens ImageReviewActivity with the local path under "pic_path".
	 */
	private void viewImage(int loc) {
		Intent intent = new Intent(this,
				ImageReviewActivity.class);
		intent.putExtra("pic_path", imageList
				.get(loc).getPdaAbsolutePath());
		startActivity(intent);
	}

	/**
	 * Back sets the result and finishes first; the super call then applies the default Back
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads imageList directly with no copy, so the grid reflects the list only after
	 * notifyDataSetChanged.
	 */
	class ImageAdapter extends BaseAdapter {

		/**
		 * Each tap rotates the stored file by 90 degrees, so four taps bring it back to its
		 * starting orientation.
		 */
		private static final int ROTATE_DEGREE = 90;
		// 顺时针旋转次数
		private int intRotateTimes = 0;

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			final int loc = position;
			// A fresh holder is used only for newly inflated cells; recycled cells reuse the
			// holder kept in their tag.
			HolderView holder = new HolderView();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.image_content_grid, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_content);
				holder.pbDownloadImage = (ProgressBar) convertView
						.findViewById(R.id.pb_download_image);
				holder.tvDownloadLabel = (TextView) convertView
						.findViewById(R.id.image_download_label);
				// 保存holder，以免每次都从xml中取view，提高效率
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();

			/* 按原图的1/4采样，节省内存 */
			opt.inSampleSize = 4;
			final String path = imageList.get(loc)
					.getPdaAbsolutePath();

			// An existing file shows its thumbnail and hides the download label. A missing file
			// shows the placeholder and the label, and tapping it starts the download.
			final boolean isImageExist = FileUtils.checkFileIsExist(path);
			if (isImageExist) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path,
						opt));
				holder.tvDownloadLabel.setVisibility(View.GONE);
			} else {
				holder.imageView.setImageResource(R.drawable.uploaded_default);
				holder.tvDownloadLabel.setVisibility(View.VISIBLE);
			}

			final ProgressBar pb = holder.pbDownloadImage;
			// The progress bar is reset on every bind, so after a download the refreshed cell no
			// longer shows it.
			pb.setVisibility(View.GONE);
			final TextView tv = holder.tvDownloadLabel;
			
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With edit rights, a tap on an existing image rewrites the file on disk
					// rotated by 90 degrees, then rebinds so the thumbnail is decoded again.
					if (isImageExist) {
						if (isCanOperation) {
							// 如果有操作权限，点击旋转图片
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
					// The long click is consumed only when the image exists; otherwise it is
					// passed on.
					if (isImageExist) {
						showOperations(loc);
					}
					return isImageExist;
				}
			});
			return convertView;
		}
		
		/**
         * 旋转View
         *
         * @param degree
         *            每次旋转的角度
         * @param isIncrement
         *            顺时针还是逆时针旋转
         */
		private void rotateView(View view, float degree, boolean isIncrement) {
		   int intRotateTimes = 0;
		   float fromDegree;
		   float toDegree;
		   fromDegree = degree * intRotateTimes;
		   if (isIncrement) {
			   intRotateTimes++;
		   } else {
			   intRotateTimes--;
		   }
		   toDegree = degree * intRotateTimes;

		   Animation rotateFromMyCenter = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
		                Animation.RELATIVE_TO_SELF, 0.5f);

		   view.setAnimation(rotateFromMyCenter);
		   // setFillAfter keeps the view in its rotated pose after the animation ends.
		   rotateFromMyCenter.setFillAfter(true);
		   rotateFromMyCenter.startNow();
		 }

		/**
         * <p>
         * 旋转图片并覆盖保存到原路径
         *
         * @param path
         *            图片绝对路径
         * @param degrees
         *            旋转的角度
         * @return 保存后的图片文件
         */
        public File rotateBitmap(String path, float degrees) {
            File file;
            file = new File(path);
            Bitmap resizeBitmap = null;
            BitmapFactory.Options option = new BitmapFactory.Options();
            // 获取图片的原始的宽高信息
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            option.inJustDecodeBounds = false;
            option.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(path, option);

            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();

            // 旋转用的matrix参数
            Matrix matrix = new Matrix();
            // 执行旋转
            matrix.postRotate(degrees);

            // 得到新的图片，自动创建Bitmap对象
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix,
                    true);

            File tempFile = new File(path + ".tmp");
            BufferedOutputStream bos = null;
            int quality = 0;
            boolean written = false;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                // Quality comes from computeQuality with a fixed pixel count of 480000, not from
                // the bitmap's real size.
                quality = computeQuality(480000);
                boolean compressed = resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
                written = compressed;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null)
                    try {
                        bos.close();
                    } catch (IOException e) {
                        // A failed close may have left the data incomplete, so the temp file is
                        // treated as not written.
                        written = false;
                        e.printStackTrace();
                    }
            }

            // 写入成功后，存在照片先删除再替换
            if (written) {
                if (FileUtils.checkFileIsExist(file)) {
                    // The original is removed only after the new image was written completely.
                    file.delete();
                }
                // The new image takes over the original path, so the adapter finds it under the
                // same entry.
                tempFile.renameTo(file);
            } else {
                tempFile.delete();
            }

            // 释放tempBitmap
            recycleBitmap(bitmap);
            // 释放bitmap
            recycleBitmap(resizeBitmap);

            return file;
        }
        /**
         * The percentage is ConfigCache.PIXELS * 100 / picPixels in integer arithmetic. For
         * example, if PIXELS were 240000, the result would be 24000000 / 480000 = 50. A result of
         * zero or less, including a negative value from int overflow, or one above 100, falls back
         * to 80.
         */
        private int computeQuality(int picPixels) {
            int quality = ConfigCache.PIXELS * 100 / picPixels;

            if (quality <= 0 || quality > 100) {
                quality = 80;
            }

            return quality;
        }
        /**
         * Bitmap回收
         *
         * @param bitmap
         */
        private void recycleBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

		/**
		 * Holds the looked-up child views of one grid cell; it is stored as the cell's tag so
		 * findViewById runs only when the cell is first inflated.
		 */
		private class HolderView {
			ImageView imageView;
			TextView imageUploadStatus;
			ProgressBar pbDownloadImage;
			TextView tvDownloadLabel;
		}
	}
}

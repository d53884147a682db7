/*
 * Collects photos for a report: it takes any existing photo paths from the intent, lets the user
 * shoot more with the camera app, and shows every photo in a grid. Each shot goes to a fixed temp
 * file, and onActivityResult turns it into a timestamped thumbnail that is added to imageList.
 * Long-pressing a photo offers delete or view, and a tap opens the viewer. Any change to imageList
 * is followed by initList, which rebuilds the grid adapter. Leaving through the title back action
 * or the back key returns the paths that still exist on disk.
 */
package cn.mr.qrcode.view.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageReviewActivity;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.model.ImageDto;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能说明：图片拍摄主界面
 */
public class ImageCaptureActivity extends BaseAmsActivity implements View.OnClickListener {

	/**
	 * PICTURE_PATHS is the key for both the incoming and the returned path lists. PATH is the key
	 * used to hand one image path to ImageReviewActivity.
	 */
	public static final String PICTURE_PATHS = "pic_paths";
	public static final String PATH = "pic_path";
	private GridView gv_photos;
	
	private Button bt_takePic;
	private Button bt_delAll;
	
	private static final int TAKE_MORE_PICTURE = 1;
	
	/**
	 * Stays null until addImage first runs. Every reader treats null as an empty list.
	 */
	private List<ImageDto> imageList;
	
	/**
	 * Cleared and refilled on each backEvent, so it only ever holds the paths being returned.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initList needs gv_photos. initData runs before initList
		// so the first grid already shows the passed-in photos.
		setContentView(R.layout.activity_image_capture);
		initView();
		initData();
		initList();
	}
	
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
			
		if (bundle != null) {
			ArrayList<String> photos = bundle.getStringArrayList(PICTURE_PATHS);
			if (photos != null && photos.size() > 0) {
				for (String path : photos) {
					// Paths whose files no longer exist are dropped.
					if(CommonUtils.checkFileIsExist(path)) {
						File file = new File(path);
						addImage(file);
					}
				}
			}
		}
	}
	
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_photo_mgmt));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int action) {
				clickTitleAction(action);
			}
		});
		bt_takePic = (Button) findViewById(R.id.common_image_new_button_addpicture);
		bt_delAll = (Button)findViewById(R.id.common_image_new_button_delallpic);
		gv_photos = (GridView) findViewById(R.id.common_image_new_image_grid);
		
		bt_takePic.setOnClickListener(this);
		bt_delAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_image_new_button_addpicture:
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Every shot uses the same temp path, and each result is copied out before the
				// next shot.
				File picFile = new File(ConfigCache.ImageTempFilePath
						+ ConfigCache.ImageTempFileName);
				if (!picFile.exists()) {
					// Creates the parent folders so the camera app has a directory to write into.
					picFile.getParentFile().mkdirs();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
				startActivityForResult(intent, TAKE_MORE_PICTURE);
			}
			 break;
		case R.id.common_image_new_button_delallpic: {
			String msg = "确定删除所有照片 ?";
			promp(msg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Deletes each file, then clears the list and rebuilds the grid. Nothing
					// happens when there are no photos.
					if (imageList != null && imageList.size() > 0) {
						for (ImageDto image : imageList) {
							CommonUtils.delLocalFile(image.getImageUrl());
						}
						imageList.clear();
						initList();
					}
				}
			}, null);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File imageFile=null;
		// Other request codes and cancelled shots go straight to super.
		if (requestCode == TAKE_MORE_PICTURE && resultCode == RESULT_OK) {

			try {
				SimpleDateFormat sdformat = new SimpleDateFormat(
						"yyyy-MM-dd_HH-mm-ss");
				// Scales the temp capture into imagereport/ under a name from the current time, in
				// the form yyyy-MM-dd_HH-mm-ss.jpg.
				imageFile = CommonUtils.createThumbnail(
						ConfigCache.ImageTempFilePath
								+ ConfigCache.ImageTempFileName,
						ConfigCache.BaseAmsSDCardPath
								+ "imagereport/"
								+ sdformat.format(new Date()) + ".jpg");
				addImage(imageFile);
				initList();
			} catch (FileNotFoundException e) {
				// On failure it returns before super, and the list is left unchanged.
				alert("获取拍照文件失败，请重试！");
				return;
			} catch (Exception e) {
				alert(this.getString(R.string.common_imagereport_fail_get_pic));
				e.printStackTrace();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void addImage(File imageFile) {
		if (imageList == null) {
			imageList = new ArrayList<ImageDto>();
		}
		ImageDto imgFile = new ImageDto();
		imgFile.setName(imageFile.getName());
		imgFile.setImageUrl(imageFile.getAbsolutePath());
		imageList.add(imgFile);
	}
	
	
	private void showOperations(final int loc) {
		final String[] items = {"删除照片", "查看图片"};
		new AlertDialog.Builder(ImageCaptureActivity.this)
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:{
					// The path is read before the entry is removed. The grid is rebuilt before the
					// file itself is deleted.
					File file = new File(imageList.get(loc).getImageUrl());
					imageList.remove(loc);
					initList();
					file.delete();
					break;
				}
				case 1: {
					String path = imageList.get(loc).getImageUrl();
					Intent intent = new Intent(ImageCaptureActivity.this, ImageReviewActivity.class);
					intent.putExtra(PATH, path);
					startActivity(intent);
					break;
				}
				default:
					break;
				}
			}
		}).show();
	}
	
	private void initList() {
		ImageReportAdapter adapter = new ImageReportAdapter();
		gv_photos.setAdapter(adapter);
	}
	
	/**
	 * Returns, with RESULT_OK, only the paths whose files still exist, then closes the screen.
	 */
	private void backEvent(){
		Intent intent = new Intent();		
		images.clear();
		if(imageList != null && imageList.size()>0){
			for(ImageDto dto : imageList) {
				if(CommonUtils.checkFileIsExist(dto.getImageUrl())) {
					images.add(dto.getImageUrl());
				}
			}
		}
		intent.putStringArrayListExtra(PICTURE_PATHS, images);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	protected void clickTitleAction(int action) {
		switch (action) {
			case R.id.btn_title_left:{
				backEvent();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the back key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class ImageReportAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list counts as zero photos.
			return imageList==null?0:imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList==null?null:imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ImageView imageview;
	        if (convertView == null) {
	        	imageview = new ImageView(ImageCaptureActivity.this);
	        }else{
	        	imageview = (ImageView) convertView;
	        }
	        
	        BitmapFactory.Options opts = new BitmapFactory.Options();  
	        // Decodes at a quarter of the width and height, so a 2000x1600 photo loads as 500x400,
	        // one sixteenth of the pixels.
	        opts.inSampleSize = 4;
	        String path = imageList.get(position).getImageUrl();
	        if(CommonUtils.checkFileIsExist(path)) {
	        	imageview.setImageBitmap(BitmapFactory.decodeFile(path, opts));
	        }
            // The listeners are set again on every call, so a recycled view acts on its current
            // position.
            imageview.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    showOperations(position);
                    // Returning true consumes the long press, so the tap handler does not run.
                    return true;
                }
            });
            
            imageview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					String path = imageList.get(position).getImageUrl();
					Intent intent = new Intent(ImageCaptureActivity.this, ImageReviewActivity.class);
					intent.putExtra(PATH, path);
					startActivity(intent);
				}
			});
            return imageview;
		}
		
		
	}

}

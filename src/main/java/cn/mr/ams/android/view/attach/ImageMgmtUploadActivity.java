/*
 * Lets the user take, view, upload, download and delete photos attached to one business object,
 * whose id, type and flag arrive in the launching intent along with any existing image list. The
 * shared imageList drives everything: the camera result adds to it, the grid adapter renders it,
 * the operations menu and delete handlers remove from it, and backEvent hands it back to the
 * caller as the activity result. Network work runs in AsyncTasks that show the shared
 * progressDialog before the service call and refresh the grid afterwards. Deleting a single photo
 * stores its position in imageLoc and is completed later by mHandler when IMAGE_DELETED arrives.
 */
package cn.mr.ams.android.view.attach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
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

public class ImageMgmtUploadActivity extends AttachBaseActivity implements View.OnClickListener
{

    /**
     * Grid showing imageList through imageAdapter.
     */
    private GridView mGvImageList;

    private Button btnAddPicture;

    private Button btnDelAllPic;

    /**
     * Chooses the wording of the delete-all prompt; when false, that prompt omits the server.
     */
    private boolean isHasUploaded = false;

    /**
     * Owned list shared by the adapter, menus, tasks and result intent; stays null when no extras
     * were passed, until addImage creates it.
     */
    private ArrayList<AttachmentFile> imageList;

    private ImageAdapter imageAdapter;

    /**
     * Position of the photo pending deletion, written in showOperations and read by mHandler once
     * deletion is confirmed.
     */
    protected int imageLoc;

    /**
     * One dialog reference reused by every task; a newly started task replaces the reference held
     * by an earlier one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            // The order below matters: initView reads isCanOperation set in initData, initListener
            // needs the buttons found in initView, and showImageList needs both the buttons and
            // the adapter.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_mgmt);
            attachMgmtService = new AttachMgmtService(this);
            initData();
            initView();
            initListener();
            showImageList();
        } catch (Exception e)
        {
            // Any failure is only printed, so the screen can be left partly initialised.
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras; with no extras the list stays null and the adapter reports zero
     * items.
     */
    private void initData() {
        imageAdapter = new ImageAdapter();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
        	imageList = bundle.getParcelableArrayList("extra_bundle_image");
        	// Missing flag defaults to true, so photos are editable unless the caller forbids it.
        	isCanOperation = bundle.getBoolean("image_can_operation", true);
        	objId = bundle.getLong("object_id");
        	objType = bundle.getString("object_type");
        	aidFlag = bundle.getString("aid_flag");
            if (imageList != null)
            {
                // Stamps each passed image with the owning object so later uploads carry it.
                for(AttachmentFile af : imageList){
                	af.setObjId(objId);
                	af.setObjType(objType);
                	af.setAidFlag(aidFlag);
                }
            }
        }
        
    }

    private void initView() {
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        headerTitleBar.setTitle(R.string.title_image_mgmt);
        btnAddPicture = (Button) findViewById(R.id.image_mgmt_button_addimage);
        btnDelAllPic = (Button) findViewById(R.id.image_mgmt_button_opt);
        // Read-only mode removes both buttons from the layout with GONE rather than just hiding
        // them.
        if(isCanOperation){
        	btnAddPicture.setVisibility(View.VISIBLE);
        	btnDelAllPic.setVisibility(View.VISIBLE);
        }else{
        	btnAddPicture.setVisibility(View.GONE);
        	btnDelAllPic.setVisibility(View.GONE);
        }
        mGvImageList = (GridView) findViewById(R.id.image_mgmt_grid);
        mGvImageList.setAdapter(imageAdapter);
    }

    private void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener()
        {
            @Override
            public void eventOccured(int id)
            {
                ImageMgmtUploadActivity.this.clickTitleAction(id);
            }
        });
        btnAddPicture.setOnClickListener(this);
        btnDelAllPic.setOnClickListener(this);
    }

    @Override
    protected void clickTitleAction(int id) {
        // Only the left title button is handled; it leaves the screen the same way as the back
        // key.
        switch (id)
        {
            case R.id.btn_title_left:
                this.backEvent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TAKE_MORE_PICTURE must match the request code used when the camera is started in onClick.
        // Only a confirmed capture is processed, because a cancelled one leaves no new temp file.
        if ((requestCode == TAKE_MORE_PICTURE) && (resultCode == RESULT_OK))
        {
            this.createPicture();
        }
        // The result is also passed up to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the camera's temp file into a stored image and appends it to the list as not uploaded.
     */
    private void createPicture() {
        try
        {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // Time offset from the local database corrects the device clock before naming the file
            // and stamping it.
            long timeDiff = globalAmsApp.getAidDBHelper().getTimeDiffParam();
            
            // Reads the same temp path the camera was told to write in onClick, and writes to
            // imagereport/ named with the pattern yyyy-MM-dd_HH-mm-ss plus .jpg; location and time
            // are passed for the thumbnail.
            File attachmentFile = FileUtils.createThumbnailNew(new StringBuilder(
                    String.valueOf(ConfigCache.ImageTempFilePath)).append(ConfigCache.ImageTempFileName).toString(),
                    new StringBuilder(String.valueOf(ConfigCache.BaseAmsSDCardPath)).append("imagereport/")
                    .append(fmt.format(CommonUtils.checkTime(timeDiff))).append(".jpg").toString(), globalAmsApp.getLocateDto() , CommonUtils.checkTimeStr(timeDiff));
            // false and null mark the new entry as local only, so the grid labels it not uploaded.
            this.addImage(attachmentFile, false, null);
            this.showImageList();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try
        {
            switch (v.getId())
            {
                case R.id.image_mgmt_button_addimage:
                    // The camera writes the full picture to the fixed temp path given as
                    // EXTRA_OUTPUT, which createPicture reads back.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(new StringBuilder(
                            String.valueOf(ConfigCache.ImageTempFilePath)).append(ConfigCache.ImageTempFileName).toString())));
                    startActivityForResult(intent, TAKE_MORE_PICTURE);
                    break;
                case R.id.image_mgmt_button_opt:
                    String msg = "确定删除包括服务器上的所有照片？";
                    // For the hiddentrouble type the plain message is always used; otherwise
                    // isHasUploaded chooses it.
                    if(!"hiddentrouble".equals(objType))
                    {
                		msg = isHasUploaded ? "确定删除包括服务器上的所有照片？" : "确定删除所有照片？";
                    }else{
                		msg = "确定删除所有照片？";
                    }
                    
                    promp(msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming with no list does nothing.
							if(imageList == null){
								return;
							}
							List<Long> fileIds = new ArrayList<Long>();
							// Deletes each local file before the list is cleared, since the paths
							// are lost afterwards.
							for(AttachmentFile image : imageList){
								FileUtils.delLocalFile(image.getPdaAbsolutePath());
							}
							if(fileIds.size() > 0){
								boolean isHiddenTrouble = "hiddentrouble".equals(objType);
							}
							imageList.clear();
							ImageMgmtUploadActivity.this.showImageList();
						}
					}, null);
                    break;
                default:
                    break;
            }
        } catch (Exception e)
        {
            // Failures in either branch are shown to the user as a long toast with the exception
            // message.
            Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns objType and the current list so the caller sees photos added or removed here.
     */
    private void backEvent() {
        Intent intent = new Intent();
        intent.putExtra("object_type", objType);
        intent.putParcelableArrayListExtra("extra_bundle_image", imageList);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Appends one entry built from a file; status true marks it uploaded and records seriaId as
     * its attachment id.
     */
    private void addImage(File attachmentFile, boolean status, Long seriaId) {
        try
        {
            if (imageList == null)
            {
                imageList = new ArrayList<AttachmentFile>();
            }
            AttachmentFile attFile = new AttachmentFile();
            attFile.setPdaFileName(attachmentFile.getName());
            attFile.setPdaAbsolutePath(attachmentFile.getAbsolutePath());
            attFile.setUploaded(status);
            // objId is sent through string and back to long before being stored.
            attFile.setObjId(FormatUtils.toLong(StringUtils.toString(objId)));
            attFile.setObjType(StringUtils.toString(objType));
            attFile.setAidFlag(StringUtils.toString(aidFlag));
            // Non-uploaded entries keep no attachment id, which getView reads as not uploaded.
            if (status)
            {
                attFile.setAttachmentId(seriaId);
            }
            imageList.add(attFile);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null list shows the first-image label on the add button; otherwise the add-another
     * label.
     */
    public void showImageList() {
        if ((imageList == null) || imageList.isEmpty())
        {
            btnAddPicture.setText(R.string.image_mgmt_label_addfirstimage);
        } else
        {
            btnAddPicture.setText(R.string.image_mgmt_label_addimage);
        }
        // Makes the grid call getCount and getView again with the current list.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads the whole list in the background; the dialog is shown on the UI thread before the
     * call and dismissed after.
     */
    private void uploadImageFiles() {

        AsyncTask<Object, Integer, Boolean> asyncTask = new AsyncTask<Object, Integer, Boolean>()
        {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(ImageMgmtUploadActivity.this);
                progressDialog.setMessage("正在上传全部图片...");
                progressDialog.show();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                // Result of the service call is not checked; the grid is simply redrawn
                // afterwards.
                attachMgmtService.uploadAttachFiles(imageList);
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();

                }
                showImageList();
            }
        };
        asyncTask.execute();
    }
    /**
     * Same flow as uploadImageFiles but for one entry chosen from the long-click menu.
     */
    private void uploadImageFile(final AttachmentFile imageFile) {
        AsyncTask<Object, Integer, Boolean> asyncTask = new AsyncTask<Object, Integer, Boolean>()
        {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(ImageMgmtUploadActivity.this);
                progressDialog.setMessage("正在上传单张图片...");
                progressDialog.show();
            }
            @Override
            protected Boolean doInBackground(Object... params) {
                attachMgmtService.uploadAttachFile(imageFile);
                return null;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    
                }
                showImageList();
            }
        };
        asyncTask.execute();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the result via backEvent, then the default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.backEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders imageList cells and holds the image rotation helpers.
     */
    class ImageAdapter extends BaseAdapter
    {
        private static final int ROTATE_DEGREE = 90;

        private int rotateCount = 0;

        @Override
        public int getCount() {
            // Null list counts as empty so the grid can be bound before any image exists.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int loc = position;
            // A reused cell takes its holder from the tag, so findViewById runs only for newly
            // inflated cells.
            HolderView holder = new HolderView();
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.image_content_grid, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_content);
                holder.pbDownloadImage = (ProgressBar) convertView.findViewById(R.id.pb_download_image);
                holder.tvDownloadLabel = (TextView) convertView.findViewById(R.id.image_download_label);
                holder.imageUploadStatus = (TextView) convertView.findViewById(R.id.image_download_status_label);
                convertView.setTag(holder);
            } else
            {
                holder = (HolderView) convertView.getTag();
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height: a 4000x3000 photo becomes 1000x750,
            // one sixteenth of the pixels.
            opts.inSampleSize = 4;
            String path = imageList.get(loc).getPdaAbsolutePath();
            Long attId = imageList.get(loc).getAttachmentId();
            final boolean isImageExist = FileUtils.checkFileIsExist(path);
            // Reset each time because cells are reused and may still show the label from another
            // item.
            holder.tvDownloadLabel.setVisibility(View.GONE);
            if (isImageExist)
            {
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path, opts));
            } else
            {
                holder.imageView.setImageResource(R.drawable.uploaded_default);
                // A missing file with a positive attachment id exists on the server, so the
                // download label is shown.
                if(attId != null && attId > 0){
                    holder.tvDownloadLabel.setVisibility(View.VISIBLE);
                }
            }
            holder.imageUploadStatus.setVisibility(View.VISIBLE);
            // Uploaded is judged only by a positive attachment id, not by the entry's uploaded
            // flag.
            holder.imageUploadStatus.setText((attId != null && attId > 0) ? getString(R.string.common_uploaded) : getString(R.string.common_not_upload));

            final ProgressBar pb = holder.pbDownloadImage;
            // Hidden on every bind; it is shown only while a click-triggered download runs.
            pb.setVisibility(View.GONE);
            final  TextView tv = holder.tvDownloadLabel;
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Clicking only acts for missing files; an existing file is handled by the
                    // long click instead.
                    if(!isImageExist){
                        // 本地不存在时从服务端下载
                        tv.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        downloadAttachmentFile(imageList.get(loc));
                    }
                }
            });
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v) {
                    // Menu is offered only for photos present on the device.
                    if (isImageExist)
                        showOperations(loc);
                    // The long click is consumed when the menu is shown, so the plain click
                    // handler does not run afterwards.
                    return isImageExist;
                }
            });
            return convertView;
        }

        /**
         * Animates a view by degree in either direction and keeps the end pose with fillAfter.
         */
        @SuppressWarnings("unused")
        private void rotateView(View view, float degree, boolean isIncrement) {
            // This local starts at 0, so the animation always runs from 0 to degree or to minus
            // degree.
            int rotateCount = 0;
            float fromDegrees = degree * rotateCount;
            if (isIncrement)
            {
                rotateCount++;
            } else
            {
                rotateCount--;
            }
            float toDegrees = degree * rotateCount;
            Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            view.setAnimation(rotateAnimation);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.startNow();
        }

        /**
         * Rotates the image at path at full resolution, rewrites it as JPEG and returns a File for
         * the same path.
         */
        public File rotateBitmap(String path, float degrees) {
            File file = new File(path);
            // 创建旋转后的图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads only dimensions without allocating pixels; the second pass decodes
			// at full size.
			opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Filtering is on, smoothing the result for angles that are not multiples of 90.
            Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
            // The rotated bitmap is written to a temporary file, which replaces the source only
            // after a complete write.
            File tempFile = new File(path + ".tmp");
            boolean written = false;
            BufferedOutputStream bos = null;
            try
            {
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
				// Quality comes from ConfigCache.PIXELS against a fixed 480000-pixel reference,
				// not the image's real size.
				int quality = computeQuality(480000);
                boolean compressed = rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
                // Counts as written only if compress reported success and flush did not throw.
                written = compressed;
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (bos != null)
                {
                    try
                    {
                        bos.close();
                    } catch (IOException e)
                    {
                        written = false;
                        e.printStackTrace();
                    }
                }
            }
            // On success the original is deleted and the temp file takes its name; on failure only
            // the temp file goes, leaving the original.
            if (written)
            {
                file.delete();
                tempFile.renameTo(file);
            } else
            {
                tempFile.delete();
            }
            // Both bitmaps are recycled to free pixel memory before returning.
            recycleBitmap(bmp);
            recycleBitmap(rotateBitmap);
            return file;
        }
        
		/**
		 * Scales ConfigCache.PIXELS * 100 by the pixel count: for example 240000 * 100 / 480000
		 * gives 50. A result of 0 or less, or above 100, including a negative product after int
		 * overflow, falls back to 80.
		 */
		private int computeQuality(int picPixels) {
			int quality = (ConfigCache.PIXELS * 100) / picPixels;
			if (quality <= 0 || quality > 100) {
				return 80;
			} else {
				return quality;
			}
		}

        private void recycleBitmap(Bitmap bmp) {
            if (bmp != null)
            {
                bmp.recycle();
            }
        }

        /**
         * Cached view references stored as each cell's tag.
         */
        private class HolderView
        {
            ImageView imageView;

            ProgressBar pbDownloadImage;

            TextView tvDownloadLabel;
            
            TextView imageUploadStatus;
        }
        
    }

    /**
     * Fetches an entry whose local file is missing; on failure the entry is dropped from the list.
     */
    private void downloadAttachmentFile(final AttachmentFile attachFile) {
        AsyncTask<Object, Integer, Boolean> fileDownloadAsyncTask = new AsyncTask<Object, Integer, Boolean>()
        {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(ImageMgmtUploadActivity.this);
                progressDialog.setMessage("正在下载图片...");
                progressDialog.show();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                boolean result = false;
                try
                {
                    // An UnsupportedOperationException becomes a short message and a false result.
                    result = attachMgmtService.downloadAttachFile(attachFile);
                } catch (UnsupportedOperationException e)
                {
                    shortMessage(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A failed download removes the entry, so the grid no longer shows it.
                if (!result)
                {
                    imageList.remove(attachFile);
                }
                showImageList();
                // Dialog is dismissed after the grid is refreshed.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

        };
        fileDownloadAsyncTask.execute();
    }
    
    private void showOperations(final int loc) {
    	String[] items;
        // Read-only mode offers only viewing, so choices 1 and 2 below are reachable only when
        // operations are allowed.
        if(isCanOperation){
        	items = new String[]{"查看照片", "上传照片", "删除照片"};
        }else{
        	items = new String[]{"查看照片"};
        }
        new android.app.AlertDialog.Builder(this)
        .setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    // which is the position in items, so the case numbers must follow the order of
                    // the strings above.
                    case 0:
                        viewImage(loc);
                        break;
                    case 1:
                    	uploadImageFile(imageList.get(loc));
                        break;
                    case 2:
                    	// Stored before the dialog so mHandler knows which entry to remove after
                    	// confirmation.
                    	imageLoc = loc;
                        File file = new File(imageList.get(loc).getPdaAbsolutePath());
                        // mHandler and IMAGE_DELETED are passed so the list entry is removed when
                        // the handler receives that code.
                        ImageMgmtUploadActivity.this.deleteFileDialog(file, mHandler, IMAGE_DELETED);
                        break;
                }
            }
        }).show();
    	
    }

    /**
     * Opens the viewer with the local path of the chosen photo.
     */
    private void viewImage(int loc) {
        Intent intent = new Intent(this, ImageReviewActivity.class);
        intent.putExtra("pic_path", imageList.get(loc).getPdaAbsolutePath());
        startActivity(intent);
    }
    
    // 本地图片的删除
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case IMAGE_DELETED:
                {
                	try
                    {
                        // Reads imageLoc from showOperations; if the list has shrunk since, the
                        // index error is caught and nothing is removed.
                        AttachmentFile attachFile = imageList.get(imageLoc);
                    	if(attachFile.isUploaded()){
	    					boolean isHiddenTrouble = "hiddentrouble".equals(objType);
                    	}
                    	// Removes only the list entry and refreshes the grid.
                    	imageList.remove(imageLoc);
						showImageList();
                    } catch (IndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}

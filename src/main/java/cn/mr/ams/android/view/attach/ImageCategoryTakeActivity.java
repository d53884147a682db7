/*
 * Shows, for one attachment category of a business object, a grid of sample images followed by
 * locally taken photos, and lets the user add, view and delete those photos. onCreate reads the
 * intent extras, loads saved photos through the attach DB helper, builds placeholder entries from
 * the sample ids and then asks AttachFacadeWs to fetch each sample, whose reply reaches mHandler,
 * is Base64-decoded to a file and refreshes the grid. A capture goes from takeImage to the camera,
 * which writes a fixed temp file, then onActivityResult calls createImage and addImage, which save
 * the new photo to the list and the database. The adapter puts samples first, so a grid position
 * below the sample count is a sample and any other maps to imageList at position minus that count.
 * Deletion stores that index in imageLoc before the dialog's confirmation arrives as
 * IMAGE_DELETED.
 */
package cn.mr.ams.android.view.attach;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.AttachFacadeWs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;

/**
 * 现场照片活动。
 */
public class ImageCategoryTakeActivity extends AttachBaseActivity {
    /**
     * Intent extra keys read in initData; the id must be put as a long, the description as a
     * string and the sample ids as a string ArrayList.
     */
    public static final String INTENT_CATEGORY_ID = "category_id";
    public static final String INTENT_CATEGORY_POS = "category_position";
    public static final String INTENT_CATEGORY_DESC = "category_desc";
    public static final String INTENT_SAMPLE_IDS = "example_attach_id" ;

    /**
     * Filters the attachments loaded from the database and is stamped on every new photo.
     */
    private long categoryId;
    private String categoryDesc;
    /**
     * Null when the caller sends no sample ids, which leaves imageSampleList null and the grid
     * without samples.
     */
    private ArrayList<String> listSampleId;
    /**
     * Local photos for objId, objType and categoryId; the grid shows them after the samples.
     */
    private ArrayList<AttachmentFile> imageList;
    /**
     * Entries carry only an attachment id until a download sets their local path.
     */
    private ArrayList<AttachmentFile> imageSampleList;

    private GridView mGvImageList;
    private ImageAdapter imageAdapter;

    private Button btnAddPicture;

    private Button btnDelAllPic;

    private boolean isHasUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category_take);
        // initData must run first because initView builds the adapter from the lists it fills; the
        // sample downloads start last, once the grid exists for their results to refresh.
        initData();
        initView();
        initListener();
        autoloadSampleFile();
    }

    private void initData() {
        wsAttachFacade = new AttachFacadeWs(this, mHandler);

        final Intent intent = getIntent();
        // A missing extra gives category 0.
        categoryId = intent.getLongExtra(INTENT_CATEGORY_ID, 0L);
        this.categoryDesc = intent.getStringExtra(INTENT_CATEGORY_DESC);
        this.listSampleId = intent.getStringArrayListExtra(INTENT_SAMPLE_IDS);

        // Object id and type use literal keys instead of the constants above; a missing id gives
        // 0.
        this.objId = intent.getLongExtra("object_id", 0L);
        this.objType = intent.getStringExtra("object_type");

        // Defaults to true, so the add and delete buttons show unless the caller passes false.
        this.isCanOperation = intent.getBooleanExtra("image_can_operation", true);

        // If this returns null, addImage creates the list on the first capture.
        imageList = globalAmsApp.getAttachDBHelper().findAttachments(objId, objType, Long.valueOf(this.categoryId));

        if (listSampleId != null) {
            this.imageSampleList = new ArrayList<AttachmentFile>();
            // Each string id is converted with FormatUtils.toLong; only the id is set, so the grid
            // shows a placeholder until the file exists.
            for (String strId : this.listSampleId) {
                AttachmentFile attFile = new AttachmentFile();
                attFile.setAttachmentId(FormatUtils.toLong(strId));
                this.imageSampleList.add(attFile);
            }
        }
    }

    private void initView() {
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(R.string.title_image_mgmt);

        btnAddPicture = (Button) findViewById(R.id.image_mgmt_button_addimage);
        btnDelAllPic=(Button)findViewById(R.id.image_mgmt_button_opt);

        // Hiding the buttons is one of two checks; showOperations also drops the delete entry when
        // operations are off.
        if (isCanOperation) {
            btnAddPicture.setVisibility(View.VISIBLE);
            btnDelAllPic.setVisibility(View.VISIBLE);

        } else {
            btnAddPicture.setVisibility(View.GONE);
            btnDelAllPic.setVisibility(View.GONE);
        }

        mGvImageList = (GridView) findViewById(R.id.image_mgmt_grid);
        // First adapter build, which needs the lists from initData.
        notifyImageChanged();
    }

    private void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });

        btnAddPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeImage();
            }

        });

        btnDelAllPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllImage();
            }
        });
    }

    @Override
    protected void clickTitleAction(int id) {
        final int btnId = id;
        // The left title button behaves like back, the right one shows the category requirements.
        switch (btnId) {
            case R.id.btn_title_left:
                backEvent();
                break;
            case R.id.btn_title_right:
                if (!StringUtils.isBlank(categoryDesc)) {
                    // Both full-width and ASCII semicolons become line breaks, so "A；B;C" shows as
                    // three lines.
                    String sc = categoryDesc.replaceAll("；|;", "\n");
                    promp("拍照要求", sc, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK, and the key is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backEvent() {
        // The caller gets back the intent it sent, unchanged, with RESULT_OK.
        final Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 拍照
     */
    private void takeImage() {
        // The camera writes its image to one fixed temp path, so each capture overwrites the
        // previous one and createImage must copy it before the next capture.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ConfigCache.ImageTempFilePath
                + ConfigCache.ImageTempFileName)));
        startActivityForResult(intent, TAKE_MORE_PICTURE);
    }

    /**
     * 删除所有现场照片
     */

    protected void deleteAllImage() {
        // The loop runs only when the dialog is confirmed; it removes every local photo file and
        // its database row by path, while samples stay in the grid.
        String msg = "确定删除全部本地图片？";
        promp(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (AttachmentFile image : imageList) {
                    FileUtils.delLocalFile(image.getPdaAbsolutePath());
                    globalAmsApp.getAttachDBHelper().deleteAttachmentByPath(image.getPdaAbsolutePath());
                }
                // Clearing after the loop keeps the iteration over imageList valid.
                imageList.clear();
                notifyImageChanged();
            }
        }, null);
    }

    /**
     * 生成图片
     */

    private void createImage() {
        try {
            // Names have second precision, so two captures within the same second map to the same
            // output name.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The same offset goes to checkTime for the file name and checkTimeStr for the time
            // text, so both come from one adjusted time.
            long timeDiff = globalAmsApp.getAidDBHelper().getTimeDiffParam();

            File attachmentFile = FileUtils.createThumbnail(ConfigCache.ImageTempFilePath
                            + ConfigCache.ImageTempFileName,
                    ConfigCache.BaseAmsSDCardPath + "imagereport/"
                            + fmt.format(CommonUtils.checkTime(timeDiff)) + ".jpg",
                    globalAmsApp.getLocateDto(),
                    CommonUtils.checkTimeStr(timeDiff));

            // Any exception is printed and swallowed, so a failed conversion adds nothing to the
            // list.
            addImage(attachmentFile, false, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加图片对象到对象到列表
     */
    private void addImage(File attachmentFile, boolean isUploaded, Long attachmentId) {
        try {
            // Covers a null result from findAttachments in initData.
            if (imageList == null) {
                imageList = new ArrayList<AttachmentFile>();
            }

            AttachmentFile attFile = new AttachmentFile();
            attFile.setPdaFileName(attachmentFile.getName());
            attFile.setPdaAbsolutePath(attachmentFile.getAbsolutePath());
            attFile.setUploaded(isUploaded);

            attFile.setObjId(objId);
            attFile.setObjType(objType);
            attFile.setCategoryId(categoryId);

            // The server attachment id is stored only for uploaded files; createImage always
            // passes false and null.
            if (isUploaded) {
                attFile.setAttachmentId(attachmentId);
            }

            imageList.add(attFile);

            // Saved after the in-memory add; deleteAllImage and IMAGE_DELETED later remove the row
            // by its absolute path.
            globalAmsApp.getAttachDBHelper().saveAttachment(attFile);
            notifyImageChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyImageChanged() {
        // The adapter copies the lists when built, so a fresh one is needed for any change to
        // show.
        imageAdapter = new ImageAdapter();
        mGvImageList.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code TAKE_MORE_PICTURE must match the one used in takeImage; only a confirmed
        // capture turns the temp file into a listed image.
        if (requestCode == TAKE_MORE_PICTURE && resultCode == RESULT_OK) {
            createImage();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Downloads are cached as "<id>.png" under imagereport/download/, so id 42 becomes 42.png; an
     * existing file is used at once with no request.
     */
    private void downloadAttachmentFile(AttachmentFile attachFile, boolean isProgress) {
        if (attachFile != null) {
            AttachmentDto attDto = new AttachmentDto();
            attDto.setId(attachFile.getAttachmentId());

            String path = ConfigCache.BaseAmsSDCardPath + "imagereport/download/";
            // decodeFile builds the same name, so a decoded file is found here the next time.
            String fileName = StringUtils.toString(attDto.getId()) + ".png";
            final File file = new File(path, fileName);
            if (FileUtils.checkFileIsExist(file)) {
                attachFile.setPdaAbsolutePath(file.getAbsolutePath());
                notifyImageChanged();
            } else {
                final PdaRequest<AttachmentDto> request = new PdaRequest<AttachmentDto>();
                request.setData(attDto);
                final String requestGson = wsAttachFacade.toJson(request);
                // The result comes back through mHandler as message
                // AttachFacadeWs.DOWNLOAD_ATTACH_FILE.
                wsAttachFacade.downloadAttachFile(requestGson, isProgress);
            }
        }
    }

    /**
     * Runs once from onCreate with no progress indicator, sending one request per sample.
     */
    private void autoloadSampleFile() {
        if (imageSampleList != null) {
            for (AttachmentFile attachFile : imageSampleList) {
                downloadAttachmentFile(attachFile, false);
            }
        }
    }

    /**
     * Writes the decoded attachment content to the download directory.
     *
     * @param attachment attachment with Base64 content
     */
    private File decodeFile(AttachmentDto attachment) {
        // The name matches downloadAttachmentFile's cache name so the stored file is found again.
        String annexName = StringUtils.toString(attachment.getId());
        String filePath = ConfigCache.BaseAmsSDCardPath + "imagereport/download/";
        String file = annexName + ".png";
        byte[] annexValue = Base64.decode(attachment.getValue());

        File pictureFile = null;
        // A name rejected by FileUtils.isImageFile gives a null result and nothing is written.
        if (FileUtils.isImageFile(file)) {
            pictureFile = new File(filePath, file);
        }

        // An existing file is not rewritten and is returned as it is.
        if (pictureFile != null && !FileUtils.checkFileIsExist(pictureFile)) {
            // Creates the download directory on first use.
            pictureFile.getParentFile().mkdirs();
            FileOutputStream out = null;
            boolean written = false;
            try {
                out = new FileOutputStream(pictureFile);
                out.write(annexValue);
                out.close();
                // Set only after a full write and close; the finally block deletes a partly
                // written file and returns null when it stays false.
                written = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // ignored
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!written) {
                    pictureFile.delete();
                    pictureFile = null;
                }
            }
        }

        return pictureFile;
    }

    /**
     * 现场照片适配器。
     */
    class ImageAdapter extends BaseAdapter {
        /**
         * Count of samples at the head of listFile; stays 0 with the two-list constructor, so
         * every position there counts as a local photo.
         */
        private int sampleSize;
        List<AttachmentFile> listFile;

        public ImageAdapter() {
            listFile = new ArrayList<AttachmentFile>();
            if (imageSampleList != null) {
                listFile.addAll(imageSampleList);
                sampleSize = imageSampleList.size();
            }

            if (imageList != null) {
                listFile.addAll(imageList);
            }
        }

        /**
         * Joins samples and photos in that order but leaves sampleSize at 0.
         */
        public ImageAdapter(List<AttachmentFile> listSampleImage, List<AttachmentFile> listImage) {
            listFile = new ArrayList<AttachmentFile>();
            if (listSampleImage != null) {
                listFile.addAll(listSampleImage);
            }

            if (listImage != null) {
                listFile.addAll(listImage);
            }
        }

        @Override
        public int getCount() {
            return listFile.size();
        }

        @Override
        public Object getItem(int position) {
            return listFile.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int loc = position;
            // The new holder is used only for a fresh view; a recycled view brings its own from
            // the tag.
            HolderView holder = new HolderView();

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.image_content_grid, null);

                holder.imageView = (ImageView) convertView.findViewById(R.id.image_content);
                holder.pbDownloadImage = (ProgressBar) convertView.findViewById(R.id.pb_download_image);
                holder.tvDownloadLabel = (TextView) convertView.findViewById(R.id.image_download_label);
                holder.tvImageStatus = (TextView) convertView.findViewById(R.id.image_download_status_label);

                convertView.setTag(holder);

            } else {
                holder = (HolderView) convertView.getTag();
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep
            // grid bitmaps small.
            opts.inSampleSize = 4;

            AttachmentFile attFile = listFile.get(position);
            String path = attFile.getPdaAbsolutePath();

            // Checked on every bind and captured as final, so the click handlers below act on the
            // state at bind time.
            final boolean isImageExist = FileUtils.checkFileIsExist(path);
            holder.tvImageStatus.setVisibility(View.VISIBLE);
            if (isImageExist) {
                holder.tvDownloadLabel.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path, opts));
                // Samples always read as sample; local photos show their file name.
                if (position < sampleSize) {
                    holder.tvImageStatus.setText(getString(R.string.label_image_sample));
                } else {
                    holder.tvImageStatus.setText(attFile.getPdaFileName());
                }
            } else {
                holder.imageView.setImageResource(R.drawable.uploaded_default);
                holder.tvDownloadLabel.setVisibility(View.VISIBLE);

                // Without a file, samples still read as sample, uploaded photos read as uploaded,
                // others show no text.
                if (position < sampleSize) {
                    holder.tvImageStatus.setText(getString(R.string.label_image_sample));
                } else {
                    if (attFile.isUploaded()) {
                        holder.tvImageStatus.setText(getString(R.string.common_uploaded));
                    } else {
                        holder.tvImageStatus.setText("");
                    }
                }
            }
            final ProgressBar pb = holder.pbDownloadImage;
            // Hidden on each bind; a tap shows it until the download reply rebuilds the adapter.
            pb.setVisibility(View.GONE);
            final TextView tv = holder.tvDownloadLabel;

            // A tap starts a download with progress only when the file is missing; present images
            // ignore taps.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isImageExist) {
                        tv.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        downloadAttachmentFile(listFile.get(loc), true);
                    }
                }
            });

            // The long-press handler decides from isImageExist whether to show the menu and
            // whether to consume the event.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long press offers actions only for images present on disk, and then consumes
                    // the event.
                    if (isImageExist) {
                        showOperations(position);
                    }

                    return isImageExist;
                }

            });
            return convertView;
        }

        private class HolderView {
            ImageView imageView;
            ProgressBar pbDownloadImage;
            TextView tvDownloadLabel;
            TextView tvImageStatus;
        }

        /**
         * Delete appears only for local photos when operations are allowed; samples always get
         * view only.
         */
        private void showOperations(final int loc) {
            final String[] items;
            if (isCanOperation) {
                if (loc >= sampleSize) {
                    items = new String[]{"查看照片", "删除照片"};
                } else {
                    items = new String[]{"查看照片"};
                }
            } else {
                items = new String[]{"查看照片"};
            }
            new AlertDialog.Builder(ImageCategoryTakeActivity.this).setItems(items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0:
                                    // With 2 samples, position 3 maps to imageList index 1 and
                                    // position 1 to sample index 1.
                                    if (sampleSize > 0) {
                                        if (loc >= sampleSize) {
                                            viewImage(imageList, loc - sampleSize);
                                        } else {
                                            viewImage(imageSampleList, loc);
                                        }
                                    } else {
                                        viewImage(imageList, loc);
                                    }

                                    break;
                                case 1:
                                    // Recomputed from imageSampleList, matching the field when the
                                    // default constructor built this adapter.
                                    int sampleSize = 0;
                                    if (imageSampleList != null) {
                                        sampleSize = imageSampleList.size();
                                    }

                                    // Stored for the IMAGE_DELETED message that the confirmation
                                    // dialog sends to mHandler.
                                    imageLoc = loc - sampleSize;
                                    File file = new File(imageList.get(imageLoc).getPdaAbsolutePath());
                                    deleteFileDialog(file, mHandler, IMAGE_DELETED);
                                    break;

                                case 2:
                                    uploadAttachments();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).show();
        }

        /**
         * Passes only the local path, as "pic_path", to ImageReviewActivity.
         */
        private void viewImage(List<AttachmentFile> listFile, int loc) {
            Intent intent = new Intent(ImageCategoryTakeActivity.this, ImageReviewActivity.class);
            intent.putExtra("pic_path", listFile.get(loc).getPdaAbsolutePath());
            startActivity(intent);
        }
    }

    protected void uploadAttachments() {
        // 空的，什么也不用动
    }

    /**
     * Index into imageList, set by showOperations and read by the IMAGE_DELETED branch.
     */
    protected int imageLoc;

    /**
     * Created while the activity is constructed with no explicit looper, so it uses the
     * constructing thread's looper and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // attachment download finished
                case AttachFacadeWs.DOWNLOAD_ATTACH_FILE:
                    // The cast is unchecked, so the sender must put a PdaResponse<AttachmentDto>
                    // in msg.obj.
                    PdaResponse<AttachmentDto> response = (PdaResponse<AttachmentDto>) msg.obj;
                    if (response.isSuccess()) {
                        AttachmentDto attDto = response.getData();
                        if (attDto != null && imageSampleList != null) {
                            for (AttachmentFile attFile : imageSampleList) {
                                // Every sample whose id matches gets the path; for a repeated id,
                                // the second decodeFile finds the file and returns it.
                                if (attFile.getAttachmentId() == attDto.getId().longValue()) {
                                    File file = decodeFile(attDto);
                                    if (file != null) {
                                        attFile.setPdaAbsolutePath(file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                    // Rebuilds even after a failed reply, which hides any progress bar shown by a
                    // tap.
                    notifyImageChanged();
                    break;
                // This is the confirmation of deleteFileDialog(file, mHandler, IMAGE_DELETED), and
                // imageLoc must already hold the index into imageList that showOperations stored.
                case IMAGE_DELETED:
                    // Removes the database row and list entry at imageLoc; a stale index throws
                    // IndexOutOfBoundsException, which is printed and leaves both unchanged.
                    try {
                        globalAmsApp.getAttachDBHelper().deleteAttachmentByPath(
                                imageList.get(imageLoc)
                                        .getPdaAbsolutePath());
                        imageList.remove(imageLoc);
                        notifyImageChanged();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}

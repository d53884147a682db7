/*
 * Shows a grid of photo slots for one step of a business order inside a parent activity, and lets
 * the user capture photos and upload them. On start it loads the stored attachments for the step.
 * If none are stored, it seeds one named empty slot per label from a fixed template, which it
 * picks from the order's fields and adjusts from the parent's sub-product and device data. Tapping
 * a slot stores it in `selectedImage` and starts the camera through the parent. The result returns
 * through `onSubActivityResult`, and `createPicture` then writes a thumbnail into that slot, or
 * appends a new entry when no slot is selected. Every `showImageList` call refreshes the grid and
 * saves the whole list to the attachment database. Upload sends all entries not yet uploaded in
 * one request, and `mHandler` marks the entries the server returns, saves them and drops them from
 * the grid.
 */
package cn.mr.ams.android.view.order.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.BusinessOpenFileService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * `objId`, `objType`, `globalAmsApp`, `headerTitleBar`, `TAKE_MORE_PICTURE` and `shortMessage` are
 * not declared here and come from the base class chain.
 */
public class BusinessOrderImageActivity extends AttachBaseActivity implements OnSubActivityResultListener,View.OnClickListener{

	/**
	 * Each label in these arrays becomes one empty slot whose file name is the label plus "@" plus
	 * the step id, so the upload check and the grid captions can recover the label later.
	 */
	private final static String[] MODE_FTTB = {"IP箱内全景","箱内用户侧线缆及标签照片近景"
		,"室外网线布放路由照片","宽带管家测速结果"};
	private final static String[] MODE_FTTB_BROADCAST = {"IP箱内全景","箱内用户侧线缆及标签照片近景"
		,"室外网线布放路由照片","宽带管家测速结果"
		,"互联网电视机顶盒（含布线）","家庭网关（含布线）","FEMTO（含布线）"};
	private final static String[] MODE_FTTH = {"分纤箱内全景","箱内用户侧线缆及标签照片近景"
		,"室外皮线布放路由照片","用户侧光功率照片","A类ONU（含布线）","宽带管家测速结果"};
	private final static String[] MODE_FTTH_BROADCAST = {"分纤箱内全景","箱内用户侧线缆及标签照片近景"
		,"室外皮线布放路由照片","用户侧光功率照片","A类ONU（含布线）","宽带管家测速结果"
		,"互联网电视机顶盒（含布线）","家庭网关（含布线）","FEMTO（含布线）"};
	private final static String[] MODE_DISCONNECT = {"拆机前","拆机后"};
	private final static String[] MODE_WLAN = {"CPE（含布线）","POE供电模块（含线缆）","宽带管家测速结果"};

	/**
	 * This list is shared by the adapter, the capture path, the upload and the handler, and it is
	 * the list saved to the database. Grid positions index it directly.
	 */
	private List<AttachmentFile> imageList;
    private ImageAdapter imageAdapter;
    /** 操作数据项 */
    private PubBusinessOrderDto pubBuzOrder;
    /** 图片列表. */
    private GridView mGvImage;
    /** 图片拍照按键. */
    private Button mBtnImageOptOne;
    private Button mBtnImageOptTwo;
    
	/**
	 * A null value means a capture is appended as a new free photo. A non-null value is the
	 * existing slot that the next capture overwrites in place.
	 */
	private AttachmentFile selectedImage;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_image);
		initData();
		initView();
		initListener();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * This must run before `initView`, which attaches `imageAdapter` to the grid. `objId` falls
	 * back to 0 and the order to an empty DTO, so later getters don't hit a null order.
	 */
	private void initData() {
		imageAdapter = new ImageAdapter();
		Intent intent = getIntent();
		objId = intent.getLongExtra("object_id", 0);
        objType = intent.getStringExtra("object_type");
        pubBuzOrder = (PubBusinessOrderDto) intent.getParcelableExtra("business_order_content");
        if(pubBuzOrder == null) {
        	pubBuzOrder = new PubBusinessOrderDto();
        }
        // Templates are seeded only when nothing is stored for this step, so reopening the screen
        // keeps photos already taken.
        imageList = globalAmsApp.getAttachDBHelper().findAttachmentsByAid(StringUtils.toString(pubBuzOrder.getStepId()), objType);
        if(imageList == null || imageList.size() == 0) {
        	// 拆机
        	if(8 == pubBuzOrder.getSerialno() || 3 == pubBuzOrder.getDataIsBuilt()) {
        		setImageList(MODE_DISCONNECT);
        	// WLAN	
        	} else if("1003".equals(pubBuzOrder.getNetworkType()) || "1004".equals(pubBuzOrder.getNetworkType())) {
        		setImageList(MODE_WLAN);
        	} else {
        		// A growable list is needed because `setSubTemplate` clears, adds and removes
        		// labels; a list from `Arrays.asList` alone would reject add and remove.
        		List<String> listTemplate = new ArrayList<String>();
        		// FTTH
        		if("1001".equals(pubBuzOrder.getNetworkType())) {
                	listTemplate.addAll(Arrays.asList(MODE_FTTH));
                	setSubTemplate(listTemplate);
        			setImageList(listTemplate.toArray());
        		// FTTB
        		} else {
        			listTemplate.addAll(Arrays.asList(MODE_FTTB));
        			setSubTemplate(listTemplate);
        			setImageList(listTemplate.toArray());
        		}
        	}
        }
	}
	
	/**
	 * Adjusts the base labels in place. A first pass over the products clears the list if any
	 * product with service value 11 is "已装". A second pass adds labels for new installs with
	 * values 17 and 15. Each LAN_HGW device adds one home-gateway label, so two such devices give
	 * two identical slots. Any exception, such as a parent of another type, is printed and leaves
	 * whatever labels were added before it.
	 */
	private void setSubTemplate(List<String> listTemplate) {
		if(listTemplate == null) {
			listTemplate = new ArrayList<String>();
		}
		try {
			// 从Parent Activity -- BusinessOrderOperationActivity获取配套信息数据
			BusinessOrderOperationActivity parentActivity = (BusinessOrderOperationActivity)getParent();
			SubProudctAndDevice productDevice = parentActivity.getSubProductAndDevice();
			if(productDevice == null) {
				productDevice = new SubProudctAndDevice();
			}
			List<PubSubProductDto> listProduct = productDevice.getSubProducts();
			List<PubDeviceInfoDto> listDevice = productDevice.getDevices(); 
			if(listProduct != null) {
				for(PubSubProductDto prod : listProduct) {
					if(11 == prod.getServiceTypeValue()) {
						// The clearing loop finishes before the adding loop runs, so labels added
						// afterwards survive the clear.
						if("已装".equals(prod.getIsbuilt())) {
							listTemplate.clear();
						}
					}
				}
				for(PubSubProductDto prod : listProduct) {
					if(17 == prod.getServiceTypeValue()) {
						if("新装".equals(prod.getIsbuilt())) {
							listTemplate.add("互联网电视机顶盒（含布线）");
						}
					}
					if(15 == prod.getServiceTypeValue()) {
						if("新装".equals(prod.getIsbuilt())) {
							listTemplate.add("FEMTO（含布线）");
						}
					}
				}
			}
			if(listDevice != null && listDevice.size() > 0) {
				for(PubDeviceInfoDto device : listDevice) {
					if("LAN_HGW".equals(device.getTerminalClass())) {
						listTemplate.add("家庭网关（含布线）");
					}
					if("PON_HGW".equals(device.getTerminalClass())) {
						// `remove` drops only the first match and returns false when the label is
						// absent. The FTTB list has no ONU label, so nothing is added there, and a
						// second PON_HGW device adds nothing more.
						if(listTemplate.remove("A类ONU（含布线）")) {
							listTemplate.add("A类ONU融合网关");
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setImageList(Object[] modeValue) {
		if(modeValue != null) {
			for(int i=0; i<modeValue.length; i++) {
				AttachmentFile attFile = new AttachmentFile();
				attFile.setObjId(objId);
				attFile.setObjType(objType);
				attFile.setAidFlag(StringUtils.toString(pubBuzOrder.getStepId()));
				attFile.setPdaFileName(StringUtils.toString(modeValue[i])+"@"+pubBuzOrder.getStepId()+".jpg");
				imageList.add(attFile);
			}
		}
	}
	
    /**
     * Initialize View in this Activity.
     */
    private void initView() {
    	// The title bar belongs to the parent's layout because this activity is embedded. It must
    	// be found before `initListener` attaches to it.
    	headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
        mGvImage = (GridView) findViewById(R.id.gv_business_image);
        mBtnImageOptOne = (Button) findViewById(R.id.btn_business_image_optone);
        mBtnImageOptTwo = (Button) findViewById(R.id.btn_business_image_opttwo);
        setBtnStyle(mBtnImageOptOne);
        setBtnStyle(mBtnImageOptTwo);
        // While this button is gone, new photos can only come from tapping a slot; the free-photo
        // branch in `onClick` is reached only if it is shown.
        mBtnImageOptOne.setVisibility(View.GONE);
        
        mGvImage.setAdapter(imageAdapter);
        
        // `showImageList` also saves, so freshly seeded template slots are persisted at startup.
        showImageList();
    }
    
    private void initListener() {
    	headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(final int id) {
				BusinessOrderImageActivity.this.clickTitleAction(id);
			}
		});
    	
    	mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedImage = imageList.get(position);
				// The slot's previous photo is kept until a new capture returns, and then the new
				// capture replaces it.
				cameraPicture();
			}
		});
    	
    	mBtnImageOptOne.setOnClickListener(this);
    	mBtnImageOptTwo.setOnClickListener(this);
    }
    
    /**
     * ActionBar Title 点击事件Handle方法.
     * @param id 按键ID 
     */
    @Override
    protected void clickTitleAction(int id) {
		super.clickTitleAction(id);
		switch (id) {
			case R.id.btn_title_left:
				finish();
				break;
			default:
				break;
		}
    }
    
    /**
     * 界面按键操作事件Handle方法.
     */
    @Override
    public void onClick(final View view) {
    	switch (view.getId()) {
		case R.id.btn_business_image_optone:
			// Clearing the selection makes `createPicture` name the file by time and `addImage`
			// append a new entry.
			selectedImage = null;
			cameraPicture();
			break;
		case R.id.btn_business_image_opttwo:
			try {
				// A slot with no photo raises this exception, and its message, built from the slot
				// label, is shown as a toast.
				uploadAllImage(imageList);
			} catch(UnsupportedOperatException uoe) {
				shortMessage(uoe.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				shortMessage("图片上传失败");
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * 拍摄返回Handle方法.
     * @param requestCode Request编码
     * @param resultCode	Result编码
     * @param data Intent参数对象
     */
    @Override
    public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
    	// A cancelled capture or another request code is ignored, and the list stays unchanged.
    	if (requestCode == TAKE_MORE_PICTURE && resultCode == Activity.RESULT_OK) {
    		createPicture();
    	}
    }

    /**
     * 执行拍摄动作.
     */
	public void cameraPicture() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture goes to the same temporary file, which `createPicture` reads as its
		// source, so each new capture overwrites the last one.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ConfigCache.ImageTempFilePath+ConfigCache.ImageTempFileName)));
		// Launched from the parent because this activity is embedded. The result comes back
		// through onSubActivityResult, which checks the same request code.
		getParent().startActivityForResult(cameraIntent,TAKE_MORE_PICTURE);
	}
    
    /**
     * 拍摄结束后，创建Thumbnail.
     */
	private void createPicture() {
        try {
        	// Free photos get a name from the clock adjusted by the stored time difference, such
        	// as "yyyy-MM-dd_HH-mm-ss.jpg".
        	final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    		final long timeDiff = globalAmsApp.getAidDBHelper().getTimeDiffParam();
    		String fileName;
    		if(selectedImage == null) {
    			fileName = fmt.format(CommonUtils.checkTime(timeDiff))+".jpg";
    		} else {
    			fileName = selectedImage.getPdaFileName();
    			FileUtils.delLocalFile(selectedImage.getPdaAbsolutePath());
    		}
        	// The thumbnail is written under the "imagereport/" folder and receives the current
        	// location and the adjusted time string.
        	final File attachmentFile = FileUtils.createThumbnail(ConfigCache.ImageTempFilePath+ConfigCache.ImageTempFileName, 
        			ConfigCache.BaseAmsSDCardPath+"imagereport/"+fileName, globalAmsApp.getLocateDto(), CommonUtils.checkTimeStr(timeDiff));
        	// `false` and `null` mark a freshly captured photo as not uploaded, with no server id.
        	addImage(attachmentFile, false, null);
        	showImageList();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        	shortMessage("照片生成失败");
        } catch (Exception e) {
			e.printStackTrace();
			shortMessage("照片生成失败");
		}
    }
    
    /**
     * Reusing `selectedImage` updates the slot in place, so its grid position is kept; only a new
     * object is added to the list. Exceptions are printed and swallowed, so the caller still
     * refreshes and saves.
     */
    private void addImage(File attachFile, boolean status, Long seriaId) {
    	try {
    		if(imageList == null) {
    			imageList = new ArrayList<AttachmentFile>();
    		}
    		AttachmentFile attFile;
    		if(selectedImage == null) {
    			attFile = new AttachmentFile();
    		} else {
    			attFile = selectedImage;
    		}
    		attFile.setPdaFileName(attachFile.getName());
    		attFile.setPdaAbsolutePath(attachFile.getAbsolutePath());
    		attFile.setUploaded(status);
    		// `objId` is converted through a string to a `Long` before it is stored on the entry.
    		attFile.setObjId(FormatUtils.toLong(StringUtils.toString(objId)));
    		attFile.setObjType(StringUtils.toString(objType));
    		attFile.setAidFlag(StringUtils.toString(pubBuzOrder.getStepId()));
    		if(status) {
    			attFile.setAttachmentId(seriaId);
    		}
    		if(selectedImage == null) {
    			imageList.add(attFile);
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
	/**
	 * 显示图片列表到GridView内.
	 */
    public void showImageList() {
    	// The button caption tells whether the first image or a further image will be added.
    	if(imageList == null || imageList.isEmpty()) {
    		mBtnImageOptOne.setText(R.string.image_mgmt_label_addfirstimage);
    	} else {
    		mBtnImageOptOne.setText(R.string.image_mgmt_label_addimage);
    	}
		imageAdapter.notifyDataSetChanged();
		saveAttachments();
    }
    
    /**
     * 执行图片上传动作.
     * @param listAtt	待上传的图片列表
     * @throws UnsupportedOperatException 模板图片未拍摄异常
     */
    private void uploadAllImage(final List<AttachmentFile> listAtt) throws UnsupportedOperatException {
    	BusinessOpenFileService busOpenFileService = new BusinessOpenFileService(this);
    	busOpenFileService.setHandler(mHandler);
    	final PdaRequest<FileDto> request = new PdaRequest<FileDto>();
    	final FileDto fileDto = new FileDto();
    	final ArrayList<AttachmentDto> listImages = new ArrayList<AttachmentDto>();
    	if(listAtt != null) {
    		for(AttachmentFile attFile : listAtt) {
    			if(!attFile.isUploaded()) {
    				final AttachmentDto image = new AttachmentDto();
        			image.setPdaPath(attFile.getPdaAbsolutePath());
        			image.setName(attFile.getPdaFileName());
        			if(!FileUtils.checkFileIsExist(attFile.getPdaAbsolutePath())) {
        				if(attFile.getPdaFileName().contains("@")) {
        					throw new UnsupportedOperatException(attFile.getPdaFileName().split("\\@")[0] + "没有拍摄照片");
        				}
        			}
        			image.setValue(StringUtils.getEncodeString(new File(attFile.getPdaAbsolutePath())));
        			listImages.add(image);
    			}
    		}
    	}
    	// When every entry is already uploaded, or the list is empty, only a toast is shown and
    	// the service is never called.
    	if(listImages.size() == 0) {
    		shortMessage("没有图片需要上传");
    		return;
    	}
    	fileDto.setFileType(objType);
    	fileDto.setObjectId(objId);
    	fileDto.setValue(listImages);
    	request.setData(fileDto);
    	final String requestGson = busOpenFileService.getGsonInstance().toJson(request);
    	// The server reply arrives in mHandler as message FILE_UPLOAD_FOR_BUSINESSOPEN.
    	busOpenFileService.fileUpload4BusinessOpen(requestGson, pubBuzOrder.getStepId(), false);
    }
    /**
     * 保存上传图片列表.
     */
	private void saveAttachments() {
		// The whole current list is written on each call, including empty template slots and
		// uploaded entries.
		globalAmsApp.getAttachDBHelper().saveAttachmentsByBuz(imageList);
	}
    
    /**
     * Rows are built by position straight from `imageList`; clicks also resolve by position, so
     * `getItem` and `getItemId` do not take part.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (imageList != null) {
                return imageList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            HolderView holder;
            final int loc = position;
            if (convertView == null) {
                holder = new HolderView();
                convertView = BusinessOrderImageActivity.this.getLayoutInflater().inflate(R.layout.layout_business_order_image_item, null);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_business_image);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_business_image_name);
                holder.tvCamera = (TextView) convertView.findViewById(R.id.tv_business_image_camera);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            AttachmentFile attFile = imageList.get(loc);
            String path = attFile.getPdaAbsolutePath();
            boolean isImageExist = FileUtils.checkFileIsExist(path);
            if (isImageExist) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 4 decodes the image at a quarter of its width and height, about
                // one sixteenth of the pixels, to keep grid memory low.
                opts.inSampleSize = 4;
                holder.ivImage.setImageBitmap(BitmapFactory.decodeFile(path, opts));
                holder.tvCamera.setVisibility(View.GONE);
            } else {
            	// A slot with no file on disk shows the default picture and the camera hint.
            	holder.ivImage.setImageResource(R.drawable.uploaded_default);
            	holder.tvCamera.setVisibility(View.VISIBLE);
            }
            // 设置图片名
            String fileName = imageList.get(position).getPdaFileName();
            StringBuilder builder = new StringBuilder();
            if(fileName.contains("@")) {
            	builder.append(fileName.split("\\@")[0]);
            } else {
            	builder.append(fileName.split("\\.")[0]);
            }
            // 已上传
            if (attFile.isUploaded()) {
                builder.append("（");
    			builder.append(getString(R.string.attach_mgmt_label_uploaded));
    			builder.append("）");
    			// Uploaded entries hide the camera hint even when their local file is gone.
    			holder.tvCamera.setVisibility(View.GONE);
    		}
            holder.tvName.setText(builder);
            return convertView;
        }

        class HolderView {
            ImageView ivImage;
            TextView tvName;
            TextView tvCamera;
        }
    }
    
    /**
     * Runs on the thread that created the handler and gets the upload result the service posts to
     * it.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what) {
            // 图片上传结果
            case BusinessOpenFileService.FILE_UPLOAD_FOR_BUSINESSOPEN:
            	FileDto fileDto = (FileDto)msg.obj;
            	// A null result means nothing is marked, and the list is left unchanged.
            	if(fileDto == null) {
            		shortMessage("没有图片上传成功");
            		break;
            	}
            	ArrayList<AttachmentDto> listImage = fileDto.getImages();
            	ArrayList<AttachmentFile> delList = new ArrayList<AttachmentFile>();
            	if(listImage != null) {
            		// Each returned image is matched to entries by local path, and every matching
            		// entry, even a duplicate, gets the server id and the uploaded flag.
            		for(AttachmentDto imgDto : listImage) {
                		for(AttachmentFile attFile : imageList) {
                			if(imgDto.getPdaPath().equals(attFile.getPdaAbsolutePath())) {
                				attFile.setAttachmentId(imgDto.getId());
                				attFile.setUploaded(true);
                				delList.add(attFile);
                			}
                		}
                	}
                	// Saving before removal keeps the uploaded flags and ids in the database. Only
                	// the matched entries then leave the in-memory list. Example: if 4 are sent
                	// and 2 come back, 2 stay in the grid.
                	saveAttachments();
                	FileUtils.delLocalAttachFiles(imageList);
                	imageList.removeAll(delList);
                	imageAdapter.notifyDataSetChanged();
            	}
				break;
            default:
                break;
			}
		}
	};

}

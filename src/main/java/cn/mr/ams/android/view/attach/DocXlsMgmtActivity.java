/*
 * Shows the document attachments passed in by the launching intent as a grid, downloads the ones
 * missing on the device and opens the present ones in an external viewer app. initData fills
 * listDocument and the flags from the intent extras, and each grid cell reads that list. A tap on
 * a present file checks that the viewer package is installed; if so it opens the file, and if not
 * it downloads the viewer APK. That download runs on its own thread and posts messages to
 * mHandler, which drives progressDialog and starts the package installer once the file is written.
 * Attachment downloads go through attachMgmtService in an AsyncTask and rebuild the grid
 * afterwards, and the back key returns listDocument to the caller.
 */
package cn.mr.ams.android.view.attach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档附件的展示(按钮没有显示，界面中通过长按的方式进行附件的处理操作)
 */
public class DocXlsMgmtActivity extends AttachBaseActivity implements OnClickListener{
	
	/**
	 * One cell per entry of listDocument, filled by a fresh adapter each time showDocumentList
	 * runs.
	 */
	private GridView mGvDocumentList;
	/**
	 * Shared by the adapter, the downloads and the back result; stays null when the intent carries
	 * no extras, and the adapter then treats it as empty.
	 */
	private ArrayList<AttachmentFile> listDocument;
	/**
	 * Both buttons are hidden in initView, so actions are reached by long press instead.
	 */
	Button btnAddPicture,btnDelAllPic;
	
	/** intent传递对应实体的ID*/
	public static final String OBJECT_ID = "object_id";
	
	/**intent传递实体对应的类型*/
	public static final String OBJECT_TYPE = "object_type";
	
	/**intent传递文档的路径*/
	public static final String DOCUMENT_PATH="filePath";
	
	/** intent传递是否能够进行操作*/
	public  static final String DOCUMENT_CAN_OPERATION="document_can_operation";
	
	/**intent传递文档集合*/
	public static final String EXTRA_BUNDLE_DOCUMENT = "extra_bundle_image";
	/**显示下载文档程序的下载进度*/
	ProgressDialog progressDialog;
	
	/**下载状态消息*/
	private static final int UPDATE_DOWNLOAD_START = 0;
	private static final int UPDATE_DOWNLOAD_WORK = 1;
	private static final int UPDATE_DOWNLOAD_OK = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	
	/**
	 * checkDocViewPlugin needs the package name, shared user id and version name all to match
	 * exactly, so an installed viewer with version "1.1" would not count and the APK would be
	 * downloaded again.
	 */
	private static final String PLUGIN_ACTION_VIEW="cn.mr.android.action.DOCVIEW";
	private static final String PLUGIN_PACKAGE_NAME="cn.mr.realdocview";
	private static final String PLUGIN_SHAREDUSERID="cn.mr.android";
	private static final String PLUGIN_VERSION="1.0";
	/**处理下载进度消息，下载完成后进行安装*/
    private Handler mHandler = new Handler(){
		// Runs on the thread that created the activity, so the download thread changes the dialog
		// only through these messages; arg1 holds the total size for START and the running byte
		// count for WORK.
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case UPDATE_DOWNLOAD_START:
					if(progressDialog != null){
						// The maximum comes from the response content length, which is -1 when the
						// server does not send one.
						progressDialog.setMax(msg.arg1);
						progressDialog.show();
					}
					break;
				case UPDATE_DOWNLOAD_WORK:
					if(progressDialog != null){
						progressDialog.setProgress(msg.arg1);
					}
					break;
				case UPDATE_DOWNLOAD_OK:
					if(progressDialog != null){
						progressDialog.dismiss();
						// The dialog is cleared here, so any later progress message finds null and
						// is ignored.
						progressDialog = null;
					}
					// For OK, obj holds the path the APK was saved to.
					String realDocPath=(String)msg.obj;
					File file = new File(realDocPath);
					intentInstall(file);
					
					break;
				case UPDATE_DOWNLOAD_ERROR:
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					break;
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData loads listDocument before the adapter reads it, initView finds
		// the grid and action bar before showDocumentList and initListener use them, and any
		// exception is only printed.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_image_mgmt);
			attachMgmtService = new AttachMgmtService(this);
			this.initData();
			this.initView();
			showDocumentList();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		//将右边的菜单进行隐藏
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(R.string.title_document_mgmt);
		
		mGvDocumentList = (GridView) findViewById(R.id.image_mgmt_grid);
		btnAddPicture = (Button) findViewById(R.id.image_mgmt_button_addimage);
		btnDelAllPic = (Button) findViewById(R.id.image_mgmt_button_opt);
		// Hidden because operations on attachments are started by long pressing a cell.
		btnAddPicture.setVisibility(View.GONE);
		btnDelAllPic.setVisibility(View.GONE);
	}
	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			default:
				break;
			}
		} catch (Exception e) {
			shortMessage(e.getMessage());
		}
	}
	private void backEvent() {
		// Returns the possibly updated list to the caller under the same key it was received with.
		Intent intent = new Intent();
		// 把文档对象（集合）返回前一个Activity
		intent.putParcelableArrayListExtra(EXTRA_BUNDLE_DOCUMENT, listDocument);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**添加上传文件到管理器*/
	private void addAttachFile(File imageFile, boolean status, Long seriaId) {
		try {
			// The list is created on the first add when the intent supplied none.
			if (listDocument == null)
				listDocument = new ArrayList<AttachmentFile>();
			AttachmentFile attFile = new AttachmentFile();
			attFile.setPdaFileName(imageFile.getName());
			attFile.setPdaAbsolutePath(imageFile.getAbsolutePath());
			attFile.setUploaded(status);
			attFile.setObjId(objId);
			attFile.setObjType(objType);
			// The attachment id is stored only for uploaded files, so seriaId is ignored when
			// status is false.
			if (status)
				attFile.setAttachmentId(seriaId);
			listDocument.add(attFile);
		} catch (Exception e) {
			Log.e("DocXlsMgmtActivity",e.getMessage());
		}
	}
	private void initData(){
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null){
			listDocument = bundle.getParcelableArrayList(EXTRA_BUNDLE_DOCUMENT);
			// Defaults to true when the caller does not pass the flag; objId reads as 0 when
			// OBJECT_ID is absent.
			isCanOperation = bundle.getBoolean(DOCUMENT_CAN_OPERATION, true);
			objId = bundle.getLong(OBJECT_ID);
			objType = bundle.getString(OBJECT_TYPE);
		}
	}
	
/**文档附件显示*/
	public void showDocumentList() {
		DocXmlAdapter adapter = new DocXmlAdapter();
		mGvDocumentList.setAdapter(adapter);
	}
	
	class DocXmlAdapter extends BaseAdapter {
		public int getCount() {
			// A null list yields zero cells, so the grid is empty instead of failing.
			return listDocument == null ? 0 : listDocument.size();
		}
		public Object getItem(int position) {
			return listDocument == null ? null : listDocument.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		//设置具体下载内容的显示label.点击下载后隐藏具体的下载字符显示
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final int loc = position;
			// A fresh holder is built on every call, but for a recycled view it is replaced by the
			// one stored in its tag.
			HolderView holder = new HolderView();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_content_grid, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image_content);
				holder.pbDownloadImage = (ProgressBar) convertView.findViewById(R.id.pb_download_image);
				holder.tvDownloadLabel = (TextView) convertView.findViewById(R.id.image_download_label);
				holder.tvAttachFileName=(TextView) convertView.findViewById(R.id.image_download_status_label);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			
			String path = listDocument.get(position).getPdaAbsolutePath();
			// Existence is checked on each bind, so a file that finished downloading shows as
			// present once the grid is rebuilt.
			final boolean isFileExist = CommonUtils.checkFileIsExist(path);
			if(isFileExist){
				holder.imageView.setImageResource(R.drawable.icon_knowledge);
				holder.tvDownloadLabel.setVisibility(View.GONE);
				holder.pbDownloadImage.setVisibility(View.GONE);
			} else {
				holder.imageView.setImageResource(R.drawable.uploaded_default);
				holder.tvDownloadLabel.setVisibility(View.VISIBLE);
			}
			//显示文档的名称
			holder.tvAttachFileName.setVisibility(View.VISIBLE);
			holder.tvAttachFileName.setText(listDocument.get(position).getPdaFileName());
			// Copied into finals so the click listener can switch the label and progress bar of
			// this cell.
			final ProgressBar pb = holder.pbDownloadImage;
			final TextView tv = holder.tvDownloadLabel;
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//判断文件是否存在，如果存在进行文档查看。如果不存在进行下载
					if(isFileExist){
						if(checkDocViewPlugin()){
							viewDocument(loc);
						}else{
							installDocViewApk();
						}
					} else {
						tv.setVisibility(View.GONE);
						pb.setVisibility(View.VISIBLE);
						// After the download task ends it rebuilds the grid, and that rebuild
						// checks file existence again.
						downloadAttachmentFile(listDocument.get(loc));
					}
				}
			});
			holder.imageView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					//如果文件存在，则进行文档的操作
					if(isFileExist)
						showOperations(loc);
					// Returns false for a missing file, so the long press is not consumed and no
					// menu appears.
					return isFileExist;
				}
			});
			
			return convertView;
		}
		private class HolderView {
			ImageView imageView;
			ProgressBar pbDownloadImage;
			TextView tvDownloadLabel;
			TextView tvAttachFileName;
		}
	}
	
	/**
	 * <em>点击下载，启动附件服务进入异步下载
	 * @param attachFile */
	private void downloadAttachmentFile(final AttachmentFile attachFile) {
		AsyncTask<Object, Integer, Boolean> fileDownloadAsyncTask =
				new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				boolean result = false;
				try {
					// Runs on the AsyncTask background thread; an UnsupportedOperationException
					// leaves the result false.
					result = attachMgmtService.downloadAttachFile(attachFile);
				} catch (UnsupportedOperationException e) {
					shortMessage(e.getMessage());
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result == false){
					shortMessage("下载失败");
				}
				// Rebuilt whether or not the download worked, so cells reflect what is now on the
				// device.
				showDocumentList();
			}
		};
		fileDownloadAsyncTask.execute();
	}
	
	/**
	 * <em>文档附件长按操作
	 * @param loc*/
	private void showOperations(final int loc) {
		String[] items = null;
		if(isCanOperation){
			items = new String[] { "查看文档"};
		}
		else{
			items = new String[] { "查看文档"};
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				   //查看文档
				    case 0:
				    	// Index 0 is the view entry, and it goes through the same plugin check as
				    	// a tap on the cell.
				    	if(checkDocViewPlugin()){
				    		viewDocument(loc);
				    	}else{
				    		installDocViewApk();
				    	}
				    	break;
				}
			}
		}).show();
	}
		/**
		 * <em>查看文档
		 * @param loc
		 */
      private void viewDocument(int loc) {
			try {
				// Uses an implicit intent with the viewer's custom action and passes the file path
				// under DOCUMENT_PATH; a failure such as no matching activity is only printed.
				Intent intent = new Intent();
				intent.setAction(PLUGIN_ACTION_VIEW);
				intent.putExtra(DOCUMENT_PATH,listDocument.get(loc).getPdaAbsolutePath());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	private boolean checkDocViewPlugin(){
		boolean result=false;
		// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept.
		List<PackageInfo> listPkgInfo= getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for(PackageInfo pkgInfo:listPkgInfo){
			String packageName=pkgInfo.packageName;
			String sharedUserId=pkgInfo.sharedUserId;
			String version=pkgInfo.versionName;
			if(PLUGIN_PACKAGE_NAME.equals(packageName)&&PLUGIN_SHAREDUSERID.equals(sharedUserId)
					&&PLUGIN_VERSION.equals(version)){
				result=true;
				break;
			}
		}
		return result;
	}
	/**
	 * <em>返回键时把文档集合返回前一个界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// backEvent sets the result and finishes before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 下载查看文档的程序
	 */
	private void installDocViewApk(){
		// Created before the download starts so the START message can size and show it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载查看文档的程序，安装完后方能查看文档");
		String urlPath="http://203.0.113.10:7004/webgisamsMobile/pdaupdates/RealDocView.1.0.apk";
		// The address goes through ServerAddress.resolve first; -1 travels as arg2 in every
		// message, and the handler does not read it.
		downLoadFile(cn.mr.ams.android.config.ServerAddress.resolve(this, urlPath),-1);
	}
	private void intentInstall(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The APK MIME type makes the system open the package installer for the saved file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 发送下载状态
	 * @param what 下载状态
	 * @param arg1 大小
	 * @param arg2
	 * @param obj 具体的下载路径
	 */
	private void sendUpdateMessage(int what, int arg1, int arg2, Object obj){
		// A new Message is built for each update and sent to mHandler.
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	/**
	 * 下载文档告之实际的服务端请求的路径
	 * @param url
	 * @param flagPatch
	 */
	private void downLoadFile(final String url,final int flagPatch){
		new Thread(){
			// Running total of bytes written by this thread, reported in each WORK message.
			int downloadSize = 0;
			@Override
			public void run() {
				super.run();
				InputStream iStream = null;
				FileOutputStream foStream = null;
				try {
					URL downUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
					conn.connect();
					// For any response other than 200 no message is sent, so the dialog is neither
					// shown nor dismissed.
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
						iStream = conn.getInputStream();
						int fileSize = conn.getContentLength();
						sendUpdateMessage(UPDATE_DOWNLOAD_START, fileSize,flagPatch, null);
						// The file name is the last path segment, so ".../pdaupdates/a.apk" saves
						// as "a.apk".
						int index = (url.lastIndexOf("/") + 1);
						String fileName = url.substring(index, url.length());
						
						String filePath = ConfigCache.BaseAmsSDCardPath + fileName;
						// Parent folders are created only when the target file does not yet exist;
						// an existing file is overwritten.
						if(!FileUtils.checkFileIsExist(filePath)){
							File file = new File(filePath);
							file.getParentFile().mkdirs();
						}
						foStream = new FileOutputStream(filePath);
						byte[] bytes = new byte[1024];
						int len = -1;
						// Reads in chunks of up to 1024 bytes and sends one WORK message per
						// chunk.
						while ((len = iStream.read(bytes)) != -1) {
							foStream.write(bytes, 0, len);
							downloadSize += len;
							sendUpdateMessage(UPDATE_DOWNLOAD_WORK, downloadSize,flagPatch, null);
						}
						// OK carries filePath so the handler can hand the saved file to the
						// installer.
						sendUpdateMessage(UPDATE_DOWNLOAD_OK, fileSize,flagPatch, filePath);
						iStream.close();
						foStream.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					sendUpdateMessage(UPDATE_DOWNLOAD_ERROR, -1,flagPatch, null);
				} catch (IOException e) {
					e.printStackTrace();
					sendUpdateMessage(UPDATE_DOWNLOAD_ERROR, -1,flagPatch, null);
				}finally{
					// Closes the streams in every case, including when an exception skipped the
					// closes above.
					if(iStream != null){
						try {
							iStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(foStream != null){
						try {
							foStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
}

/*
 * Manages the audio recordings attached to one object. It records new AMR files into a
 * timestamp-named folder on the SD card, lists them with end time and duration, plays them,
 * downloads missing ones, deletes one or all, and hands the list back to the caller. onCreate must
 * run initData before initView and initListener, because the button visibility and the automatic
 * first recording depend on the list and permission read there. recordList is shared by the
 * adapter, the delete handler, the download task and the dialogs, and every change is followed by
 * showRecordList, which rebuilds the adapter. Leaving through the title bar or the back key
 * returns the list with RESULT_OK.
 */
package cn.mr.ams.android.view.attach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 录音管理模块
 *
 */
public class RecordMgmtActivity extends AttachBaseActivity 
		implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * The same pattern names new files and is parsed back in getView; it formats to exactly 19
	 * characters, which is why getView takes substring(0, 19).
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	
	private Button btnAddRecord;//添加录音
	private Button btnDelAllRec;//删除所有
	
	private ListView listViewRecord;
	/**
	 * List position picked for deletion in showOperations, read back when the delete handler runs.
	 */
	private int imageLoc;
	
	/**
	 * May be null when the intent carries no list; addRecord creates it lazily, and the adapter
	 * and showRecordList treat null as empty.
	 */
	private ArrayList<AttachmentFile> recordList;
	
	private ProgressDialog progressDialog;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Chooses which delete-all confirmation text is shown; reset to false after a single deletion.
	 */
	private boolean isUpload = false; // 是否已上传到服务器
	private File recordFile;
	/**
	 * The file currently being recorded; it is copied to recordFile only when the user stops and
	 * saves.
	 */
	private File recordTmpFile;
	
	private int recordTimeLength = 0; // 录音时长
	
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch the list and the views
	 * directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// RECORD_DELETED is the code passed to deleteFileDialog in showOperations. If the list
			// has already shrunk, the index error is swallowed.
			case RECORD_DELETED: // 删除本地完成、刷新列表
				try {
					// Removes by index, so imageLoc must still point at the entry chosen in the
					// dialog.
					recordList.remove(imageLoc);
					isUpload = false;
					showRecordList();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_record_mgmt);
			
			attachMgmtService = new AttachMgmtService(RecordMgmtActivity.this);
			// initData fills the list and permission fields that the later steps read;
			// showRecordList runs last, once the list view exists.
			initData();
			initView();
			initListener();
			showRecordList();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);//右侧不显示
		headerTitleBar.setTitle(R.string.title_record_mgmt);
		
		btnAddRecord = (Button) findViewById(R.id.record_mgmt_button_addrecord);
		btnDelAllRec = (Button) findViewById(R.id.record_mgmt_button_delall);
		//权限控制，不能添加 删除
		if(isCanOperation){
			btnAddRecord.setVisibility(View.VISIBLE);
			btnDelAllRec.setVisibility(View.VISIBLE);
		} else {
			btnAddRecord.setVisibility(View.GONE);
			btnDelAllRec.setVisibility(View.GONE);
		}
		listViewRecord = (ListView) findViewById(R.id.record_mgmt_list);
	}
	
	/**
	 * 为所有控件添加监听事件
	 */
	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			
			@Override
			public void eventOccured(int status) {
				clickTitleAction(status);
			}
		});
		btnAddRecord.setOnClickListener(this);
		btnDelAllRec.setOnClickListener(this);
		listViewRecord.setOnItemLongClickListener(this);
		listViewRecord.setOnItemClickListener(this);
		
		// Opening with no recordings and edit permission starts recording immediately, by
		// simulating a tap on the add button.
		if((recordList == null || recordList.isEmpty()) && isCanOperation){ //集合为空 且有权限 
			btnAddRecord.performClick();
		}
	}
	
	@Override
	protected void clickTitleAction(int status) {
		switch (status) {
		// Only the left title button is handled, and it goes through backEvent so the caller still
		// receives the list.
		case R.id.btn_title_left:
			backEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * 为控件添加监听事件
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.record_mgmt_button_addrecord: // 添加录音
				
				// MediaRecorder needs source, format, encoder and output file set in this order,
				// then prepare before start; an out-of-order call throws and is shown as a toast
				// below.
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT);
				
				// The name is the base SD path plus "recordreport/" plus the 19-character
				// timestamp plus ".amr"; getView later parses that timestamp back.
				recordTmpFile = new File(ConfigCache.BaseAmsSDCardPath + "recordreport/" + 
						dateFormat.format(new Date()) + ".amr");
				
				if(!FileUtils.checkFileIsExist(recordFile)) {
					// Creates every missing folder on the path; if the folders already exist,
					// mkdirs returns false without an error.
					recordTmpFile.getParentFile().mkdirs();
				}
				
				mediaRecorder.setOutputFile(recordTmpFile.getAbsolutePath());
				mediaRecorder.prepare();
				// The dialog is shown before recording starts, and it cannot be cancelled, so
				// recording ends only through its stop or cancel buttons.
				showDialogProgress();
				mediaRecorder.start();
				
				break;
			case R.id.record_mgmt_button_delall: // 删除所有
				
				String msg = "";
				// The local-only wording is used for the "hiddentrouble" type, or when nothing is
				// flagged as uploaded.
				if("hiddentrouble".equals(objType) || !isUpload) {
					msg = "确定删除所有录音？";
				} else {
					msg = "确定删除包括服务器上的所有录音？";
				}
				
				promp(msg, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (recordList == null) {
									return;
								}
								List<Long> fileIds = new ArrayList<Long>();
								// Collects server ids from entries whose id is non-zero, and
								// deletes every entry's local file whether or not it has an id.
								for (AttachmentFile image : recordList) {
									if(image.getAttachmentId() != 0) {
										fileIds.add(image.getAttachmentId());
									}
									FileUtils.delLocalFile(image.getPdaAbsolutePath());
								}
								
								if (fileIds.size() > 0) {
									if("hiddentrouble".equals(objType)){
									}
								}
								
								// The cleared list is also what backEvent later returns to the
								// caller.
								recordList.clear();
								showRecordList();
							}
						}, null);
			}
				
		} catch (Exception e) {
			// Any failure while recording or deleting is shown to the user as its exception
			// message.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 列表选择
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// A tap acts only when the local file is missing, by downloading it; playback is
			// reached through a long press.
			String path = recordList.get(position).getPdaAbsolutePath();
			if(!FileUtils.checkFileIsExist(path)) { //文件不存在本地缓存
				((ProgressBar)view.findViewById(R.id.pb_download_record)).setVisibility(View.VISIBLE);
				downloadAttachmentFile(recordList.get(position));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 下载附件到本地
	 * @param attachFile 下载附件
	 */
	private void downloadAttachmentFile(final AttachmentFile attachFile){
		AsyncTask<Object, Integer, Boolean> fileDownloadAsyncTask = new AsyncTask<Object, Integer, Boolean>(){
			@Override
			protected Boolean doInBackground(Object... params) {
				boolean result = false;
				try {
					// Runs off the UI thread; an UnsupportedOperationException counts as a failed
					// download.
					result = attachMgmtService.downloadAttachFile(attachFile);
				} catch (UnsupportedOperationException e) {
					shortMessage(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// A failed entry is removed by object, so it disappears from the screen and from
				// the list returned to the caller.
				if(!result){ //失败 去掉列表
					recordList.remove(attachFile);
				}
				showRecordList(); //更新列表
			}
		};
		fileDownloadAsyncTask.execute();
	}
	
	/**
	 * 列表长按事件
	 * 弹出框事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) { 
			// Returning true marks the press as consumed, so a normal click does not also fire.
			showOperations(position);
		// Returns true, so the long press is reported as consumed.
		return true;
	}

	/**
	 * 显示进度条
	 */
	private void showDialogProgress() {
		
		// A new dialog is built for each recording; playback's completion listener dismisses
		// whatever this field then holds.
		progressDialog = new ProgressDialog(RecordMgmtActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在录音...");
		// Stop saves the recording: release the recorder, adopt the temporary file, add it as not
		// uploaded with no server id, and refresh the list.
		progressDialog.setButton("停止录音", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					mediaRecorder.stop();
					mediaRecorder.release();
					mediaRecorder = null;
					//获取录音文件
					progressDialog.dismiss();
					recordFile = recordTmpFile;
					addRecord(recordFile, false, null);
					showRecordList();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
		// Cancel also releases the recorder, but then deletes the temporary file, so no entry is
		// added.
		progressDialog.setButton2("取消录音", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
				// 不保存文件，删除临时录音文件
				File file = new File(recordTmpFile.getAbsolutePath());
				file.delete();
				progressDialog.dismiss();
			}
		});
		progressDialog.show();
	}
	
	/**
	 * 退回
	 */
	private void backEvent() {
		// 返回带值
		Intent intent = new Intent();
		// Uses the same extra keys that initData reads, so the caller can pass the list back on
		// the next launch.
		intent.putExtra("object_type", objType);
		intent.putParcelableArrayListExtra("extra_bundle_record", recordList);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 添加录音文件
	 * @param recordFile
	 */
	private void addRecord(File recordFile, boolean status, Long seriaId) {
		try {
			if(null == recordList) {
				recordList = new ArrayList<AttachmentFile>();
			}
			AttachmentFile attFile = new AttachmentFile();
			attFile.setPdaFileName(recordFile.getName());
			attFile.setPdaAbsolutePath(recordFile.getAbsolutePath());
			// Only uploaded entries get a server id; local recordings pass false and null.
			attFile.setUploaded(status);
			attFile.setObjId(objId);
			attFile.setObjType(objType);
			
			if(status) {
				attFile.setAttachmentId(seriaId);
			}
			recordList.add(attFile);
		} catch (Exception e) {
			Log.e("RecordMgmtActivity", e.getMessage());
		}
	}

	/**
	 * 获取录音文件的时长
	 * @return
	 */
	private int getRecordLength(String path) {
		// Returns the length in milliseconds from MediaPlayer.getDuration, or 0 when the file is
		// missing or cannot be prepared; the player is released in every case.
		int recordRuntime = 0;
		if(FileUtils.checkFileIsExist(path)) {
			MediaPlayer media = new MediaPlayer();
			try {
				media.setDataSource(path);
				media.prepare();
				recordRuntime = media.getDuration(); // 录音时长
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				media.release();
			}
		}
		return recordRuntime;
	}
	
	/**
	 * 初始化录音数据
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(null != bundle) {
			recordList = bundle.getParcelableArrayList("extra_bundle_record");
			// Without the extra, editing is allowed; objId defaults to 0 and objType to null when
			// absent.
			isCanOperation = bundle.getBoolean("record_can_operation", true);
			objId = bundle.getLong("object_id");
			objType = bundle.getString("object_type");
		}
	}
	
	/**
	 * 显示列表数据
	 */
	public void showRecordList() {
		// A fresh adapter on every call makes all rows rebind, and picks up additions, removals
		// and downloads alike.
		RecordAdapter adapter = new RecordAdapter();
		listViewRecord.setAdapter(adapter); 
		
		// The button's label switches between the first-recording text and the add-recording text,
		// depending on whether any recordings exist.
		if(null == recordList || recordList.isEmpty()) { // 如果沒有录音信息
			btnAddRecord.setText(R.string.record_mgmt_label_addfirstrecord);
		} else {
			btnAddRecord.setText(R.string.record_mgmt_label_addrecord);
		}
	}

	/**
	 * 弹出控制对话框
	 * 根据权限显示不同 对话框
	 * @param loc
	 */
	private void showOperations(final int loc) {
		String[] items;
		// Item 0 is always play and item 1 is delete, so users without permission can never reach
		// case 1.
		if(isCanOperation){ //拥有修改权限
			items = new String[]{"播放录音","删除录音"};
		} else{ //没有权限，只有播放权限
			items = new String[]{"播放录音"};
		}
		
		new AlertDialog.Builder(RecordMgmtActivity.this)
					.setItems(items, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									switch (which) {
									case 0:	// 播放录音
										
										try {
											// A new player per playback, prepared synchronously so
											// that getDuration is valid before RecordPlayerTask
											// receives it.
											mediaPlayer = new MediaPlayer();
											mediaPlayer.setDataSource(recordList.get(loc).getPdaAbsolutePath());
											mediaPlayer.prepare();
											RecordPlayerTask playTask = new RecordPlayerTask(RecordMgmtActivity.this, mediaPlayer.getDuration());
											playTask.execute(mediaPlayer);
											mediaPlayer.start();
											// 监听播放结束
											mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													if(null != progressDialog){
														progressDialog.dismiss();
													}
												}
											});
											
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (IllegalStateException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										
										break;
									case 1: // 删除录音
										// Saved for mHandler, which removes this position once the
										// deletion completes.
										imageLoc = loc;
										deleteFileDialog(
												new File(recordList.get(loc).getPdaAbsolutePath()),
												mHandler, RECORD_DELETED);
										break;
									default:
										break;
									} 
								}
							})
							.show();
	}
	
	/**
	 * 录音显示列表
	 *
	 */
	class RecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list yields zero rows, so the adapter can be set before any data exists.
			return recordList == null ? 0:recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return recordList == null ? null:recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int loc = position;
			// A fresh holder is replaced by the cached one whenever a recycled row is reused.
			HolderView holder = new HolderView();
			if(null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.record_content_list, null);
				holder.imageView = (ImageView)convertView.findViewById(R.id.record_imageflag);
				holder.recordFileName = (TextView)convertView.findViewById(R.id.record_filename);
				holder.recordTimeLength = (TextView)convertView.findViewById(R.id.record_timelength);
				holder.pbDownloadRecord = (ProgressBar) convertView.findViewById(R.id.pb_download_record);
				holder.tvDownloadLabel = (TextView)convertView.findViewById(R.id.record_download_label);
				convertView.setTag(holder);
			} else {
				holder = (HolderView)convertView.getTag();
			}
			
			AttachmentFile attach = recordList.get(position);
			
			//录音要求显示当录音结束时间，格式：年月日时分
			int recordLength = getRecordLength(attach.getPdaAbsolutePath()); 
			String recordEndTime = "";
			try {
				// The end time is the parsed start plus the duration. For example, a 65000 ms
				// recording gives start + 65 s. A name shorter than 19 characters, or one in
				// another format, throws; recordEndTime then stays empty and the raw name is
				// shown.
				Date date = dateFormat.parse(attach.getPdaFileName().substring(0, 19)); //解析 年月日时分秒
				long recordStartTime = date.getTime();
				recordEndTime = FormatUtils.formatDateTime(recordStartTime + recordLength);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String path = recordList.get(loc).getPdaAbsolutePath();
			// Rows for existing files show the time and duration; rows for missing files show only
			// the download label and a default icon.
			if(FileUtils.checkFileIsExist(path)) { //存在录音文件
				holder.tvDownloadLabel.setVisibility(View.GONE);
				holder.recordFileName.setVisibility(View.VISIBLE);
				holder.recordTimeLength.setVisibility(View.VISIBLE);
				if(StringUtils.isBlank(recordEndTime)) { // 文件名称无法解析出时间，显示原文件名称
					holder.recordFileName.setText(attach.getPdaFileName());
					holder.recordTimeLength.setText("");
				} else { //文件存在并且有时间
					holder.recordFileName.setText(recordEndTime);
					holder.recordTimeLength.setText("时长：" + FormatUtils.formatMillis(recordLength));
				}
			} else { //不存在录音文件
				holder.imageView.setImageResource(R.drawable.uploaded_default);
				holder.tvDownloadLabel.setVisibility(View.VISIBLE);
				holder.recordFileName.setVisibility(View.GONE);
				holder.recordTimeLength.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * Caches each row's child views in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		private class HolderView{
			ImageView imageView;
			TextView recordFileName;
			TextView recordTimeLength;
			ProgressBar pbDownloadRecord;
			TextView tvDownloadLabel;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the list through backEvent before the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

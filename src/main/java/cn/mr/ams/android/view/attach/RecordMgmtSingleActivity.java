/*
 * Records, lists, plays and deletes a single audio clip, then hands the kept clip's path back to
 * the calling screen. onCreate reads the extras, which may seed the list with a passed-in path,
 * then builds the views, wires the listeners and binds the list through initList. A button press
 * starts a MediaRecorder writing a timestamped .amr file, and a non-cancelable dialog stops it.
 * Finishing passes the file to addRecord, which deletes and replaces any existing entry, so
 * recordList holds at most one clip. A long press offers play (through RecordPlayerTask) or
 * delete. backEvent returns the first path as the result.
 */
package cn.mr.ams.android.view.attach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordMgmtSingleActivity extends AttachBaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message code passed with mHandler to deleteFileDialog and matched in handleMessage to drop
	 * the list entry.
	 */
	private static final int DEL_RECORD = 2;

	/**
	 * Target of the recording in progress; it is copied into recordFile only after stop()
	 * succeeds.
	 */
	private File recordTmpFile;
	private File recordFile;// 存储录音文件源
	private MediaRecorder mediaRecorder;
	/**
	 * Used both to name new recordings and, in getView, to parse the first 19 characters of a file
	 * name back into a start time; the pattern always formats to exactly 19 characters.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	private ProgressDialog progressDialog; // 进度dialog

	private Button btnAddRecord; // 录音按钮
	private Button btnDelAllRec; // 删除所有按钮

	private ListView listViewRecord;

	private ArrayList<AttachmentFile> recordList;
	private MediaPlayer mediaPlayer;
	private Button mBtnBack;

	/**
	 * Only affects the wording of the delete-all prompt, and is reset to false after a single
	 * delete.
	 */
	private boolean isUpload = false;
	private int recordTimeLength = 0;

	/**
	 * 获取当前点符号，为删除文件选中用
	 */
	private int imageLoc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is only printed, so the screen can stay up partly initialised.
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_record_single_mgmt);

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			// Order matters: initView reads isCanOperation set by initData, and initList needs
			// both the views and any entry that initData added.
			initData();
			initView();
			initListener();
			initList();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Defaults to true when the key is absent, so recording and deleting are allowed
			// unless the caller forbids them.
			isCanOperation = bundle.getBoolean("record_can_operation", true);
			// 获取附件
			String recordPath = bundle.getString("extra_bundle_record");
			if (recordPath != null) {
				File file = new File(recordPath);
				// Seeded as a local, not-uploaded entry with no attachment id; the list is still
				// null here, so nothing is replaced.
				addRecord(file, false, null);
			}

			// 隐患id
			objId = bundle.getLong("object_id");
			// 隐患类型
			objType = bundle.getString("object_type");

		}
	}

	private void initView() {
		// 标题栏
		headerTitleBar = (AmsActionBar) this
				.findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_record_mgmt));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		btnAddRecord = (Button) this
				.findViewById(R.id.record_mgmt_button_addrecord);
		btnDelAllRec = (Button) this
				.findViewById(R.id.record_mgmt_button_delall);
		btnDelAllRec.setVisibility(View.GONE);// 删除录音按钮隐藏

		mBtnBack = (Button) this.findViewById(R.id.btn_back);

		listViewRecord = (ListView) this.findViewById(R.id.record_mgmt_list);
		// When operations are not allowed, both buttons stay disabled and cannot trigger recording
		// or deletion.
		if (isCanOperation) {
			btnAddRecord.setEnabled(true);
			btnDelAllRec.setEnabled(true);
		} else {
			btnAddRecord.setEnabled(false);
			btnDelAllRec.setEnabled(false);
		}

	}

	/**
	 * 初始化事件监听器
	 */
	private void initListener() {
		// 标题栏事件监听器
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(final int id) {
						RecordMgmtSingleActivity.this.clickTitleAction(id);
					}
				});
		btnAddRecord.setOnClickListener(this);
		btnDelAllRec.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);

		listViewRecord.setOnItemLongClickListener(this);
		listViewRecord.setOnItemClickListener(this);

	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		// The left title button acts exactly like the back button.
		case R.id.btn_title_left:
			backEvent();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		try {

			switch (v.getId()) {
			case R.id.record_mgmt_button_addrecord:
				// A fresh recorder is built on every press, and MediaRecorder requires this order:
				// source, format, encoder, output file, prepare, start.
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				// The path is the base SD-card path plus "recordreport/" plus the formatted
				// timestamp plus ".amr", so the name starts with the 19-character date that
				// getView parses.
				recordTmpFile = new File(ConfigCache.BaseAmsSDCardPath
						+ "recordreport/" + dateFormat.format(new Date())
						+ ".amr");

				if (!FileUtils.checkFileIsExist(recordFile)) {
					recordTmpFile.getParentFile().mkdirs();
				}

				mediaRecorder.setOutputFile(recordTmpFile.getAbsolutePath());
				mediaRecorder.prepare();
				// The dialog is shown before start() because its two buttons are the only place
				// the recorder is stopped and released.
				showDialogProgress();
				mediaRecorder.start();
				break;
			case R.id.record_mgmt_button_delall:
				String alertMsg = "确定删除所有录音？";
				// The prompt mentions the server only when objType is not "hiddentrouble" and
				// isUpload is set.
				if (!"hiddentrouble".equals(objType) && isUpload) {
					alertMsg = "确定删除包括服务器上的所有录音？";
				}
				promp(alertMsg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Entries with a non-zero attachment id are collected for server deletion,
						// while every entry's local file is deleted regardless of its id.
						List<Long> fileIds = new ArrayList<Long>();
						for (AttachmentFile image : recordList) {
							if (image.getAttachmentId() != 0) { // 录音文件id
								fileIds.add(image.getAttachmentId());
							}
							FileUtils.delLocalFile(image.getPdaAbsolutePath());
						}
						// A server deletion is requested only when at least one id was collected
						// and objType is not "hiddentrouble".
						if (fileIds.size() > 0 && !"hiddentrouble".equals(objType)) {
							deleteServerImages(fileIds);
						}

						// initList rebinds the emptied list, which also switches the add button
						// back to its first-recording label.
						recordList.clear();
						initList();
					}
				}, null);
				break;
			case R.id.btn_back:
				backEvent();
				break;
			}
		} catch (Exception e) {
			// A failure in prepare() or start() releases the recorder and closes the recording
			// dialog if one was shown, and the error message is shown as a toast.
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// A tap only acts when the local file is missing: it shows that row's progress bar and
			// requests a download by attachment id.
			String path = recordList.get(position).getPdaAbsolutePath();
			boolean exist = FileUtils.checkFileIsExist(path);
			if (!exist) {
				ProgressBar pb = (ProgressBar) view
						.findViewById(R.id.pb_download_record);
				pb.setVisibility(View.VISIBLE);
				downloadAttachmentFile(recordList.get(position)
						.getAttachmentId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press so the item click does not also fire.
		showOperations(position);
		return true;
	}

	private void showDialogProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so only the two buttons can close it, and both end with the recorder
		// released.
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在录音...");

		progressDialog.setButton("完成录音",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// MediaRecorder.stop() throws a RuntimeException when no valid audio was
						// captured, for example when stop follows start almost at once; this flag
						// records that case.
						boolean stopped = true;
						try {
							RecordMgmtSingleActivity.this.mediaRecorder.stop();
						} catch (RuntimeException e) {
							// Nothing usable was captured, so the temporary file is not kept.
							stopped = false;
							e.printStackTrace();
						}
						// Release and nulling run whether or not stop() succeeded.
						RecordMgmtSingleActivity.this.mediaRecorder.release();
						RecordMgmtSingleActivity.this.mediaRecorder = null;
						RecordMgmtSingleActivity.this.progressDialog.dismiss();
						if (!stopped) {
							RecordMgmtSingleActivity.this.recordTmpFile.delete();
							return;
						}
						// On success the temporary file becomes the kept recording; addRecord
						// deletes any previous clip from disk, and initList refreshes the row and
						// the button label.
						RecordMgmtSingleActivity.this.recordFile = RecordMgmtSingleActivity.this.recordTmpFile;
						RecordMgmtSingleActivity.this.addRecord(
								RecordMgmtSingleActivity.this.recordFile,
								false, null);
						RecordMgmtSingleActivity.this.initList();
					}
				});
		progressDialog.setButton2("取消录音",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling stops and releases the recorder, then deletes the temporary
						// file; if stop() throws, the catch releases the recorder that is still
						// held.
						try {
							RecordMgmtSingleActivity.this.mediaRecorder.stop();
							RecordMgmtSingleActivity.this.mediaRecorder
									.release();
							RecordMgmtSingleActivity.this.mediaRecorder = null;

							File file = new File(
									RecordMgmtSingleActivity.this.recordTmpFile
											.getAbsolutePath());
							file.delete();
						} catch (RuntimeException e) {
							e.printStackTrace();
							if (RecordMgmtSingleActivity.this.mediaRecorder != null) {
								RecordMgmtSingleActivity.this.mediaRecorder.release();
								RecordMgmtSingleActivity.this.mediaRecorder = null;
							}
						}
						RecordMgmtSingleActivity.this.progressDialog.dismiss();

					}
				});
		progressDialog.show();

	}

	/**
	 * The path is returned under the same key initData reads, so the caller can reopen this screen
	 * with it; an empty list still returns RESULT_OK but with no path.
	 */
	private void backEvent() {
		Intent intent = new Intent();
		if (recordList != null && !recordList.isEmpty()) {
			intent.putExtra("extra_bundle_record",
					recordList.get(0).getPdaAbsolutePath());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 添加录音，列表中已有的录音会被替换
	 */
	private void addRecord(File recordFile, boolean status, Long seriaId) {
		// The list is created lazily; when it already holds one entry, that entry's file is
		// deleted from disk and removed before the new one is added.
		try {
			if (recordList == null) {
				recordList = new ArrayList<AttachmentFile>();
			} else if (recordList.size() == 1) {
				deleteFile(recordList.get(0));
				recordList.remove(0);
			}
			AttachmentFile attFile = new AttachmentFile();
			attFile.setPdaFileName(recordFile.getName());
			attFile.setPdaAbsolutePath(recordFile.getAbsolutePath());
			// Only when status is true does seriaId become the attachment id; every call in this
			// class passes false and null.
			attFile.setUploaded(status);
			// Object id and type are copied only when the caller supplied them.
			if (objId != null) {
				attFile.setObjId(objId);
			}

			if (objType != null) {
				attFile.setObjType(objType);
			}

			if (status) {
				attFile.setAttachmentId(seriaId);

			}

			recordList.add(attFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void deleteFile(AttachmentFile attachmentFile) {
		File file = new File(attachmentFile.getPdaAbsolutePath());
		// The old file is removed from disk right away.
		file.delete();
	}

	/**
	 * Gets the duration in milliseconds by preparing a throwaway MediaPlayer, released in finally;
	 * it returns 0 when the file is missing or cannot be prepared.
	 */
	private int getRecordLength(String path) {
		int recordRuntime = 0;
		MediaPlayer media = null;
		if (FileUtils.checkFileIsExist(path)) {
			media = new MediaPlayer();
			try {
				media.setDataSource(path);
				media.prepare();
				recordRuntime = media.getDuration();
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

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is shown as zero rows rather than failing.
			return recordList == null ? 0 : recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return recordList == null ? null : recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			int loc = position;
			// The row layout is inflated once per recycled view, and its children are cached in
			// the tag to avoid repeated lookups.
			if (convertView == null) {
				holder = new HolderView();
				convertView = getLayoutInflater().inflate(
						R.layout.record_content_list, null);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.record_imageflag);
				holder.recordFileName = (TextView) convertView
						.findViewById(R.id.record_filename);
				holder.recordTimeLength = (TextView) convertView
						.findViewById(R.id.record_timelength);
				holder.pbDownloadRecord = (ProgressBar) convertView
						.findViewById(R.id.pb_download_record);
				holder.tvDownloadLabel = (TextView) convertView
						.findViewById(R.id.record_download_label);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			// 同步加入数据
			AttachmentFile attach = recordList.get(position);

			// Each getView call prepares a MediaPlayer to read the duration.
			int recordLength = getRecordLength(attach.getPdaAbsolutePath());// 时长
			String recordEndTime = "";
			try {
				// The start time comes from the file name, and the duration is added to it to give
				// the end time shown as the row title. A name shorter than 19 characters or one
				// that fails to parse throws, which is caught and leaves the title empty.
				Date date = dateFormat.parse(attach.getPdaFileName().substring(
						0, 19));
				long recordStartTime = date.getTime();
				recordEndTime = FormatUtils.formatDateTime(recordLength
						+ recordStartTime);// 结束时长
			} catch (Exception e) {
				e.printStackTrace();
			}

			String path = recordList.get(loc).getPdaAbsolutePath();
			boolean isFileExist = FileUtils.checkFileIsExist(path);
			// An existing file shows its end time and formatted length; a missing one shows the
			// placeholder image and the download label instead.
			if (isFileExist) {
				holder.recordFileName.setText(recordEndTime);
				String length = FormatUtils.formatMillis(recordLength);
				holder.recordTimeLength.setText("时长：" + length);
			} else {
				holder.imageView.setImageResource(R.drawable.uploaded_default);
				holder.tvDownloadLabel.setVisibility(View.VISIBLE);
				holder.recordFileName.setVisibility(View.GONE);
				holder.recordTimeLength.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class HolderView {
			ImageView imageView;
			TextView recordFileName;
			TextView recordTimeLength;
			ProgressBar pbDownloadRecord;
			TextView tvDownloadLabel;
		}
	}

	public void initList() {
		// A new adapter is bound on every call, and the add button's label is updated to match
		// whether a clip exists.
		RecordAdapter adapter = new RecordAdapter();
		listViewRecord.setAdapter(adapter);

		if (recordList != null && !recordList.isEmpty()) {
			btnAddRecord.setText(R.string.record_mgmt_label_recordagain);
		} else {
			btnAddRecord.setText(R.string.record_mgmt_label_addfirstrecord);
		}

	}

	private void uploadAttachmentFile(AttachmentFile attachmentFile) {

	}

	private void uploadAttachmentFiles(List<AttachmentFile> attachmentFiles) {

	}

	private void downloadAttachmentFile(Long fileId) {

	}

	private void deleteServerImages(List<Long> fileIds) {

	}

	/**
	 * 显示播放、删除对话框
	 * 
	 * @param loc
	 */
	private void showOperations(final int loc) {
		// In read-only mode the menu offers only play, so the delete branch (index 1) cannot be
		// chosen.
		String[] items;
		if (isCanOperation) {
			items = new String[] { "播放录音", "删除录音" };
		} else {
			items = new String[] { "播放录音" };
		}
		new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 播放录音
							try {
								// The player is prepared synchronously so its duration can size
								// the progress dialog; the task is started before start(), and the
								// completion listener then closes the activity's progressDialog if
								// one exists.
								mediaPlayer = new MediaPlayer();
								mediaPlayer.setDataSource(recordList.get(loc)
										.getPdaAbsolutePath());
								mediaPlayer.prepare();
								RecordPlayerTask playTask = new RecordPlayerTask(
										RecordMgmtSingleActivity.this,
										mediaPlayer.getDuration());
								playTask.execute(new Object[] { mediaPlayer });
								mediaPlayer.start();
								mediaPlayer
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(
													MediaPlayer mp) {
												if (progressDialog != null) {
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
							// mHandler and DEL_RECORD are passed so the list entry can be dropped
							// in handleMessage once the deletion goes through.
							deleteFileDialog(new File(recordList.get(loc)
									.getPdaAbsolutePath()), mHandler, DEL_RECORD);
							break;

						default:
							break;
						}
					}
				}).show();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Removes the entry at imageLoc (an out-of-range index is caught and ignored), clears
			// isUpload and rebinds the list.
			case DEL_RECORD:
				try {
					recordList.remove(imageLoc);
					isUpload = false;
					initList();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backEvent first, so the result carries the clip's path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
}

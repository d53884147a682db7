/*
 * Lets a user fill in, save locally and submit a hidden-trouble report. onCreate builds the
 * specialty list from the user's permissions, loads any stored draft through the patrol helper and
 * copies it into the spinners and text fields. Choosing a specialty rebuilds the hidden-type and
 * handle-type lists and shows or hides the line-only fields. Save and submit both first read the
 * form back into reportRequest through getTroubleReport. Save writes the draft and its attachment
 * paths to the local database. Submit sends it as JSON through TaskPatrolService and, on success,
 * deletes the draft and its local files.
 */
package cn.mr.ams.android.view.hiddentrouble;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.TroubleReportDto;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.model.resource.Specifity;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageReportActivity;
import cn.mr.ams.android.view.attach.RecordMgmtSingleActivity;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The draft DTO and the two attachment fields (recordPath, listImagePath) are kept in the saved
 * instance state, so the form survives the activity being recreated.
 */
public class TroubleReportActivity extends BaseAmsActivity implements View.OnClickListener {
	/**
	 * Request codes for the image, recording and patrol-point screens; onActivityResult tells the
	 * replies apart by these values.
	 */
	private static final int REQUEST_CODE_IMAGE = 0x33;
	private static final int REQUEST_CODE_RECORD = 0x34;
	/**
	 * Bundle keys for the instance state that onSaveInstanceState writes and
	 * onRestoreInstanceState reads back.
	 */
	private static final String BUNDLE_REPORT_TROUBLE = "report_trouble";
	private static final String BUNDLE_IMAGE_PATHS = "report_trouble_image_paths";
	private static final String BUNDLE_RECORD_PATH = "report_trouble_record_path";
	private static final int REQUEST_PATROLPOINT = 0x35;

	// UI component fields
	private Button mBtnAddPicture;
	private Button mBtnAddRecord;
	private Button mBtnSearchPatrolPoint;
	private Button mBtnSave;
	private Button mBtnSubmit;

	private LinearLayout mLlayoutResGrade;

	private CustomSpinner mCusSpnSpecifity;
	private CustomSpinner mCusSpnHiddenType;
	private CustomSpinner mCusSpnHandleType;
	private CustomSpinner mCusSpnStatus;
	private CustomSpinner mCusSpnWeather;
	private CustomSpinner mCusSpnHandleUrgency;

	private CustomSpinner mCusSpnResGrade;
	private EditText mEtHiddenTitle;
	private EditText mEtHandleDescription;

	/**
	 * Path of the attached recording; it is loaded with the draft, replaced by the recording
	 * screen's result and deleted after a successful submit.
	 */
	private String recordPath;
	/**
	 * Paths of the attached images; this stays null until a draft with images is loaded or the
	 * image screen returns, and submit needs at least one entry.
	 */
	private ArrayList<String> listImagePath;
	/**
	 * The report being edited; getTroubleReport refills it from the form before every save, submit
	 * and state save.
	 */
	private TroubleReportDto reportRequest;
	/**
	 * These maps turn a spinner label into the numeric code stored in the report; specMap holds
	 * every specialty, including ones the user has no permission for.
	 */
	private Map<String, Integer> specMap = new HashMap<String, Integer>();
	private Map<String, Integer> hiddenTypeMap = new HashMap<String, Integer>();
	private Map<String, Integer> handleTypeMap = new HashMap<String, Integer>();
	private Map<String, Integer> weatherTypeMap = new HashMap<String, Integer>();
	private Map<String, Integer> statusTypeMap = new HashMap<String, Integer>();
	private Map<String, Integer> gradeTypeMap = new HashMap<String, Integer>();
	private Map<String, Integer> resGradeTypeMap = new HashMap<String, Integer>();

	/**
	 * Specialty labels the user is allowed to use, in the same order as specSpinnerList, so index
	 * i in one matches index i in the other.
	 */
	ArrayList<String> specByPerm = new ArrayList<String>();

	private DatePickerDialog mDatePickerDialog;

	private LinearLayout llayoutFinishTime;
	private LinearLayout llayoutHandleAdviceAccording;
	private LinearLayout llayoutTroubleReason;

	private EditText mEtFinishTime;
	private EditText mEtHandleAdviceAccording;
	private EditText mEtTroubleReason;

	/**
	 * The date and time halves picked in the two dialogs; they keep their last values, so a
	 * cancelled dialog leaves the earlier pick in place.
	 */
	private String dateStr;
	private String timeStr;

	/**
	 * Specifity codes in the same order as the specialty spinner entries, used to turn a stored
	 * code back into a spinner position.
	 */
	private ArrayList<Integer> specSpinnerList = new ArrayList<Integer>();

	/**
	 * Hidden-type and handle-type codes in the same order as the current entries of their
	 * spinners; changeSpinnerValue rebuilds them when the specialty changes.
	 */
	private ArrayList<Integer> hiddenTypeSpinnerList = new ArrayList<Integer>();
	private ArrayList<Integer> handleTypeSpinnerList = new ArrayList<Integer>();

	private long patrolPointId = 0; // 当前隐患关联的巡检点主键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs before initView and reads no views; initView must run before
		// initTroubleView and initListener, which use the views it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hiddentrouble_report);
		initSpecByPerm();
		initData();
		initView();
		initDatePickerDialog();
		initListener();
		// The specialty entries must be set before initTroubleView, which selects one by its index
		// in specSpinnerList.
		mCusSpnSpecifity.setListStr(specByPerm);
		initTroubleView();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LoggerUtils.d("amsdev", "trouble report restore state");
		// The restored DTO replaces the one loaded from the database in onCreate; the form is
		// refilled only when one was saved.
		reportRequest = (TroubleReportDto) savedInstanceState.getSerializable(BUNDLE_REPORT_TROUBLE);
		listImagePath = savedInstanceState.getStringArrayList(BUNDLE_IMAGE_PATHS);
		recordPath = savedInstanceState.getString(BUNDLE_RECORD_PATH);
		if (reportRequest != null) {
			initTroubleView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LoggerUtils.d("amsdev", "trouble report save state");
		// Reads the current form into reportRequest so unsaved edits are kept; if no specialty is
		// selected, the previous reportRequest is stored as it is.
		getTroubleReport();
		outState.putSerializable(BUNDLE_REPORT_TROUBLE, reportRequest);
		outState.putStringArrayList(BUNDLE_IMAGE_PATHS, listImagePath);
		outState.putString(BUNDLE_RECORD_PATH, recordPath);
	}

	/**
	 * Sets up the two-step finish-time picker: the date dialog opens from the finish-time field,
	 * and dismissing it opens a time dialog whose dismissal writes the combined text.
	 */
	private void initDatePickerDialog() {
		final Calendar cal = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear from DatePicker starts at zero, so one is added; the result has the
				// form year-month-day that getTroubleReport parses.
				dateStr = year + "-" + CommonUtils.getStandardDateTimeStyle(monthOfYear + 1) + "-" + CommonUtils.getStandardDateTimeStyle(dayOfMonth);
			}

		};
		mDatePickerDialog = new DatePickerDialog(TroubleReportActivity.this, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// Runs on any dismissal of the date dialog, whether or not a date was set, so the time
		// dialog always follows.
		mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Calendar time = Calendar.getInstance();
				Dialog timeDialog = new TimePickerDialog(TroubleReportActivity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Seconds are fixed at ":00" so the text matches the "yyyy-MM-dd HH:mm:ss"
						// pattern used to parse and show the finish time.
						timeStr = CommonUtils.getStandardDateTimeStyle(hourOfDay) + ":" + CommonUtils.getStandardDateTimeStyle(minute) + ":00";
					}
				}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);

				timeDialog.show();
				timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						// The field is cleared unless both halves have been picked at some point;
						// cancelling after an earlier pick keeps the older values.
						if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(timeStr)) {
							mEtFinishTime.setText("");
						} else {
							mEtFinishTime.setText(dateStr + " " + timeStr);
						}
					}
				});
			}
		});

	}

	/**
	 * Adds one specialty label and its Specifity code for each matching system permission, in the
	 * order the permissions are returned; with no match both lists stay empty and getTroubleReport
	 * refuses to proceed.
	 */
	private void initSpecByPerm() {
		List<Permission> listPerm = globalAmsApp.getAidDBHelper().getSystemPerms();
		for (Permission perm : listPerm) {
			if ("PDA根权限集团巡检任务".equals(perm.getId())) {
				specByPerm.add("集团客户");
				specSpinnerList.add(Specifity.Group.getValue());
			} else if ("PDA根权限线路巡检任务".equals(perm.getId())) {
				specByPerm.add("传输线路");
				specSpinnerList.add(Specifity.Line.getValue());
			} else if ("PDA根权限铁塔巡检任务".equals(perm.getId())) {
				specByPerm.add("铁塔及天馈");
				specSpinnerList.add(Specifity.Tower.getValue());
			} else if ("PDA根权限机房巡检任务".equals(perm.getId())) {
				specByPerm.add("机房空调");
				specSpinnerList.add(Specifity.AirCondition.getValue());
			} else if ("PDA根权限家客巡检任务".equals(perm.getId())) {
				specByPerm.add("家庭客户");
				specSpinnerList.add(Specifity.Uptown.getValue());
			} else if ("PDA根权限基站设备及配套巡检任务".equals(perm.getId())) {
				specByPerm.add("基站设备及配套");
				specSpinnerList.add(Specifity.BaseSta.getValue());
			} else if ("PDA根权限室分及直放站巡检任务".equals(perm.getId())) {
				specByPerm.add("室分及直放站");
				specSpinnerList.add(Specifity.SubRoom.getValue());
			} else if ("PDA根权限WLAN巡检任务".equals(perm.getId())) {
				specByPerm.add("WLAN");
				specSpinnerList.add(Specifity.Wlan.getValue());
			} else if ("PDA根权限集团一网通巡检任务".equals(perm.getId())) {
				specByPerm.add("集团一网通");
				specSpinnerList.add(Specifity.GroupNetCom.getValue());
			} else if ("PDA根权限机房安全巡检任务".equals(perm.getId())) {
				specByPerm.add("机房安全");
				specSpinnerList.add(Specifity.RoomSecurity.getValue());
			}
		}
	}

	/**
	 * Fills the label-to-code maps, loads the stored draft and settles which patrol point the
	 * report is tied to.
	 */
	private void initData() {
		specMap.put("基站设备及配套", Specifity.BaseSta.getValue());
		specMap.put("传输线路", Specifity.Line.getValue());
		specMap.put("集团客户", Specifity.Group.getValue());
		specMap.put("铁塔及天馈", Specifity.Tower.getValue());
		specMap.put("机房空调", Specifity.AirCondition.getValue());
		specMap.put("家庭客户", Specifity.Uptown.getValue());
		specMap.put("室分及直放站", Specifity.SubRoom.getValue());
		specMap.put("WLAN", Specifity.Wlan.getValue());
		specMap.put("集团一网通", Specifity.GroupNetCom.getValue());
		specMap.put("机房安全", Specifity.RoomSecurity.getValue());

		// weatherTypeMap
		String[] weatherType = getResources().getStringArray(R.array.array_hiddentrouble_spinner_weatherstate);
		// Each weather label maps to its position in the resource array plus one; the report
		// stores the code, and initTroubleView selects position code minus one.
		weatherTypeMap.put(weatherType[0], 1);
		weatherTypeMap.put(weatherType[1], 2);
		weatherTypeMap.put(weatherType[2], 3);
		weatherTypeMap.put(weatherType[3], 4);
		weatherTypeMap.put(weatherType[4], 5);
		weatherTypeMap.put(weatherType[5], 6);
		weatherTypeMap.put(weatherType[6], 7);
		weatherTypeMap.put(weatherType[7], 8);

		// gradeTypeMap
		String[] gradeType = getResources().getStringArray(R.array.array_hiddentrouble_spinner_grade);
		gradeTypeMap.put(gradeType[0], 1);
		gradeTypeMap.put(gradeType[1], 2);
		gradeTypeMap.put(gradeType[2], 3);

		// statusTypeMap
		String[] statusType = getResources().getStringArray(R.array.array_hiddentrouble_spinner_status);
		statusTypeMap.put(statusType[0], 1);
		statusTypeMap.put(statusType[1], 2);
		statusTypeMap.put(statusType[2], 3);

		// resGradeTypeMap
		String[] resGradeType = getResources().getStringArray(R.array.array_hiddentrouble_spinner_resgrade);
		// Resource grade labels map to position plus one, the same rule the fixed maps above use.
		for (int i = 0; i < resGradeType.length; i++) {
			resGradeTypeMap.put(resGradeType[i], i + 1);
		}

		// queryReportTrouble must run first: it sets reportRequest, which the next line reads.
		queryReportTrouble();
		// 从数据库获取隐患关联的巡检点主键
		patrolPointId = FormatUtils.toInt(reportRequest.getPatrolPointId());

		// 从intent获取隐患关联的巡检点主键
		long ppid = getIntent().getLongExtra("patrol_point_id", 0);

		// A patrol point id passed in the intent takes priority over the one stored with the
		// draft; zero means none was passed.
		if (0 != ppid) {
			patrolPointId = ppid;
		}
	}

	/**
	 * Loads the stored draft; if the query throws SQLiteException, an empty DTO is used so the
	 * form still opens.
	 */
	private void queryReportTrouble() {
		try {
			reportRequest = globalAmsApp.getPatrolHelper().queryTroubleReport(null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			reportRequest = new TroubleReportDto();
		}
		// Attachments are looked up only when the draft has an id, meaning it was stored before.
		if (reportRequest.getId() != null) {
			recordPath = globalAmsApp.getPatrolHelper().queryTroubleRecordPath(reportRequest);
			try {
				listImagePath = globalAmsApp.getPatrolHelper().queryTroubleAidImagePaths(reportRequest);
			} catch (Exception e) {
				// If the image query fails, listImagePath keeps its current value, null on a fresh
				// start.
				e.printStackTrace();// 获取隐患附件失败时继续
			}
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(R.string.title_hiddentrouble_report);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);// 隐藏右侧菜单

		mCusSpnHandleUrgency = (CustomSpinner) findViewById(R.id.spn_hiddentrouble_handleurgency);
		mCusSpnHandleType = (CustomSpinner) findViewById(R.id.spn_hiddentrouble_handletype);
		mCusSpnHiddenType = (CustomSpinner) findViewById(R.id.spn_hiddentrouble_hiddentype);
		mCusSpnSpecifity = (CustomSpinner) findViewById(R.id.spn_hiddentrouble_specifity);
		mCusSpnStatus = (CustomSpinner) findViewById(R.id.spn_hiddentrouble_status);
		mCusSpnWeather = (CustomSpinner) findViewById(R.id.spn_hiddentrouble_weather);
		mEtHiddenTitle = (EditText) findViewById(R.id.et_hiddentrouble_hiddentitle);
		mEtHandleDescription = (EditText) findViewById(R.id.et_hiddentrouble_handledescription);

		mLlayoutResGrade = (LinearLayout) findViewById(R.id.ll_hiddentrouble_resgrade);
		mCusSpnResGrade = (CustomSpinner) findViewById(R.id.spn_hiddentrouble_resgrade);

		mBtnAddPicture = (Button) findViewById(R.id.btn_hiddentrouble_addpicture);
		mBtnAddRecord = (Button) findViewById(R.id.btn_hiddentrouble_addrecord);
		mBtnSave = (Button) findViewById(R.id.btn_hiddentrouble_save);
		mBtnSubmit = (Button) findViewById(R.id.btn_hiddentrouble_submit);
		mBtnSearchPatrolPoint = (Button) findViewById(R.id.btn_search_nearpatrolpoint);

		// 完成时间
		mEtFinishTime = (EditText) findViewById(R.id.et_hiddentrouble_finishTime);
		// 整改依据
		mEtHandleAdviceAccording = (EditText) findViewById(R.id.et_hiddentrouble_handAdviceAccording);
		// 隐患原因
		mEtTroubleReason = (EditText) findViewById(R.id.et_hiddentrouble_troubleReason);

		llayoutFinishTime = (LinearLayout) findViewById(R.id.llayout_finishTime);

		llayoutTroubleReason = (LinearLayout) findViewById(R.id.llayout_troubleReason);
		llayoutHandleAdviceAccording = (LinearLayout) findViewById(R.id.llayout_handAdviceAccording);
	}

	/**
	 * Copies reportRequest into the form. Status, weather and urgency codes start at one, so
	 * position is code minus one; for example status 3 selects position 2.
	 */
	private void initTroubleView() {
		mCusSpnStatus.setSelection(reportRequest.getStatus() - 1);
		// The stored Specifity code is turned into a spinner position through specSpinnerList, so
		// only specialties the user holds a permission for can be selected.
		mCusSpnSpecifity.setSelection(specSpinnerList.indexOf(reportRequest.getSpecifity()));
		// Must run before the hidden and handle type selections below, since it rebuilds the code
		// lists they are looked up in.
		changeSpinnerValue(mCusSpnSpecifity.getSelectedValue());
		mCusSpnWeather.setSelection(reportRequest.getWeather() - 1);
		mCusSpnHandleUrgency.setSelection(reportRequest.getGrade() - 1);
		// The stored code is found in the list built for the current specialty; with the line
		// specialty the list is 9, 10, 18, 19, 21, 22, 23, so type 18 selects position 2.
		mCusSpnHiddenType.setSelection(hiddenTypeSpinnerList.indexOf(reportRequest.getType()));
		mCusSpnHandleType.setSelection(handleTypeSpinnerList.indexOf(reportRequest.getHandleType()));
		// The resource grade is restored only for the line specialty, the only one where its row
		// is shown.
		if (getString(R.string.hiddentrouble_spinner_specifity_line).equals(mCusSpnSpecifity.getSelectedValue())) {
			mCusSpnResGrade.setSelection(FormatUtils.toInt(reportRequest.getPatrolLevel()) - 1);
		}
		mEtHiddenTitle.setText(reportRequest.getHiddenTitle());
		mEtHandleDescription.setText(reportRequest.getDescription());

		// The finish time is formatted only when one is stored; otherwise the field keeps whatever
		// text it already has.
		if (reportRequest.getRequiredFinishTime() != null) {
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mEtFinishTime.setText(date.format(reportRequest.getRequiredFinishTime()));
		}

		mEtTroubleReason.setText(reportRequest.getHiddenTroubleReason());
		mEtHandleAdviceAccording.setText(reportRequest.getAdviceAccording());
	}

	private void initListener() {

		// Tapping the finish-time field starts the date-then-time dialog pair built in
		// initDatePickerDialog.
		mEtFinishTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDatePickerDialog.show();
			}
		});

		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		mBtnAddPicture.setOnClickListener(this);
		mBtnAddRecord.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		// Picking a specialty rebuilds the type spinners and the visibility of the line-only
		// fields.
		mCusSpnSpecifity.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

			@Override
			public void onItemClick(String condition, int position) {
				changeSpinnerValue(condition);
			}
		});
		mBtnSearchPatrolPoint.setOnClickListener(this);
	}

	/**
	 * Shows the finish time, reason, advice and resource-grade rows only for the line specialty,
	 * then loads the hidden-type and handle-type labels and codes for the chosen specialty. An
	 * unmatched label leaves both spinners and code lists unchanged.
	 */
	private void changeSpinnerValue(String condition) {
		if ("传输线路".equals(condition)) {
			mLlayoutResGrade.setVisibility(View.VISIBLE);
			llayoutFinishTime.setVisibility(View.VISIBLE);
			llayoutTroubleReason.setVisibility(View.VISIBLE);
			llayoutHandleAdviceAccording.setVisibility(View.VISIBLE);
		} else {
			llayoutFinishTime.setVisibility(View.GONE);
			llayoutHandleAdviceAccording.setVisibility(View.GONE);
			llayoutTroubleReason.setVisibility(View.GONE);
			mLlayoutResGrade.setVisibility(View.GONE);
		}
		// Each branch clears the code lists and refills them in the same order as the resource
		// array, so spinner position i matches list entry i. The label-to-code maps are only added
		// to, never cleared, so entries from earlier specialties remain.
		if ("集团客户".equals(condition)) {
			hiddenTypeSpinnerList.clear();
			handleTypeSpinnerList.clear();

			String[] hiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_group_hiddenType);
			String[] handleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_group_handleType);

			String[] groupHiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_group_hiddenType);
			hiddenTypeMap.put(groupHiddenTypes[0], 12);
			hiddenTypeMap.put(groupHiddenTypes[1], 13);
			hiddenTypeMap.put(groupHiddenTypes[2], 14);
			hiddenTypeMap.put(groupHiddenTypes[3], 15);
			hiddenTypeMap.put(groupHiddenTypes[4], 16);
			hiddenTypeSpinnerList.add(12);
			hiddenTypeSpinnerList.add(13);
			hiddenTypeSpinnerList.add(14);
			hiddenTypeSpinnerList.add(15);
			hiddenTypeSpinnerList.add(16);

			String[] groupHandleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_group_handleType);
			handleTypeMap.put(groupHandleTypes[0], 8);
			handleTypeMap.put(groupHandleTypes[1], 9);
			handleTypeSpinnerList.add(8);
			handleTypeSpinnerList.add(9);

			mCusSpnHiddenType.setListStr(Arrays.asList(hiddenTypes));
			mCusSpnHandleType.setListStr(Arrays.asList(handleTypes));

		} else if ("基站综合".equals(condition) || "基站设备及配套".equals(condition) || "室分及直放站".equals(condition) || "WLAN".equals(condition)) {
			// Several specialties share one set of arrays and codes: this branch covers the
			// base-station group, and later branches pair the two machine-room and the two home or
			// group-network specialties.
			hiddenTypeSpinnerList.clear();
			handleTypeSpinnerList.clear();

			String[] hiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_basesta_hiddenType);
			String[] handleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_basesta_handleType);

			String[] baseStaHiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_basesta_hiddenType);
			hiddenTypeMap.put(baseStaHiddenTypes[0], 1);
			hiddenTypeMap.put(baseStaHiddenTypes[1], 2);
			hiddenTypeMap.put(baseStaHiddenTypes[2], 3);
			hiddenTypeMap.put(baseStaHiddenTypes[3], 4);
			hiddenTypeMap.put(baseStaHiddenTypes[4], 5);
			hiddenTypeSpinnerList.add(1);
			hiddenTypeSpinnerList.add(2);
			hiddenTypeSpinnerList.add(3);
			hiddenTypeSpinnerList.add(4);
			hiddenTypeSpinnerList.add(5);

			String[] baseStahandleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_basesta_handleType);
			handleTypeMap.put(baseStahandleTypes[0], 1);
			handleTypeMap.put(baseStahandleTypes[1], 2);
			handleTypeSpinnerList.add(1);
			handleTypeSpinnerList.add(2);

			mCusSpnHiddenType.setListStr(Arrays.asList(hiddenTypes));
			mCusSpnHandleType.setListStr(Arrays.asList(handleTypes));
		} else if ("传输线路".equals(condition)) {
			hiddenTypeSpinnerList.clear();
			handleTypeSpinnerList.clear();

			String[] hiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_line_hiddenType);
			String[] handleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_line_handleType);

			String[] lineHiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_line_hiddenType);
			hiddenTypeMap.put(lineHiddenTypes[0], 9);
			hiddenTypeMap.put(lineHiddenTypes[1], 10);
			hiddenTypeMap.put(lineHiddenTypes[2], 18);
			hiddenTypeMap.put(lineHiddenTypes[3], 19);
			hiddenTypeMap.put(lineHiddenTypes[4], 21);
			hiddenTypeMap.put(lineHiddenTypes[5], 22);
			hiddenTypeMap.put(lineHiddenTypes[6], 23);
			hiddenTypeSpinnerList.add(9);
			hiddenTypeSpinnerList.add(10);
			hiddenTypeSpinnerList.add(18);
			hiddenTypeSpinnerList.add(19);
			hiddenTypeSpinnerList.add(21);
			hiddenTypeSpinnerList.add(22);
			hiddenTypeSpinnerList.add(23);

			String[] linehandleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_line_handleType);
			handleTypeMap.put(linehandleTypes[0], 5);
			handleTypeMap.put(linehandleTypes[1], 6);
			handleTypeMap.put(linehandleTypes[2], 7);
			handleTypeMap.put(linehandleTypes[3], 8);
			handleTypeMap.put(linehandleTypes[4], 9);
			handleTypeMap.put(linehandleTypes[5], 10);
			handleTypeSpinnerList.add(5);
			handleTypeSpinnerList.add(6);
			handleTypeSpinnerList.add(7);
			handleTypeSpinnerList.add(8);
			handleTypeSpinnerList.add(9);
			handleTypeSpinnerList.add(10);

			mCusSpnHiddenType.setListStr(Arrays.asList(hiddenTypes));
			mCusSpnHandleType.setListStr(Arrays.asList(handleTypes));
		} else if ("铁塔及天馈".equals(condition)) {
			hiddenTypeSpinnerList.clear();
			handleTypeSpinnerList.clear();

			String[] hiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_tower_hiddenType);
			String[] handleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_tower_handleType);

			String[] towerHiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_tower_hiddenType);
			hiddenTypeMap.put(towerHiddenTypes[0], 17);
			hiddenTypeMap.put(towerHiddenTypes[1], 18);
			hiddenTypeMap.put(towerHiddenTypes[2], 19);
			hiddenTypeSpinnerList.add(17);
			hiddenTypeSpinnerList.add(18);
			hiddenTypeSpinnerList.add(19);

			String[] towerhandleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_tower_handleType);
			handleTypeMap.put(towerhandleTypes[0], 10);
			handleTypeMap.put(towerhandleTypes[1], 11);
			handleTypeMap.put(towerhandleTypes[2], 12);
			handleTypeSpinnerList.add(10);
			handleTypeSpinnerList.add(11);
			handleTypeSpinnerList.add(12);

			mCusSpnHiddenType.setListStr(Arrays.asList(hiddenTypes));
			mCusSpnHandleType.setListStr(Arrays.asList(handleTypes));
		} else if ("机房空调".equals(condition) || "机房安全".equals(condition)) {
			hiddenTypeSpinnerList.clear();
			handleTypeSpinnerList.clear();

			String[] hiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_aircondition_hiddenType);
			String[] handleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_aircondition_handleType);

			String[] airconditionHiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_aircondition_hiddenType);
			hiddenTypeMap.put(airconditionHiddenTypes[0], 22);
			hiddenTypeMap.put(airconditionHiddenTypes[1], 23);
			hiddenTypeMap.put(airconditionHiddenTypes[2], 24);
			hiddenTypeSpinnerList.add(22);
			hiddenTypeSpinnerList.add(23);
			hiddenTypeSpinnerList.add(24);

			String[] airconditionhandleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_aircondition_handleType);
			handleTypeMap.put(airconditionhandleTypes[0], 14);
			handleTypeMap.put(airconditionhandleTypes[1], 15);
			handleTypeSpinnerList.add(14);
			handleTypeSpinnerList.add(15);

			mCusSpnHiddenType.setListStr(Arrays.asList(hiddenTypes));
			mCusSpnHandleType.setListStr(Arrays.asList(handleTypes));
		} else if ("家庭客户".equals(condition) || "集团一网通".equals(condition)) {
			hiddenTypeSpinnerList.clear();
			handleTypeSpinnerList.clear();

			String[] hiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_uptown_hiddenType);
			String[] handleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_uptown_handleType);

			String[] uptownHiddenTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_uptown_hiddenType);
			hiddenTypeMap.put(uptownHiddenTypes[0], 25);
			hiddenTypeMap.put(uptownHiddenTypes[1], 26);
			hiddenTypeMap.put(uptownHiddenTypes[2], 27);
			hiddenTypeMap.put(uptownHiddenTypes[3], 28);
			hiddenTypeSpinnerList.add(25);
			hiddenTypeSpinnerList.add(26);
			hiddenTypeSpinnerList.add(27);
			hiddenTypeSpinnerList.add(28);

			String[] uptownhandleTypes = getResources().getStringArray(R.array.array_hiddentrouble_spinner_uptown_handleType);
			handleTypeMap.put(uptownhandleTypes[0], 16);
			handleTypeMap.put(uptownhandleTypes[1], 17);
			handleTypeSpinnerList.add(16);
			handleTypeSpinnerList.add(17);

			mCusSpnHiddenType.setListStr(Arrays.asList(hiddenTypes));
			mCusSpnHandleType.setListStr(Arrays.asList(handleTypes));
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches the buttons registered in initListener; the three attachment and patrol-point
		// screens return through onActivityResult.
		switch (v.getId()) {
			case R.id.btn_search_nearpatrolpoint:
				Intent intent = new Intent();
				intent.setClass(this, NearByPatrolPointActivity.class);
				// Passes the current patrol point and the selected specialty's code so the nearby
				// search can start from them.
				intent.putExtra("patrol_point_id", patrolPointId);
				intent.putExtra("specifity", specMap.get(mCusSpnSpecifity.getSelectedValue()));
				startActivityForResult(intent, REQUEST_PATROLPOINT);
				break;
			case R.id.btn_hiddentrouble_addpicture:
				Intent iImageReport = new Intent(this, ImageReportActivity.class);
				iImageReport.putExtra("object_type", "hiddentrouble");
				// Hands over the current image paths; save_attachment is false, so the paths come
				// back in the result and are stored with this report.
				iImageReport.putExtra("pic_paths_upload", listImagePath);
				iImageReport.putExtra("save_attachment", false);
				startActivityForResult(iImageReport, REQUEST_CODE_IMAGE);
				break;
			case R.id.btn_hiddentrouble_addrecord:
				Intent iRecord = new Intent(this, RecordMgmtSingleActivity.class);
				iRecord.putExtra("extra_bundle_record", recordPath);
				startActivityForResult(iRecord, REQUEST_CODE_RECORD);
				break;
			case R.id.btn_hiddentrouble_save:
				// The activity closes only when the local save succeeds; otherwise the user stays
				// on the form.
				if (saveTroubleReport()) {
					shortMessage(getString(R.string.msg_save_success));
					finish();
				} else {
					shortMessage(getString(R.string.msg_save_error));
				}
				break;
			case R.id.btn_hiddentrouble_submit:
				submitTroubleReport();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens leave the current attachments and patrol point unchanged; a successful
		// reply replaces them, with no merging.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_CODE_IMAGE:
					listImagePath = data.getStringArrayListExtra("pic_paths_upload");
					break;
				case REQUEST_CODE_RECORD:
					recordPath = data.getStringExtra("extra_bundle_record");
					break;
				case REQUEST_PATROLPOINT:
					patrolPointId = data.getIntExtra("patrol_point_id", 0);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 保存隐患上报，返回状态
	 * 
	 * @return boolean
	 */
	private boolean saveTroubleReport() {
		// Returns false when the form cannot be read, when the title is blank (its label is shown
		// as the prompt), or when the save throws.
		boolean isSave = false;
		if (getTroubleReport()) {
			if (StringUtils.isBlank(reportRequest.getHiddenTitle())) {
				shortMessage(getString(R.string.hiddentrouble_label_title));
			} else {
				try {
					isSave = globalAmsApp.getPatrolHelper().saveTroubleReport(reportRequest, recordPath, null, listImagePath, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isSave;
	}

	/**
	 * 获取隐患表单信息
	 */
	private boolean getTroubleReport() {
		// Returns false only when no specialty is selected, which happens when the user holds none
		// of the specialty permissions.
		boolean flag = false;
		if (StringUtils.isBlank(mCusSpnSpecifity.getSelectedValue())) {
			shortMessage(getResources().getString(R.string.msg_patrol_noperm));
		} else {
			// The draft is read again from the database, so fields this method does not set keep
			// their stored values.
			reportRequest = globalAmsApp.getPatrolHelper().queryTroubleReport(null);
			reportRequest.setSpecifity(specMap.get(mCusSpnSpecifity.getSelectedValue()));
			reportRequest.setType(hiddenTypeMap.get(mCusSpnHiddenType.getSelectedValue()));
			reportRequest.setHandleType(handleTypeMap.get(mCusSpnHandleType.getSelectedValue()));
			// Positions start at zero and codes at one, so position 0 is stored as 1.
			reportRequest.setStatus(mCusSpnStatus.getSelectedPosition() + 1);
			reportRequest.setWeather(mCusSpnWeather.getSelectedPosition() + 1);
			reportRequest.setGrade(mCusSpnHandleUrgency.getSelectedPosition() + 1);
			reportRequest.setHiddenTitle(StringUtils.toString(mEtHiddenTitle.getText()));
			reportRequest.setDescription(StringUtils.toString(mEtHandleDescription.getText()));

			reportRequest.setAdviceAccording(StringUtils.toString(mEtHandleAdviceAccording.getText()));
			reportRequest.setHiddenTroubleReason(StringUtils.toString(mEtTroubleReason.getText()));

			String requestFinishTime = StringUtils.toString(mEtFinishTime.getText());
			// An empty field leaves the finish time as stored; text that fails to parse is logged
			// and also leaves it unchanged.
			if (!"".equals(requestFinishTime)) {
				SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date finishTime;
				try {
					finishTime = sim.parse(requestFinishTime);
					reportRequest.setRequiredFinishTime(finishTime);
				} catch (ParseException e) {
					LoggerUtils.e("troubleReport", "时间格式转换异常");
					e.printStackTrace();
				}
			}
			// The patrol point comes from the draft, the intent or the nearby-point screen,
			// whichever set it last.
			reportRequest.setPatrolPointId(patrolPointId);
			// The patrol level is written only for the line specialty; other specialties keep the
			// stored value.
			if (getString(R.string.hiddentrouble_spinner_specifity_line).equals(StringUtils.toString(mCusSpnSpecifity.getSelectedValue()))) {
				reportRequest.setPatrolLevel(mCusSpnResGrade.getSelectedPosition() + 1);
			}
			// 未完成定位时，获取的经纬度为null
			LocateDto locDto = globalAmsApp.getLocateDto();
			// Coordinates are copied only when a location is available, so a report made before
			// the first fix keeps its earlier values.
			if (locDto != null) {
				reportRequest.setLongitude(locDto.getLongitude());
				reportRequest.setLatitude(locDto.getLatitude());
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 提交隐患至服务器
	 */
	private void submitTroubleReport() {
		// Submission needs a readable form, a non-blank title and at least one image; each failed
		// check shows its own message and sends nothing.
		if (getTroubleReport()) {
			if (StringUtils.isBlank(reportRequest.getHiddenTitle())) {
				shortMessage(getString(R.string.hiddentrouble_label_title));
			} else if (listImagePath == null || listImagePath.size() < 1) {
				shortMessage(getString(R.string.hiddentrouble_msg_notification));
			} else {
				TaskPatrolService patrolService = new TaskPatrolService(this);
				// The handler is attached before the request goes out so the reply is delivered
				// here.
				patrolService.setHandler(new Handler() {

					@Override
					@SuppressWarnings("unchecked")
					public void handleMessage(Message msg) {
						switch (msg.what) {
							// The reply to reportHiddenTrouble carries a PdaResponse whose
							// message is always shown.
							case TaskPatrolService.REPORT_HIDDEN_TRUOBLE:
								// 提交隐患至服务器返回处理结果
								PdaResponse<String> response = (PdaResponse<String>) msg.obj;
								shortMessage(response.getMessage());
								// On success the activity closes and the local draft, recording
								// and image files are removed; on failure everything stays for a
								// later retry.
								if (response.isSuccess()) {
									finish();
									globalAmsApp.getPatrolHelper().deleteTroubleReport(reportRequest);
									FileUtils.delLocalFile(recordPath);
									FileUtils.delLocalFiles(listImagePath);
								}
								break;
							default:
								break;
						}
					}
				});

				PdaRequest<TroubleReportDto> request = new PdaRequest<TroubleReportDto>();
				// Attachment paths are placed on the DTO just before serialization, so the JSON
				// carries them alongside the form fields.
				reportRequest.setRecordWithPath(recordPath);
				reportRequest.setImagesWithPath(listImagePath);

				request.setUserFlag(globalAmsApp.getUserFlag());
				request.setData(reportRequest);
				// The request is serialized with the service's own Gson instance and sent as a
				// JSON string.
				String requestGson = patrolService.getGsonInstance().toJson(request);
				patrolService.reportHiddenTrouble(requestGson);
			}
		}
	}
}

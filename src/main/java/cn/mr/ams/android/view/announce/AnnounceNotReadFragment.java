/*
 * Shows one page of announcements in a pull-to-refresh list, backed by a local SQLite copy that is
 * refilled from a web service. Lifecycle callbacks, the refresh button and pull gestures call
 * refreshAnnounce, which reads the current page from the database and may ask the server; the
 * search dialog calls searchAnnounce instead. Server replies come back through mHandler, which
 * saves the rows and rebuilds the adapter. The fields startPos, pageIndex, pageSize and totalPage
 * hold the shared paging state. Tapping a row opens the detail activity for the matching element
 * of listDBAnn.
 */
package cn.mr.ams.android.view.announce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.dto.common.AnnouncementSearchDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseFragment;
import cn.mr.ams.android.webservice.SystemMgmtWs;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AnnounceNotReadFragment extends BaseFragment {

	private PullPushListView mPlvAnnouonceContent;
	private ListView mLvAnnounceContent;

	private LinearLayout llRefreshSearch;

	private Button mBtnRefresh;
	private Button mBtnSearch;

	private SystemMgmtWs systemMgmtWs;

	private EditText mEtTitle;
	private EditText mEtPublishTime;
	private EditText mEtExpiredTime;

	private AnnouncementSearchDto announcementSearchDto;

	/**
	 * JSON of the last page request built by refreshAnnounce; searchAnnounce builds its own local
	 * string instead.
	 */
	private String requestGson;
	/**
	 * Row offset of the page on screen, kept equal to (pageIndex - 1) * pageSize, so with a page
	 * size of 15, page 3 starts at 30.
	 */
	private int startPos = 0;

	/**
	 * Page count taken from the last server reply and used to stop forward paging; it stays 0
	 * until a reply arrives.
	 */
	private int totalPage = 0;

	private int pageSize = 15;

	private int pageIndex = 1;

	/**
	 * Rows currently bound to the list; row clicks index into it by position, so it must be the
	 * same list the adapter was built from.
	 */
	private List<AnnouncementDto> listDBAnn;

	/**
	 * 来自于列表的 requestCode
	 */
	public static final int REQUEST_READ_CODE = 3456;

	public static final int ANNOUNCEINFO = 1;

	private String msg = "正在获取公告";

	protected String progressMsg = "正在获取公告信息...";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The web service gets mHandler here, before onCreateView and onActivityCreated, so it
		// exists when the first refresh asks for data.
		systemMgmtWs = new SystemMgmtWs(activity);
		systemMgmtWs.setHandler(mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_announce, container,
				false);
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first load passes tag true, so the server is queried even when the database already
		// holds rows for page one.
		refreshAnnounce(startPos, false, msg, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bottom refresh/search bar is made visible again every time the fragment resumes.
		llRefreshSearch.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	private void initView(View view) {
		mPlvAnnouonceContent = (PullPushListView) view
				.findViewById(R.id.plv_announce);
		// Row clicks and adapters go to the inner ListView, while refresh callbacks and
		// onRefreshComplete go to the pull wrapper.
		mLvAnnounceContent = mPlvAnnouonceContent.getRefreshableView();

		llRefreshSearch = (LinearLayout) view
				.findViewById(R.id.llayout_announce_bottom);
		mBtnRefresh = (Button) view.findViewById(R.id.btn_announce_refresh);
		mBtnSearch = (Button) view.findViewById(R.id.btn_announce_search);
	}

	private void initListener() {
		mLvAnnounceContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intentAnnounceOperation(position);
			}
		});

		mPlvAnnouonceContent
				.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refreshByPull();
					}
				});
		mBtnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("123456", "1234333333333333333");
				// Resets to the first page before a forced server fetch, so paging restarts from
				// offset 0.
				startPos = 0;
				pageIndex = 1;
				refreshAnnounce(startPos, false, msg, true);
			}
		});

		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog view is inflated again on each click and the EditText fields are
				// repointed to it, so searchAnnounce reads the dialog opened most recently.
				View view = getActivity().getLayoutInflater().inflate(
						R.layout.alertdialog_announce, null);
				mEtTitle = (EditText) view.findViewById(R.id.et_announce_title);
				mEtPublishTime = (EditText) view
						.findViewById(R.id.et_announce_publishtime);
				mEtExpiredTime = (EditText) view
						.findViewById(R.id.et_announce_expiredTime);

				mEtPublishTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both pickers share cal and listener and open at the last chosen date;
						// the flag set after show tells updateDate which field receives the picked
						// date.
						DatePickerDialog dpPublishTime = new DatePickerDialog(
								getActivity(), listener,
								cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH));
						dpPublishTime
								.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface arg0) {
										// Cancelling clears the publish date and its flag, so a
										// later pick is not written into this field.
										mEtPublishTime.setText("");
										publishTime = false;

									}
								});
						dpPublishTime.show();
						publishTime = true;
					}

				});

				mEtExpiredTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new DatePickerDialog(getActivity(), listener, cal
								.get(Calendar.YEAR), cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH)).show();
						// Marks the expiry field as the target of the next picked date.
						expiredTime = true;
					}
				});

				new AlertDialog.Builder(getActivity())
						.setTitle("查询公告")
						.setView(view)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the confirm button runs the search; the cancel
										// button just closes the dialog.
										searchAnnounce();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

			}
		});
	}

	/**
	 * Target flags for the shared date listener; updateDate checks publishTime first and clears
	 * whichever flag it used.
	 */
	private boolean publishTime = false;
	private boolean expiredTime = false;

	/**
	 * Receives replies from SystemMgmtWs; built with the no-argument constructor, so it runs on
	 * the looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Fallback page count when the reply's total is 0 or less, so totalPage is at least 1
			// after any reply.
			int page = 1;
			switch (msg.what) {
			// 保存后从数据库刷新列表
			case 1:
				PdaResponse<List<AnnouncementDto>> pResponse1 = (PdaResponse<List<AnnouncementDto>>) msg.obj;
				List<AnnouncementDto> listAnnouncements1 = pResponse1
						.getData();
				// The rows are saved before the page is re-read, so refreshAnnounceFromDB sees the
				// new data.
				globalAmsApp.getSepDBHelper().saveAnnounces(
						listAnnouncements1);
				int total1 = FormatUtils.toInt(pResponse1.getTotal());
				// Example: a total of 31 with pageSize 15 gives ceil(2.07) = 3 pages.
				totalPage = total1 > 0 ? (int) Math
						.ceil((double) total1 / pageSize) : page;
				// Redraws from the database at the current startPos rather than from the reply
				// list.
				refreshAnnounceFromDB();
				break;
			// 保存后直接显示返回的公告
			case SystemMgmtWs.SEARCH_ANNOUNCE_INFO:
				PdaResponse<List<AnnouncementDto>> pResponse = (PdaResponse<List<AnnouncementDto>>) msg.obj;
				List<AnnouncementDto> listAnnouncement = pResponse.getData();
				// Search results are stored as well, but the list below shows the reply list
				// itself instead of a database page.
				globalAmsApp.getSepDBHelper()
						.saveAnnounces(listAnnouncement);
				int total = FormatUtils.toInt(pResponse.getTotal());
				totalPage = total > 0 ? (int) Math
						.ceil((double) total / pageSize) : page;
				listDBAnn = listAnnouncement;
				AnnounceAdapter<AnnouncementDto> adapter = new AnnounceAdapter<AnnouncementDto>(
						getActivity(), listDBAnn);
				// The adapter is given the offset of the page being shown.
				adapter.setStartPos(startPos);
				mLvAnnounceContent.setAdapter(adapter);
				// Stops the spinner that a pull gesture may have started.
				mPlvAnnouonceContent.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by both date pickers; it keeps the last picked date, which becomes the starting date
	 * of the next picker.
	 */
	Calendar cal = Calendar.getInstance();//使用日历类

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only the date fields are set; the time of day stays as it was in cal and is dropped
			// by the format.
			cal.set(Calendar.YEAR, year);//这里几个参数是确定日历

			cal.set(Calendar.MONTH, monthOfYear);

			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateDate();//再次更新一下日历
		}

		private void OnCancelListener() {
			mEtPublishTime.setText("");
			mEtExpiredTime.setText("");
		}

	};

	/**
	 * 更新日期显示
	 */
	private void updateDate() {
		// Writes the date as year-month-day, with zero-padded month and day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// If neither flag is set, the pick only changes cal and no field is updated.
		if (publishTime) {
			mEtPublishTime.setText(df.format(cal.getTime()));
			publishTime = false;
		} else if (expiredTime) {
			mEtExpiredTime.setText(df.format(cal.getTime()));
			expiredTime = false;
		}
	}

	/**
	 * 使用WebService刷新公告信息
	 * 
	 * @param startPos
	 * @param isProgress
	 */
	private void refreshAnnounce(int startPos, boolean isProgress, String msg,
			boolean tag) {
		// The stored page is read and shown first, so the list updates at once even when a server
		// request follows.
		refreshAnnounceFromDB();

		// The server is asked only when this page has no stored rows or the caller forces it with
		// tag; the reply arrives in mHandler.
		if (listDBAnn.isEmpty() || tag) {
			PdaRequest<AnnouncementSearchDto> request = new PdaRequest<AnnouncementSearchDto>();
			PdaPagination pag = new PdaPagination();
			// This request carries only pagination, no search data.
			pag.setStartPos(startPos);
			pag.setAmount(pageSize);
			pag.setNeedsPaginate(true);
			request.setPagination(pag);

			requestGson = systemMgmtWs.getGsonInstance().toJson(request);

			systemMgmtWs.getAnnounceInfo(globalAmsApp.getUserFlag(),
					requestGson, true);
		}
	}

	/**
	 * 获得SQLite数据库中的公告信息，一页显示pageSize行
	 */
	public void refreshAnnounceFromDB() {
		// Guards calls made before onCreateView has bound the list; in that case nothing is read
		// and listDBAnn keeps its earlier value.
		if (mLvAnnounceContent != null) {
			// Reads up to pageSize rows starting at the field startPos, not at any parameter, so
			// callers set startPos before calling.
			listDBAnn = globalAmsApp.getSepDBHelper().findAnnounces(
					false, startPos, pageSize);
			AnnounceAdapter<AnnouncementDto> adapter = new AnnounceAdapter<AnnouncementDto>(
					getActivity(), listDBAnn);
			adapter.setStartPos(startPos);
			mLvAnnounceContent.setAdapter(adapter);
			mPlvAnnouonceContent.onRefreshComplete();
		}
	}

	/**
	 * 传递数据到公告详细信息界面
	 */
	private void intentAnnounceOperation(int position) {
		Intent intent = new Intent(getActivity(), AnnounceOperationActivity.class);
		// The position indexes listDBAnn directly, so the adapter must have been built from this
		// same list.
		AnnouncementDto aDto = listDBAnn.get(position);

		// The dataId is passed as a string; the detail activity converts it back to a long for its
		// database lookups.
		intent.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_DATAID,
				StringUtils.toString(aDto.getDataId()));
		intent.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_TITLE,
				aDto.getTitle());
		intent.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_CONTENT,
				aDto.getContent());
		intent.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_CREATORNAME,
				aDto.getCreatorName());
		intent.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_CREATETIME,
				aDto.getCreateTime());
		intent.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_EXPIREDTIME,
				aDto.getExpiredTime());
		intent.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_PUBLISHTIME,
				aDto.getPublishTime());
		// Started from the parent activity with REQUEST_READ_CODE, so that activity, not this
		// fragment, receives the result.
		getActivity().getParent().startActivityForResult(intent,
				REQUEST_READ_CODE);
	}

	/**
	 * 通过动态页码变化更新列表内容
	 */
	private void refreshByPull() {
		// pageIndex starts at 1. Pulling down steps one page back and pulling up one page forward.
		if (mPlvAnnouonceContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			// On page 1 no request is made, but the pull spinner still has to be stopped.
			if (pageIndex == 1) {
				Toast.makeText(getActivity(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvAnnouonceContent.onRefreshComplete();
			} else {
				pageIndex = pageIndex - 1;
				// Example: going back from page 3 to page 2 gives startPos (2 - 1) * 15 = 15.
				startPos = (pageIndex - 1) * pageSize;
				// With tag false the stored page is shown, and the server is asked only if that
				// page is empty.
				refreshAnnounce(startPos, false, progressMsg, false);
			}
		} else if (mPlvAnnouonceContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// totalPage is 0 before any reply, so forward paging is blocked until one arrives.
			if (pageIndex >= totalPage) {
				Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvAnnouonceContent.onRefreshComplete();
			} else {
				pageIndex = pageIndex + 1;
				startPos = (pageIndex - 1) * pageSize;
				refreshAnnounce(startPos, false, progressMsg, false);
			}
		}
	}

	private void searchAnnounce() {

		// Reads the fields of the last opened dialog; empty fields are sent as empty strings.
		String titleString = this.mEtTitle.getText().toString();
		String publishTimeString = this.mEtPublishTime.getText().toString();
		String expiredTimeString = this.mEtExpiredTime.getText().toString();

		announcementSearchDto = new AnnouncementSearchDto();
		announcementSearchDto.setTitle(titleString);
		announcementSearchDto.setPublishTime(publishTimeString);
		announcementSearchDto.setExpiredTime(expiredTimeString);

		// 查询请求
		PdaRequest<AnnouncementSearchDto> request = new PdaRequest<AnnouncementSearchDto>();
		// Unlike refreshAnnounce, the search request also carries the user flag and the filter
		// data.
		request.setUserFlag(globalAmsApp.getUserFlag());
		request.setData(announcementSearchDto);

		PdaPagination pag = new PdaPagination();
		// A new search restarts paging at the first page; its results are shown by the
		// SEARCH_ANNOUNCE_INFO case of mHandler.
		startPos = 0;
		pageIndex = 1;
		pag.setStartPos(startPos);
		pag.setAmount(pageSize);
		pag.setNeedsPaginate(true);
		request.setPagination(pag);
		String requestGson = systemMgmtWs.getGsonInstance().toJson(request);

		systemMgmtWs.searchAnnounceInfo(globalAmsApp.getUserFlag(),
				requestGson, true);
	}
}

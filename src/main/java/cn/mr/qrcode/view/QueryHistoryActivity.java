/*
 * Lists the patrol history for an object, given its scan text and object type in the intent
 * extras. onCreate finds the list view, reads the extras, and runs a background task. The task
 * picks a remote service operation by object type, sends the scan text and parses the JSON reply
 * into patrolHistorys. When it finishes, it posts REFRESH_VIEW to mHandler, and init then binds
 * the list to an adapter if data arrived. For object types other than three fixed ones, tapping a
 * row opens a detail screen, and the comments and picture names it returns are written back into
 * the tapped entry.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.JsonUtil;
import cn.mr.qrcode.model.PatrolHistory;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QueryHistoryActivity extends BaseRealLightActivity {
	// 巡检历史
	private ListView listView;
	/**
	 * These are static, so they outlive this screen. Each load replaces the list with a new list
	 * object.
	 */
	private static List<PatrolHistory> patrolHistorys = null;
	private static String requestStr;
	private String objType;
	/**
	 * Remembers the tapped row so onActivityResult knows which entry to update.
	 */
	private int beSelected = 0;
	public static final String PICTURE_PATHS_UPLOADED = "pic_paths_uploaded";
	public static final String PICTURE_PATHS_UPLOAD = "pic_paths_upload";

	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_history);
		ProcessManager.activityList.add(this);
		// initView must come first, because init later uses listView. initData must come before
		// refreshView, because the request sends requestStr.
		initView();
		initData();
		refreshView();
	}

	// 初始化数据
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		requestStr = bundle.getString("result");
		// The list is cleared because it is static; a failed load then shows nothing instead of
		// entries left over from an earlier screen.
		patrolHistorys = null;
		objType = bundle.getString("objType");
	}

	// 初始化界面
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_btn_queryhistory));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int menuID) {
				clickTitleAction(menuID);
			}
		});

		listView = (ListView) findViewById(R.id.lv_query_history);
	}

	// 界面刷新
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(QueryHistoryActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_msg_query_history_loading_data));
				baseDialog.show();

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initOriginalData();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	/**
	 * 获取巡检历史人员数据
	 */
	private String initOriginalData() {

		try {
			WebService webservice;

			// 对象类型为客户时使用客户巡检历史接口
			if ("客户".equals(objType)) {
				webservice = new WebService("resJtkhPatrolHistory",
						"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			} else {
				webservice = new WebService("resPatrolHistory",
						"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			}
			// The raw scan text is sent as arg0 as it stands, with no JSON request wrapped around
			// it.
			webservice.addRequestProp("arg0", requestStr);
			String patrolInfo = webservice.getResponse("QRCode");
			if (patrolInfo == null || patrolInfo.trim().equals("")) {
				// 获取巡检历史失败
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			} else {

				// Times in the reply must use this pattern, for example "2000-01-31 08:05:00"; any
				// other form fails parsing and shows the system-error toast.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Set<PatrolHistory> remoteData = gson.fromJson(patrolInfo, new TypeToken<Set<PatrolHistory>>() {
				}.getType());

				// The set is copied into a list so the adapter and the detail lookup can index
				// entries by position.
				patrolHistorys = new ArrayList<PatrolHistory>();

				patrolHistorys.addAll(remoteData);
			}

		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}

		return "";
	}

	public void init() {
		// The list stays null when the load failed, and then nothing is bound.
		if (patrolHistorys != null) {
			PatrolHistoryAdapter adapter = new PatrolHistoryAdapter(patrolHistorys, this);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows respond only when objType is non-null and is none of the three fixed
					// type strings; otherwise a tap does nothing.
					if ((objType != null) && (!objType.equals("光缆")) && (!"光配线架".equals(objType))
							&& (!"客户".equals(objType))) {
						beSelected = position;
						Intent intent = new Intent(QueryHistoryActivity.this, QueryHistoryInfoActivity.class);
						PatrolHistoryAdapter pha = (PatrolHistoryAdapter) listView.getAdapter();
						Bundle bundle = new Bundle();
						bundle.putString("objType", objType);

						intent.putExtra("data", pha.patrolHistorys.get(position));
						intent.putExtras(bundle);
						// Request code 1 is what onActivityResult checks before applying the
						// returned values.
						startActivityForResult(intent, 1);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// This edits in place the object held by the adapter. The adapter shares its list
				// with the static patrolHistorys, so both see the new comments and picture names.
				PatrolHistory pj = (PatrolHistory) listView.getAdapter().getItem(beSelected);
				pj.setComments(data.getStringExtra("comments"));
				pj.setPicname(data.getStringExtra("pns"));
			}
		}
	}

	class PatrolHistoryAdapter extends BaseAdapter {
		private List<PatrolHistory> patrolHistorys;

		private Context context;

		public PatrolHistoryAdapter(List<PatrolHistory> patrolHistorys, Context context) {
			this.patrolHistorys = patrolHistorys;
			this.context = context;
		}

		public int getCount() {
			// The list passed in must not be null, because the count is read from it on each
			// layout.
			return patrolHistorys.size();
		}

		public Object getItem(int position) {
			return patrolHistorys.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and the holder lives only for this call.
			PatrolHolder holder = new PatrolHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_zxing_query_history, null);
			holder.tv_patrol = (TextView) linearLayout.findViewById(R.id.tv_zxing_item_query_history_patrol);
			holder.tv_patroltime = (TextView) linearLayout.findViewById(R.id.tv_zxing_item_query_history_patroltime);
			holder.tv_position = (TextView) linearLayout.findViewById(R.id.tv_zxing_item_query_history_position);
			holder.tv_patrol.setText(String.valueOf(patrolHistorys.get(position).getPerson()));
			holder.tv_patroltime.setText(JsonUtil.displayDate(patrolHistorys.get(position).getTime()));
			// Positions are shown 1-based, so position 0 displays as "1".
			holder.tv_position.setText(String.valueOf(position + 1).trim());
			return linearLayout;
		}

		private class PatrolHolder {
			TextView tv_patrol;
			TextView tv_patroltime;
			TextView tv_position;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; REFRESH_VIEW binds the list, and the other codes each show
			// their own toast.
			if (msg.what == REFRESH_VIEW) {
				init();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_msg_query_history_no_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}

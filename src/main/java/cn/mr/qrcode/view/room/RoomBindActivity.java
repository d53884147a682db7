/*
 * Searches rooms by name within the domain passed in the intent, lets the user pick one row, and
 * sends a request to bind the current room (roomId) to the chosen room. A search runs refreshView,
 * whose background task calls initData to fill list or post an error code; the task then posts
 * REFRESH_VIEW, and the handler rebuilds the adapter through initList. The adapter records the
 * selected row's id in bindlingId while drawing it. The bind button then runs bindView and
 * bindData. On back, the selected id is returned to the caller. The fields list, message, message2
 * and bindlingId are shared between background work and UI callbacks.
 */
package cn.mr.qrcode.view.room;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.DataEmptyException;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.RemoteRoom;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RoomBindActivity extends BaseRealLightActivity implements View.OnClickListener {

	/**
	 * Message codes for mHandler; each one picks which toast to show or whether to rebuild the
	 * list.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;
	private static final int REFRESH_JSON = 4;
	private static final int REFRESH_WRONG = 5;
	private static final int REFRESH_BIND_VIEW = 6;

	private TextView tv_name;
	private SearchEditText setQuery;
	private Button btn_bind;

	private ListView listView;
	private BindAdapter adapter;
	/**
	 * Stays null until a search succeeds; onClick refuses to bind while it is null.
	 */
	private List<RemoteRoom> list = null;
	/**
	 * Holds the server message from the last bind call; REFRESH_ERROR shows it and bindView
	 * compares it to the success text.
	 */
	private String message;
	/**
	 * Holds the error text from the last search, shown by REFRESH_WRONG.
	 */
	private String message2;

	private String domain;
	private String roomId;
	private String name;
	private String inputStr;
	/**
	 * Set as a side effect of BindAdapter.getView drawing the selected row, not directly by the
	 * click listener.
	 */
	private String bindlingId;
	/**
	 * Last tapped row position; -1 means no row has been tapped since the list was built.
	 */
	private int currentID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_bind);
		ProcessManager.activityList.add(this);
		initParam();
		initView();

	}

	/**
	 * 初始化参数
	 */
	public void initParam() {
		// Expects extras carrying these keys; a missing key leaves its field null, and the name
		// label is only filled when the name is non-empty.
		Bundle bundle = this.getIntent().getExtras();
		name = bundle.getString("name");
		domain = bundle.getString("domain");
		roomId = bundle.getString("roomId");
	}

	/**
	 * 初始界面
	 */
	public void initView() {

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_room_bind));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_zxing_room_bind_current_room);
		setQuery = (SearchEditText) findViewById(R.id.set_zxing_room_bind);
		btn_bind = (Button) findViewById(R.id.bt_zxing_room_bind);
		listView = (ListView) findViewById(R.id.lv_zxing_room_bind);

		setQuery.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String condition) {
				// Clearing list first means a failed search leaves it null, so an old result
				// cannot be bound after a new query fails.
				list = null;
				refreshView();
			}
		});
		btn_bind.setOnClickListener(this);
		if (name != null && !"".equals(name)) {
			tv_name.setText(name);
		}
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(RoomBindActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (null != baseDialog && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Posted whatever initData did. Any error code it sent is already queued ahead, so
				// the toast comes first and the list is rebuilt after it; after a failure the list
				// is null and shows empty.
				mHandler.sendEmptyMessage(REFRESH_VIEW);

			}
		};
		refreshTask.execute();
	}

	/**
	 * 初始化数据
	 */
	private String initData() {
		inputStr = setQuery.getText();
		String res;
		try {
			WebService webservice = new WebService("listRoomsByName", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", inputStr);
			webservice.addRequestProp("arg1", domain);
			res = webservice.getResponse("QRCode");
			// An empty or blank reply is reported the same way as a rejected request, through
			// REFRESH_WRONG.
			if (res == null || res.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			SetResult<RemoteRoom> sr;
			try {
				Gson gsonClientInfo = new Gson();
				// 机房信息集合
				java.lang.reflect.Type setType = new TypeToken<SetResult<RemoteRoom>>() {
				}.getType();
				sr = gsonClientInfo.fromJson(res, setType);
			} catch (Exception e) {
				throw new ParseJsonDataException(getString(R.string.msg_exception_parse_data));
			}
			// A false success flag reports the server's own message as the toast text.
			if (!sr.isSuccess()) {
				message2 = sr.getMessage();
				throw new InvalidParamException(sr.getMessage());
			}
			if (sr.getData() == null || sr.getData().size() == 0) {
				throw new GenericException(getString(R.string.zxing_room_query_no_room));
			}
			// Too broad a query is rejected rather than listed; for example 501 matches show the
			// keyword error, while 500 are listed.
			if (sr.getData().size() > 500) {
				throw new DataEmptyException(getString(R.string.msg_exception_error_keyword));
			}
			// list is only assigned here, on full success, so every error path leaves it null.
			list = new ArrayList<RemoteRoom>();
			list.addAll(sr.getData());
		} catch (InvalidParamException ipe) {
			message2 = ipe.getMessage();
			mHandler.sendEmptyMessage(REFRESH_WRONG);
		} catch (ParseJsonDataException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
		} catch (DataEmptyException e) {
			message2 = e.getMessage();
			mHandler.sendEmptyMessage(REFRESH_WRONG);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	/**
	 * android使用adapter适配器 |--------------------------------------------------------------------
	 */
	public void initList() {
		// Resets the tapped position, but the new adapter starts its own currentID at 0, so row 0
		// is drawn as selected right away.
		currentID = -1;
		adapter = new BindAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Re-tapping the selected row skips the redraw; a new row is marked in the adapter
				// and redrawn, which updates bindlingId.
				if (position != currentID) {
					adapter.setCurrentID(position);
					adapter.notifyDataSetChanged();
				}
				currentID = position;
			}
		});
	}

	/**
	 * 刷新adapter及提示消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				initList();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_room_query_no_room), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_JSON) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_parse_data), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_WRONG) {
				Toast.makeText(getApplicationContext(), message2, Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_BIND_VIEW) {
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_room_msg_bind_success), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 自定义adapter类
	 */
	class BindAdapter extends BaseAdapter {

		private Context context;
		private List<RemoteRoom> list;
		private LayoutInflater inflater;
		/**
		 * Starts at 0, so the first row is checked and its id stored in bindlingId as soon as the
		 * list is first drawn.
		 */
		int currentID = 0;

		public BindAdapter(Context context, List<RemoteRoom> data) {
			this.context = context;
			this.list = data;
			// A null list (failed search) becomes an empty one, so getCount returns 0 instead of
			// failing.
			if (list == null) {
				list = new ArrayList<RemoteRoom>();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the checkbox always starts
			// unchecked.
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.layout_zxing_room_bind, null);
			ViewHolder holder = new ViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_zxing_item_room_bind_select);
			holder.tv_sequence = (TextView) view.findViewById(R.id.tv_zxing_item_room_bind_sequence);
			holder.tv_area = (TextView) view.findViewById(R.id.tv_zxing_item_room_bind_area);
			holder.tv_roomname = (TextView) view.findViewById(R.id.tv_zxing_item_room_bind_name);
			holder.tv_sitename = (TextView) view.findViewById(R.id.tv_zxing_item_room_bind_site);
			holder.tv_roomtype = (TextView) view.findViewById(R.id.tv_zxing_item_room_bind_type);

			holder.tv_sequence.setText(String.valueOf(position + 1));
			holder.tv_area.setText(list.get(position).getRegionCode());
			holder.tv_roomname.setText(list.get(position).getName());
			holder.tv_sitename.setText(list.get(position).getSiteCode());
			holder.tv_roomtype.setText(list.get(position).getRoomType());
			if (position == currentID) {
				// On the fresh, unchecked box, toggle checks it, so only the row at currentID
				// appears selected.
				holder.checkBox.toggle();
				// 要绑定的机房ID
				bindlingId = String.valueOf(list.get(position).getId());
			}
			return view;
		}

		void setCurrentID(int currentID) {
			this.currentID = currentID;
		}

		class ViewHolder {
			CheckBox checkBox;
			TextView tv_sequence;
			TextView tv_area;
			TextView tv_roomname;
			TextView tv_sitename;
			TextView tv_roomtype;
		}

	}

	/**
	 * button绑定 |--------------------------------------------------------------------
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zxing_room_bind:
			// Binding needs both a drawn selection and a current search result; otherwise the user
			// is asked to pick a room.
			if (bindlingId != null && list != null) {
				bindView();
				break;
			}
			Toast.makeText(this, getString(R.string.zxing_room_msg_select_one_room_to_bind), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 界面绑定
	 */
	private void bindView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(RoomBindActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_room_msg_binding));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return bindData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (null != baseDialog && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// The success toast appears only when the server message equals this fixed success
				// text. Failures were already reported by bindData through their own message
				// codes.
				if ("访问数据成功！".equals(message)) {
					mHandler.sendEmptyMessage(REFRESH_BIND_VIEW);
				}

			}
		};
		refreshTask.execute();
	}

	/**
	 * 数据绑定
	 */
	private String bindData() {
		// Clears the previous reply so an old success message cannot trigger the success toast
		// after this call fails.
		message = null;
		String res;
		try {
			WebService webservice = new WebService("updateRoomSyncId", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", roomId);
			webservice.addRequestProp("arg1", bindlingId);
			res = webservice.getResponse("QRCode");
			SingleResult sr;
			try {
				Gson gsonSiteInfo = new Gson();
				// 绑定结果
				java.lang.reflect.Type siteType = new TypeToken<SingleResult>() {
				}.getType();
				sr = gsonSiteInfo.fromJson(res, siteType);
				// Stored before the success check, so REFRESH_ERROR can show the server's reason
				// for a refused bind.
				message = sr.getMessage();
			} catch (Exception e) {
				throw new ParseJsonDataException(getString(R.string.msg_exception_parse_data));
			}
			if (!sr.isSuccess()) {
				throw new InvalidParamException(sr.getMessage());
			}
		} catch (InvalidParamException ipe) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (ParseJsonDataException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键时回传所选机房ID
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("bindlingId", bindlingId);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}

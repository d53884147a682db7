/*
 * Loads the circuits for a device or, failing that, for a room from the QRCode web service, lists
 * them, and opens CircuitInfoActivity for the tapped one. onCreate reads the syncid and deviceid
 * extras, then initView starts refreshView's AsyncTask. initData runs on the background thread,
 * fills the shared list field and reports failures by posting codes to mHandler. onPostExecute
 * always posts REFRESH_VIEW afterwards, so the handler builds the list with initList on the UI
 * thread even after an error toast.
 */
package cn.mr.qrcode.view.room;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.Circuit;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间核对-选中的资源信息(电路)
 *
 */
public class CircuitListActivity extends BaseRealLightActivity{

	//初始化控件
	private CircuitAdapter adapter;
	private ListView listView;
	
	//初始化参数
	private String syncid;
	private String deviceId;
	/**
	 * Stays null until initData succeeds; it is written on the background thread and read by
	 * initList and the item click listener on the UI thread.
	 */
	private List<Circuit> list = null;
	
	//刷新页面的消息标识
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;
	private static final int REFRESH_JSON = 4;
	
	/**
	 * Created while the activity is constructed on the UI thread, so messages sent from
	 * doInBackground are handled here on the UI thread, where toasts and views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == REFRESH_VIEW) {
				initList();
			} 
			else if(msg.what == REFRESH_ERROR)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_api), Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == REFRESH_NULL)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_cicuit_no_data), Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == REFRESH_JSON)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_parse_data), Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == REFRESH_SYSTEM)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circuit_list);
		//注册到进程管理器中
		ProcessManager.activityList.add(this);
		//初始化参数
		initParam();
		//初始化控件
		initView();
	}

	/**
	 * 初始化参数
	 */
	public void initParam() {
		Bundle bundle = this.getIntent().getExtras();
		// A missing key leaves the field null, and initData then skips that lookup.
		syncid = bundle.getString("syncid");
		deviceId = bundle.getString("deviceid");
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		headerTitleBar = (AmsActionBar)findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_room_circuit_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		listView = (ListView)findViewById(R.id.lv_zxing_circuit_list);
		refreshView();
	}
	
	/**
	 * 加载页面数据
	 */
	private void refreshView()
	{
		// Runs initData off the UI thread because it makes a blocking web service call; the
		// progress dialog is kept in the inherited baseDialog field.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(CircuitListActivity.this);
    			baseDialog.setMessage(getString(R.string.msg_loading));
    			baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initData();
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed only if still showing, then REFRESH_VIEW is posted
				// whatever initData did. Any error code was posted earlier from doInBackground, so
				// its toast is handled first.
				if(baseDialog != null && baseDialog.isShowing())
				{
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * 获取初始化数据
	 */
	private String initData()
	{
		try
		{
			String res = null;
			// deviceId wins when both are set: a non-empty deviceId queries listCircuitsByDevice,
			// otherwise a non-empty syncid queries listCircuitsByRoom. With both empty no call is
			// made, res stays null, and the check below reports REFRESH_ERROR.
			if(deviceId != null && !"".equals(deviceId))
			{
				WebService webservice = new WebService("listCircuitsByDevice","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", deviceId);
				res = webservice.getResponse("QRCode");
			}
			else if(syncid != null && !"".equals(syncid))
			{
				WebService webservice = new WebService("listCircuitsByRoom","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", syncid);
				res = webservice.getResponse("QRCode");
			}
			
			//校验页面返回的参数
			if(res == null || res.trim().equals("")) throw new InvalidParamException(getString(R.string.msg_exception_api));
			
			SetResult<Circuit> sr;
			try
			{
				// The anonymous TypeToken subclass keeps the generic type SetResult<Circuit>, so
				// Gson builds Circuit elements rather than maps. Any parse failure becomes
				// ParseJsonDataException and then REFRESH_JSON.
				sr = new Gson().fromJson(res, new TypeToken<SetResult<Circuit>>(){}.getType());
			}
			catch (Exception e)
			{
				throw new ParseJsonDataException(getString(R.string.msg_exception_parse_data));
			}
			
			//校验返回结果值
			if(!sr.isSuccess())
			{
				// A failure flag from the server is reported as an API error; the server's message
				// travels in the exception, but only the generic toast is shown.
				throw new InvalidParamException(sr.getMessage());
			}
			if(sr.getData() == null || sr.getData().size() == 0)
			{
				// A missing or empty data set becomes REFRESH_NULL, the no-data toast, and list
				// stays null.
				throw new GenericException(getString(R.string.zxing_cicuit_no_data));
			}
			
			// A fresh list is built, so a successful load replaces any earlier result rather than
			// appending to it.
			list = new ArrayList<Circuit>();
			list.addAll(sr.getData());
		}
		catch (InvalidParamException e) 
		{
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		}
		catch (ParseJsonDataException e)
		{
			mHandler.sendEmptyMessage(REFRESH_JSON);
		}
		catch (GenericException e) 
		{
			mHandler.sendEmptyMessage(REFRESH_NULL);
		}
		catch (Exception e)
		{
			// Any other exception, runtime ones included, is logged and reported as
			// REFRESH_SYSTEM.
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		
		// onPostExecute ignores this value; results travel through the list field and mHandler
		// instead.
		return "";
	}
	
	/**
	 * 设置电路列表
	 */
	public void initList()
	{
		// Runs after every load, even a failed one; the adapter then replaces a null list with an
		// empty one, so the screen shows no rows.
		adapter = new CircuitAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.notifyDataSetChanged();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(CircuitListActivity.this, CircuitInfoActivity.class);
				// The adapter holds this same list object, so row position maps directly to the
				// circuit, and position 0 is the row numbered 1. The cast to Serializable matches
				// the "data" extra that CircuitInfoActivity reads back.
				intent.putExtra("data",(Serializable) list.get(position));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Renders each circuit as a 1-based sequence number and its circuit code, reusing recycled
	 * rows through ViewHolder tags.
	 */
	class CircuitAdapter extends BaseAdapter {
		private List<Circuit> list;
		private Context context;
		private LayoutInflater inflater;
		
		public CircuitAdapter(Context context,List<Circuit> data) {
			this.context = context;
			this.list = data;
			// Guards against the null list left by a failed load, so getCount returns 0.
			if(list == null) list = new ArrayList<Circuit>();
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
			TextView tv_sequence;
			TextView tv_circuitname;
			// A row is inflated only when no recycled view is offered. Its two TextViews are
			// cached in the tag so that later reuse skips findViewById.
			if(convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.layout_zxing_circuit_list, null);
				tv_sequence = (TextView) convertView.findViewById(R.id.tv_zxing_item_circuit_sequence);
				tv_circuitname = (TextView) convertView.findViewById(R.id.tv_zxing_item_circuit_name);
				convertView.setTag(new ViewHolder(tv_sequence,tv_circuitname));
			} 
			else {
				ViewHolder vh = (ViewHolder) convertView.getTag();
				tv_sequence = vh.tv_sequence;
				tv_circuitname = vh.tv_circuitname;
			}
			// Positions start at 0, so the third row (position 2) shows 3.
			tv_sequence.setText(String.valueOf(position + 1));
			tv_circuitname.setText(list.get(position).getCircuitCode());
			
			return convertView;
		}
	}

	class ViewHolder
	{
		TextView tv_sequence;
		TextView tv_circuitname;
		public ViewHolder(TextView tv_sequence,TextView tv_circuitname)
		{
			this.tv_sequence = tv_sequence;
			this.tv_circuitname = tv_circuitname;
		}
	}
}

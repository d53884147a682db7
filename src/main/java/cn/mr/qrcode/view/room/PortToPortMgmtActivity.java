/*
 * Lets the user pick a second port to jump-connect with the port already chosen in
 * PortListActivity. onCreate wires the views and loads the devices for the intent's deviceId in
 * the background, and the device and slot spinners then set slotId. The query button fetches free
 * ports by slot or by device into a single-choice list. The save button sends the jump request for
 * the two ports. Each background task reports back by posting message codes to mHandler, which
 * shows toasts or alerts and rebuilds views on the thread that created the activity.
 */
package cn.mr.qrcode.view.room;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Device;
import cn.mr.qrcode.model.Port;
import cn.mr.qrcode.model.Slot;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PortToPortMgmtActivity extends BaseRealLightActivity {
	/** Spinner */
	private Spinner spinnerDevice,slot;
	private ListView lvPorts;
	private Button save,query;
	/**
	 * Message codes that background work posts to mHandler; each handled code picks the toast,
	 * alert or view rebuild to run.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_JSON = 2;
	private static final int REFRESH_SYSTEM = 3;
	private static final int REFRESH_DONE = 4;
	private static final int QUERY_MSG = 5;
	private static final int JUMP_SUCCESS = 6;
	private static final int REFRESH_SAVE = 7;
	private static final int SAVE_CONN = 8;
	private static final int PORT_MODE_MISMATCH = 9;
	private static final int JUMP_FAIL = 10;
	
	/**
	 * Devices loaded by initData and sorted; the device spinner's positions index straight into
	 * this list.
	 */
	private List<Device> sd = new ArrayList<Device>();
	private List<Slot> odms = new ArrayList<Slot>(); //槽位数据集
	private List<Port> conns = null; //逻辑端口节点数据集
	private Device beSeclectedDevice=null;
	private List<Port> beSelectedData = new ArrayList<Port>(); //被选中节点数据集
	private String deviceId = null;
	/**
	 * Filled on the background thread just before QUERY_MSG is posted, so the alert shows the
	 * latest query error.
	 */
	private String message = "";
	/**
	 * Filled before JUMP_SUCCESS, JUMP_FAIL, SAVE_CONN or PORT_MODE_MISMATCH is posted; only the
	 * success and fail branches read it.
	 */
	private String saveMsg = "";
	/**
	 * Id of the chosen slot as text; the empty placeholder slot gives "-111", which initQuery
	 * treats as querying the whole device.
	 */
	private String slotId;
	/**
	 * Check state per list position; clearOperation rebuilds it with one false entry per port
	 * after each successful query.
	 */
	private Map<Integer,Boolean> isSelected;
	
	/**
	 * Created on the activity's thread, so handleMessage runs there even though the messages come
	 * from doInBackground.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == REFRESH_VIEW){
				initView();
			}else if(msg.what == REFRESH_ERROR){
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			}else if(msg.what == REFRESH_JSON){
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_parse_data), Toast.LENGTH_SHORT).show();
			}else if(msg.what == REFRESH_SYSTEM){
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			}else if(msg.what == REFRESH_DONE){
				initConnsView();
			}else if(msg.what == QUERY_MSG){
				alert(message);
			}else if(msg.what == JUMP_SUCCESS){
				alertAndFinish(saveMsg);
			}else if(msg.what == SAVE_CONN){
				alert(R.string.zxing_port_jump_error3);
			}else if(msg.what == PORT_MODE_MISMATCH){
				alert(R.string.zxing_port_jump_error4);
			}else if(msg.what == JUMP_FAIL){
				alert(saveMsg);
			}
			
		};
	};
	
	/**
	 * Registers the activity in ProcessManager.activityList. init must run before refreshView,
	 * because the REFRESH_VIEW handling later uses the spinners and list that init looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port_to_port_mgmt);
		
		//将当前Activity压入栈中
		ProcessManager.activityList.add(this);
		
		try{
			init();
			refreshView();
		}catch(Exception e){
			alert(e.getMessage());
		}
	}
	
	/**
	 * <h3>初始化</h3>
	 */
	private void init(){
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		//设置标题
		headerTitleBar.setTitle(getString(R.string.zxing_ojjx_jump_port));
		headerTitleBar.setOnActionMenuClickedListener(
				new AmsActionBar.OnActionMenuClickedListener() {
					
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);	
					}
		});
		spinnerDevice = (Spinner) findViewById(R.id.spinner_zxing_port_to_port_mgmt_device);
		slot = (Spinner) findViewById(R.id.spinner_zxing_port_to_port_mgmt_slot);
		lvPorts=(ListView)findViewById(R.id.lv_zxing_port_to_port_mgmt);
		save=(Button)findViewById(R.id.bt_zxing_port_to_port_mgmt_connect_port);
		query=(Button)findViewById(R.id.bt_zxing_port_to_port_mgmt_query_port);
		
		save.setOnClickListener(new SaveListener());
		query.setOnClickListener(new QueryListener());
	}
	
	/**
	 * <h3>刷新视图</h3>
	 */
	private void refreshView(){
		// Shows a progress dialog, runs initData off the UI thread, then dismisses the dialog and
		// posts REFRESH_VIEW. Any error toast from initData was posted earlier, so it appears
		// before the spinners are built, which may then be empty.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortToPortMgmtActivity.this);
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
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * <h3>构建视图</h3>
	 */
	private void initView(){
		ArrayAdapter<Device> cabletermAdapter = new ArrayAdapter<Device>(this, android.R.layout.simple_spinner_item, sd);
		spinnerDevice.setAdapter(cabletermAdapter);
		// Each device selection rebuilds odms from that device's slots. It sorts them and puts an
		// empty-named placeholder with id -111 at index 0, so the slot spinner starts on no slot.
		// Example: slots B and A become [placeholder, A, B], and position 0 sets slotId to "-111".
		spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				beSeclectedDevice=sd.get(position);
				Set<Slot> t = beSeclectedDevice.getSlot();
				// odms is reused as the slot adapter's backing list, so it is cleared in place
				// before refilling.
				if(!odms.isEmpty()){
					odms.clear();
				}
				if(t!=null){
					odms.addAll(t);
				}
				Collections.sort(odms);
				Slot loc = new Slot();
				loc.setId(-111L);
				loc.setName("");
				odms.add(0, loc);
				
				ArrayAdapter<Slot> odmAdapter = new ArrayAdapter<Slot>(PortToPortMgmtActivity.this, android.R.layout.simple_spinner_item, odms);
				slot.setAdapter(odmAdapter);	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		slot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Slot positions map one-to-one onto odms, placeholder included.
				Slot t = odms.get(position);
				if(t==null){
					slotId=null;
				}else{
					slotId=t.getId()+"";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	private void initConnsView(){
		// Rebuilt after every query so the list shows the current contents of conns.
		PortAdapter connectorAdapter=new PortAdapter(this,conns);
		lvPorts.setAdapter(connectorAdapter);
	}
	
	/**
	 * <h3>基础数据</h3>
	 */
	private String initData(){
		// Runs on the background thread: it sends the intent's deviceId as arg0 and parses the
		// reply as SetResult<Device>. A null reply or an unsuccessful result becomes
		// InvalidParamException and so REFRESH_ERROR, bad JSON gives REFRESH_JSON, and any other
		// exception gives REFRESH_SYSTEM.
		deviceId = getIntent().getExtras().getString("deviceId");
		try {
			
			WebService webservice = new WebService(
					"listDeviceByDevice",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", deviceId);
			String resp = webservice.getResponse("QRCode");
			if (resp == null) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			Gson gson = new Gson();

			SetResult<Device> rlt = gson.fromJson(resp,
					new TypeToken<SetResult<Device>>() {}.getType());

			if (!rlt.isSuccess()) {
				throw new InvalidParamException(rlt.getMessage());
			}

			// Results are appended, then sorted so the spinner order follows Device's natural
			// ordering.
			sd.addAll(rlt.getData());
			Collections.sort(sd);
		}catch(JsonSyntaxException e){
			mHandler.sendEmptyMessage(REFRESH_JSON);
		}catch(InvalidParamException e){
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		}catch(Exception e){
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}
	
	/**
	 * 逻辑端口适配器
	 */
	private class PortAdapter extends BaseAdapter {
		
		Context context;
		List<Port> pa;
		
		LayoutInflater inflater;
		public PortAdapter(Context mContext, List<Port> data) {
			context = mContext;
			pa=data;
			
			initLayoutInflater();
		}
		
		void initLayoutInflater(){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return pa.size();
		}

		@Override
		public Object getItem(int position) {
			return pa.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse them.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.layout_zxing_port_to_port_mgmt, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_zxing_item_port_to_port);
				holder.tv_sequence = (TextView) convertView.findViewById(R.id.tv_zxing_item_port_to_port_sequence);
				holder.tv_portname = (TextView) convertView.findViewById(R.id.tv_zxing_item_port_to_port_name);
				holder.tv_issingle =(TextView) convertView.findViewById(R.id.tv_zxing_item_port_to_port_issingle);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Set again on each bind, because a recycled row may now show a different position and
			// the listener captures position. Clicking flips this row and clears all the others,
			// so at most one row is checked. Example: row 1 checked, click row 2, giving {0:false,
			// 1:false, 2:true} and beSelectedData=[port 2]; click row 2 again and all are false,
			// with beSelectedData empty.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean currentSelectState;
					// Unboxes the map value, so every position must have an entry from
					// clearOperation.
					if (isSelected.get(position)) {
						currentSelectState = false;
					} else {
						currentSelectState = true;
					}
					// 先清空选中数据，然后将当前选中数据加入到map中
					for(Integer p : isSelected.keySet()){
						isSelected.put(p, false);
					}
					isSelected.put(position, currentSelectState);
					// 刷新列表，重新绘制
					notifyDataSetChanged();
					
					// 将选中的数据放到集合中，以提供给显示结果界面
					beSelectedData.clear();
					if (currentSelectState) {

						beSelectedData.add(pa
								.get(position));
					}
				}
			});
			// 在getView中，对CheckBox的选中状态进行修改
			holder.tv_sequence.setText(pa.get(position).getSequence()+"");
			holder.tv_portname.setText(pa.get(position).getName());
			// The connection mode code is turned into display text by looking it up in
			// QRCodeUtil.getPortConnectNum().
			holder.tv_issingle.setText(QRCodeUtil.getPortConnectNum().get(pa.get(position).getIssingle()));
			// The checkbox state is always restored from isSelected, so a recycled row does not
			// show a stale check.
			holder.checkBox.setChecked(isSelected.get(position));
			return convertView;
		}
	}
	
	/**
	 * <h3>ViewHolder</h3>
	 *
	 */
	class ViewHolder {
		TextView tv_sequence;
		TextView tv_portname;
		TextView tv_issingle;
		CheckBox checkBox;
	}
	
	//清空操作
	private void clearOperation(){
		if(isSelected!=null){ 
			isSelected = null;
		}
		
		isSelected=new HashMap<Integer,Boolean>();
		for (int i=0;i<conns.size();i++) {
			isSelected.put(i, false);
		}
		
		if(beSelectedData.size()>0) beSelectedData.clear();
	}
	
	/**
	 * 保存端口
	 */
	private class SaveListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			refreshSave();
		}
	}
	
	/**
	 * <h3>保存</h3>
	 */
	private void refreshSave(){
		// Runs initSave off the UI thread behind a progress dialog. The outcome reaches the user
		// through the messages initSave posts, not through REFRESH_SAVE.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortToPortMgmtActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initSave();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_SAVE);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * <h3>初始化保存</h3>
	 */
	private String initSave(){
		// The first port comes from PortListActivity's static selection, and the second from this
		// screen's single checked row.
		Port p=PortListActivity.beSelectedData.get(0);

		if(beSelectedData.size()==0){
			saveMsg = getString(R.string.zxing_port_jump_error3);
			mHandler.sendEmptyMessage(SAVE_CONN);
		}else{
			Port p2=beSelectedData.get(0);
			//判断跳接的两个端口的连接模式是否一致
			if(p.getIssingle()==p2.getIssingle()){
				String portId1 = p.getId()+"";
				String portId2 = p2.getId()+"";
				String resp = "";
				SetResult<Port> setResult = null;
				// Sends both port ids and the operator name as arg0 to arg2. Any exception, from
				// the call or from parsing, leaves setResult null.
				try {
					WebService webservice = new WebService(
							"createPortJumpPortBusiness",
							"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
					webservice.addRequestProp("arg0", portId1);
					webservice.addRequestProp("arg1", portId2);
					webservice.addRequestProp("arg2", QRCodeUtil.getOperatorName());
					resp = webservice.getResponse("QRCode");
					Gson gson = new Gson();
					setResult = gson.fromJson(resp,
							new TypeToken<SetResult<Port>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//判断跳接是否成功，请求失败或结果无法解析时没有返回结果
				if(setResult == null){
					mHandler.sendEmptyMessage(REFRESH_SYSTEM);
				}else if(setResult.isSuccess()){
					// Marks the PortListActivity port object itself as inner_busy, so that list
					// sees the new jump status.
					p.setJumpstatus(QRCodeUtil.inner_busy);
					saveMsg = setResult.getMessage();
					mHandler.sendEmptyMessage(JUMP_SUCCESS);
				}else{
					saveMsg = setResult.getMessage();
					mHandler.sendEmptyMessage(JUMP_FAIL);
				}
			}else{
				saveMsg = getString(R.string.zxing_port_jump_error4);
				mHandler.sendEmptyMessage(PORT_MODE_MISMATCH);
			}
		}
		
		return "";
	}
	
	/**
	 * Shows the server message with one OK button, and finishes the activity when it is pressed.
	 */
	protected void alertAndFinish(String message) {
		new AlertDialog.Builder(this).setTitle(getText(R.string.label_alert))
				.setMessage(message).setPositiveButton(R.string.label_ok,
				//点击事件
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						intent.setClass(PortToPortMgmtActivity.this, PortListActivity.class);
						finish();
					}
		}).create().show();
	}
	
	
	/**
	 * 查询可用端口
	 */
	private class QueryListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			refreshQuery();
		}
	}
	
	/**
	 * <h3>查询</h3>
	 */
	private void refreshQuery(){
		// Runs initQuery behind a progress dialog and always posts REFRESH_DONE afterwards, so the
		// list is rebuilt whether or not the query succeeded.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortToPortMgmtActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initQuery();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_DONE);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * <h3>初始化查询</h3>
	 */
	private String initQuery(){
		String resp = null;
			// A real slot queries free ports by slot id. A null slotId or the "-111" placeholder
			// falls back to the selected device's id.
			if(slotId!=null&&!slotId.equals("-111")){
				try {
					WebService webservice = new WebService(
							"resFreePortsBySlot",
							"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
					webservice.addRequestProp("arg0", slotId);
					resp = webservice.getResponse("QRCode");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					WebService webservice = new WebService(
							"resFreePortsByDevice",
							"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
					webservice.addRequestProp("arg0", beSeclectedDevice.getId()+"");
					resp = webservice.getResponse("QRCode");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		// A null resp means the call threw or returned nothing; the user sees the API error text
		// through QUERY_MSG.
		if(resp==null){
			message = getString(R.string.msg_exception_api);
			mHandler.sendEmptyMessage(QUERY_MSG);
		}else{
			Gson gson = new Gson();
			SetResult<Port> rlt = gson.fromJson(resp,
					new TypeToken<SetResult<Port>>() {
			}.getType());
			//判断解析获取后台数据是否成功
			if(!rlt.isSuccess()){
				message = rlt.getMessage();
				mHandler.sendEmptyMessage(QUERY_MSG);
			}else{
				// conns is created lazily on the first successful query and then reused, cleared,
				// refilled and sorted, so PortAdapter and isSelected follow the same positions.
				if(conns==null){
					conns = new ArrayList<Port>();
				}else if(!conns.isEmpty()){
					conns.clear();
				}
				conns.addAll(rlt.getData());
				Collections.sort(conns);
				//清空勾选
				clearOperation();
			}
		}
		
		return "";
	}
	
}

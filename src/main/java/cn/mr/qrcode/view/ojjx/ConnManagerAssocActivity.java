/*
 * Lists the connectors of one optical cross-connect fetched from a web service. The user can
 * filter them by association state, tick rows, and then either open fiber association for one free
 * connector or ask the service to remove the associations of the ticked ones. refreshView loads
 * originalData on a background thread, and the handler then applies the current filter: matching
 * items are copied into displayData, the selection is reset and the adapter is rebuilt. The row
 * checkboxes keep the selection in step in two places: isSelected, keyed by row position, and the
 * static beSelectedData list of connectors. After a removal, the list is reloaded and the filter
 * is applied again.
 */
package cn.mr.qrcode.view.ojjx;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Connector;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 光纤连接点关联光纤
 */

public class ConnManagerAssocActivity extends BaseRealLightActivity implements View.OnClickListener {

	/**
	 * Result string from the previous screen. It is sent unchanged as the service argument in
	 * initOriginalData and forwarded to FiberAssocActivity.
	 */
	private String requestStr;
	private String ojjxId;
	
	private SearchEditText query;// 查询框
	private Button inverse;
	
	/**
	 * Label of the filter in force. It is set to the "all" label after every load and to the
	 * chosen label from the sub action bar, and it is reused after removals and by the inverse
	 * button.
	 */
	private String currentCondition;// 排序条件
	private Button btn_jump_fiber;
	private Button btn_jump_fiber_remove;
	/**
	 * Connectors ticked in the list, in tick order. Being static, it is shared by every instance
	 * of this activity and outlives each one; clearOperation empties it whenever the shown list is
	 * rebuilt.
	 */
	public static List<Connector> beSelectedData =new ArrayList<Connector>();
	
	private ListView listView;
	private ConnectorAdapt adapter;
	/**
	 * Sorted copy of the service result. It is replaced only when a load succeeds with data, so a
	 * failed reload keeps the previous list, or null before the first success.
	 */
	private List<Connector> originalData = null;// 全部原始数据
	/**
	 * The filtered subset on screen. The adapter holds this same list object, so the list is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<Connector> displayData = new ArrayList<Connector>();// 全部显示数据
	/**
	 * Checked state for each row position of displayData, from 0 to size-1. getView unboxes these
	 * values, so every shown position needs an entry.
	 */
	Map<Integer, Boolean> isSelected;
	
	private List<String> sortCondition=null;
	
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;
	private static final int REFRESH_DEL = 4;
	private static final int REFRESH_MSG = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conn_manager_assoc);
		ProcessManager.activityList.add(this);
		
		// Keeps the soft keyboard hidden when the screen opens, even though a search box is
		// present.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// initParam must come first: initView hands sortCondition to the sub action bar and ends
		// by starting the load that uses requestStr.
		initParam();
		initView();
	}
	
	/**
	 * refresh view
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ConnManagerAssocActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_msg_loading_termial_at_optical_across));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initOriginalData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// REFRESH_VIEW is sent even after a failed load. In that case the error toast is
				// queued first, and the filter then runs on whatever originalData already holds.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * init original data
	 */
	private String initOriginalData() {
		try {
			WebService webservice = new WebService("resConnectorsByOJJX",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", requestStr);
            String response = webservice.getResponse("QRCode");
            
			// Failures map to messages. An empty response or an unsuccessful result throws
			// InvalidParamException and yields REFRESH_ERROR. An empty data set throws
			// GenericException and yields REFRESH_NULL. Any other exception, such as unparsable
			// JSON, yields REFRESH_SYSTEM.
			if (response == null || response.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			SetResult<Connector> result = new Gson().fromJson(response, new TypeToken<SetResult<Connector>>(){}.getType());
			if(!result.isSuccess()){
				throw new InvalidParamException(result.getMessage());
			}else{
				if (result.getData() == null || result.getData().size() == 0) {
					throw new GenericException(getString(R.string.zxing_msg_no_terminal_at_optical_across));
				} else {// success
                    originalData = new ArrayList<Connector>();
                    originalData.addAll(result.getData());
                    // Sorts by Connector's natural ordering, so the shown order does not depend on
                    // the order the service returned.
                    Collections.sort(originalData);
				}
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
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows on return from another screen, such as OdfInfoActivity or
		// FiberAssocActivity; no data is reloaded here.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				// Every load resets the filter to "all", so a filter chosen before a reload is not
				// kept.
				currentCondition = getString(R.string.zxing_ojjx_label_all);
				sortConnectors(currentCondition);
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.zxing_msg_no_terminal_at_optical_across), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			}else if(msg.what == REFRESH_MSG){
				// Shows the service's reply to a removal; initDel sets message just before sending
				// this code.
				alert(message);
			}else if(msg.what == REFRESH_DEL){
				sortConnectors(currentCondition);
			}
		}
	};
	
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_ojjx_fiber_assoc));// 在光交接设备连接点关联光纤界面显示的信息
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int resId) {
				clickTitleAction(resId);
			}
		});
		
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText(getString(R.string.msg_sort_type));//设置左侧按钮的名称
		// The labels are all, related and not related, in the order initParam built them.
		subTitle.setLeftStrs(sortCondition);//设置左侧按钮的数据源
		subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		//以下两个按钮在本界面没用。
		subTitle.setCenterVisible(View.GONE);
		subTitle.setRightVisible(View.GONE);
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
			@Override
			public void onSubActionClick(String flag, String condition, int position) {
				currentCondition = condition;
				subTitle.hidePopWindow();
				sortConnectors(currentCondition);// 排序
			}
		});
		
		query = (SearchEditText) findViewById(R.id.set_conn_mgmt_assoc);
		query.setOnSearchListenr(new SearchEditText.OnSearchListener() {			
			// Scrolls to the first shown connector whose alias starts with the typed text; the
			// condition argument is ignored and the box is read again. With aliases "B2", "A1",
			// "A10" and input "A1", the loop stops at index 1. If nothing matches, position stays
			// 0 and the list scrolls to the top. Blank input does nothing.
			public void onSearch(String condition) { 
				String input = query.getText();
				int position = 0;
				
				if (input == null || input.trim().equals(""))
					return;

				for (Connector item : displayData) {
					String itemName = item.getAlias();
					
					if (itemName.indexOf(input) == 0) {
	                    position = displayData.indexOf(item);
						break;
					}
				}

				listView.setSelection(position);
			}
		});
		
		btn_jump_fiber = (Button) findViewById(R.id.bt_conn_mgmt_assoc_fiber);
		btn_jump_fiber_remove = (Button) findViewById(R.id.bt_conn_mgmt_assoc_remove);
		listView = (ListView) findViewById(R.id.lv_conn_mgmt_assoc);
		inverse = (Button) findViewById(R.id.bt_conn_mgmt_assoc_inverse);
		
		btn_jump_fiber.setOnClickListener(this);
		btn_jump_fiber_remove.setOnClickListener(this);
		inverse.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    // display item detail info
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes displayData, which matches the rows because the adapter
				// shares that list.
				Connector c = displayData.get(position);
				Intent intent = new Intent(ConnManagerAssocActivity.this, OdfInfoActivity.class);
				intent.putExtra("connector", c);
	            startActivity(intent);
			}
		});// 条目监听
		
		refreshView();
	}
	/**
	 * Shows every loaded connector. Before any successful load, displayData is emptied but the
	 * adapter is neither rebuilt nor notified.
	 */
	void displayAllData(){//all datas
		if (displayData.size() > 0) {
			displayData.clear();
		}
		
		if (originalData != null) {
	        for (Connector c : originalData) {
	        	displayData.add(c);
	        }
	        
	        clearOperation();
	        initListView();
		}
	}
	void initParam() {
		Bundle bundle = getIntent().getExtras();
		// Both extras are read without checks, so the launching screen must supply an extras
		// bundle.
		requestStr = bundle.getString("result");// 接收上个界面发送的信息
		ojjxId = bundle.getString("ojjxid");
		
		String all=getString(R.string.zxing_ojjx_label_all);
		String relate=getString(R.string.zxing_ojjx_label_related);
		String notRelate=getString(R.string.zxing_ojjx_label_not_relate);
		
		sortCondition =Arrays.asList(new String[]{all, relate, notRelate});
	}
	
	/**
	 * 排序
	 */
	void sortConnectors(String condition) {
		// Labels are matched against the same string resources that built sortCondition. The "not
		// related" label shows connectors with fiberAbility 0 and "related" shows those with 1.
		// Any other label only raises an alert and leaves the list unchanged.
		if (getString(R.string.zxing_ojjx_label_all).equals(condition)) {
			displayAllData();
		} else if (getString(R.string.zxing_ojjx_label_not_relate).equals(condition)) {
			displayAssocData();
		} else if (getString(R.string.zxing_ojjx_label_related).equals(condition)) {
			displayNoAssocData();
		} else {
			alert(getString(R.string.msg_exception_condition));
		}
	}
	
	/**
	 * 显示未关联数据
	 */
	void displayAssocData() {
		// Unlike displayAllData, this rebuilds the adapter even when nothing has loaded, which
		// gives an empty list.
		if (displayData.size() > 0) {
			displayData.clear();
		}
		
		if (originalData != null) {
	        for (Connector c : originalData) {
	        	if (c.getFiberAbility() == 0)
	        	    displayData.add(c);
	        }
		}
        
        clearOperation();
        initListView();
	}
	
	void displayNoAssocData() { 
		if (displayData.size() > 0) {
			displayData.clear();
		}
		
		if (originalData != null) {
	        for (Connector c : originalData) {
	        	if (c.getFiberAbility() == 1)
	        	    displayData.add(c);
	        }
		}
        
        clearOperation();
        initListView();
	}
	
	// list view adapter setting
	void initListView() {
		// A new adapter is made on every filter change, so its rows read the freshly reset
		// isSelected map.
		if (adapter != null) {
			adapter = null;
		}
		
		adapter = new ConnectorAdapt(this, displayData);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Resets the selection for the new displayData with one false entry per row; three shown rows
	 * give {0=false, 1=false, 2=false}. beSelectedData is also emptied, so ticks never survive a
	 * filter change, a reload or a press of the inverse button.
	 */
	void clearOperation() {
		if (isSelected != null) {
			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < displayData.size(); i++) { 
			isSelected.put(i, false);
		}
		
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_conn_mgmt_assoc_fiber:
			// Fiber association needs exactly one ticked connector, and its fiberAbility must not
			// be 1. The break inside the check leaves the switch without starting the activity.
			if(beSelectedData.size()!=1){
				alert(getString(R.string.zxing_ojjx_jump_select_one_connector));//提示未选中或者选中多个
			}else{
				boolean isFreeAssoc = true;
				for (Connector c : beSelectedData) {
					if (c.getFiberAbility() == 1) {// 存在被关联
						isFreeAssoc = false;
						break;
					}
				}
				
				if (!isFreeAssoc) {// 存在被关联Connector
					alert(getString(R.string.zxing_ojjx_jump_error7));
					break;
				}
				
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The bundle carries the cross-connect request and id, not the chosen connector.
				bundle.putString("ojjx", requestStr);
				bundle.putString("ojjxId", ojjxId);
				intent.putExtras(bundle);
				intent.setClass(this, FiberAssocActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bt_conn_mgmt_assoc_remove:
			//选择关联，多个可以同时选中
			if(beSelectedData.size()==0){
				alert(getString(R.string.zxing_ojjx_jump_no_connector));
			}else{
				// Joins the ticked connector ids with commas in tick order, then starts the
				// removal. Ids 7, 9 and 12 give "7,9,12", and a single id 7 gives "7".
				request="";
				for (int i=0;i<beSelectedData.size();i++) {
					if(i!=beSelectedData.size()-1)
					   request=request+beSelectedData.get(i).getId()+",";
					else
					   request=request+beSelectedData.get(i).getId();
				}
				refreshDel();
			}
			break;
		case R.id.bt_conn_mgmt_assoc_inverse:
			// Applies the current filter again, which rebuilds the list and clears all ticks.
			sortConnectors(currentCondition);
			break;
		}
	}

	/**
	 * Reply text of the last removal. initDel writes it on the background thread, and the handler
	 * reads it on REFRESH_MSG.
	 */
	private String message;
	/**
	 * Comma-separated ids for the removal call, built in onClick just before refreshDel.
	 */
	String request="";
	private void refreshDel() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ConnManagerAssocActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initDel();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// REFRESH_DEL applies the current filter to the data reloaded inside initDel. It
				// is queued after the REFRESH_MSG that initDel already sent, so the reply alert
				// comes first.
				mHandler.sendEmptyMessage(REFRESH_DEL);
			}
		};
		refreshTask.execute();
	}
	
	private String initDel() {
		try {
			WebService webservice = new WebService("deleteAssocToFiber",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", request);
            String response = webservice.getResponse("QRCode");
            
            // For a null response Gson returns null and the following calls throw, which lands in
            // the catch and gives REFRESH_SYSTEM.
            SetResult<Connector> setResult = new Gson().fromJson(response, new TypeToken<SetResult<Connector>>(){}.getType());
            // When several rows were removed successfully, the service message is replaced by a
            // generic done text.
            if(beSelectedData.size()>1 && setResult.isSuccess()){
                setResult.setMessage(getString(R.string.msg_done));
            }
            
            // Reloads the connector list synchronously on this background thread, so the later
            // REFRESH_DEL filters fresh data. Any failure here posts its own error message as
            // usual.
            initOriginalData();
            message = setResult.getMessage();
            mHandler.sendEmptyMessage(REFRESH_MSG);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		
		return "";
	}
	
	/** 定义数据适配器 */
	class ConnectorAdapt extends BaseAdapter {
		/**
		 * Holds a reference to displayData, not a copy, so filling displayData in place changes
		 * what the adapter reports.
		 */
		Context context;
		LayoutInflater inflater;
		List<Connector> adaptData;
		
		public ConnectorAdapt(Context context, List<Connector> data) {
			this.context = context;
			this.adaptData = data;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return adaptData.size();
		}

		@Override
		public Object getItem(int position) {
			return adaptData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change whenever the filter changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_zxing_conn_mgmt_assoc, null);
				holder = new ViewHolder();
				
				holder.no = (TextView) convertView.findViewById(R.id.tv_zxing_item_fiber_sequence);
				holder.name = (TextView) convertView.findViewById(R.id.tv_zxing_item_fiber_name);
				holder.fiber = (TextView) convertView.findViewById(R.id.tv_zxing_item_fiber_assoc);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_zxing_item_fiber_select);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row numbers start at 1, so position 0 shows "1".
			holder.no.setText(position + 1 + "");
			holder.name.setText(adaptData.get(position).getAlias());
			// The status text is looked up by the connector's fiberAbility value in QRCodeUtil's
			// status table.
			holder.fiber.setText(QRCodeUtil.getConnectorBusinessStatus().get(adaptData.get(position).getFiberAbility()));
			
			holder.checkBox.setChecked(isSelected.get(position));
			// The listener is set again on every bind, so a recycled row toggles the state of its
			// current position. Ticking adds the connector to beSelectedData and unticking removes
			// it, keeping that list in step with isSelected.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isSelected.put(position, !(isSelected.get(position)));
							if (isSelected.get(position)) {
								beSelectedData.add(adaptData.get(position));
							} else
								if (beSelectedData.contains(adaptData.get(position))) {
									beSelectedData.remove(adaptData.get(position));
								}
						}
			});
			return convertView;
		}
	}
	
	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView no;
		TextView name;
		TextView fiber;
		CheckBox checkBox;
	}
}

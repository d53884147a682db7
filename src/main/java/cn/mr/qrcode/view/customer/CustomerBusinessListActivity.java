/*
 * Lists the businesses of one customer in one room and opens CustomerBusinessInfoActivity for a
 * tapped row. onCreate reads customerId and roomName from the intent, binds the action bar and
 * ListView, installs the click listeners, and then starts refreshView's AsyncTask. The response
 * string is posted to mHandler, which parses it into SingleResult<List<YJtkhBusiness>>. On success
 * it keeps the list in listBusiness and hands that same list to a new CustomerBusinessAdapter.
 * Because the item click handler and the adapter share one list, a clicked position indexes the
 * business shown in that row.
 */
package cn.mr.qrcode.view.customer;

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

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.customer.YJtkhBusiness;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.service.RemoteService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 客户业务列表Activity
 */
public class CustomerBusinessListActivity extends BaseRealLightActivity {
	
	private ListView listView = null;
	/**
	 * Both values come straight from the intent as strings and are passed unchanged to
	 * RemoteService.getCustomerBusinessList.
	 */
	private String customerId = null;
	private String roomName = null;
	
	//数据列表
	private List<YJtkhBusiness> listBusiness = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_business_list);
		
		//向管理器注册当前界面
		ProcessManager.activityList.add(this);
		
		//初始化参数
		Bundle bundle = this.getIntent().getExtras();
		this.customerId = bundle.getString("customerId");
		this.roomName = bundle.getString("roomName");
		
		//Header标题栏
		headerTitleBar = (AmsActionBar)findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(this.getString(R.string.zxing_title_customer_business_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		
		//业务列表
		listView = (ListView)findViewById(R.id.lv_zxing_customer_business_list);	
		
		//设置点击事件
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int eventType) {
				clickTitleAction(eventType);
			}
		});
		
		//设置点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only business types 1 through 5 open the detail screen, which has a row layout
				// for each of them. A type such as 0 or 6 gets the not-supported message instead.
				if(listBusiness.get(position).getBusinessType() >= 1 && listBusiness.get(position).getBusinessType() <= 5){
					Intent intent = new Intent();
					intent.setClass(CustomerBusinessListActivity.this, CustomerBusinessInfoActivity.class);
					Bundle bundle = new Bundle();
					// The business id, not the row position, is sent as a long under "businessId".
					// The detail screen reads it back with getLong.
					bundle.putLong("businessId", listBusiness.get(position).getId());
					intent.putExtras(bundle);
					CustomerBusinessListActivity.this.startActivity(intent);
				}else{
					shortMessage(CustomerBusinessListActivity.this.getString(R.string.zxing_msg_customer_type_nonsupport));
				}
			}
		});
		
		//刷新界面
		this.refreshView(this.customerId, this.roomName);
	}
	
	/**
	 * 异步刷新视图
	 */
	private void refreshView(final String customerId, final String roomName){
		// The parameters are final so the anonymous AsyncTask can capture them. The call itself
		// runs in doInBackground, off the UI thread.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>(){			
						
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(CustomerBusinessListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				String resp = null;
				
				//远程服务对象
				try{
					RemoteService service = new RemoteService();
					// A failing call is printed and leaves resp null. The handler turns that into
					// the loading-failed message.
					resp = service.getCustomerBusinessList(customerId, roomName);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return resp;
			}
			
			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if(baseDialog != null && baseDialog.isShowing()){
					baseDialog.dismiss();
				}
				
				Message msg = mHandler.obtainMessage();
				msg.what = REFRESH_VIEW;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * 刷新列表数据
	 */
	private void refreshList(List<YJtkhBusiness> data, Context context){
		//新生成列表适配器
		CustomerBusinessAdapter adapter = new CustomerBusinessAdapter(context, data);
		//设置适配器
		listView.setAdapter(adapter);
		//刷新适配器
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 常量
	 */
	private final int REFRESH_VIEW = 0;
	
	/**
	 * Mirrors the detail screen's handler: null, unparsable, null or unsuccessful results each
	 * show their own message. Only a successful result replaces listBusiness and rebuilds the
	 * adapter.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				//加载数据
				case REFRESH_VIEW:
					String resultStr = (String)msg.obj;
					if(resultStr == null){
						shortMessage(CustomerBusinessListActivity.this.getString(R.string.msg_loading_failed));
					}else{
						SingleResult<List<YJtkhBusiness>> result = null;
						try{
							result = new Gson().fromJson(resultStr, new TypeToken<SingleResult<List<YJtkhBusiness>>>(){}.getType());
						}catch(Exception e){
							e.printStackTrace();
							shortMessage(CustomerBusinessListActivity.this.getString(R.string.msg_exception_parse_data));
							return;
						}
						if(result != null){
							if(result.isSuccess()){
								listBusiness = result.getData();
								refreshList(listBusiness, CustomerBusinessListActivity.this);
							}else{
								shortMessage(result.getMessage());
							}
						}else{
							shortMessage(CustomerBusinessListActivity.this.getString(R.string.msg_exception_data));
						}
					}
					break;
			}
		}
	};
	
	/**
	 * 列表适配器
	 */
	class CustomerBusinessAdapter extends BaseAdapter{
		
		Context context;
		List<YJtkhBusiness> data;
		LayoutInflater inflater;
		
		/**
		 * Keeps a reference to the caller's list rather than a copy, so it stays the same object
		 * as listBusiness.
		 */
		public CustomerBusinessAdapter(Context context, List<YJtkhBusiness> data){
			this.context = context;
			this.data = data;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position as the item id. The click handler therefore reads the real
			// business id from listBusiness instead of using this value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when no recycled view is offered. Its child lookups are
			// cached in a ViewHolder stored as the view's tag. Rows are numbered from one, so
			// position 0 shows "1".
			if(convertView == null){
				convertView = inflater.inflate(R.layout.layout_zxing_customer_business_list, null);
				holder = new ViewHolder();
				
				//序号
				holder.tvSequence = (TextView)convertView.findViewById(R.id.tv_zxing_item_customer_business_sequence);
				//实例
				holder.tvInstance = (TextView)convertView.findViewById(R.id.tv_zxing_item_customer_business_instance);
				//业务类型
				holder.tvType = (TextView)convertView.findViewById(R.id.tv_zxing_item_customer_business_type);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			//设置序号
			holder.tvSequence.setText(String.valueOf(position + 1));
			//设置实例
			holder.tvInstance.setText(this.data.get(position).getUserid());
			//业务类型
			holder.tvType.setText(this.data.get(position).getTypeName());
			
			return convertView;
		}		
	}
	
	/**
	 * Caches the three TextViews of a row view so getView skips findViewById when the view is
	 * reused.
	 */
	class ViewHolder{
		TextView tvSequence;//序号
		TextView tvInstance;//实例
		TextView tvType;	//业务类型
	}
}

/*
 * Lists the safeguard records of the customer and room passed in by CustomerInfoActivity. onCreate
 * reads both extras and sets up the title bar and list. refreshView then fetches the records on an
 * AsyncTask. onPostExecute posts the raw reply to mHandler, which parses it into a list. On
 * success refreshList binds the list to a new CustomerSafeguardAdapter, which inflates one row per
 * record and reuses rows through a ViewHolder tag.
 */
package cn.mr.qrcode.view.customer;

import android.app.ProgressDialog;
import android.content.Context;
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
import cn.mr.qrcode.model.customer.JtkhSafeguard;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.service.RemoteService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CustomerSafeguardActivity extends BaseRealLightActivity {

	private ListView listView = null;
	private String customerId = null;
	private String roomName = null;
	/**
	 * Holds the last successfully parsed record list; it is assigned only when the reply reports
	 * success.
	 */
	private List<JtkhSafeguard> listSafeguard = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_safeguard);
		ProcessManager.activityList.add(this);
		
		Bundle bundle=this.getIntent().getExtras();
		// Both keys are put by CustomerInfoActivity's safeguard button: the customer id from the
		// loaded customer and the third dash-separated part of the scanned code.
		customerId = bundle.getString("customerId");
		roomName = bundle.getString("roomName");
		
		headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(this.getString(R.string.zxing_title_customer_business_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		
		listView = ((ListView) findViewById(R.id.lv_zxing_customer_safeguard));
		
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				CustomerSafeguardActivity.this.clickTitleAction(id);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		refreshView(customerId, roomName);
	}
	
	private final int REFRESH_VIEW=0;
	/**
	 * The parameters are final because the anonymous task reads them in doInBackground. Any
	 * exception from the remote call is swallowed there and becomes a null reply.
	 */
	private void refreshView(final String customerId, final String roomName) {
		AsyncTask<Object, Integer, String> refreshTask=new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(CustomerSafeguardActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				String resp = null;
				try {
					RemoteService service = new RemoteService();
					resp = service.getCustomerSafeguard(customerId, roomName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resp;
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog!=null&&baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				// The reply is handled by mHandler on the main looper, so the list is only touched
				// there.
				Message msg=mHandler.obtainMessage();
				msg.what=REFRESH_VIEW;
				msg.obj=info;
				mHandler.sendMessage(msg);
			}

		};
		
		refreshTask.execute();
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				String resultStr = (String) msg.obj;
				// Null covers both a thrown exception and an empty reply from the service.
				if(resultStr == null){
					CustomerSafeguardActivity.this.shortMessage(getString(R.string.msg_loading_failed));
				} else {
					SingleResult<List<JtkhSafeguard>> result = null;
					try {
						Gson gson = new Gson();
						// The nested TypeToken lets Gson build JtkhSafeguard elements rather than
						// maps inside the list.
						Type type = new TypeToken<SingleResult<List<JtkhSafeguard>>>(){}.getType();    
						result = gson.fromJson(resultStr, type);
					} catch (Exception e) {
						e.printStackTrace();
						CustomerSafeguardActivity.this.shortMessage(getString(R.string.msg_exception_parse_data));
						return;
					}
					
					if(result != null){
						// A failed reply keeps the previous adapter and toasts the server's
						// message.
						if(result.isSuccess()){
							listSafeguard = result.getData();
							refreshList(listSafeguard, CustomerSafeguardActivity.this);
						} else {
							CustomerSafeguardActivity.this.shortMessage(result.getMessage());
						}
					} else {
						CustomerSafeguardActivity.this.shortMessage(getString(R.string.msg_exception_data));
					}
				}
				break;
			}
		}
	};
	

	/**
	 * A new adapter is built for each reply, so the list always reflects just the latest data.
	 */
	private void refreshList(List<JtkhSafeguard> data, Context con) {
		CustomerSafeguardAdapter adapter = new CustomerSafeguardAdapter(con, data);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/****
	 * 保障信息List的适配器
	 */
	class CustomerSafeguardAdapter extends BaseAdapter {
		// 填充数据的list
		List<JtkhSafeguard> data;
		// 上下文
		Context context;

		LayoutInflater inflater;

		/**
		 * The inflater is fetched once here and reused for every row that getView creates.
		 */
		public CustomerSafeguardAdapter(Context context, List<JtkhSafeguard> data) {
			this.context = context;
			this.data = data;
			// 创建视图容器并设置上下文
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// The row count follows the list passed in.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id; the position stands in.
			return position;
		}

		// 必须会调用的一个方法
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are inflated only when the ListView has none to recycle. A new row stores
			// its ViewHolder as the view tag, so a recycled row skips the three findViewById
			// lookups.
			if (convertView == null) {

				// 获得容器
				convertView = inflater.inflate(R.layout.layout_zxing_customer_safeguard_list, null);

				// 初始化组件
				holder = new ViewHolder();
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_zxing_item_customer_safeguard_content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_zxing_item_customer_safeguard_time);
				holder.tvSolve = (TextView) convertView.findViewById(R.id.tv_zxing_item_customer_safeguard_solve);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Text is set on every call, because a recycled row still shows the record it was last
			// bound to.
			holder.tvContent.setText(data.get(position).getTitle());
			holder.tvTime.setText(data.get(position).getSafeguardtime());
			holder.tvSolve.setText(data.get(position).getIssolution());

			return convertView;
		}

	}
	
	/**
	 * Caches the three text views of one row, attached to the row view as its tag.
	 */
	class ViewHolder{
		TextView tvContent;
		TextView tvTime;
		TextView tvSolve;
	}
}

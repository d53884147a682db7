/*
 * Shows the fibers of one cable section, fetched from a remote web service, as a list where
 * tapping a row opens a detail screen for that fiber. onCreate reads the section id and name from
 * the launching intent. refreshView then runs initOriginalData on a background thread behind a
 * progress dialog. That method either stores the sorted result in fibers or posts an error code to
 * mHandler. The task then always posts REFRESH_VIEW, and initList binds fibers to the ListView, so
 * fibers is the state shared between the background load and the main-thread list code.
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
import cn.mr.qrcode.model.Fiber;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 终端光缆纤芯列表
 */

public class FiberOpticListActivity extends BaseRealLightActivity {
	
	private ListView listView;
	/**
	 * Null until a load succeeds; initList treats null as nothing to show.
	 */
	private List<Fiber> fibers=null;
	private String cableSectionName;
	/**
	 * Cable section id taken from the intent and sent to the service as its only argument.
	 */
	private long objId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiber_optic_list);
		ProcessManager.activityList.add(this);
		
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_ojjx__btn_fiberbysection));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener(){
			@Override
			public void eventOccured(int item) {
				clickTitleAction(item);
			}
		});
		
		listView=(ListView) findViewById(R.id.lv_fiber_optic_list);
		// initParam must run before refreshView, because the background load sends objId.
		initParam();
		refreshView();
	}

	private void initParam() {
		
		// getLong yields 0 if the key is absent. objId selects the fibers to load, while
		// cableSectionName is only passed on to the detail screen.
		Bundle bundle = getIntent().getExtras();
		objId=bundle.getLong("objId");// 光缆段id
		cableSectionName=bundle.getString("cableSectionName");
	}
	/**
	 * Message codes for mHandler; each of the three error codes maps to one toast text.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from
	 * doInBackground are handled on the UI thread, where views and toasts may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				initList();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),getString(R.string.msg_exception_data),Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(),getString(R.string.zxing_msg_no_fiberiptic), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),getString(R.string.msg_exception_system),Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Runs on the background thread and classifies failures by exception type: an empty reply or
	 * success false gives REFRESH_ERROR, an empty fiber set gives REFRESH_NULL, and anything else,
	 * such as a JSON parse failure, gives REFRESH_SYSTEM.
	 */
	private String initOriginalData(){
		try {
			// 从服务器取出对应的光缆段下面的纤芯信息		
			String response="";
			// Errors from the call itself are only printed here. response stays empty, so they
			// surface below as REFRESH_ERROR, not REFRESH_SYSTEM.
			try {
				WebService webservice =new WebService("listFiberBusinessByCableSection", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", objId);
				response=webservice.getResponse("QRCode");
				
			} catch (Exception e) {
				e.printStackTrace();
			}		
			if(response==null || response.trim().equals("")){
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds Fiber
			// elements rather than untyped maps.
			SetResult<Fiber> result=new Gson().fromJson(response,new TypeToken<SetResult<Fiber>>(){}.getType());
			if(!result.isSuccess()){
				throw new InvalidParamException(result.getMessage());
			}
			if(result.getData()==null || result.getData().size()==0){
				throw new GenericException(getString(R.string.zxing_msg_no_fiberiptic));
			}
			// fibers is assigned only after every check passes. On any failure it keeps its previous
			// value, which is null on the first load.
			fibers=new ArrayList<Fiber>();
			fibers.addAll(result.getData());
			
			// Sorted by Fiber's natural ordering, so list positions follow that order rather than
			// the server's.
			Collections.sort(fibers);
			} catch (InvalidParamException e) {
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			}catch (GenericException e) {
				mHandler.sendEmptyMessage(REFRESH_NULL);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(REFRESH_SYSTEM);
			}
		// Always returns an empty string. The outcome is reported only through fibers and the handler
		// messages.
		return "";
	}
	/**
	 * Each call starts a new task and stores a new progress dialog in baseDialog.
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				// Runs on the main thread before doInBackground, so the dialog is visible during
				// the network call.
				baseDialog = new ProgressDialog(FiberOpticListActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_msg_loading_termial_at_optical_across));
				baseDialog.show();
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Object... arg0) {
				return initOriginalData();
			}
			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// REFRESH_VIEW is sent whether or not loading worked. Any error toast was already
				// queued from doInBackground, so it shows first. initList then does nothing if fibers
				// is still null.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			};
		};
		refreshTask.execute();
	}
	
	/**
	 * Called from mHandler on the main thread. It builds a fresh adapter over the current fibers
	 * on every call, so a reload replaces the whole list.
	 */
	public void initList(){
		if(fibers!=null){
			OpticAdapter adapter=new OpticAdapter(fibers, this);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Numbers are passed as strings by concatenating them with an empty string;
					// for example, fiber number 12 becomes "12".
					Intent intent=new Intent(FiberOpticListActivity.this,FiberInfoActivity.class);
					// position indexes fibers directly, because the adapter wraps this same list in
					// the same order.
					String fiberNo=fibers.get(position).getFiberno()+"";
					String fiberId=fibers.get(position).getId()+"";
					String opticName=fibers.get(position).getOpticName();
					String logicalCode=fibers.get(position).getLogicalCode();
					Bundle bundle=new Bundle();
					bundle.putString("cableSectionName",cableSectionName);
					bundle.putString("fiberNo", fiberNo);
					bundle.putString("fiberId", fiberId);
					bundle.putString("opticName", opticName);
					bundle.putString("logicalCode", logicalCode);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			});
		}
	}
	
	/**
	 * Reads straight from the list it is given rather than from a copy of it.
	 */
	class OpticAdapter extends BaseAdapter{
		public List<Fiber> op;
		private LayoutInflater inflater;
		private Context context;
		public OpticAdapter(List<Fiber> optic,Context context){
			op=optic;
			this.context=context;
			initLayoutInflater(); 
		}
		void initLayoutInflater() {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return op.size();
		}

		@Override
		public Object getItem(int position) {
			return op.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the click handler works from position alone.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OpticHolder holder;
			// Rows are recycled: a view is inflated only when none is offered for reuse, and its
			// two text views are cached in the tag so later calls skip findViewById.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.layout_zxing_fiber_optic_list, null);
				holder=new OpticHolder();
				holder.tv_sequence=(TextView) convertView.findViewById(R.id.tv_zxing_item_fiber_optic_sequence);
				holder.tv_opticname=(TextView) convertView.findViewById(R.id.tv_zxing_item_fiber_optic_name);
				convertView.setTag(holder);
			}
			else{
				holder=(OpticHolder) convertView.getTag();
			}
			holder.tv_sequence.setText(op.get(position).getFiberno()+"");
			// A fiber with no logical code shows a fixed placeholder label instead of an empty
			// cell.
			if(op.get(position).getLogicalCode()!=null)
				holder.tv_opticname.setText(op.get(position).getLogicalCode());
			else
				holder.tv_opticname.setText(getString(R.string.zxing_label_no_fiberoptic));
			return convertView;
		}
		private class OpticHolder{
			TextView tv_sequence;
			TextView tv_opticname;
		};
	}
	
	
}

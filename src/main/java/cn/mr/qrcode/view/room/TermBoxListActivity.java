/*
 * Lists the terminal boxes of one room, identified by the name and domain extras passed in by the
 * room screen. onCreate stores those extras in static fields, clears the static list and starts
 * refreshView. Its background task calls initOriginalData, which queries the remote service, fills
 * the static list through setData and reports the outcome through mHandler. REFRESH_VIEW always
 * follows, and init then attaches a new adapter if the list holds data.
 */
package cn.mr.qrcode.view.room;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.TermBox;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 终端盒列表
 * 
 */
public class TermBoxListActivity extends BaseRealLightActivity {

	private ListView listView;
	private TermBoxAdapter tbAdapter;
	/**
	 * Static, so every instance of this screen shares it; onCreate resets it to null so that a
	 * previous room's boxes are not shown when this load fails.
	 */
	private static List<TermBox> tbs = null;
	private static String domain;
	private static String name;
	
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	/**
	 * Created during construction on the main thread, so init and the toasts run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				init();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.zxing_msg_no_term_in_room),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			} 	
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term_box_list);
		ProcessManager.activityList.add(this);

		// 自定义actionbar
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_room_terminal_box_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		
		listView = (ListView) findViewById(R.id.lv_zxing_term_box_list);
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		domain = bundle.getString("domain");
		tbs = null;
		
		refreshView();
	}
	
	/**
	 * 显示listview列表
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(TermBoxListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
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
				if (baseDialog != null && baseDialog.isShowing())
					baseDialog.dismiss();

				// Sent after every outcome; init ignores it when no data was stored.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};

		refreshTask.execute();
	}

	/**
	 * Runs on the background thread and always returns an empty string. An empty reply or an
	 * unsuccessful result maps to REFRESH_ERROR, an empty data set to REFRESH_NULL, and any other
	 * exception, including a parse failure, to REFRESH_SYSTEM.
	 */
	private String initOriginalData(){
		try {
			WebService webservice=new WebService("listOdfByRoom", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", name);
			webservice.addRequestProp("arg1", domain);
			// The third argument is a fixed type label sent with the room name and domain; the
			// reply is parsed as TermBox records.
			webservice.addRequestProp("arg2", "光终端盒");
			

			String resp=webservice.getResponse("QRCode");		
			if(resp==null||resp.trim().equals("")){
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			
			Gson gson=new Gson();
	    	SetResult<TermBox> sr=gson.fromJson(resp, new TypeToken<SetResult<TermBox>>(){}.getType());
	    	
	    	if(!sr.isSuccess()){
	    		throw new InvalidParamException(sr.getMessage());
	    	}
	    	
	    	// A null or empty set is reported with the no-terminal-box toast rather than shown as
	    	// an empty list.
	    	if(sr.getData()==null||sr.getData().size()==0){
	    		throw new GenericException(getString(R.string.zxing_msg_no_term_in_room));
	    	}
	    	setData(sr.getData());
		}catch (InvalidParamException ie) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		}catch (GenericException ge) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		}
		catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}		
		return "";
	}
	
	/**
	 * Builds a new adapter on each call; the item click listener does nothing.
	 */
	public void init() {
		if (tbs != null) {
			tbAdapter = new TermBoxAdapter(tbs, this);
			listView.setAdapter(tbAdapter);
			tbAdapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}
	}

	/**
	 * Reuses the existing list when there is one, clearing it first, so each result replaces the
	 * previous one rather than appending; the elements of c are copied into it.
	 */
	public static void setData(Collection<TermBox> c) {
		if (tbs == null) {
			tbs = new ArrayList<TermBox>();
		} else {
			tbs.clear();
		}
		tbs.addAll(c);
	}
}

/*
 * Fetches the rooms for one site code from a remote service and shows them in a list; tapping a
 * row opens that room's detail screen. onCreate reads the site code and domain from the intent,
 * then refreshView runs initOriginalData on a background thread behind a progress dialog. That
 * method fills sd or posts an error code to mHandler. When the task finishes it always posts
 * REFRESH_VIEW, and init binds sd to the list. Because init skips a null sd, a failed fetch leaves
 * only the error toast.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.content.Intent;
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
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.SourceData;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.view.room.RoomInfoActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 二维码系统
 * 类描述：根据局站编码查询机房
 */
public class RoomListBySiteActivity extends BaseAmsActivity {
	private ListView listView;
	/**
	 * Holds the sorted rooms from the last successful fetch; it stays null when any fetch step
	 * fails, which is how init knows to leave the list empty.
	 */
	private List<SourceData> sd = null;
	public ProgressDialog baseDialog;
	private RoomAdapter roomAdapter;
	
	private String mode;
	/**
	 * name and domain are static, so every instance shares them; onCreate overwrites them from the
	 * intent extras before the background fetch reads them.
	 */
	private static String name;
	private static String domain;
	
	private static final int REFRESH_VIEW = 0;
    private static final int REFRESH_ERROR = 1;
    private static final int REFRESH_NULL = 2;
    private static final int REFRESH_SYSTEM = 3;
	
	/**
	 * Created while the activity is constructed on the UI thread, so messages posted from
	 * initOriginalData's background thread are handled here, where toasts and the list view can be
	 * touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				init();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), "访问数据发生异常！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), "局站下没有机房！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), "程序异常，请联系管理员！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zxing_site_roomlist);
		ProcessManager.activityList.add(this); 

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_room_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		listView = (ListView) findViewById(R.id.lv_zxing_site_roomlist);
		Bundle bundle = this.getIntent().getExtras();
		mode = bundle.getString("mode");
		// The sitecode and domain extras become the request arguments arg0 and arg1.
		name = bundle.getString("sitecode");
		domain = bundle.getString("domain");
		
		refreshView();
		
	}
	
	/**
	 * 方法描述：启动异步刷新
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(RoomListBySiteActivity.this);
				baseDialog.setMessage("正在获取机房列表信息");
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
				if (baseDialog != null) {
					baseDialog.dismiss();
				}
				// Posted even when initOriginalData has already posted an error code; in that case
				// sd is null, so init does nothing.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * Runs off the UI thread and reports failures only through mHandler. Both an empty response
	 * and an unsuccessful result go to REFRESH_ERROR, and an empty room set goes to REFRESH_NULL.
	 * The returned string is not used.
	 */
	private String initOriginalData() {
			try {
				
				WebService webservice=new WebService("listRoomsBySiteCode", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", name);
				webservice.addRequestProp("arg1", domain);
				String resp = webservice.getResponse("QRCode");
		
				if (resp == null || resp.trim().equals("")) {
					throw new InvalidParamException("访问接口发生异常！");
				}
				
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type, so Gson builds SourceData objects
				// inside the result's set rather than untyped maps.
				SetResult<SourceData> sr = gson.fromJson(resp, new TypeToken<SetResult<SourceData>>() {}.getType());
				
			    if(!sr.isSuccess())
			    	throw new InvalidParamException(sr.getMessage());
			    else{
			    	if(sr.getData()==null || sr.getData().size()==0){
			    		throw new GenericException("该局站下没有机房！");
			    	}else{
			    		// Any exception not caught above lands in the last catch and shows the
			    		// system-error toast.
			    		Set<SourceData> data=sr.getData();
			    		// The set is copied into a list so it can be sorted and indexed by row
			    		// position; the sort uses SourceData's natural ordering.
			    		sd=new ArrayList<SourceData>();
			    		sd.addAll(data);
						Collections.sort(sd);
			    	}
			    }
			    
			} catch (InvalidParamException ip) {
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			} catch (GenericException g) {
				mHandler.sendEmptyMessage(REFRESH_NULL);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(REFRESH_SYSTEM);
			}
		return "";
	}
	
	public void init(){
		if(sd!=null){
			// The adapter is built from sd itself, so the click position below indexes the same
			// list the rows were drawn from.
			roomAdapter = new RoomAdapter(sd, RoomListBySiteActivity.this);
		    listView.setAdapter(roomAdapter);
		    roomAdapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();  
		            intent.setClass(RoomListBySiteActivity.this, RoomInfoActivity.class);
		            intent.putExtra("mode", "sourceQuery");  
		            intent.putExtra("objId", sd.get(position).getId());  
		            intent.putExtra("objType", "机房"); 
		            startActivity(intent);  
				}
			});
		}
	}
	
}

/*
 * Lets the user link the first connector in ConnManagerAssocActivity.beSelectedData to a free
 * fiber of one cable section on the OJJX named in the intent extras. At start it shows that
 * connector's alias and loads the OJJX's cable sections in the background. Picking a section
 * stores it in cs and loads that section's free fibers. Picking a fiber stores beSelectedFiber,
 * and save sends the connector–fiber pair to the web service. Each background step passes its
 * outcome to mHandler as a message code, with any server text left in the shared message field,
 * and the handler updates the spinners or shows dialogs on the UI thread.
 */
package cn.mr.qrcode.view.ojjx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.CableSection;
import cn.mr.qrcode.model.Connector;
import cn.mr.qrcode.model.Fiber;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 光纤关联界面
 */
public class FiberAssocActivity extends BaseRealLightActivity {
	/**
	 * Message codes for mHandler; the background methods send error or result codes themselves,
	 * and each AsyncTask's onPostExecute then sends a refresh code.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int ASSOC_SUCCESS = 1;
	private static final int ASSOC_FAIL = 2;
	private static final int QUERY_ERROR = 3;
	private static final int QUERY_FAIL = 4;
	private static final int REFRESH_NONE = 5;
	private static final int REFRESH_DEVICE = 6;
	private static final int REFRESH_FIBER = 7;

	/**
	 * Written on the background thread before the matching code is sent; the handler reads it for
	 * ASSOC_SUCCESS, ASSOC_FAIL and QUERY_FAIL.
	 */
	private String message;// 加载提示信息
	
	/**
	 * Filled from the intent extras by loadCableSections; loadFreeFibers sends it, so fibers can
	 * only load after the cable section load has run.
	 */
	String ojjxId;
	
	private EditText beSelectedConnector;// 已选中的接口
	private CustomSpinner cableSection;// 光缆段
	private CustomSpinner fiber;// 光纤
	private Button save;// 保存按钮
	
	/**
	 * Set by a click on the cable section spinner; loadFreeFibers sends its id.
	 */
	CableSection cs;// 选择的光缆段
	/**
	 * Cleared whenever a new cable section is picked, so save needs a fiber to be chosen again
	 * from the new list.
	 */
	Fiber beSelectedFiber;// 已选中的光纤
	/**
	 * Sorted by CableSection's natural order; spinner positions index straight into this list.
	 */
	List<CableSection> displaysCableSections;// 已加载的所有光缆段
	/**
	 * Replaced on every loadFreeFibers call; position i matches the i-th string shown in the fiber
	 * spinner.
	 */
	List<Fiber> displayFibers;// 已加载的所有光纤

	/**
	 * Created on the main thread, so the sendEmptyMessage calls made from doInBackground run these
	 * UI actions on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// REFRESH_VIEW and REFRESH_NONE lead to no action here.
			if (msg.what != REFRESH_VIEW) {
				if (msg.what == ASSOC_SUCCESS) {
					alertAndFinish(message);
				} else if (msg.what == ASSOC_FAIL) {
					alert(message);
		
				} else if(msg.what == QUERY_ERROR){
					alert(R.string.msg_query_detail_fail);
				} else if(msg.what == QUERY_FAIL){
					alert(message);
				} else if(msg.what == REFRESH_NONE){
					
				}else if(msg.what == REFRESH_DEVICE){
					initDeviceAdapter();
				}else if(msg.what == REFRESH_FIBER){
					initFiber();
				}
			} 
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiber_assoc);
		ProcessManager.activityList.add(this);
		initView();
		// initView must run first because initData writes into beSelectedConnector.
		initData();
	}

	/**
	 * 初始化事件
	 * 
	 */
	private void initView(){
		beSelectedConnector = (EditText) findViewById(R.id.et_fiber_assoc_select);
		cableSection = (CustomSpinner) findViewById(R.id.spinner_fiber_assoc_cablesection);
		fiber = (CustomSpinner) findViewById(R.id.spinner_fiber_assoc_fiber);
		save = (Button) findViewById(R.id.bt_fiber_assoc_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Without a chosen fiber no request is sent.
				if(beSelectedFiber == null){
					alert(R.string.zxing_ojjx_jump_select_one_fiber);
				}else {
					refreshView();
				}
			}
		});
	}
	
	/**
	 * 刷新视图
	 * 
	 */
	private void refreshView() {
		// Despite its name, this task sends the association request through init.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(FiberAssocActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return init();
			}

			protected void onPostExecute(String info) {

				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Sent after the progress dialog is gone; the result dialog itself comes from the
				// code init already sent.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};

		refreshTask.execute();
	}
	
	/**
	 * 连接器关联到光纤
	 * 
	 * @return
	 */
	private String init() {
		String resultInfo = "";
		// Only the first selected connector is sent, so the shared list must hold at least one
		// entry; ids become strings by concatenation.
		String connectorId=ConnManagerAssocActivity.beSelectedData.get(0).getId()+"";
		String fiberId=beSelectedFiber.getId()+"";
		try {
			String url = "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl";
			WebService webservice = new WebService("createAssocToFiber",url);
			webservice.addRequestProp("arg0", connectorId);
			webservice.addRequestProp("arg1", fiberId);
			// If the call throws, resultInfo stays "".
			resultInfo = webservice.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		// Gson returns null for an empty string, so a failed call lands in the QUERY_ERROR branch
		// below.
		SetResult<Connector> result = gson.fromJson(resultInfo,new TypeToken<SetResult<Connector>>() {}.getType());// 迭代重建对象
		if (result == null) {// 无返回数据
			mHandler.sendEmptyMessage(QUERY_ERROR);
			return "";
		}
		if (result.isSuccess()) {// 如果获取信息成功
			Set<Connector> data = result.getData();
			// Each returned connector's port, jump and association statuses are copied onto the
			// entry with the same id in the shared list, so the previous screen sees the new
			// state; the inner loop stops at the first id match.
			for (Connector ncObj : data) {
				for (int j = 0; j < ConnManagerAssocActivity.beSelectedData.size(); j++) {
					Connector rsObj = ConnManagerAssocActivity.beSelectedData.get(j);
					if (rsObj.getId() == ncObj.getId()) {
						rsObj.setPortstatus(ncObj.getPortstatus());
						rsObj.setJumpstatus(ncObj.getJumpstatus());
						rsObj.setAssocstatus(ncObj.getAssocstatus());
						break;
					}
				}
			}
			// Set before sending the code so the handler can show it.
			message=result.getMessage();
			mHandler.sendEmptyMessage(ASSOC_SUCCESS);
			return "";
		} else {
			message=result.getMessage();
			mHandler.sendEmptyMessage(ASSOC_FAIL);
			return "";
		}
	}
	
	/**
	 * 
	 * 提示框 
	 * 
	 * @param message
	 */
	protected void alertAndFinish(String message) {
		// Pressing OK closes this activity and returns to the screen below it.
		new AlertDialog.Builder(this).setTitle(getText(R.string.label_alert)).setMessage(message)
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						Intent intent = new Intent();
						intent.setClass(FiberAssocActivity.this,ConnManagerAssocActivity.class);
						finish();
					}
				}).create().show();
	}
	
	/**
	 * 重载数据
	 * 
	 */
	private void refreshData() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(FiberAssocActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return loadCableSections();
			}

			protected void onPostExecute(String info) {

				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Sent even after a failed load; a null list then gives an empty spinner.
				mHandler.sendEmptyMessage(REFRESH_DEVICE);
			}
		};

		refreshTask.execute();
	}	
	
	/**
	 * 初始化OJJX下所有的光缆段数据
	 * 
	 * @return
	 */
	private String loadCableSections() {
		
		// 进行按条件搜索
		Bundle extras = getIntent().getExtras();
		// Assumes the intent carries extras; getExtras would be null otherwise.
		String ojjx = extras.getString("ojjx");
		ojjxId=extras.getString("ojjxId");
		
		String resultInfo = "";
		try {
			String url = "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl";
			WebService webservice = new WebService("resCableSectionByOJJX",url);
			webservice.addRequestProp("arg0", ojjx);
			resultInfo = webservice.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A blank reply sends QUERY_ERROR and leaves displaysCableSections as it was, null on the
		// first load.
		if (resultInfo != null && !resultInfo.trim().equals("")) {
			Gson gson = new Gson();
			SetResult<CableSection> result = gson.fromJson(resultInfo,new TypeToken<SetResult<CableSection>>() {}.getType());// 迭代重建对象
			if (result.isSuccess()) {// 如果获取信息成功
				Set<CableSection> data = result.getData(); // 获取结果集对象
				displaysCableSections = new ArrayList<CableSection>();
				displaysCableSections.addAll(data);
				// Requires CableSection to implement Comparable.
				Collections.sort(displaysCableSections);
			} else {
				message=result.getMessage();
				mHandler.sendEmptyMessage(QUERY_FAIL);
			
			}

		} else {
			mHandler.sendEmptyMessage(QUERY_ERROR);
		}
		return "";
	}
	
	/**
	 * 重载数据
	 * 
	 */
	private void refreshFibers() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(FiberAssocActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return loadFreeFibers();
			}

			protected void onPostExecute(String info) {

				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_FIBER);
			}
		};

		refreshTask.execute();
	}	
	
	//初始化光缆段下的空闲光纤
	private String loadFreeFibers(){
		
		String resultInfo = "";
		try {
			String url = "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl";
			WebService webservice = new WebService("resFreeFiberByCableSection",url);
			// cs is set by the spinner click before this task starts.
			webservice.addRequestProp("arg0", cs.getId()+"");
			webservice.addRequestProp("arg1", ojjxId);
			resultInfo = webservice.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
			// After this, resultInfo is still "", so the parsing block below is skipped.
			mHandler.sendEmptyMessage(QUERY_ERROR);
		}
		// The list is rebuilt before parsing, so any failure leaves the fiber spinner empty
		// instead of showing the previous section's fibers.
		displayFibers = new ArrayList<Fiber>();
		Set<Fiber> data=null;
		if (resultInfo != null && resultInfo.length() != 0) {
			Gson gson = new Gson();
			SetResult<Fiber> result = gson.fromJson(resultInfo,new TypeToken<SetResult<Fiber>>() {}.getType());// 迭代重建对象
			if (result.isSuccess()) {// 如果获取信息成功
				data = result.getData();
			} else {
				message=result.getMessage();
				mHandler.sendEmptyMessage(QUERY_FAIL);
			}
		}
		if (data != null) {
			displayFibers.addAll(data);// 将获取的数据加入用于显示的list中
		}
		Collections.sort(displayFibers);
		return "";
		
	}
	
	/**
	 * 为布局设置数据源
	 */
	void initDeviceAdapter() {
		// Names are built in list order, so the click position maps back to displaysCableSections.
		cableSection.setListStr(getListNameFromListCableSection(displaysCableSections));
		cableSection.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			@Override
			public void onItemClick(String condition, int position) {
				cs=displaysCableSections.get(position);
				beSelectedFiber=null;
				refreshFibers();
			}
		});
		
		// The listener reads displayFibers at click time, so it always indexes the latest loaded
		// list.
		fiber.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			@Override
			public void onItemClick(String condition, int position) {
				beSelectedFiber=displayFibers.get(position);
			}
		});
	}
	
	void initFiber(){
		fiber.setListStr(getListFibernoFromListFiber(displayFibers));
	}
	
	/**
	 * 数据初始化
	 * 
	 */
	private void initData() {
		String jump=ConnManagerAssocActivity.beSelectedData.get(0).getAlias();
		beSelectedConnector.setText(jump);
		refreshData();//初始化光缆段
	}
	
	/**
	 * Returns an empty list for null input, e.g. when the section load failed.
	 */
	private List<String> getListNameFromListCableSection(List<CableSection> listSection){
		List<String> lists=new ArrayList<String>();
		if(listSection!=null){
			for(int i=0;i<listSection.size();i++){
				lists.add(listSection.get(i).getName());
			}
			return  lists;
		}else{
			return  lists;
		}
	}
	
	/**
	 * Fiber numbers become strings by concatenation; null input gives an empty list.
	 */
	private List<String> getListFibernoFromListFiber(List<Fiber> listFiber){
		List<String> lists=new ArrayList<String>();
		if(listFiber!=null){
			for(int i=0;i<listFiber.size();i++){
				lists.add(listFiber.get(i).getFiberno()+"");
			}
			return  lists;
		}else{
			return  lists;
		}
	}
}

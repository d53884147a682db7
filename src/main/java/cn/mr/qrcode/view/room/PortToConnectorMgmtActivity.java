/*
 * Lets the user link a port picked on the port list screen to one or two connectors: it loads a
 * device's cable terms, lets the user narrow them to an ODM, lists the free connectors, and sends
 * the chosen ones to the QR code web service. Each network call runs in an AsyncTask behind a
 * progress dialog, and the background code reports back only by posting codes to mHandler, which
 * does all view work. The spinners set beSeclectedCableTerm and odmId, which the query reads. The
 * query fills conns, from which the list and the isSelected map are built, and ticking rows fills
 * beSelectedData, which the save reads. A save before any query and ticking finds beSelectedData
 * empty and only shows the LEAST alert.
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
import cn.mr.qrcode.model.Connector;
import cn.mr.qrcode.model.ODM;
import cn.mr.qrcode.model.Port;
import cn.mr.qrcode.model.SourceDataCableTerm;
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

public class PortToConnectorMgmtActivity extends BaseRealLightActivity {
    private Spinner cableTermSpinner;
    private Spinner odmSpinner;
    private ListView connectorList;
    private Button save;
    private Button query;
    private List<SourceDataCableTerm> cableTerms = new ArrayList<SourceDataCableTerm>();
    private List<ODM> odms = new ArrayList<ODM>();
    /**
     * Null until the first successful query; initQuery replaces it with a new list rather than
     * changing the old one.
     */
    private List<Connector> conns = null;
    
    /**
     * Set by the cable term spinner; initQuery dereferences it whenever no real ODM is chosen, so
     * a cable term must be selected before a query.
     */
    private SourceDataCableTerm beSeclectedCableTerm = null;
    /**
     * String form of the chosen ODM id; null before any ODM selection and "-111" for the blank
     * placeholder, and both make a query fall back to the cable term.
     */
    private String odmId;
    /**
     * Connectors in the order they were ticked; initSave sends index 0 as arg0 and index 1 as
     * arg1.
     */
    private List<Connector> beSelectedData = new ArrayList<Connector>();
  //控制checkbox状态
    private Map<Integer, Boolean> isSelected;
    /**
     * Codes posted to mHandler by the load and query paths; the save codes below share the same
     * handler, so every value must stay distinct.
     */
    private static final int REFRESH_VIEW = 0;
    private static final int REFRESH_ERROR = 1;
    private static final int REFRESH_JSON = 2;
    private static final int REFRESH_SYSTEM = 3;
    private static final int REFRESH_DONE = 4;
    
    /**
     * Outcomes of initSave: LEAST when nothing is ticked, SINGLE and DOUBLE when the count does
     * not fit the port type, and SUCCESS and FALSE for the service result.
     */
    private static  final  int LEAST = 5;
    private static  final  int SINGLE = 6;
    private static  final  int DOUBLE = 7;
    private static  final  int SUCCESS = 8;
    private static  final  int FALSE = 9;
    private static  final  int REFRESH_SAVE = 10;
    /**
     * Service message from the last save, written in the background before SUCCESS or FALSE is
     * posted, then read when the handler shows it.
     */
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_port_to_connector_mgmt);
	// 首先在全局变量中的activitylist里面刷入activity
	ProcessManager.activityList.add(this);
	// Any exception from wiring the views or starting the load is shown in an alert rather than
	// ending the activity.
	try {
	    init();
	    refreshView();
	} catch (Exception e) {
	    alert(e.getMessage());
	}
    }

    private void init() {
	headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
	// 设置头部的右边不可被选中，不可用
	headerTitleBar.setRightMenuVisible(View.INVISIBLE);
	headerTitleBar.setTitle(this.getString(
		R.string.zxing_ojjx_jump_port
		));
	headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
	    @Override
	    public void eventOccured(int id) {
		// 设置标题的监听
		clickTitleAction(id);
	    }
	});
	cableTermSpinner = (Spinner) findViewById(R.id.spinner_zxing_port_to_connector_mgmt_ct);
	odmSpinner = (Spinner) findViewById(R.id.spinner_zxing_port_to_connector_mgmt_odm);
	connectorList = (ListView) findViewById(R.id.lv_zxing_port_to_connector_mgmt);
	save = (Button) findViewById(R.id.bt_zxing_port_to_connector_mgmt_connect_terminal);
	query = (Button) findViewById(R.id.bt_zxing_port_to_connector_mgmt_query_teminal);
	
	save.setOnClickListener(new SaveListener());
	query.setOnClickListener(new QueryListener());
    }

    private void refreshView() {
	// REFRESH_VIEW is posted even when initData has already posted an error code, so the spinners
	// are built from whatever cableTerms holds, possibly an empty list.
	AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
	    @Override
	    protected void onPreExecute() {
		baseDialog = new ProgressDialog(PortToConnectorMgmtActivity.this);
		baseDialog.setMessage(PortToConnectorMgmtActivity.this.getString(R.string.msg_loading));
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

    private void initView() {
	ArrayAdapter<SourceDataCableTerm> cabletermAdapter = new ArrayAdapter<SourceDataCableTerm>(this,
		android.R.layout.simple_spinner_item, cableTerms);
	cableTermSpinner.setAdapter(cabletermAdapter);
	cableTermSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each cable term selection rebuilds odms from that term's ODM set, sorted, with a blank
		// placeholder of id -111 at index 0 so the ODM can be left unset. A new adapter is set
		// because the contents have changed.
		beSeclectedCableTerm = cableTerms.get(position);
		Set<ODM> t = beSeclectedCableTerm.getOdms();
		if (!odms.isEmpty()) {
		    odms.clear();
		}
		if (t != null) {
		    odms.addAll(t);
		}
		Collections.sort(odms);
		ODM loc = new ODM();
		loc.setId(-111L);
		loc.setName("");
		odms.add(0, loc);
		ArrayAdapter<ODM> odmAdapter = new ArrayAdapter<ODM>(PortToConnectorMgmtActivity.this,
			android.R.layout.simple_spinner_item, odms);
		odmSpinner.setAdapter(odmAdapter);
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }

	});
	odmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Picking the placeholder yields odmId "-111", which initQuery treats the same as no ODM.
		ODM t = odms.get(position);
		if (t == null) {
		    odmId = null;
		} else {
		    odmId = t.getId() + "";
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }
	});
    }

    private void initConnsView() {
	// clearOperation must run before the adapter is set, because getView unboxes
	// isSelected.get(position) and needs an entry for each row.
	clearOperation();
	ConnectorAdapter connectorAdapter = new ConnectorAdapter(this, conns);
	connectorList.setAdapter(connectorAdapter);
    }

    private String initData() {
     // intent传递参数信息
	Bundle bundle = this.getIntent().getExtras();
	// The launching intent must supply deviceId as an extra.
	String deviceId = bundle.getString("deviceId");
	try {
	    WebService webservice = new WebService("listCableTermByDevice",
		    "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
	    webservice.addRequestProp("arg0", deviceId);
	    String resp = webservice.getResponse("QRCode");
	    if (resp == null) {
		throw new InvalidParamException(getString(R.string.msg_exception_api));
	    }
	    // The response is a SetResult envelope. A false success flag and a null response both
	    // become InvalidParamException and so REFRESH_ERROR, bad JSON gives REFRESH_JSON, and
	    // anything else gives REFRESH_SYSTEM.
	    SetResult<SourceDataCableTerm> rlt = new Gson().fromJson(resp, new TypeToken<SetResult<SourceDataCableTerm>>() {
	    }.getType());
	    if (rlt.isSuccess()) {
		cableTerms.addAll(rlt.getData());
	    } else {
		throw new InvalidParamException(rlt.getMessage());
	    }
	    // Relies on the natural ordering of SourceDataCableTerm, which Collections.sort requires
	    // to be Comparable.
	    Collections.sort(cableTerms);
	}
	catch (JsonSyntaxException e) {
	    mHandler.sendEmptyMessage(REFRESH_JSON);
	    // 这里的错误包括接口返回的业务数据不正确
	} catch (InvalidParamException e) {
	    mHandler.sendEmptyMessage(REFRESH_ERROR);
	} catch (Exception e) {
	    mHandler.sendEmptyMessage(REFRESH_SYSTEM);
	}
	// Results reach the UI through the fields and handler messages, not through this string.
	return "";
    }

    private void clearOperation() {
	if (isSelected != null) {
	    isSelected = null;
	}
	// A fresh map per list leaves every row unticked, e.g. 3 connectors give {0=false, 1=false,
	// 2=false}, and the old ticks are dropped along with beSelectedData.
	isSelected = new HashMap<Integer, Boolean>();
	for (int i = 0; i < conns.size(); i++) {
	    isSelected.put(i, false);
	}
	if (beSelectedData.size() > 0) {
	    beSelectedData.clear();
	}
    }

    /**
     * Rows show a 1-based sequence number, the connector name and a checkbox whose state lives in
     * isSelected, not in the row view.
     */
    private class ConnectorAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<Connector> connectors;

	public ConnectorAdapter(Context context, List<Connector> data) {
	    this.context = context;
	    connectors = data;
	    initLayoutInflater();
	}

	void initLayoutInflater() {
	    inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
	    return connectors.size();
	}

	@Override
	public Object getItem(int position) {
	    return connectors.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
	    ViewHolder holder;
	    // Rows are inflated once and reused through a ViewHolder tag, so each bind must reset the
	    // checkbox state, the listener and the texts for the new position.
	    if (view == null) {
		view = inflater.inflate(R.layout.layout_zxing_port_to_connector_mgmt, null);
		holder = new ViewHolder();
		holder.checkBox = (CheckBox) view.findViewById(R.id.cb_zxing_item_port_to_conn);
		holder.sequence = (TextView) view.findViewById(R.id.tv_zxing_item_port_to_conn_sequence);
		holder.connectorname = (TextView) view.findViewById(R.id.tv_zxing_item_port_to_conn_name);
		view.setTag(holder);
	    } else {
		holder = (ViewHolder) view.getTag();
	    }
	    // 据带选中状态的集合对checkbox的状态
	    holder.checkBox.setChecked(isSelected.get(position));
	    // The listener is bound again on each bind so that it captures the current position. A
	    // click flips the map entry and adds or removes that connector, so ticking row 3 and then
	    // row 1 gives [row 3, row 1].
	    holder.checkBox.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    isSelected.put(position, !isSelected.get(position));
		    if (isSelected.get(position)) {
			beSelectedData.add(connectors.get(position));
		    } else {
			if (beSelectedData.contains(connectors.get(position))) {
			    beSelectedData.remove(connectors.get(position));
			}
		    }
		}
	    });
	    holder.sequence.setText(position + 1 + "");
	    holder.connectorname.setText(connectors.get(position).getName());
	    return view;
	}
    }

    private class ViewHolder {
	CheckBox checkBox;
	TextView sequence;
	TextView connectorname;
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there; background code
     * posts codes here instead of touching views.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == REFRESH_VIEW) {
		initView();
	    } else if (msg.what == REFRESH_ERROR) {
		Toast.makeText(getApplicationContext(), PortToConnectorMgmtActivity.this.getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
	    } else if (msg.what == REFRESH_JSON) {
		Toast.makeText(getApplicationContext(),PortToConnectorMgmtActivity.this.getString(R.string.msg_exception_parse_data), Toast.LENGTH_SHORT).show();
	    } else if (msg.what == REFRESH_SYSTEM) {
		Toast.makeText(getApplicationContext(),PortToConnectorMgmtActivity.this.getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
	    } else if (msg.what == REFRESH_DONE) {
		initConnsView();
	    } else if (msg.what == LEAST) {
		alert(R.string.zxing_port_jump_error0);
	    } else if (msg.what == SINGLE) {
		alert(R.string.zxing_port_jump_error1);
	    } else if (msg.what == DOUBLE) {
		alert(R.string.zxing_port_jump_error2);
	    } else if (msg.what == SUCCESS) {
		alertAndFinish(message);
	    } else if (msg.what == FALSE ) {
	    	alert(message);
	    }
	}
    };
    protected void alertAndFinish(String message) {
		// Shown after a successful save; confirming finishes this activity.
		new AlertDialog.Builder(this)
		.setTitle(getText(R.string.label_alert))
		.setMessage(message)
		.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(PortToConnectorMgmtActivity.this, PortListActivity.class);
				// 关闭当前页面
				PortToConnectorMgmtActivity.this.finish();
				
			}
		})
		.create()
		.show();
	}

    private class SaveListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	    refreshSave();
	}
    }
    private void refreshSave() {
	// Same pattern as refreshView, but initSave itself posts the outcome: LEAST, SINGLE, DOUBLE,
	// SUCCESS, FALSE or REFRESH_SYSTEM.
	AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
	    @Override
	    protected void onPreExecute() {
		baseDialog = new ProgressDialog(PortToConnectorMgmtActivity.this);
		baseDialog.setMessage(PortToConnectorMgmtActivity.this.getString(R.string.msg_loading));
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

    private String initSave(){
    // The target port is the first entry of PortListActivity's static selection, so that list must
    // be non-empty whenever a save runs.
    Port port = PortListActivity.beSelectedData.get(0);
    if(beSelectedData.size() == 0 ){
    	mHandler.sendEmptyMessage(LEAST);
    } else if(port.getIssingle() == 0 && beSelectedData.size() != 1 ){
    	mHandler.sendEmptyMessage(SINGLE);
    } else if(port.getIssingle() == 1 && beSelectedData.size() != 2 ){
    	mHandler.sendEmptyMessage(DOUBLE);
    }else{
    	String portId = port.getId()+"";
    	String connectorId1 = beSelectedData.get(0).getId()+"";
    	// With only one connector, arg1 is sent as null.
    	String connectorId2 = null ;
    	if(beSelectedData.size() == 2){
    		connectorId2 = beSelectedData.get(1).getId() +"" ;
    	}
    	String resp = "";
    	SetResult<Connector> setResult = null;
    	try{
    		WebService webservice = new WebService("createJumpToPort",
    			"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
    		webservice.addRequestProp("arg0", connectorId1);
    		webservice.addRequestProp("arg1", connectorId2);
    		webservice.addRequestProp("arg2", portId);
    		webservice.addRequestProp("arg3",QRCodeUtil.getOperatorName());
    		resp = webservice.getResponse("QRCode");
    		setResult = new Gson().fromJson(resp,new TypeToken<SetResult<Connector>>(){}.getType());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// 请求失败或结果无法解析时没有返回结果
    	if(setResult == null){
    		mHandler.sendEmptyMessage(REFRESH_SYSTEM);
    	}else if(setResult.isSuccess()){
    		// The Port is marked busy in place, on the object held in
    		// PortListActivity.beSelectedData.
    		port.setJumpstatus(QRCodeUtil.inner_busy);
    		message = setResult.getMessage();
    		mHandler.sendEmptyMessage(SUCCESS);
    	}else{
    		message = setResult.getMessage();
    		mHandler.sendEmptyMessage(FALSE);
    	}
    }
    	return "";
    }
	private class QueryListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	 refreshQuery();
	}
    }
	private void refreshQuery() {
	    // Unlike the other tasks it posts nothing when it finishes; initQuery posts REFRESH_DONE
	    // or an error code itself.
	    AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
		@Override
		protected void onPreExecute() {
		    baseDialog = new ProgressDialog(PortToConnectorMgmtActivity.this);
		    baseDialog.setMessage(PortToConnectorMgmtActivity.this.getString(R.string.msg_loading));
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
		}
	    };
	    refreshTask.execute();

	}
	private String initQuery() {
	    String resp = null;
	    // With no ODM or the -111 placeholder, the query lists the connectors of the whole cable
	    // term; otherwise it lists only those of the chosen ODM.
	    if (odmId == null || odmId.equals("-111")) {
		try {
		    WebService webservice = new WebService("resConnectorsByCableTermId",
			    "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
		    webservice.addRequestProp("arg0", beSeclectedCableTerm.getId() + "");
		    resp = webservice.getResponse("QRCode");
		} catch (Exception e) {
		    mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
	    } else {
		try {
		    WebService webservice = new WebService("resConnectorsByOdm",
			    "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
		    webservice.addRequestProp("arg0", odmId);
		    resp = webservice.getResponse("QRCode");
		} catch (Exception e) {
		    mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
	    }
	    // A failed call above has already posted REFRESH_SYSTEM and left resp null, which this
	    // block then also reports as REFRESH_ERROR.
	    try {
		if (resp == null) {
		    throw new InvalidParamException(getString(R.string.msg_exception_api));
		}
		SetResult<Connector> rlt = new Gson().fromJson(resp, new TypeToken<SetResult<Connector>>() {
		}.getType());
		if (rlt.isSuccess()) {
		    // 新建列表，界面上的适配器仍用旧列表，直到REFRESH_DONE换上新的
		    conns = new ArrayList<Connector>();
		    for (Connector c : rlt.getData()) {
			// Only connectors with portAbility 0 are listed; e.g. if three come back with
			// abilities 0, 1 and 0, two rows appear.
			if (c.getPortAbility() == 0) {
			    conns.add(c);
			}
		    }
		} else {
		    throw new InvalidParamException(getString(R.string.msg_exception_api));
		}
		// Needs Connector to be Comparable. If every connector is filtered out, the empty list
		// still posts REFRESH_DONE and the list view is emptied.
		Collections.sort(conns);
		mHandler.sendEmptyMessage(REFRESH_DONE);
	    } catch (JsonSyntaxException e) {
		mHandler.sendEmptyMessage(REFRESH_JSON);
	    } catch (InvalidParamException e) {
		mHandler.sendEmptyMessage(REFRESH_ERROR);
	    } catch (Exception e) {
		mHandler.sendEmptyMessage(REFRESH_SYSTEM);
	    }
	    return "";
	}
}

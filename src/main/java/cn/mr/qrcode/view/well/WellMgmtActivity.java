/*
 * Looks up the well behind a scanned QR code, shows its details in a form, and opens related
 * screens from three buttons. onCreate reads the scan text, mode and location provider, binds the
 * views, then starts an AsyncTask. That task's background step builds a JSON patrol request, calls
 * the web service and parses the reply into the well field. Its post step then sends REFRESH_VIEW
 * so setWell fills the form on the UI thread. Failures become toast codes on mHandler. The fields
 * well, isValid and note carry results from the background parse to the UI.
 */
package cn.mr.qrcode.view.well;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.SourceDataWell;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.OTListActivity;
import cn.mr.qrcode.view.QueryHistoryActivity;
import cn.mr.qrcode.view.ojjx.SectionListActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class WellMgmtActivity extends BaseRealLightActivity implements
		android.view.View.OnClickListener {

	/**
	 * Message codes for mHandler: REFRESH_VIEW fills the form; the other three each show a
	 * different error toast.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	private String qrCodeResource = null;

	private EditText name;
	private TextView regioncode;
	private EditText category;
	private EditText wellstruct;
	private EditText covernum;
	private EditText wellmaterial;
	private EditText barcode;
	private EditText propertytype;
	private EditText maintainmethod;
	private EditText delegator;
	private TextView longitude;
	private EditText latitude;
	private Button cs;
	private Button ct;
	private Button ph;

	private String mode = null;
	
	/**
	 * Cleared only when the server rejects the scan with the one soft-failure message checked in
	 * initData; setWell then shows note in an alert.
	 */
	private boolean isValid=true;
	
	private String note=null;
	
	// 0 = gps, 1 = network, 2 = other
	Byte gpsProvider;
	
	// 当前坐标
	double geox = 0.0;
	double geoy = 0.0;
	
	private SourceDataWell well;

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from
	 * doInBackground are handled on the UI thread, where views and toasts may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setWell();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_error_qrcodeinfo),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_well_mgmt);

		// Adds this activity to the shared ProcessManager.activityList; nothing in this class
		// removes it.
		ProcessManager.activityList.add(this);

		initParam();
		initView();
	}

	/**
	 * Runs initData off the UI thread behind a progress dialog, then triggers the form refresh.
	 */
	private void refreshView() {

		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(WellMgmtActivity.this);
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
				// Sent even when initData failed; any error message was queued earlier from the
				// background, so its toast comes first, and setWell does nothing while well is
				// still null.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}

		};
		refreshTask.execute();
	}

	/**
	 * Assumes the launching intent carries extras, with "result" holding the scanned text and
	 * "mode" passed through to the request.
	 */
	private void initParam() {
		Bundle bundle = this.getIntent().getExtras();
		qrCodeResource = bundle.getString("result");
		mode = bundle.getString("mode");
		
		String provider=null;
		LocateDto locDto=globalAmsApp.getLocateDto();
		if(locDto!=null){
			provider=locDto.getProvider();
		}
		// With no LocateDto the provider stays null and falls to code 2. That code later makes
		// initData take its coordinates from the server reply.
		if(LocationManager.GPS_PROVIDER.equals(provider)){
			gpsProvider=(byte) 0;
		}
		else if(LocationManager.NETWORK_PROVIDER.equals(provider)){
			gpsProvider=(byte) 1;
		}else{
			gpsProvider=(byte) 2;
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_well_mgmt));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					public void eventOccured(int id) {
						clickTitleAction(id);
					}

				});

		name = (EditText) findViewById(R.id.et_zxing_well_mgmt_name);
		regioncode = (TextView) findViewById(R.id.et_zxing_well_mgmt_location);
		category = (EditText) findViewById(R.id.et_zxing_well_mgmt_category);
		wellstruct = (EditText) findViewById(R.id.et_zxing_well_mgmt_model);
		covernum = (EditText) findViewById(R.id.et_zxing_well_mgmt_covers_number);
		wellmaterial = (EditText) findViewById(R.id.et_zxing_well_mgmt_covers_texture);
		barcode = (EditText) findViewById(R.id.et_zxing_well_mgmt_barcode);
		propertytype = (EditText) findViewById(R.id.et_zxing_well_mgmt_property);
		maintainmethod = (EditText) findViewById(R.id.et_zxing_well_mgmt_protect_way);
		delegator = (EditText) findViewById(R.id.et_zxing_well_mgmt_protect_company);
		longitude = (TextView) findViewById(R.id.et_zxing_well_mgmt_longitude);
		latitude = (EditText) findViewById(R.id.et_zxing_well_mgmt_latitude);

		cs = (Button) findViewById(R.id.bt_zxing_well_mgmt_cable_section);
		ct = (Button) findViewById(R.id.bt_zxing_well_mgmt_cable_facilities);
		ph = (Button) findViewById(R.id.bt_zxing_well_mgmt_query_history);

		cs.setOnClickListener(this);
		ct.setOnClickListener(this);
		ph.setOnClickListener(this);

		refreshView();
	}

	/**
	 * Builds the JSON body sent as arg0. The patrol name is the operator's name when an operator
	 * is set, else amsUserId. Coordinates default to 0.0 when no location is known.
	 */
	private String initRequestParam() {
		PatrolRequest patrolRequest = new PatrolRequest();
		String username=null;
		if(QRCodeUtil.operator==null){
			username=QRCodeUtil.amsUserId;
		}else{
			username=QRCodeUtil.operator.getName();
		}
		
		LocateDto locDto=globalAmsApp.getLocateDto();
		if(locDto==null){
			geox = 0.0;
			geoy = 0.0;
		}else{
			geox=locDto.getLongitude();
			geoy=locDto.getLatitude();
		}
		
		int cid = 0;
		int lac = 0;
		// Cell info is expected as "cid-lac", e.g. "1234-56" gives cid 1234 and lac 56. Any other
		// number of parts leaves both at 0. A non-numeric part throws here, and initData's final
		// catch turns that into REFRESH_SYSTEM.
		String[] para = this.getCellInfo().split("-");
		if (para.length == 2) {
			cid = Integer.parseInt(para[0]);
			lac = Integer.parseInt(para[1]);
		}

		patrolRequest.setPatrol(username);
		patrolRequest.setMode(mode);
		patrolRequest.setSource(qrCodeResource);

		patrolRequest.setLongitude(geox);
		patrolRequest.setLatitude(geoy);
		patrolRequest.setCid(cid);
		patrolRequest.setLac(lac);
		patrolRequest.setGpsProvider(gpsProvider);
		
		// The TypeToken pins the serialized type to PatrolRequest.
		Gson gson = new Gson();
		return gson.toJson(patrolRequest,
				new TypeToken<PatrolRequest>() {
				}.getType());
	}

	private String initData() {
		try {
			// "resObj" and the service address are fixed here, and the operation called below is
			// "QRCode".
			WebService webservice = new WebService("resObj",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			
			String param=initRequestParam();
			
			webservice.addRequestProp("arg0", param);
			String resp = webservice.getResponse("QRCode");

			// A null or blank reply is reported as a data error (REFRESH_ERROR), the same as an
			// unparsable one.
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			}

			SingleResult<SourceDataWell> rlt;
			try {
				Gson gson = new Gson();
				rlt = gson
						.fromJson(
								resp,
								new TypeToken<SingleResult<SourceDataWell>>() {
								}.getType());
				// without a gps/network fix, use the coordinates reported by the server
				if(this.gpsProvider.byteValue()==2){
					this.geox=rlt.getLongitude();
					this.geoy=rlt.getLatitude();
				}
			} catch (Exception e) {
				throw new ParseJsonDataException(
						getString(R.string.msg_exception_parse_data));
			}

			// An unsuccessful result whose message equals this one literal is a soft failure. It
			// clears isValid, builds note and keeps the returned data. Any other message becomes
			// GenericException and maps to REFRESH_NULL.
			if (!rlt.isSuccess()) {
				String message=rlt.getMessage();
				if("\u5f53\u524d\u5750\u6807\u8d85\u8fc7\u6709\u6548\u5de1\u68c0\u8303\u56f4\uff01".equals(message)){
					isValid=false;
					
					StringBuilder sb=new StringBuilder();
					sb.append(message).append("\n");
					// The note has four lines: the server message, then the current coordinates,
					// then the system coordinates from the returned data, then the distance with
					// the meter label. Both coordinate pairs go through NumberUtil.formatDouble.
					sb.append(getString(R.string.zxing_label_current_coordinate)).append(NumberUtil.formatDouble(geox)).append(",").append(NumberUtil.formatDouble(geoy)).append(",\n");
					sb.append(getString(R.string.zxing_label_sys_coordinate)).append(NumberUtil.formatDouble(rlt.getData().getLongitude())).append(",").append(NumberUtil.formatDouble(rlt.getData().getLatitude())).append(",\n");
					sb.append(getString(R.string.zxing_label_miss_distance)).append(rlt.getData().getDistance()).append(getString(R.string.label_meter));
					
					note=sb.toString();
					
				}else{
					throw new GenericException(rlt.getMessage());
				}
			}
			// Reached on success and on the soft failure, so the form is still filled when the
			// scan is out of range.
			well = rlt.getData();
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (ParseJsonDataException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}

		// The return value is ignored by onPostExecute; results travel through fields and mHandler
		// instead.
		return "";
	}

	/**
	 * Writes every form field from the parsed well. Numbers are turned into text with + "", and a
	 * missing delegator shows as an empty string.
	 */
	private void setWell() {
		if (well != null) {
			name.setText(well.getName());
			regioncode.setText(well.getRegioncode());
			category.setText(well.getAttributeDescription("category"));
			wellstruct.setText(well.getAttributeDescription("wellstruct"));
			covernum.setText(well.getCovernum() + "");
			wellmaterial.setText(well.getAttributeDescription("covermaterial"));
			barcode.setText(well.getBarcode());

			propertytype.setText(well.getAttributeDescription("propertytype"));
			maintainmethod.setText(well
					.getAttributeDescription("maintainmethod"));
			delegator.setText(well.getDelegator() == null ? "" : well
					.getDelegator().getName());

			longitude.setText(well.getLongitude() + "");
			latitude.setText(well.getLatitude() + "");
			
			// The alert opens only after the fields are filled, so the form is visible behind the
			// out-of-range note.
			if(!this.isValid){
				alert(note);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		// The section list needs only the scanned text, so it opens even if loading failed. The
		// other two buttons do nothing until well is loaded.
		switch (v.getId()) {
		// 所属管线
		case R.id.bt_zxing_well_mgmt_cable_section:
			Intent intent = new Intent();
			intent.setClass(this, SectionListActivity.class);
			intent.putExtra("result", qrCodeResource);
			startActivity(intent);
			break;

		// 所涉设施
		case R.id.bt_zxing_well_mgmt_cable_facilities:
			if (well == null) {
				break;
			}
			Intent intent1 = new Intent();
			intent1.setClass(this, OTListActivity.class);
			Bundle bundle = new Bundle();
			// OTListActivity receives the well id as a string under "id".
			bundle.putString("id", well.getId() + "");
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;

		// 查询历史
		case R.id.bt_zxing_well_mgmt_query_history:
			if (well == null) {
				break;
			}
			Intent i = new Intent();
			i.setClass(this, QueryHistoryActivity.class);
			Bundle b = new Bundle();
			// The history screen gets the original scan text plus the object type from the loaded
			// well.
			b.putString("result", qrCodeResource);
			b.putString("objType", well.getObjType());
			i.putExtras(b);
			startActivity(i);
			break;
		}
	}

}

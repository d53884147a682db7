/*
 * Shows one circuit's details in eight text fields. onCreate registers the activity and then runs
 * initParam before initView. initParam reads the Circuit passed under the "data" extra, which
 * CircuitListActivity puts there when a row is tapped. initView then binds the header bar and
 * copies the circuit's fields into the views.
 */
package cn.mr.qrcode.view.room;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.Circuit;

public class CircuitInfoActivity extends BaseRealLightActivity{

	//初始化参数
	Circuit circuit;
	
	//初始化控件
	EditText et_name;
	EditText et_type;
	EditText et_level;
	EditText et_oport;
	EditText et_hport;
	EditText et_rate;
	EditText et_hname;
	EditText et_oname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circuit_info);
		//注册到进程管理器中
		ProcessManager.activityList.add(this);
		//初始化参数
		initParam();
		//初始化控件
		initView();
	}

	/**
	 * 初始化参数
	 */
	public void initParam() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() returns null when the starting intent has no extras, so this line needs at
		// least one extra. A missing "data" key only leaves circuit null, which initView
		// tolerates.
		circuit = (Circuit) bundle.getSerializable("data");
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// headerTitleBar and clickTitleAction are inherited from BaseRealLightActivity; every
		// header menu click is forwarded there with its id.
		headerTitleBar = (AmsActionBar)findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_circuit_info));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		et_name = (EditText)findViewById(R.id.et_zxing_circuit_info_name);
		et_type = (EditText)findViewById(R.id.et_zxing_circuit_info_type);
		et_level = (EditText)findViewById(R.id.et_zxing_circuit_info_grade);
		et_oport = (EditText)findViewById(R.id.et_zxing_circuit_info_oport);
		et_hport = (EditText)findViewById(R.id.et_zxing_circuit_info_hport);
		et_rate = (EditText)findViewById(R.id.et_zxing_circuit_info_rate);
		et_hname = (EditText)findViewById(R.id.et_zxing_circuit_info_hname);
		et_oname = (EditText)findViewById(R.id.et_zxing_circuit_info_oname);
		
		//设置详情数据
		if(circuit != null)
		{
			// With no circuit the fields keep their layout defaults. Note the pairing: the oport
			// and oname fields take getZport and getZdevice, while the hport and hname fields take
			// getAport and getAdevice.
			et_name.setText(circuit.getCircuitCode());
			et_type.setText(circuit.getCircuitType());
			et_level.setText(circuit.getCircuitLevel());
			et_oport.setText(circuit.getZport());
			et_hport.setText(circuit.getAport());
			et_rate.setText(circuit.getSpeed());
			et_hname.setText(circuit.getAdevice());
			et_oname.setText(circuit.getZdevice());
		}
	}
}

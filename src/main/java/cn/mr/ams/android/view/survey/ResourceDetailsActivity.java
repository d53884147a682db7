/*
 * Shows the name, type label and coordinates of one surveyed resource passed in through Intent
 * extras, and its button opens the management screen that matches the resource type. initData must
 * run before initView, because initView writes the fields that initData fills into the text boxes.
 * initListener then wires up the title bar and the button. The type code goes through
 * ResourceType.indexOf twice: once to pick the displayed label and once to pick the activity to
 * open.
 */
package cn.mr.ams.android.view.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.webgis.survey.ResourceType;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.view.PoleMgmtActivity;
import cn.mr.qrcode.view.SiteMgmtActivity;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;
import cn.mr.qrcode.view.room.RoomInfoActivity;
import cn.mr.qrcode.view.well.WellMgmtActivity;

/**
 * 资源普查详情
 */
public class ResourceDetailsActivity extends BaseAmsActivity implements
		View.OnClickListener {
	static final public String INTENT_BUNDLE_QRCODE = "qrcode";

	private long objId;
	private String qrcode;
	private Double ResourceDetailsLatitudeDouble, ResourceDetailsLongitudeDouble;
	private int ResourceDetailsTypeInt;
	private String ResourceDetailsNameStr;
	private EditText mEtResourceDetailsName, mEtResourceDetailsType,
			mEtResourceDetailsLongitude, mEtResourceDetailsLatitude;
	private Button mBtnResourceDetails;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_resource_datails);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		// Missing extras fall back to type 0, coordinates 0, objId -1 and null strings. These keys
		// are the ones ResourceListActivity fills when a row is tapped.
		ResourceDetailsNameStr = getIntent().getStringExtra("ResourceName");
		ResourceDetailsTypeInt = getIntent().getIntExtra("ResourceType", 0);
		ResourceDetailsLongitudeDouble = getIntent().getDoubleExtra(
				"Resourcegeox", 0);
		ResourceDetailsLatitudeDouble = getIntent().getDoubleExtra(
				"Resourcegeoy", 0);
		objId = getIntent().getLongExtra("objId", -1);
		qrcode = getIntent().getStringExtra("qrcode");
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle("资源普查");
		headerTitleBar.hideRightMenu();

		mEtResourceDetailsName = (EditText) findViewById(R.id.et_resource_check_list_name);
		mEtResourceDetailsName.setText(ResourceDetailsNameStr);

		mEtResourceDetailsType = (EditText) findViewById(R.id.et_resource_check_list_type);
		// The type box shows a label derived from the numeric code rather than the code itself.
		mEtResourceDetailsType.setText(setResType(ResourceDetailsTypeInt));

		mEtResourceDetailsLongitude = (EditText) findViewById(R.id.et_resource_details_longitude);
		mEtResourceDetailsLongitude.setText(StringUtils
				.toString(ResourceDetailsLongitudeDouble));

		mEtResourceDetailsLatitude = (EditText) findViewById(R.id.et_resource_details_latitude);
		mEtResourceDetailsLatitude.setText(StringUtils
				.toString(ResourceDetailsLatitudeDouble));

		mBtnResourceDetails = (Button) findViewById(R.id.btn_resource_details);
	}

	/**
	 * Returns the Chinese label for a type code. A code that ResourceType.indexOf rejects is
	 * caught and gives an empty string, and so does a type with no case here.
	 */
	private CharSequence setResType(int resId) {
		String result = "";
		try {
			switch (ResourceType.indexOf(resId)) {
			case SITE:
				result = "普通局站";
				break;
			case Well:
				result = "三通或以上的人井";
				break;
			case Pole:
				result = "电杆";
				break;
			case ROOM:
				result = "机房";
				break;
			case OJJX:
				result = "光交";
				break;
			}
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Starts the screen for the given type and returns a short label. The site screen receives the
	 * label as objType together with objId, while the other four types receive the QR code under
	 * the key result. An unsupported code starts nothing and returns an empty string.
	 */
	private String intentResStatus(int resId) {
		String result = "";
		try {
			switch (ResourceType.indexOf(resId)) {
			case SITE:
				result = "局站";
				Intent intent = new Intent(this, SiteMgmtActivity.class);
				intent.putExtra("objType", result);
				intent.putExtra("objId", objId);
				startActivity(intent);	
				break;
			case Well:
				result = "人井";
				Intent intent2 = new Intent(this, WellMgmtActivity.class);
				intent2.putExtra("result", qrcode);
				startActivity(intent2);	
				break;
			case Pole:
				result = "电杆";
				Intent intent3 = new Intent(this, PoleMgmtActivity.class);
				intent3.putExtra("result", qrcode);
				startActivity(intent3);
				break;
			case ROOM:
				result = "机房";
				Intent intent4 = new Intent(this, RoomInfoActivity.class);
				intent4.putExtra("result", qrcode);
				startActivity(intent4);
				break;
			case OJJX:
				result = "光交";
				Intent intent5 = new Intent(this, OjjxInfoActivity.class);
				intent5.putExtra("result", qrcode);
				startActivity(intent5);
				break;
			}
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		mBtnResourceDetails.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the details button is registered with this listener, so it is the only id handled.
		switch (v.getId()) {
		case R.id.btn_resource_details:
			intentResStatus(ResourceDetailsTypeInt);
			break;
		}
	}

	@Override
	protected void clickTitleAction(int id) {
		// Only the left title button is handled, and it closes this screen.
		if (id == R.id.btn_title_left) {
			finish();
		}
	}

}

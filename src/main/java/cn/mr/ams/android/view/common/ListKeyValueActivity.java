/*
 * Shows a read-only screen of label/value pairs passed in through the launching Intent as a title
 * string and a JSON object that Gson parses into an insertion-ordered map. onCreate sets the
 * layout and then calls initData, which parses the extras and prepares shared layout params,
 * initView, which fills the title bar and adds one non-editable FormEditText per map entry in the
 * JSON's key order, and initListener, which routes title-bar clicks to clickTitleAction. initData
 * must run before initView, since addFormItem reads both mParams and listData.
 */
package cn.mr.ams.android.view.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.FormEditText;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ListKeyValueActivity extends BaseAmsActivity {

	public static final String INTENT_TITLE = "title";
	public static final String INTENT_KEY_VALUE_JSON = "key_value_JSON";

	private String title;
	private LinkedHashMap<String, String> listData;
	private LinearLayout mLinearLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scroll_panel);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		title = getIntent().getStringExtra(INTENT_TITLE);
		// Malformed JSON is only logged, and a missing extra makes Gson return null; either way
		// listData stays null and initView adds no rows.
		try {
			String json = getIntent().getStringExtra(INTENT_KEY_VALUE_JSON);
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
			// LinkedHashMap and the rows follow the key order of the JSON object.
			Type typeOf = new TypeToken<LinkedHashMap<String, String>>() {
			}.getType();
			listData = GsonUtils.getGson().fromJson(json, typeOf);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		// Every row shares this one params object: full width and height with a 5-pixel top
		// margin.
		mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mParams.topMargin=5;
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.GONE);
		headerTitleBar.setTitle(title);
		mLinearLayout = (LinearLayout) findViewById(R.id.layout_panel);
		if (listData != null) {
			Iterator<Map.Entry<String, String>> iter = listData.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				addFormItem(entry.getKey(), entry.getValue(), mLinearLayout);
			}
		}
		
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int mButtonType) {
						clickTitleAction(mButtonType);
					}
				});
	}
	
	LinearLayout.LayoutParams mParams;
	/**
	 * Builds one row with the key as label and the value as content, with content editing turned
	 * off so the value is display-only.
	 */
	private void addFormItem(String tilte, String context, LinearLayout layout) {
		FormEditText fet = new FormEditText(this);
		fet.setLayoutParams(mParams);
		fet.setFormItem(tilte, context);
		fet.setEtContentEnable(false);
		layout.addView(fet);
	}
}

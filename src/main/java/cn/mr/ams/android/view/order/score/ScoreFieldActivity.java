/*
 * Shows the score fields of one template group, lets the user edit them when the caller allows it,
 * and hands the updated instance list back to the caller. The template fields, instance values and
 * an editable flag all come from the launching Intent. ScoreLayoutWrapper builds one view per
 * template field in the panel, fills them from the instance list and, when editable, switches them
 * into edit mode. Leaving by the action bar's left button or the back key reads the panel back
 * into the instance list and returns it with RESULT_OK. If that read throws
 * UnsupportedOperatException, its message is shown and the screen stays open.
 */
package cn.mr.ams.android.view.order.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.order.score.ScoreInsFieldDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreTempFieldDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;

public class ScoreFieldActivity extends OrderBaseActivity {
	public static final String INTENT_SCORE_ITEMS_TEM = "score_items_tem";
	public static final String INTENT_SCORE_ITEMS_INS = "score_items_ins";
	public static final String INTENT_SCORE_EDITABLE = "score_editable";
	ArrayList<ScoreTempFieldDto> quaTempItems;
	ArrayList<ScoreInsFieldDto> quaInsItems;
	ScoreLayoutWrapper layoutWrapper;
	public boolean isEditable;
	private TextView mTvScore;
	private EditText mEtScore;
	private EditText mEtScoreStandard;
	private TextView mTvRemark;
	private TextView mTvRemarkStar;
	private EditText mEtScoreDesc;
	private LinearLayout mLlayoutQuaItemPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_score_item);
		// The wrapper must exist before initView, which hands it the panel and both lists.
		layoutWrapper = new ScoreLayoutWrapper(this);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		Intent intent = getIntent();
		quaTempItems = intent.getParcelableArrayListExtra(INTENT_SCORE_ITEMS_TEM);
		quaInsItems = intent.getParcelableArrayListExtra(INTENT_SCORE_ITEMS_INS);
		isEditable = intent.getBooleanExtra(INTENT_SCORE_EDITABLE, false);

		// A null or empty extra is replaced with an empty list, so the wrapper calls and the
		// returned extra always get a list; a short message is also shown.
		if (null == quaTempItems || quaTempItems.isEmpty()) {
			quaTempItems = new ArrayList<ScoreTempFieldDto>();
			shortMessage("打分模板为空");
		}

		if (null == quaInsItems || quaInsItems.isEmpty()) {
			quaInsItems = new ArrayList<ScoreInsFieldDto>();
			shortMessage("打分实例为空");
		}
	}

	private void initView() {
		mLlayoutQuaItemPanel = (LinearLayout) findViewById(R.id.quality_item_insp_panel);
		mEtScoreStandard = (EditText) findViewById(R.id.quality_item_score_standard);
		mTvScore = (TextView) findViewById(R.id.quality_item_label_score);
		mEtScore = (EditText) findViewById(R.id.quality_item_score);
		mTvRemark = (TextView) findViewById(R.id.quality_item_label_remark);
		mTvRemarkStar = (TextView) findViewById(R.id.quality_item_label_remark_star);
		mEtScoreDesc = (EditText) findViewById(R.id.quality_item_remark);

		// The score and remark inputs take input only when the caller passed the editable flag as
		// true.
		mEtScore.setEnabled(isEditable);
		mEtScoreDesc.setEnabled(isEditable);

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle("评分");

		// The order matters: views are built from the template first, then filled from the
		// instances, then made editable. Any exception is only logged, leaving whatever part of
		// the panel was already built.
		try {
			layoutWrapper.addViews(mLlayoutQuaItemPanel, quaTempItems);
			layoutWrapper.setValues(mLlayoutQuaItemPanel, quaInsItems);
			if (isEditable) {
				layoutWrapper.renderEditable(mLlayoutQuaItemPanel, quaInsItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int eventId) {
				clickTitleAction(eventId);
			}
		});

		mEtScore.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The remark star follows the current score. For example, "5" shows it, while "0"
				// or a negative value hides it.
				int score = FormatUtils.toInt(mEtScore.getText().toString());

				if (score > 0) {
					mTvRemarkStar.setVisibility(View.VISIBLE);
				} else {
					mTvRemarkStar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			backEvent();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super, so this screen closes only through backEvent.
		return keyCode == KeyEvent.KEYCODE_BACK ? backEvent() : super.onKeyDown(keyCode, event);
	}

	public boolean backEvent() {
		try {
			// Reading must succeed before any result is set; on failure the method returns false
			// and nothing is sent back.
			getInsValue();
		} catch (UnsupportedOperatException e) {
			shortMessage(e.getMessage());
			return false;
		}
		Intent result = new Intent();
		result.putParcelableArrayListExtra(INTENT_SCORE_ITEMS_INS, quaInsItems);
		setResult(Activity.RESULT_OK, result);
		finish();
		return true;
	}

	private void getInsValue() throws UnsupportedOperatException {
		try {
			// The wrapper writes the panel's values into quaInsItems itself, so the same list
			// object is what backEvent returns.
			layoutWrapper.getValue(mLlayoutQuaItemPanel, quaInsItems, true);
		} catch (UnsupportedOperatException e) {
			throw e;
		}
	}
}

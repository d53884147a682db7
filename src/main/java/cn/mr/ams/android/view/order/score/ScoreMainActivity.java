/*
 * Loads the score template and its instance values for one score instance, lists the template
 * items, opens a per-item scoring screen, and saves the instance values. At creation the screen
 * hooks OrderCommonService to mHandler and requests the details by instance id. The handler stores
 * the instance field list, builds the item panel and registers a listener that opens
 * ScoreFieldActivity for the chosen item. That screen's returned list replaces listBuzInsDto in
 * onActivityResult. Save sends listBuzInsDto to the service, a true reply closes the screen, and
 * Cancel closes it without saving.
 */
package cn.mr.ams.android.view.order.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.webgis.order.score.ScoreInfosReqDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreInsFieldDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreTemInsConfig;
import cn.mr.ams.android.dto.webgis.order.score.ScoreTempFieldDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreTempItemDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreMainActivity extends OrderBaseActivity implements View.OnClickListener {
	public static final String SCORE_INSTANCE_ID = "score_instance_id";
	public static final String SCORE_EDITABLE = "score_editable";
	/**
	 * Marks the launch of ScoreFieldActivity, so onActivityResult can recognise its reply.
	 */
	public static final int SCORE_REQUEST_CODE = 3032;
	private LinearLayout mLayoutScore;
	private Button mBtnCancel;
	private Button mBtnSave;
	private Long scoreInstanceId;
	private boolean isEditable = false;

	private List<ScoreTempItemDto> listBuzItemDto;
	private Map<ScoreTempItemDto, List<ScoreTempItemDto>> mapBuzItemDto;

	/**
	 * The instance values shared by the load, the child screen and the save; it is replaced as a
	 * whole when the child returns.
	 */
	private ArrayList<ScoreInsFieldDto> listBuzInsDto;
	private ScoreLayoutWrapper mScoreLayoutWrapper;

	/**
	 * 评分模块详细信息Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// OBTAIN_SCOREDETAILINFO carries the loaded ScoreTemInsConfig. A wrong type or a null anywhere in the
			// chain is only logged, and the panel stays as it was.
			case OrderCommonService.OBTAIN_SCOREDETAILINFO:
				ScoreTemInsConfig scoreTemInsConfig = null;
				try {
					scoreTemInsConfig = (ScoreTemInsConfig) msg.obj;
					listBuzInsDto = scoreTemInsConfig.getScoreInsFieldData();
					listBuzItemDto = scoreTemInsConfig.getScoreTempConfigInfo().getScoreTempConfig().getScoreTempItems();
					mScoreLayoutWrapper.setQualityView(mLayoutScore, listBuzItemDto);
					mScoreLayoutWrapper .setOnScoreItemListener(new ScoreLayoutWrapper.OnScoreItemListener() {
								@Override
								public void recordScore(View v, ArrayList<ScoreTempFieldDto> itemsDto) {
									recordScoreIntent(v, itemsDto);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// SAVE_SCOREDETAILINFO carries the save result as a Boolean. Only true closes the screen; false leaves
			// it open.
			case OrderCommonService.SAVE_SCOREDETAILINFO:
				Boolean isSucc = (Boolean) msg.obj;
				if (isSucc) {
					backEvent();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_main);
		// initData must run first, because it creates the service and the wrapper that the request
		// and mHandler use.
		initData();
		initView();
		initListenr();
		obtainScoreDetailInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_score_cancel:
			backEvent();
			break;
		case R.id.btn_score_save:
			saveScoreDetailInfo();
			break;
		}
	}

	private void initData() {
		orderCommonService = new OrderCommonService(this);
		orderCommonService.setHandler(mHandler);
		mapBuzItemDto = new LinkedHashMap<ScoreTempItemDto, List<ScoreTempItemDto>>();
		mScoreLayoutWrapper = new ScoreLayoutWrapper(this);
		Intent intent = getIntent();
		// Falls back to 0 when the caller gave no id, and that value is still sent in the request.
		scoreInstanceId = intent.getLongExtra(SCORE_INSTANCE_ID, 0);
		isEditable = intent.getBooleanExtra(SCORE_EDITABLE, false);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(R.string.title_score_opt);
		headerTitleBar.hideRightMenu();

		mLayoutScore = (LinearLayout) findViewById(R.id.ll_score_panel);
		mBtnCancel = (Button) findViewById(R.id.btn_score_cancel);
		mBtnSave = (Button) findViewById(R.id.btn_score_save);
	}

	private void initListenr() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int eventId) {
				clickTitleAction(eventId);
			}
		});
		mBtnCancel.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);

	}

	/* ********************************请求数据********************************* */
	/**
	 * 评分模块详细信息接口调用
	 */
	private void obtainScoreDetailInfo() {
		// Only the instance id goes into the request. The service turns it into JSON, and the
		// reply reaches mHandler later as OBTAIN_SCOREDETAILINFO.
		PdaRequest<ScoreInfosReqDto> request = new PdaRequest<ScoreInfosReqDto>();
		ScoreInfosReqDto reqDto = new ScoreInfosReqDto();
		reqDto.setScoreInstanceId(scoreInstanceId);
		request.setData(reqDto);

		String requestGson = orderCommonService.toJson(request);
		orderCommonService.obtainScoreDetailInfo(requestGson);
	}

	/**
	 * 评分模块详细信息保存接口调用
	 */
	private void saveScoreDetailInfo() {
		PdaRequest<List<ScoreInsFieldDto>> request = new PdaRequest<List<ScoreInsFieldDto>>();
		// The current list is sent as it stands, including any edits taken from the child screen;
		// the reply arrives in mHandler as SAVE_SCOREDETAILINFO.
		request.setData(listBuzInsDto);

		String requestGson = orderCommonService.toJson(request);
		orderCommonService.saveScoreDetailInfo(requestGson);
	}

	/* ********************************结果处理********************************* */
	/**
	 * 跳转到质检评分
	 *
	 * @param itemsTem
	 */
	private void recordScoreIntent(View v, ArrayList<ScoreTempFieldDto> itemsTem) {
		Intent intent = new Intent(ScoreMainActivity.this, ScoreFieldActivity.class);
		// The child screen gets the whole instance list, not only this item's entries, and the
		// same flag that decides whether it can edit.
		intent.putExtra(ScoreFieldActivity.INTENT_SCORE_EDITABLE, isEditable);
		intent.putParcelableArrayListExtra(ScoreFieldActivity.INTENT_SCORE_ITEMS_TEM, itemsTem);
		intent.putParcelableArrayListExtra(ScoreFieldActivity.INTENT_SCORE_ITEMS_INS, listBuzInsDto);
		startActivityForResult(intent, SCORE_REQUEST_CODE);
	}

	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK together with SCORE_REQUEST_CODE changes state; any other result leaves
		// the list untouched.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case ScoreMainActivity.SCORE_REQUEST_CODE:
				// Keeping the returned list means a later save sends the values edited on the
				// child screen.
				listBuzInsDto = data.getParcelableArrayListExtra(ScoreFieldActivity.INTENT_SCORE_ITEMS_INS);
				break;
			}
			break;
		}
	}

	/**
	 * 返回事件
	 */
	private void backEvent() {
		// Closes without setting a result for the caller.
		finish();
	}

}

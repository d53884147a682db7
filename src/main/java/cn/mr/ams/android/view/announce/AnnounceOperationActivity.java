/*
 * Shows one announcement from the values passed in its starting Intent and lets the user mark it
 * as read. onCreate has to run initData before initView, because initView copies those values into
 * the text fields and looks up the read state in the local database by the announcement id.
 * Tapping the read label stores the read flag and grays the label. Back and both title buttons set
 * RESULT_OK and finish, returning to the activity that started this screen.
 */
package cn.mr.ams.android.view.announce;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * 开启具体公告界面
 * 
 */
public class AnnounceOperationActivity extends BaseAmsActivity {

	private TextView mTvIsRead;

	private EditText mEtTitle;
	private EditText mEtContent;
	private EditText mEtCreateTime;
	private EditText mEtCreatorName;
	private EditText mEtexpiredTime;
	private EditText mEtpublishTime;

	/**
	 * 传递公告 dataId
	 */
	public static final String INTENT_ANNOUNCE_DATAID = "announce_dataid";

	/**
	 * Extra keys shared with the sender; each value is read with getStringExtra, so a missing key
	 * leaves its field null.
	 */
	public static final String INTENT_ANNOUNCE_TITLE = "announce_title";

	public static final String INTENT_ANNOUNCE_CONTENT = "announce_content";

	public static final String INTENT_ANNOUNCE_CREATORNAME = "announce_creatorname";

	public static final String INTENT_ANNOUNCE_CREATETIME = "announce_createtime";

	public static final String INTENT_ANNOUNCE_EXPIREDTIME = "announce_expiredtime";

	public static final String INTENT_ANNOUNCE_PUBLISHTIME = "announce_publishtime";

	private String announceDataIdString;
	private String announceTitleStr;
	private String announceContentStr;
	private String announceCreatornameStr;
	private String announceCreatetimeStr;
	private String announceExpiredtimeStr;
	private String announcePublishtimeStr;

	/**
	 * Preferences file named Announce, opened in private mode in onCreate.
	 */
	SharedPreferences sharedPreIsRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcedesc);

		sharedPreIsRead = getSharedPreferences("Announce", Context.MODE_PRIVATE);
		// Order matters: initData fills the fields that initView writes into the views and uses
		// for the read lookup.
		initData();
		initView();
		initListener();

		getWindow().setSoftInputMode(240);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		announceDataIdString = getIntent().getStringExtra(INTENT_ANNOUNCE_DATAID);
		announceTitleStr = getIntent().getStringExtra(INTENT_ANNOUNCE_TITLE);
		announceContentStr = getIntent().getStringExtra(INTENT_ANNOUNCE_CONTENT);
		announceCreatornameStr = getIntent().getStringExtra(INTENT_ANNOUNCE_CREATORNAME);
		announceCreatetimeStr = getIntent().getStringExtra(INTENT_ANNOUNCE_CREATETIME);
		announceExpiredtimeStr = getIntent().getStringExtra(INTENT_ANNOUNCE_EXPIREDTIME);
		announcePublishtimeStr = getIntent().getStringExtra(INTENT_ANNOUNCE_PUBLISHTIME);
	}

	private void initView() {

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.label_system_announcedesc));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		mTvIsRead = (TextView) findViewById(R.id.tv_announce_isreaddesc);
		mEtTitle = (EditText) findViewById(R.id.et_announce_titledesc);
		mEtContent = (EditText) findViewById(R.id.et_announce_contentdesc);
		mEtCreateTime = (EditText) findViewById(R.id.et_announce_createTimedesc);
		mEtCreatorName = (EditText) findViewById(R.id.et_announce_creatorNamedesc);
		mEtexpiredTime = (EditText) findViewById(R.id.et_announce_expiredTimedesc);
		mEtpublishTime = (EditText) findViewById(R.id.et_announce_publishTimedesc);

		mEtTitle.setText(announceTitleStr);
		mEtContent.setText(announceContentStr);
		mEtCreatorName.setText(announceCreatornameStr);
		mEtCreateTime.setText(announceCreatetimeStr);
		mEtexpiredTime.setText(announceExpiredtimeStr);
		mEtpublishTime.setText(announcePublishtimeStr);

		// The id string is converted with FormatUtils.toLong; a gray label marks an announcement
		// already read, otherwise the label keeps its layout color.
		boolean isReaded = globalAmsApp.getSepDBHelper().isAnnounceRead(
				FormatUtils.toLong(announceDataIdString));
		if (isReaded) {
			mTvIsRead.setTextColor(Color.GRAY);
		}

	}

	private void initListener() {
		mTvIsRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更新数据库中是否已读设置
				globalAmsApp.getSepDBHelper().saveAnnounce(
						FormatUtils.toLong(announceDataIdString), true);

				// The label is grayed right after the database write, which matches what initView
				// shows when this announcement is opened again.
				mTvIsRead.setTextColor(Color.GRAY);
			}
		});

		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back goes through getBack, so the caller gets RESULT_OK here as well.
		getBack();
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		// Both title buttons close the screen the same way as the back key.
		case R.id.btn_title_left:
			getBack();
			break;
		case R.id.btn_title_right:
			getBack();
			break;

		default:
			break;
		}
	}

	private void getBack() {
		// RESULT_OK is set whether or not the announcement was marked read, so the caller cannot
		// tell the two apart from the result code.
		setResult(RESULT_OK);
		finish();
	}
}

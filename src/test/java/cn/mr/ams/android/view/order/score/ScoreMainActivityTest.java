/*
 * Two tests drive the score screen that opens from the score button on an order's step form. In
 * scoresAnItemAndSaves, a score of 8 typed in the item screen goes back as that screen's result on
 * back-key, is saved, and is shown again when the same intent is reopened. In
 * surveyQualityOrderOpensTheCheckOfAResourceNearBy, a fixed location and a survey-quality order
 * lead to a dialog listing nearby resources, and picking the first one starts a screen for object
 * 7001. The open helper waits for the item row, which appears after the score screen has loaded.
 */
package cn.mr.ams.android.view.order.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.view.order.mgmt.OrderAcceptActivity;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J10 打分表：在工单的环节表单里点打分，打开评分项填写得分，返回打分表保存；再次打开时显示保存的得分。
 * J10b 资源普查质检工单：点打分按所在位置列出附近资源，选一个打开它的检查界面。
 * 屏幕设得很高，展开的表单都能排出来。
 */
@Config(qualifiers = "h4000dp")
public class ScoreMainActivityTest extends AmsTestBase {

	/** 环节表单里的打分按钮 */
	private static final int SCORE_BUTTON = 70013;

	/** 评分项“标签标识”的行、它的得分字段 */
	private static final int ITEM = 2;
	private static final int SCORE_FIELD = 21;

	@Test
	public void scoresAnItemAndSaves() {
		loginAs("admin", "Admin@123");
		// The first argument selects which order's accept tab to open, and the button id is what
		// the tab must contain.
		OrderAcceptActivity accept = OrderViews.acceptTab(1, SCORE_BUTTON); // 光缆中断抢修，处理中
		accept.findViewById(SCORE_BUTTON).performClick();
		Intent scoreIntent = shadowOf(accept).getNextStartedActivity();
		ScoreMainActivity main = open(scoreIntent);
		main.findViewById(ITEM).performClick();
		// Clicking the item row starts the field screen, which is built by hand from the recorded
		// intent.
		Intent fieldIntent = shadowOf(main).getNextStartedActivity();
		ScoreFieldActivity field = Robolectric.buildActivity(ScoreFieldActivity.class, fieldIntent).setup().get();
		((EditText) field.findViewById(SCORE_FIELD)).setText("8");
		// The back key makes the field screen finish, and its stored result intent is then handed
		// to the score screen as RESULT_OK.
		field.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(field.isFinishing());
		shadowOf(main).receiveResult(fieldIntent, Activity.RESULT_OK, shadowOf(field).getResultIntent());

		main.findViewById(R.id.btn_score_save).performClick();
		waitUntil(main::isFinishing);
		// The save request must carry the typed score as the string "8" in operateValue.
		assertTrue(OrderViews.lastCall("saveScoreDetailInfo").arg(0).contains("\"operateValue\":\"8\""));

		// Reopening with the same intent must load the saved value rather than an empty field.
		ScoreMainActivity again = open(scoreIntent);
		again.findViewById(ITEM).performClick();
		ScoreFieldActivity field2 = Robolectric.buildActivity(ScoreFieldActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("8", ((EditText) field2.findViewById(SCORE_FIELD)).getText().toString());
	}

	@Test
	public void surveyQualityOrderOpensTheCheckOfAResourceNearBy() {
		loginAs("admin", "Admin@123");
		((GlobalAmsApplication) RuntimeEnvironment.getApplication()).setLocateDto(new LocateDto(30.2592, 120.1652));
		OrderAcceptActivity accept = OrderViews.acceptTab(2, SCORE_BUTTON); // 小区宽带投诉处理，工单类型 5（资源普查质检）
		accept.findViewById(SCORE_BUTTON).performClick();
		// This order type first asks for confirmation, and the list of resources then appears
		// inside the newest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> OrderViews.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), PullPushListView.class) != null);
		PullPushListView resources = OrderViews.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), PullPushListView.class);
		assertEquals(2, resources.getRefreshableView().getAdapter().getCount());
		resources.getRefreshableView().performItemClick(null, 0, 0);
		// The first resource row starts a screen whose objId extra is 7001.
		assertEquals(7001L, shadowOf(accept).getNextStartedActivity().getLongExtra("objId", 0));
	}

	private static ScoreMainActivity open(Intent intent) {
		ScoreMainActivity main = Robolectric.buildActivity(ScoreMainActivity.class, intent).setup().get();
		// The item row is not there right after setup, so callers wait until view ITEM exists
		// before clicking it.
		waitUntil(() -> main.findViewById(ITEM) != null);
		return main;
	}
}

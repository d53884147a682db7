package cn.mr.ams.android.view.order.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J10 打分表：打开评分项填写得分，返回打分表保存；再次打开时显示保存的得分。
 */
public class ScoreMainActivityTest extends AmsTestBase {

	/** 评分项“标签标识”的行、它的得分字段 */
	private static final int ITEM = 2;
	private static final int SCORE_FIELD = 21;

	@Test
	public void scoresAnItemAndSaves() {
		loginAs("admin", "Admin@123");
		ScoreMainActivity main = open();
		main.findViewById(ITEM).performClick();
		Intent fieldIntent = shadowOf(main).getNextStartedActivity();
		ScoreFieldActivity field = Robolectric.buildActivity(ScoreFieldActivity.class, fieldIntent).setup().get();
		((EditText) field.findViewById(SCORE_FIELD)).setText("8");
		field.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(field.isFinishing());
		shadowOf(main).receiveResult(fieldIntent, Activity.RESULT_OK, shadowOf(field).getResultIntent());

		main.findViewById(R.id.btn_score_save).performClick();
		waitUntil(main::isFinishing);
		assertTrue(call("saveScoreDetailInfo").arg(0).contains("\"operateValue\":\"8\""));

		ScoreMainActivity again = open();
		again.findViewById(ITEM).performClick();
		ScoreFieldActivity field2 = Robolectric.buildActivity(ScoreFieldActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("8", ((EditText) field2.findViewById(SCORE_FIELD)).getText().toString());
	}

	/** 与表单里的打分按钮相同的参数 */
	private ScoreMainActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreMainActivity.class);
		intent.putExtra(ScoreMainActivity.SCORE_INSTANCE_ID, 7001L);
		intent.putExtra(ScoreMainActivity.SCORE_EDITABLE, true);
		ScoreMainActivity main = Robolectric.buildActivity(ScoreMainActivity.class, intent).setup().get();
		waitUntil(() -> main.findViewById(ITEM) != null);
		return main;
	}

	private SoapCall call(String operation) {
		SoapCall last = null;
		for (SoapCall call : server().calls()) {
			if (operation.equals(call.operation)) {
				last = call;
			}
		}
		return last;
	}
}

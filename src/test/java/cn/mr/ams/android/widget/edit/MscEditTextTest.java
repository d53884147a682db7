/*
 * Logs in, opens the group-complaint phased reply screen for order 902 straight from an intent,
 * and presses the microphone on its fault-reason MscEditText. The recognizer first shows a prompt
 * toast and then reports that no speech service exists. The text typed beforehand must stay.
 */
package cn.mr.ams.android.widget.edit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.groupComplain.GroupComplainPhasedReplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 语音输入框（集客投诉阶段回复的“故障原因”）：点话筒打开讯飞识别框；本机没有语音服务，提示此事，框里的文字不变。
 */
public class MscEditTextTest extends AmsTestBase {

	@Test
	public void voiceInputTellsThatNoSpeechServiceIsThere() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupComplainPhasedReplayActivity.class)
				.putExtra("order_id", 902L);
		GroupComplainPhasedReplayActivity reply = Robolectric.buildActivity(GroupComplainPhasedReplayActivity.class, intent)
				.setup().get();
		// MscEditText holds an inner EditText msc_editext and a button msc_button.
		MscEditText reason = (MscEditText) reply.findViewById(R.id.et_phasedReply_troubleReason_yes);
		((EditText) reason.findViewById(R.id.msc_editext)).setText("光缆");

		reason.findViewById(R.id.msc_button).performClick();
		// The prompt toast appears as soon as the button is pressed.
		assertEquals("请开始说话...", ShadowToast.getTextOfLatestToast());
		// The failure arrives later as a second toast with its error code in the text, so the test
		// waits for it.
		waitUntil(() -> "没有语音服务(错误码:21001)".equals(ShadowToast.getTextOfLatestToast()));
		// The wrapper's getText returns the inner field's text, which the failed recognition left
		// unchanged.
		assertEquals("光缆", reason.getText());
	}
}

/*
 * Drives ModifyUserInfoActivity from its two entry points. From the forgot-password link on the
 * login screen, the test requests a captcha, checks it, tries the password rules and saves a new
 * password, which LoginActivity then uses to log in. After a password login by a user without a
 * mobile number, it binds a number and continues to the main menu. The same button btn_modify_opt
 * advances every step, submit idles the main looper after each click, and the expected captcha is
 * read from the activity field verifiCode.
 */
package cn.mr.ams.android.view.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 找回密码（登录界面进入：验证码、自动生成密码、改密码后用新密码登录，密码规则）与绑定手机号（无手机号的用户登录后）。
 */
public class ModifyUserInfoActivityTest extends AmsTestBase {

	@Test
	public void forgotPasswordResetsItWithCaptchaAndLogsInWithTheNewOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		// This intent is used both to build the screen and later to hand its result back to the
		// login screen.
		Intent intent = shadowOf(login).getNextStartedActivity();
		ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class, intent).setup().get();

		type(modify, R.id.et_password_login, "admin");
		// The first submit, with only the login name filled in, asks the server for a captcha, and
		// the dialog names the phone it went to.
		submit(modify);
		confirmDialog("验证码已发送到手机13800000000");
		// Once the captcha has been sent, the action button reads 下一步.
		assertEquals("下一步", ((Button) modify.findViewById(R.id.btn_modify_opt)).getText().toString());
		type(modify, R.id.et_captcha, "x");
		submit(modify);
		// A wrong captcha only shows a toast and stays on the same step.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_captcha, captcha(modify));
		submit(modify);
		// The correct captcha reveals the password fields.
		assertEquals(View.VISIBLE, modify.findViewById(R.id.ll_modify_password).getVisibility());

		// 密码规则：6-16 位，含大写、小写、数字、符号，两次一致
		assertRejected(modify, "Ab@1", "Ab@1", "新密码长度不能低于6个字符！");
		// This value has eight characters, so it passes the length check, but it has no upper case
		// letter or symbol, so the character rule reports it.
		assertRejected(modify, "abc12345", "abc12345", "新密码必须包含大小写字母，数字，符号四种字符！");
		// Each value meets the rules on its own, so only the mismatch is reported.
		assertRejected(modify, "Abc@1234", "Abc@12345", "确认密码与新密码不一致，请重新输入！");

		// The field is cleared so the later wait sees only what the auto-password button writes.
		type(modify, R.id.et_password_new, "");
		modify.findViewById(R.id.bt_auto_password).performClick();
		// The generated password is filled in asynchronously, into both the new and the confirm
		// fields.
		waitUntil(() -> text(modify, R.id.et_password_new).length() > 0);
		String password = text(modify, R.id.et_password_new);
		assertEquals(password, text(modify, R.id.et_password_confirm));
		submit(modify);
		// A successful save finishes the activity with RESULT_OK.
		waitUntil(modify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

		// Giving the result to the login screen makes it log in with the new password and store it
		// under pref_password.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		assertEquals(MainMenuActivity.class.getName(), waitForStartedActivity(login).getComponent().getClassName());
		assertEquals(password, SystemConfigActivityTest.prefs().getString("pref_password", ""));
	}

	/** 连点两次“获取验证码”：两次回复都收下，不闪退 */
	@Test
	public void gettingCaptchaTwiceKeepsTheScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();

		type(modify, R.id.et_password_login, "admin");
		// Two clicks in a row send two captcha requests before either reply is handled.
		modify.findViewById(R.id.btn_modify_opt).performClick();
		submit(modify);
		// Both getVerificationCode calls must reach the stub server, and both replies must open a
		// dialog, without the activity failing on the second.
		waitUntil(() -> server().calls().stream().filter(c -> c.operation.equals("getVerificationCode")).count() == 2
				&& ShadowAlertDialog.getShownDialogs().size() == 2);
		// confirmDialog answers the latest of the two dialogs.
		confirmDialog("验证码已发送到手机13800000000");
		assertEquals("下一步", ((Button) modify.findViewById(R.id.btn_modify_opt)).getText().toString());
	}

	@Test
	public void userWithoutMobileBindsOneAfterLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_name, "patrol");
		type(login, R.id.et_login_password, "Patrol@123");
		login.findViewById(R.id.btn_login).performClick();
		// The patrol account has no mobile number, so logging in starts this screen instead of the
		// main menu.
		ModifyUserInfoActivity bind = Robolectric.buildActivity(ModifyUserInfoActivity.class, waitForStartedActivity(login))
				.setup().get();
		// A visible btn_enter_main marks the bind variant of the screen.
		assertEquals(View.VISIBLE, bind.findViewById(R.id.btn_enter_main).getVisibility());

		type(bind, R.id.et_bind_mobile_number, "13900000001");
		submit(bind);
		// The bind message puts a full-width colon before the number, unlike the forgot-password
		// message.
		confirmDialog("验证码已发送到手机：13900000001");
		type(bind, R.id.et_captcha, captcha(bind));
		submit(bind);
		assertEquals(MainMenuActivity.class.getName(), waitForStartedActivity(bind).getComponent().getClassName());
		// The last call recorded by the stub server must be modifyUserInfo, with the bound number
		// in its data object.
		SoapCall modifyCall = server().calls().get(server().calls().size() - 1);
		assertEquals("modifyUserInfo", modifyCall.operation);
		assertEquals("13900000001", modifyCall.request().getAsJsonObject("data").get("mobileNumber").getAsString());
	}

	/**
	 * Each pair is submitted on the open password step and must produce exactly the given toast.
	 */
	private static void assertRejected(Activity modify, String password, String confirm, String message) {
		type(modify, R.id.et_password_new, password);
		type(modify, R.id.et_password_confirm, confirm);
		submit(modify);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** 服务器回的验证码（真机上由短信送到） */
	private static String captcha(ModifyUserInfoActivity activity) {
		// Reflection reads the code from the reply instead of fixing a value in the test.
		return ReflectionHelpers.getField(activity, "verifiCode");
	}

	private static void confirmDialog(String message) {
		// Waits until a dialog is shown, then checks only the start of its message.
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().startsWith(message));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's handling run before the caller's next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submit(Activity activity) {
		activity.findViewById(R.id.btn_modify_opt).performClick();
		// Idling runs work posted by the click, such as toasts and view changes, before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}

package cn.mr.ams.android.view.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.stub.server.SoapCall;
import cn.mr.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 工单类界面测试的公用操作：在下拉框里点选一项、以父界面打开标签页、取最后一次调用。
 */
public final class OrderViews {

	private OrderViews() {
	}

	/** 点开下拉框，在弹出的列表里点 text 那一项 */
	public static void pick(CustomSpinner spinner, String text) {
		spinner.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text.equals(adapter.getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("下拉框里没有 " + text);
	}

	/** 以 host 为父界面打开一个标签页（程序里由 LocalActivityManager 启动） */
	public static <T extends Activity> T tab(Activity host, Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}

	/** 服务端最后收到的某操作的调用，没有则为 null */
	public static SoapCall lastCall(String operation) {
		SoapCall last = null;
		for (SoapCall call : StubServer.get().calls()) {
			if (operation.equals(call.operation)) {
				last = call;
			}
		}
		return last;
	}
}

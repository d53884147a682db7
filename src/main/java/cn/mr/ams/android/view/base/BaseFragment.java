/*
 * Base fragment that caches the application object when attached and shows short or long toasts.
 * Like BaseAmsActivity, the toast calls post a message to a Handler created on the UI thread, so
 * they can be made from any thread.
 */
package cn.mr.ams.android.view.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;

public class BaseFragment extends Fragment {

	protected GlobalAmsApplication globalAmsApp;

	protected static final int SHOW_SHORT_TOAST = 16;
	protected static final int SHOW_LONG_TOAST = 17;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getActivity() is already set once super.onAttach returns. The cast assumes the app's
		// application class is GlobalAmsApplication.
		globalAmsApp = (GlobalAmsApplication) getActivity().getApplication();
	}

	/**
	 * The toast context is read through getActivity() when the message is handled, not when it was
	 * sent, so it uses whichever activity the fragment is attached to at that moment.
	 */
	private Handler mBaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SHORT_TOAST:
				String showMsgShort = StringUtils.toString(msg.obj);
				Toast.makeText(getActivity(), showMsgShort, Toast.LENGTH_SHORT).show();
				break;
			case SHOW_LONG_TOAST:
				String showMsgLong = StringUtils.toString(msg.obj);
				Toast.makeText(getActivity(), showMsgLong, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends SHOW_SHORT_TOAST with the text as obj, and the handler shows it on the UI thread.
	 */
	protected void shortMessage(String showMsg) {
		Message msgShort = new Message();
		msgShort.what = SHOW_SHORT_TOAST;
		msgShort.obj = showMsg;
		mBaseHandler.sendMessage(msgShort);
	}

	protected void longMessage(String showMsg) {
		Message msgLong = new Message();
		msgLong.what = SHOW_LONG_TOAST;
		msgLong.obj = showMsg;
		mBaseHandler.sendMessage(msgLong);
	}

}

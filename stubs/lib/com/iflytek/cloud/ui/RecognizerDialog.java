// 代替讯飞语音云 SDK 的 com.iflytek.cloud.ui.RecognizerDialog（仅代码调用到的成员）：没有语音服务，show() 后回调 onError
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

	private RecognizerDialogListener listener;

	/**
	 * Ignores both arguments; never calls onInit, which the iFlytek SDK does after initialising.
	 */
	public RecognizerDialog(Context context, InitListener initListener) {
	}

	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** 显示识别框：没有语音服务，在主线程回 onError */
	public void show() {
		final RecognizerDialogListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "没有语音服务"));
			}
		});
	}
}

// 代替讯飞语音云 SDK 的 com.iflytek.cloud.SpeechRecognizer（仅代码调用到的成员）：没有语音服务，初始化答错误码
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private SpeechRecognizer() {
	}

	/** 建识别器；初始化结果（没有语音服务的错误码）在主线程回给 listener */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED);
				}
			});
		}
		return recognizer;
	}

	/**
	 * This ignores key and value and returns true, whereas the SDK stores the parameter.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/** 上传词典：没有语音服务，回调带错误 */
	public int updateLexicon(String lexiconName, String lexiconContent, final LexiconListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onLexiconUpdated(null, SpeechError.noService());
				}
			});
		}
		return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
	}

	public void cancel() {
	}

	public boolean destroy() {
		return true;
	}
}

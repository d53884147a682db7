// 代替讯飞语音云 SDK 的 com.iflytek.cloud.SpeechUtility（仅代码调用到的成员）：本机没有语音服务
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/**
	 * The params argument is ignored, while the SDK reads its app settings from this string.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	/** 语音服务是否安装：替身里没有 */
	public boolean checkServiceInstalled() {
		return false;
	}
}

// 代替讯飞语音云 SDK 的 com.iflytek.cloud.SpeechListener
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener {

	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	void onCompleted(SpeechError error);
}

// 代替讯飞语音云 SDK 的 com.iflytek.cloud.LexiconListener
package com.iflytek.cloud;

public interface LexiconListener {

	void onLexiconUpdated(String lexiconId, SpeechError error);
}

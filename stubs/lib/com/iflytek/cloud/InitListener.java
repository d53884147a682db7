// 代替讯飞语音云 SDK 的 com.iflytek.cloud.InitListener
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}

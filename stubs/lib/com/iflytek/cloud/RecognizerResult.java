// 代替讯飞语音云 SDK 的 com.iflytek.cloud.RecognizerResult（仅代码调用到的成员）
package com.iflytek.cloud;

public class RecognizerResult {

	private String resultString;

	public String getResultString() {
		return resultString;
	}
}

// 代替讯飞语音云 SDK 的错误码（替身只用到“没有语音服务”）
package com.iflytek.cloud;

public class ErrorCode {

	// 语音组件未安装
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}

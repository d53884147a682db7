// 代替讯飞语音云 SDK 的 com.iflytek.cloud.SpeechError（仅代码调用到的成员）
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	/** 错误描述，withCode 时带错误码 */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}

	/** 本机没有语音服务 */
	static SpeechError noService() {
		return new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "没有语音服务");
	}
}

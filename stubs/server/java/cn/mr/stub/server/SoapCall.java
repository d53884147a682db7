// 服务端替身：一次 SOAP 调用（路径、操作名、按顺序的参数 arg0..argN）
package cn.mr.stub.server;

import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SoapCall {

	public final String path;

	public final String operation;

	public final List<String> args;

	public SoapCall(String path, String operation, List<String> args) {
		this.path = path;
		this.operation = operation;
		this.args = Collections.unmodifiableList(args);
	}

	/** 第 i 个参数的文本；没有或为 nil 时为 null */
	public String arg(int i) {
		return i < args.size() ? args.get(i) : null;
	}

	/** 第 i 个参数按 JSON 解析 */
	public JsonElement json(int i) {
		String text = arg(i);
		return text == null ? null : JsonParser.parseString(text);
	}

	/** arg0 按 JSON 对象解析：PdaRequest（userFlag、requestTime、data、pagination） */
	public JsonObject request() {
		JsonElement json = json(0);
		return json == null || !json.isJsonObject() ? new JsonObject() : json.getAsJsonObject();
	}

	@Override
	public String toString() {
		return path + " " + operation + " " + args;
	}
}

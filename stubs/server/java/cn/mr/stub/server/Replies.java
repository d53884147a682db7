// 服务端替身：PdaResponse 的 JSON 应答 {"success","message","data","total"}
package cn.mr.stub.server;

import java.util.Collection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Replies {

	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private Replies() {
	}

	/** 成功；列表的 total 为条数 */
	public static String ok(Object data) {
		long total = 0;
		if (data instanceof JsonArray) {
			total = ((JsonArray) data).size();
		} else if (data instanceof Collection) {
			total = ((Collection<?>) data).size();
		}
		return reply(true, null, data, total);
	}

	public static String ok(Object data, long total) {
		return reply(true, null, data, total);
	}

	public static String fail(String message) {
		return reply(false, message, null, 0);
	}

	/** 带提示信息的应答 */
	public static String reply(boolean success, String message, Object data, long total) {
		JsonObject response = new JsonObject();
		response.addProperty("success", success);
		response.addProperty("message", message);
		JsonElement json = data == null ? JsonNull.INSTANCE
				: data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
		response.add("data", json);
		response.addProperty("total", total);
		return GSON.toJson(response);
	}
}

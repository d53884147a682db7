// 服务端替身：一个部分的内存数据，取自测试类路径上的 /stubs/server/data/<part>.json
package cn.mr.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {

	private final String part;

	private JsonObject root;

	public Store(String part) {
		this.part = part;
		reload();
	}

	/** 重新从数据文件载入（StubServer.reset() 调用） */
	public synchronized void reload() {
		String resource = "/stubs/server/data/" + part + ".json";
		InputStream in = Store.class.getResourceAsStream(resource);
		if (in == null) {
			root = new JsonObject();
			return;
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("读取 " + resource + " 失败", e);
		}
	}

	public synchronized JsonObject root() {
		return root;
	}

	/** 名为 name 的列表，没有则建一个空的 */
	public synchronized JsonArray list(String name) {
		if (!root.has(name) || !root.get(name).isJsonArray()) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}
}

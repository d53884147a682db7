// 服务端替身：附件（ws/android 的文件操作、attach/attachMgmtFacadeWs）、公告（systemMgmtMobileFacadeWs）、
// 小区资源管理（Gims services/AndroidServeiceEndPoint）。数据在 data/attach.json
package cn.mr.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class AttachHandler extends PartHandler {

	public AttachHandler() {
		super("attach");
	}

	@Override
	public String[] paths() {
		return new String[] { "ws/android", "attach/attachMgmtFacadeWs", "ws/systemMgmtMobileFacadeWs",
				"services/AndroidServeiceEndPoint" };
	}

	@Override
	public String handle(SoapCall call) throws Exception {
		if (call.path.endsWith("ws/android")) {
			return android(call);
		} else if (call.path.endsWith("attach/attachMgmtFacadeWs")) {
			return attachFacade(call);
		} else if (call.path.endsWith("ws/systemMgmtMobileFacadeWs")) {
			if ("listAnnounces".equals(call.operation)) {
				return listAnnounces(call);
			}
		} else {
			return gims(call);
		}
		throw SoapFaultException.unknownOperation(call);
	}

	// ---------------------------------------------------------------- 附件：ws/android

	private String android(SoapCall call) {
		String op = call.operation;
		if ("uploadAttachFile".equals(op)) {
			// FileDto{fileType, objectId, images[{pdaPath,name,value}]}：逐个存下，按顺序回 id
			JsonObject dto = data(call);
			JsonArray images = array(dto, "images");
			JsonArray back = new JsonArray();
			for (JsonElement e : images) {
				JsonObject image = e.getAsJsonObject();
				JsonObject file = saveFile(str(dto, "fileType"), num(dto, "objectId"), str(image, "name"),
						str(image, "pdaPath"), str(image, "value"));
				JsonObject ret = new JsonObject();
				ret.add("id", file.get("id"));
				ret.add("pdaPath", file.get("pdaPath"));
				ret.add("name", file.get("name"));
				back.add(ret);
			}
			JsonObject reply = new JsonObject();
			reply.add("objectId", dto.get("objectId"));
			reply.add("fileType", dto.get("fileType"));
			reply.add("images", back);
			return Replies.ok(reply);
		}
		if ("fileUpload".equals(op)) {
			// arg0 imsi, arg1 fileType, arg2 objId, arg3 Base64, arg4 文件名, arg5 路径；回纯文本
			long objId = Long.parseLong(call.arg(2).trim());
			JsonObject file = saveFile(call.arg(1), objId, call.arg(4), call.arg(5), call.arg(3));
			return "success:true|message:上传成功,id:" + file.get("id").getAsLong() + "|objId:" + objId;
		}
		if ("delUploadFile".equals(op)) {
			// arg0 imsi, arg1 fileType, arg2 objId, arg3 fileId
			JsonObject file = findFile(Long.parseLong(call.arg(3).trim()));
			if (file == null) {
				return "success:false|message:服务器上没有该文件";
			}
			store.list("files").remove(file);
			return "success:true|message:删除成功,id:" + file.get("id").getAsLong() + "|objId:"
					+ num(file, "objectId");
		}
		if ("fileDelUpload".equals(op)) {
			// FileDto{objectId, fileType, fileIds}
			JsonArray removed = new JsonArray();
			for (JsonElement id : array(data(call), "fileIds")) {
				JsonObject file = findFile(id.getAsLong());
				if (file != null) {
					store.list("files").remove(file);
					JsonObject ret = new JsonObject();
					ret.add("id", file.get("id"));
					ret.add("objId", file.get("objectId"));
					removed.add(ret);
				}
			}
			return Replies.reply(true, "删除成功", removed, removed.size());
		}
		if ("downloadAttachFile".equals(op)) {
			// FileDto{fileIds}：回带 Base64 内容的附件
			JsonArray found = new JsonArray();
			for (JsonElement id : array(data(call), "fileIds")) {
				JsonObject file = id.isJsonNull() ? null : findFile(id.getAsLong());
				if (file != null) {
					found.add(attachmentDto(file, true));
				}
			}
			return Replies.ok(found);
		}
		if ("findAttachFiles".equals(op)) {
			// FileDto{attachpacketId}：回该附件包的附件（不带内容）
			long packetId = num(data(call), "attachpacketId");
			JsonArray found = new JsonArray();
			for (JsonElement e : store.list("files")) {
				if (num(e.getAsJsonObject(), "attachpacketId") == packetId) {
					found.add(attachmentDto(e.getAsJsonObject(), false));
				}
			}
			return Replies.ok(found);
		}
		throw SoapFaultException.unknownOperation(call);
	}

	// ---------------------------------------------------------------- 附件：attach/attachMgmtFacadeWs

	private String attachFacade(SoapCall call) {
		String op = call.operation;
		if ("obtainAttachConfigDetail".equals(op)) {
			long configId = call.request().get("data").getAsLong();
			for (JsonElement e : store.list("attachConfigs")) {
				if (num(e.getAsJsonObject(), "dataId") == configId) {
					return Replies.ok(e);
				}
			}
			return Replies.fail("没有该附件配置");
		}
		if ("downloadAttachFile".equals(op)) {
			// AttachmentDto{id} -> AttachmentDto{id, name, value}
			JsonObject file = findFile(num(data(call), "id"));
			return file == null ? Replies.fail("服务器上没有该附件") : Replies.ok(attachmentDto(file, true));
		}
		if ("uploadAttachments".equals(op)) {
			// PdaAttachmentDto：附件按目标存下，回带 id 的同一对象
			JsonObject dto = data(call);
			JsonArray attachs = array(dto, "attachmentDtos");
			for (JsonElement e : attachs) {
				JsonObject attach = e.getAsJsonObject();
				JsonObject file = saveFile(str(dto, "targetType"), num(dto, "targetId"), str(attach, "name"),
						str(attach, "pdaPath"), str(attach, "value"));
				file.add("attachmentTypeId", attach.get("attachmentTypeId"));
				attach.add("id", file.get("id"));
				attach.remove("value");
			}
			return Replies.ok(dto);
		}
		throw SoapFaultException.unknownOperation(call);
	}

	// ---------------------------------------------------------------- 公告

	private String listAnnounces(SoapCall call) {
		JsonObject request = call.request();
		JsonObject search = request.has("data") && request.get("data").isJsonObject()
				? request.getAsJsonObject("data") : new JsonObject();
		String title = str(search, "title");
		String publish = str(search, "publishTime");
		String expired = str(search, "expiredTime");
		JsonArray matched = new JsonArray();
		for (JsonElement e : store.list("announces")) {
			JsonObject a = e.getAsJsonObject();
			if (search.has("dataId") && !search.get("dataId").isJsonNull()
					&& num(search, "dataId") != num(a, "dataId")) {
				continue;
			}
			if (!empty(title) && !str(a, "title").contains(title)) {
				continue;
			}
			// 发布日期不早于所填日期，失效日期不晚于所填日期
			if (!empty(publish) && str(a, "publishTime").substring(0, 10).compareTo(publish) < 0) {
				continue;
			}
			if (!empty(expired) && str(a, "expiredTime").substring(0, 10).compareTo(expired) > 0) {
				continue;
			}
			matched.add(a);
		}
		return Replies.ok(page(matched, request), matched.size());
	}

	// ---------------------------------------------------------------- 小区资源管理（Gims）

	private String gims(SoapCall call) {
		String op = call.operation;
		if ("getCommunityInfo".equals(op)) {
			// arg0 start, arg1 limit, arg2 区域, arg3 关键字, arg4 纬度, arg5 经度, arg6 距离
			String area = call.arg(2);
			String keyword = call.arg(3);
			String distance = call.arg(6);
			JsonArray matched = new JsonArray();
			for (JsonElement e : store.list("communities")) {
				JsonObject c = e.getAsJsonObject();
				if (area != null && !area.equals(str(c, "areaCode"))) {
					continue;
				}
				if (!empty(keyword) && !str(c, "name").contains(keyword) && !str(c, "fullName").contains(keyword)) {
					continue;
				}
				if (!empty(distance) && !"全城".equals(distance)) {
					double km = km(Double.parseDouble(call.arg(4)), Double.parseDouble(call.arg(5)),
							Double.parseDouble(str(c, "centerpointY")), Double.parseDouble(str(c, "centerpointX")));
					if (km > Double.parseDouble(distance)) {
						continue;
					}
				}
				matched.add(c);
			}
			return Replies.ok(slice(matched, intArg(call, 0), intArg(call, 1)), matched.size());
		}
		if ("listAgentcorp".equals(op)) {
			// arg0 区域, arg1 类型（0 代维公司，1 业管集团）
			JsonArray matched = new JsonArray();
			for (JsonElement e : store.list("agentCorps")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "areaCode").equals(call.arg(0)) && str(a, "type").equals(call.arg(1))) {
					matched.add(a);
				}
			}
			return Replies.ok(matched);
		}
		if ("listAgentcorpteam".equals(op)) {
			// arg0 区域, arg1 类型（0 代维班组，1 子集团）, arg2 上级 id
			JsonArray matched = new JsonArray();
			for (JsonElement e : store.list("agentCorpTeams")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "type").equals(call.arg(1)) && str(a, "parentId").equals(call.arg(2))) {
					matched.add(a);
				}
			}
			return Replies.ok(matched);
		}
		if ("updateCommunity".equals(op)) {
			// arg0 CommunityOrder JSON, arg1 地址 id：把送来的字段写进该小区
			JsonObject c = find("communities", "addressId", call.arg(1));
			if (c == null) {
				return Replies.fail("没有该小区");
			}
			JsonObject changes = call.json(0).getAsJsonObject();
			// 运营商送来的是代码，列表里给的是名称
			String[] agents = { "", "移动", "广电", "铁通", "其他运营商", "复合运营商" };
			String code = str(changes, "otherAgent");
			if (code.matches("[1-5]")) {
				changes.addProperty("otherAgent", agents[Integer.parseInt(code)]);
			}
			merge(c, changes);
			return Replies.reply(true, "小区信息保存成功", null, 0);
		}
		if ("getDeviceResourceInfo".equals(op)) {
			// arg0 地址 id, arg1 小区类型, arg2 start, arg3 limit
			JsonArray matched = new JsonArray();
			for (JsonElement e : store.list("devices")) {
				if (str(e.getAsJsonObject(), "addressId").equals(call.arg(0))) {
					matched.add(e);
				}
			}
			return Replies.ok(slice(matched, intArg(call, 2), intArg(call, 3)), matched.size());
		}
		if ("getDeviceDetInfo".equals(op)) {
			JsonArray matched = new JsonArray();
			JsonObject d = find("devices", "deviceId", call.arg(0));
			if (d != null) {
				matched.add(d);
			}
			return Replies.ok(matched);
		}
		if ("saveDeciceOrder".equals(op)) {
			// arg0 DeviceOrder JSON, arg1 原设备名
			JsonObject order = call.json(0).getAsJsonObject();
			JsonObject d = find("devices", "deviceId", str(order, "deviceId"));
			if (d == null) {
				return Replies.fail("没有该设备");
			}
			order.remove("domain_");
			merge(d, order);
			return Replies.reply(true, "设备信息保存成功", null, 0);
		}
		if ("getPortOrderInfo".equals(op)) {
			// arg0 设备 id, arg1 start, arg2 limit
			JsonArray matched = byField("ports", "deviceId", call.arg(0));
			return Replies.ok(slice(matched, intArg(call, 1), intArg(call, 2)), matched.size());
		}
		if ("updatePortActualStatus".equals(op)) {
			// arg0 PdaRequest<List<PortOrder>>
			for (JsonElement e : call.request().getAsJsonArray("data")) {
				JsonObject p = find("ports", "id", str(e.getAsJsonObject(), "id"));
				if (p != null) {
					p.add("actualStatus", e.getAsJsonObject().get("actualStatus"));
				}
			}
			return Replies.reply(true, "端口状态保存成功", null, 0);
		}
		if ("getBusinessInfo".equals(op)) {
			// arg0 设备 id, arg1 start, arg2 limit
			JsonArray matched = byField("businesses", "deviceId", call.arg(0));
			return Replies.ok(slice(matched, intArg(call, 1), intArg(call, 2)), matched.size());
		}
		if ("getOverlayAddressOrder".equals(op)) {
			// arg0 小区类型, arg1 设备 id, arg2 start, arg3 limit：该设备覆盖的地址
			JsonArray matched = new JsonArray();
			for (JsonElement r : byField("overlayRelations", "deviceId", call.arg(1))) {
				JsonObject address = find("addresses", "id", str(r.getAsJsonObject(), "addressId"));
				if (address != null) {
					matched.add(address);
				}
			}
			return Replies.ok(slice(matched, intArg(call, 2), intArg(call, 3)), matched.size());
		}
		if ("getListUnoverlayAddress".equals(op)) {
			// PdaRequest<RequestOverlayAddressDto{deviceId, uptownAddressId, uptownType}>：小区内未被该设备覆盖的地址
			JsonObject request = call.request();
			JsonObject dto = request.getAsJsonObject("data");
			JsonArray matched = new JsonArray();
			for (JsonElement e : byField("addresses", "uptownAddressId", str(dto, "uptownAddressId"))) {
				if (findRelation(str(dto, "deviceId"), str(e.getAsJsonObject(), "id")) == null) {
					matched.add(e);
				}
			}
			return Replies.ok(page(matched, request), matched.size());
		}
		if ("updateOverlayAddressRelation".equals(op)) {
			// PdaRequest<UpdateOverlayAddressRelationDto{flag, listAddress[{deviceId, addressId, deviceType}]}>
			JsonObject dto = call.request().getAsJsonObject("data");
			boolean add = dto.get("flag").getAsBoolean();
			JsonArray list = array(dto, "listAddress");
			for (JsonElement e : list) {
				JsonObject r = e.getAsJsonObject();
				JsonObject old = findRelation(str(r, "deviceId"), str(r, "addressId"));
				if (add && old == null) {
					store.list("overlayRelations").add(r);
				} else if (!add && old != null) {
					store.list("overlayRelations").remove(old);
				}
			}
			return Replies.reply(true, add ? "覆盖地址添加成功" : "覆盖地址移除成功", null, 0);
		}
		throw SoapFaultException.unknownOperation(call);
	}

	// ---------------------------------------------------------------- 工具

	private JsonObject saveFile(String fileType, long objectId, String name, String pdaPath, String value) {
		JsonObject root = store.root();
		long id = root.has("nextFileId") ? root.get("nextFileId").getAsLong() : 1000L;
		root.addProperty("nextFileId", id + 1);
		JsonObject file = new JsonObject();
		file.addProperty("id", id);
		file.addProperty("fileType", fileType);
		file.addProperty("objectId", objectId);
		file.addProperty("attachpacketId", objectId);
		file.addProperty("name", name);
		file.addProperty("pdaPath", pdaPath);
		file.addProperty("value", value);
		store.list("files").add(file);
		return file;
	}

	private JsonObject findFile(long id) {
		for (JsonElement e : store.list("files")) {
			if (num(e.getAsJsonObject(), "id") == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject attachmentDto(JsonObject file, boolean withValue) {
		JsonObject dto = new JsonObject();
		dto.add("id", file.get("id"));
		dto.add("name", file.get("name"));
		if (file.has("pdaPath") && !file.get("pdaPath").isJsonNull()) {
			dto.add("pdaPath", file.get("pdaPath"));
		}
		if (withValue) {
			dto.add("value", file.get("value"));
		}
		return dto;
	}

	private JsonObject find(String list, String field, String value) {
		for (JsonElement e : store.list(list)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonArray byField(String list, String field, String value) {
		JsonArray matched = new JsonArray();
		for (JsonElement e : store.list(list)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				matched.add(e);
			}
		}
		return matched;
	}

	private JsonObject findRelation(String deviceId, String addressId) {
		for (JsonElement e : store.list("overlayRelations")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "deviceId").equals(deviceId) && str(r, "addressId").equals(addressId)) {
				return r;
			}
		}
		return null;
	}

	private static void merge(JsonObject target, JsonObject changes) {
		for (String key : changes.keySet()) {
			if (!changes.get(key).isJsonNull()) {
				target.add(key, changes.get(key));
			}
		}
	}

	private static JsonObject data(SoapCall call) {
		JsonElement data = call.request().get("data");
		return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
	}

	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long num(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() || (e instanceof JsonPrimitive && e.getAsString().isEmpty()) ? 0L
				: e.getAsLong();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int intArg(SoapCall call, int i) {
		return Integer.parseInt(call.arg(i).trim());
	}

	// PdaRequest 的 pagination{startPos, amount, needsPaginate}
	private static JsonArray page(JsonArray all, JsonObject request) {
		JsonObject pag = request.has("pagination") && request.get("pagination").isJsonObject()
				? request.getAsJsonObject("pagination") : null;
		if (pag == null || !pag.has("needsPaginate") || !pag.get("needsPaginate").getAsBoolean()) {
			return all;
		}
		return slice(all, (int) num(pag, "startPos"), (int) num(pag, "amount"));
	}

	private static JsonArray slice(JsonArray all, int start, int limit) {
		JsonArray part = new JsonArray();
		for (int i = start; i < all.size() && i < start + limit; i++) {
			part.add(all.get(i));
		}
		return part;
	}

	// 两点间球面距离（公里）
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}

/*
 * Dispatches each call on its operation name to a case that reads or edits named JSON lists in the
 * inherited store, and throws a SOAP fault for any name it does not know. The lookup helpers scan
 * a list in order: find returns the first record whose field, read as text, equals the value, and
 * where collects every match. Both hand back the stored records themselves, so the edit cases
 * change the store by changing those records, while cards sent back with an added distance
 * (resObj, cover) and operator and connector views are built on deep copies. Field text comes from
 * str, which turns a whole number such as 5.0 into "5" and a missing or null field into "", so ids
 * match whether they were stored as numbers or strings. resObj and cover measure distance with the
 * flat-earth formula in distance, and in patrol mode resObj rejects a scan more than 200 metres
 * away and otherwise appends a history record whose id is one above the largest existing id.
 */
package cn.mr.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 替身：二维码资源服务 /GuanXianWSIFC/services/QRCodeService (命名空间 http://webservice.vendor.example)。
 * 数据来自 data/qrcode.json：资源(按二维码 qrcodesource 查找)、巡检人员、端子、端口、光缆段、纤芯、巡检历史等。
 * 跳纤、成端、关联纤芯、绑定人员、更新坐标/属性、上传照片、保存备注、上报、提交核查都改动存储，之后的查询可见。
 * 回复形如 {"success","message","data","longitude","latitude"}(SingleResult/SetResult)，个别接口回复裸JSON或纯文本。
 */
public class QrcodeHandler extends PartHandler {

	/** 与客户端的判断文字一致 */
	static final String OUT_OF_RANGE = "当前坐标超过有效巡检范围！";
	/** 服务端的一般成功消息(机房绑定按此文字判断成功) */
	static final String OK = "访问数据成功！";
	static final String FIX_ATTRIBUTE = "请完善资源属性";
	static final String REPORT_SUCCESS = "上报成功";
	/** 巡检有效范围(米) */
	static final double PATROL_RANGE = 200;

	public QrcodeHandler() {
		super("qrcode");
	}

	@Override
	public String[] paths() {
		return new String[] { "services/QRCodeService" };
	}

	@Override
	public String handle(SoapCall call) throws Exception {
		String op = call.operation;
		switch (op) {
		// ---- 编码字典、人员 ----
		case "resDomain":
			return store.list("domains").toString();
		case "resRegion":
			return store.list("regions").toString();
		case "resOperatorByAmsId": {
			JsonObject o = find("operators", "amsUserId", call.arg(0));
			return o == null ? single(false, "该用户未绑定巡检人员", null) : single(true, OK, operator(o));
		}
		case "resOperatorByName": {
			JsonArray a = new JsonArray();
			for (JsonElement e : store.list("operators")) {
				if (str(e.getAsJsonObject(), "name").contains(nz(call.arg(0)))) a.add(operator(e.getAsJsonObject()));
			}
			return single(true, OK, a);
		}
		case "createBoundRelation": {
			JsonObject o = find("operators", "id", call.arg(0));
			if (o == null) return single(false, "巡检人员不存在", null);
			if (!str(o, "password").equals(nz(call.arg(2)))) return single(false, "密码错误", null);
			for (JsonElement e : store.list("operators")) {
				if (call.arg(1).equals(str(e.getAsJsonObject(), "amsUserId"))) e.getAsJsonObject().addProperty("amsUserId", "");
			}
			o.addProperty("amsUserId", call.arg(1));
			return single(true, OK, operator(o));
		}
		case "relieveBoundRelation": {
			JsonObject o = find("operators", "id", call.arg(0));
			if (o == null || !call.arg(1).equals(str(o, "amsUserId"))) return single(false, "未绑定该巡检人员", null);
			o.addProperty("amsUserId", "");
			return single(true, OK, operator(o));
		}

		// ---- 资源卡片 ----
		case "resObj":
			return resObj(call.request(), "resources");
		case "resJtkhObj":
			return resObj(call.request(), "customers");
		case "findObjById": {
			JsonObject req = call.request();
			JsonObject o = findRes(str(req, "objType"), str(req, "id"));
			return o == null ? single(false, "资源不存在", null) : single(true, OK, o);
		}
		case "updateObj": {
			// 属性界面不带标识，按二维码找光交；没有定位时不改坐标
			JsonObject data = call.request().getAsJsonObject("data");
			JsonObject o = find("resources", "qrcodesource", str(data, "qrcodesource"));
			if (o == null) return single(false, "资源不存在", null);
			for (String k : data.keySet()) {
				if (k.equals("id") || k.equals("objType") || ((k.equals("longitude") || k.equals("latitude")) && num(data, k) == 0)) continue;
				o.add(k, data.get(k));
			}
			return single(true, OK, o);
		}
		case "updateResourceLocation": {
			JsonObject o = findRes(call.arg(0), call.arg(1));
			if (o == null) return single(false, "资源不存在", null);
			o.addProperty("longitude", Double.parseDouble(call.arg(2)));
			o.addProperty("latitude", Double.parseDouble(call.arg(3)));
			return single(true, OK, o);
		}
		case "serachCoverStatusWithSource":
			return cover(call.request());

		// ---- 机房、局站 ----
		case "listRoomsBySiteCode":
			return single(true, OK, where("resources", "objType", "机房", "sitecode", call.arg(0)));
		case "listOdfByRoom": {
			String kind = "ODF".equals(call.arg(2)) ? "光配线架" : call.arg(2);
			return single(true, OK, where("resources", "objType", kind, "roomname", call.arg(0)));
		}
		case "listRoomsByName": {
			JsonArray a = new JsonArray();
			for (JsonElement e : store.list("remoteRooms")) {
				if (str(e.getAsJsonObject(), "name").contains(nz(call.arg(0)))) a.add(e);
			}
			return single(true, OK, a);
		}
		case "updateRoomSyncId": {
			JsonObject o = findRes("机房", call.arg(0));
			if (o == null) return single(false, "机房不存在", null);
			o.addProperty("syncId", call.arg(1));
			return single(true, OK, o);
		}
		case "listDevicesByRoom":
			return single(true, OK, where("remoteDevices", "roomCode", call.arg(0)));
		case "listCircuitsByRoom":
			return single(true, OK, where("circuits", "roomCode", call.arg(0)));
		case "listCircuitsByDevice":
			return single(true, OK, where("circuits", "deviceId", call.arg(0)));

		// ---- 设备、单板、端口 ----
		case "listPackageByDevice":
			return single(true, OK, where("packages", "deviceId", call.arg(0)));
		case "listPortByPackage":
			return single(true, OK, where("ports", "packageId", call.arg(0)));
		case "resPortById": {
			JsonObject p = find("ports", "id", call.arg(0));
			if (p == null) return single(false, "端口不存在", null);
			return single(true, OK, portDetail(p));
		}
		case "deletePortJumpBusiness": {
			JsonArray a = new JsonArray();
			for (String id : call.arg(0).split(",")) {
				JsonObject p = find("ports", "id", id);
				if (p == null) continue;
				// 端口间跳接的对端一并释放
				JsonObject far = find("ports", "id", str(p, "jumpPortId"));
				if (far != null) {
					freePort(far);
					a.add(far);
				}
				freePort(p);
				for (JsonElement e : store.list("connectors")) {
					JsonObject c = e.getAsJsonObject();
					if (id.equals(str(c, "portId"))) {
						c.remove("portId");
						c.addProperty("portstatus", 0);
					}
				}
				a.add(p);
			}
			return single(true, OK, a);
		}
		case "listCableTermByDevice": {
			JsonArray a = new JsonArray();
			for (JsonElement e : store.list("resources")) {
				if (call.arg(0).equals(str(e.getAsJsonObject(), "linkDevice"))) a.add(e);
			}
			return single(true, OK, a);
		}
		case "resConnectorsByCableTermId":
			return single(true, OK, connectors("termId", call.arg(0)));
		case "resConnectorsByOdm":
			return single(true, OK, connectors("odmId", call.arg(0)));
		case "resConnectorsByOJJX":
			return single(true, OK, connectors("termCode", call.arg(0)));
		case "resConnectorById": {
			JsonObject c = find("connectors", "id", call.arg(0));
			return c == null ? single(false, "端子不存在", null) : single(true, OK, connector(c, true));
		}
		case "createJumpToPort": {
			JsonObject p = find("ports", "id", call.arg(2));
			if (p == null) return single(false, "端口不存在", null);
			JsonArray a = new JsonArray();
			for (int i = 0; i < 2; i++) {
				JsonObject c = call.arg(i) == null ? null : find("connectors", "id", call.arg(i));
				if (c == null) continue;
				c.addProperty("portId", str(p, "id"));
				c.addProperty("portstatus", 1);
				a.add(connector(c, true));
			}
			p.addProperty("jumpstatus", 1);
			p.addProperty("status", 1);
			p.addProperty("usedby", nz(call.arg(3)));
			return single(true, OK, a);
		}
		case "listDeviceByDevice": {
			JsonObject d = findRes(null, call.arg(0));
			JsonArray a = new JsonArray();
			for (JsonElement e : store.list("resources")) {
				JsonObject o = e.getAsJsonObject();
				if (o.has("slot") && d != null && str(o, "roomname").equals(str(d, "roomname")) && !str(o, "id").equals(call.arg(0))) a.add(o);
			}
			return single(true, OK, a);
		}
		case "resFreePortsBySlot":
			return single(true, OK, freePorts("slotId", call.arg(0)));
		case "resFreePortsByDevice":
			return single(true, OK, freePorts("deviceId", call.arg(0)));
		case "createPortJumpPortBusiness": {
			JsonArray a = new JsonArray();
			for (int i = 0; i < 2; i++) {
				JsonObject p = find("ports", "id", call.arg(i));
				if (p == null) return single(false, "端口不存在", null);
				p.addProperty("jumpstatus", 1);
				p.addProperty("status", 1);
				p.addProperty("usedby", nz(call.arg(2)));
				p.addProperty("jumpPortId", call.arg(1 - i));
				a.add(p);
			}
			return single(true, OK, a);
		}
		case "resDevicesByOJJX": {
			JsonArray a = new JsonArray();
			for (JsonElement e : store.list("resources")) {
				JsonObject o = e.getAsJsonObject();
				if (o.has("terms") && o.getAsJsonArray("terms").toString().contains("\"" + call.arg(0) + "\"")) a.add(o);
			}
			return single(true, OK, a);
		}

		// ---- 跳纤、关联纤芯 ----
		case "createJumpToConnector": {
			JsonObject c1 = find("connectors", "id", call.arg(0));
			JsonObject c2 = find("connectors", "id", call.arg(1));
			if (c1 == null || c2 == null) return single(false, "端子不存在", null);
			c1.addProperty("jumpId", str(c2, "id"));
			c1.addProperty("jumpstatus", 1);
			c2.addProperty("jumpId", str(c1, "id"));
			c2.addProperty("jumpstatus", 1);
			JsonArray a = new JsonArray();
			a.add(connector(c1, true));
			a.add(connector(c2, true));
			return single(true, OK, a);
		}
		case "deleteJumpAndPortOfConnectors": {
			JsonArray a = new JsonArray();
			for (String id : call.arg(0).split(",")) {
				JsonObject c = find("connectors", "id", id);
				if (c == null) continue;
				JsonObject other = c.has("jumpId") ? find("connectors", "id", str(c, "jumpId")) : null;
				if (other != null) {
					other.remove("jumpId");
					other.addProperty("jumpstatus", 0);
				}
				c.remove("jumpId");
				c.addProperty("jumpstatus", 0);
				if (c.has("portId")) {
					JsonObject p = find("ports", "id", str(c, "portId"));
					if (p != null) freePort(p);
					c.remove("portId");
				}
				c.addProperty("portstatus", 0);
				a.add(connector(c, true));
			}
			return single(true, OK, a);
		}
		case "resCableSectionByOJJX":
		case "resCableSection":
			return single(true, OK, containing("cableSections", "ends", call.arg(0)));
		case "resCableSectionByEdgeId":
			return single(true, OK, containing("cableSections", "edges", call.arg(0)));
		case "resCableSectionInfo": {
			JsonObject cs = find("cableSections", "id", call.arg(0));
			return cs == null ? "" : cs.toString();
		}
		case "resFreeFiberByCableSection": {
			JsonArray a = new JsonArray();
			for (JsonElement e : where("fibers", "cableSectionId", call.arg(0))) {
				if (!isAssociated(str(e.getAsJsonObject(), "id"))) a.add(e);
			}
			return single(true, OK, a);
		}
		case "createAssocToFiber": {
			JsonObject c = find("connectors", "id", call.arg(0));
			JsonObject f = find("fibers", "id", call.arg(1));
			if (c == null || f == null) return single(false, "端子或纤芯不存在", null);
			c.addProperty("fiberId", str(f, "id"));
			c.addProperty("assocstatus", 1);
			f.addProperty("inservice", 1);
			JsonArray a = new JsonArray();
			a.add(connector(c, true));
			return single(true, OK, a);
		}
		case "deleteAssocToFiber": {
			JsonArray a = new JsonArray();
			for (String id : call.arg(0).split(",")) {
				JsonObject c = find("connectors", "id", id);
				if (c == null) continue;
				JsonObject f = c.has("fiberId") ? find("fibers", "id", str(c, "fiberId")) : null;
				if (f != null) f.addProperty("inservice", 0);
				c.remove("fiberId");
				c.addProperty("assocstatus", 0);
				a.add(connector(c, true));
			}
			return single(true, OK, a);
		}
		case "reportResErrorState":
			store.list("reports").add(call.json(0));
			return REPORT_SUCCESS;
		case "listFiberBusinessByCableSection":
			return single(true, OK, where("fibers", "cableSectionId", call.arg(0)));
		case "resFiberRoute":
			return single(true, OK, connectors("fiberId", call.arg(0)));

		// ---- 光缆、光路、附属设施 ----
		case "listOpticsByCable": {
			JsonArray a = new JsonArray();
			for (JsonElement e : where("optics", "cable", call.arg(0))) a.add(str(e.getAsJsonObject(), "logicalcode"));
			return a.toString();
		}
		case "resOptic": {
			JsonObject o = find("optics", "logicalcode", call.arg(0));
			return o == null ? "" : o.toString();
		}
		case "listCabletermByPole":
		case "listCabletermByWell":
			return single(true, OK, where("ots", "ownerId", call.arg(0)));

		// ---- 巡检历史、照片、备注 ----
		case "resPatrolHistory":
		case "resJtkhPatrolHistory":
			return where("patrolHistory", "code", call.arg(0)).toString();
		case "SinglefileUpload": {
			JsonObject h = find("patrolHistory", "id", call.arg(1));
			if (h == null) return "failure";
			JsonObject f = new JsonObject();
			f.addProperty("name", call.arg(3));
			f.addProperty("content", call.arg(2));
			store.list("files").add(f);
			String pn = str(h, "picname");
			h.addProperty("picname", pn.isEmpty() ? call.arg(3) : pn + "&" + call.arg(3));
			return "success";
		}
		case "downloadImageFile": {
			JsonObject f = find("files", "name", call.arg(0));
			return f == null ? null : str(f, "content");
		}
		case "delUploadFile": {
			JsonObject h = find("patrolHistory", "id", call.arg(2));
			JsonObject f = find("files", "name", call.arg(1));
			if (f != null) store.list("files").remove(f);
			if (h != null) {
				StringBuilder sb = new StringBuilder();
				for (String n : str(h, "picname").split("&")) {
					if (!n.isEmpty() && !n.equals(call.arg(1))) sb.append(sb.length() == 0 ? "" : "&").append(n);
				}
				h.addProperty("picname", sb.toString());
			}
			return "success";
		}
		case "saveComments": {
			JsonObject h = find("patrolHistory", "id", call.arg(2));
			if (h == null) return "failure";
			h.addProperty("comments", call.arg(0));
			return "success";
		}

		// ---- 集团客户 ----
		case "listBusinessByCustomer":
			return single(true, OK, where("businesses", "customerId", call.arg(0)));
		case "listSafeguardByCustomer":
			return single(true, OK, where("safeguards", "customerId", call.arg(0)));
		case "getBusinessById": {
			JsonObject b = find("businesses", "id", call.arg(0));
			return b == null ? single(false, "业务不存在", null) : single(true, OK, b);
		}

		// ---- 光交现场巡检任务(PdaRequest/PdaResponse) ----
		case "listAcceptAndAcceptedAndFinishedTask": {
			// 请求的 dataId 是光交(巡检点)的标识，任务按 ppId 归属
			JsonObject data = call.request().getAsJsonObject("data");
			JsonArray a = where("tasks", "ppId", str(data, "dataId"));
			return Replies.ok(a, a.size());
		}
		case "terminatedTaskInfo": {
			JsonObject data = call.request().getAsJsonObject("data");
			JsonObject t = find("tasks", "dataId", str(data, "taskId"));
			if (t == null) return webResult(false, "任务不存在", new JsonArray());
			t.addProperty("finishType", 3);
			t.addProperty("taskStatus", 6);
			t.addProperty("comments", str(data, "comments"));
			return webResult(true, "任务已完成", new JsonArray());
		}
		case "findAttachFiles": {
			JsonObject data = call.request().getAsJsonObject("data");
			return webResult(true, "", where("attachments", "attachpacketId", str(data, "attachpacketId")));
		}
		case "submitCheckItems":
			store.list("checkResults").add(call.request().get("data"));
			return Replies.reply(true, "核查结果提交成功", null, 0);
		default:
			throw new SoapFaultException(SoapFaultException.NO_OPERATION, "未知操作：" + op);
		}
	}

	/**
	 * 按二维码取资源卡片；巡检模式下校验距离并记录巡检历史
	 */
	private String resObj(JsonObject req, String list) {
		String code = str(req, "source");
		JsonObject o = find(list, "qrcodesource", code);
		double lon = req.has("longitude") ? req.get("longitude").getAsDouble() : 0;
		double lat = req.has("latitude") ? req.get("latitude").getAsDouble() : 0;
		if (o == null) {
			return single(false, "没有找到该二维码对应的资源", null, lon, lat);
		}
		JsonObject data = o.deepCopy();
		double d = distance(lon, lat, num(o, "longitude"), num(o, "latitude"));
		data.addProperty("distance", String.valueOf(Math.round(d)));
		if ("巡检".equals(str(req, "mode"))) {
			if (d > PATROL_RANGE) {
				return single(false, OUT_OF_RANGE, data, lon, lat);
			}
			JsonObject h = new JsonObject();
			h.addProperty("id", nextId("patrolHistory"));
			h.addProperty("code", code);
			h.addProperty("person", str(req, "patrol"));
			h.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			h.addProperty("comments", "");
			h.addProperty("picname", "");
			store.list("patrolHistory").add(h);
		}
		if ("光交".equals(str(o, "objType")) && str(o, "suffix").isEmpty()) {
			return single(true, FIX_ATTRIBUTE, data, lon, lat);
		}
		return single(true, OK, data, lon, lat);
	}

	/**
	 * 普查：当前位置附近(级别1-4对应500/1000/1500/2000米)的某类资源，按距离带出
	 */
	private String cover(JsonObject req) {
		String type = str(req, "sourceType");
		double lon = num(req, "longitude");
		double lat = num(req, "latitude");
		double range = 500 * Math.max(1, (int) num(req, "level"));
		String list = "管道段".equals(type) ? "ductsegs" : "杆路段".equals(type) ? "slingsegs" : "光缆段".equals(type) ? "cableSections" : "resources";
		JsonArray a = new JsonArray();
		for (JsonElement e : store.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if ("resources".equals(list) && !type.equals(str(o, "objType"))) continue;
			double d = distance(lon, lat, num(o, "longitude"), num(o, "latitude"));
			if (d > range) continue;
			JsonObject c = o.deepCopy();
			c.addProperty("distance", String.valueOf(Math.round(d)));
			a.add(c);
		}
		return single(true, OK, a, lon, lat);
	}

	// ---- 工具 ----

	private String single(boolean ok, String message, JsonElement data) {
		return single(ok, message, data, 0, 0);
	}

	private String single(boolean ok, String message, JsonElement data, double lon, double lat) {
		JsonObject r = new JsonObject();
		r.addProperty("success", ok);
		r.addProperty("message", message);
		r.add("data", data == null ? JsonNull.INSTANCE : data);
		r.addProperty("longitude", lon);
		r.addProperty("latitude", lat);
		return r.toString();
	}

	private String webResult(boolean ok, String message, JsonArray data) {
		JsonObject r = new JsonObject();
		r.addProperty("success", ok);
		r.addProperty("message", message);
		r.add("data", data);
		return r.toString();
	}

	private JsonObject operator(JsonObject o) {
		JsonObject c = o.deepCopy();
		c.remove("password");
		c.remove("amsUserId");
		return c;
	}

	private JsonObject portDetail(JsonObject p) {
		JsonObject d = new JsonObject();
		d.addProperty("name", str(p, "name"));
		d.addProperty("speed", str(p, "speed"));
		d.addProperty("status", num(p, "jumpstatus") == 1 ? "占用" : "空闲");
		StringBuilder conns = new StringBuilder();
		for (JsonElement e : store.list("connectors")) {
			if (str(p, "id").equals(str(e.getAsJsonObject(), "portId"))) conns.append(conns.length() == 0 ? "" : ",").append(str(e.getAsJsonObject(), "alias"));
		}
		d.addProperty("connector", conns.toString());
		d.addProperty("port", String.valueOf((long) num(p, "sequence")));
		d.addProperty("opticcode", str(p, "opticcode"));
		d.addProperty("usedby", str(p, "usedby"));
		d.addProperty("porttype", str(p, "porttype"));
		return d;
	}

	private void freePort(JsonObject p) {
		p.addProperty("jumpstatus", 0);
		p.addProperty("status", 0);
		p.addProperty("usedby", "");
		p.remove("jumpPortId");
	}

	private JsonArray freePorts(String field, String value) {
		JsonArray a = new JsonArray();
		for (JsonElement e : where("ports", field, value)) {
			if (num(e.getAsJsonObject(), "jumpstatus") == 0) a.add(e);
		}
		return a;
	}

	private boolean isAssociated(String fiberId) {
		for (JsonElement e : store.list("connectors")) {
			if (fiberId.equals(str(e.getAsJsonObject(), "fiberId"))) return true;
		}
		return false;
	}

	private JsonArray connectors(String field, String value) {
		JsonArray a = new JsonArray();
		for (JsonElement e : where("connectors", field, value)) a.add(connector(e.getAsJsonObject(), true));
		return a;
	}

	/** 端子连同其跳纤对端、端口、纤芯 */
	private JsonObject connector(JsonObject c, boolean withJump) {
		JsonObject o = c.deepCopy();
		if (withJump && c.has("jumpId")) {
			JsonObject j = find("connectors", "id", str(c, "jumpId"));
			if (j != null) o.add("jump", connector(j, false));
		}
		if (c.has("portId")) {
			JsonObject p = find("ports", "id", str(c, "portId"));
			if (p != null) o.add("port", p.deepCopy());
		}
		if (c.has("fiberId")) {
			JsonObject f = find("fibers", "id", str(c, "fiberId"));
			if (f != null) {
				o.add("fiber", f.deepCopy());
				o.addProperty("opticCode", str(f, "logicalCode"));
				o.addProperty("opticName", str(f, "opticName"));
			}
		}
		return o;
	}

	/** 按类型(可空)和标识找资源 */
	private JsonObject findRes(String objType, String id) {
		for (JsonElement e : store.list("resources")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "id").equals(id) && (objType == null || objType.equals(str(o, "objType")))) return o;
		}
		return null;
	}

	private JsonObject find(String list, String field, String value) {
		for (JsonElement e : store.list(list)) {
			if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private JsonArray where(String list, String field, String value) {
		return where(list, field, value, null, null);
	}

	private JsonArray where(String list, String f1, String v1, String f2, String v2) {
		JsonArray a = new JsonArray();
		for (JsonElement e : store.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, f1).equals(v1) && (f2 == null || str(o, f2).equals(v2))) a.add(o);
		}
		return a;
	}

	/** 数组字段中含有该值的记录 */
	private JsonArray containing(String list, String field, String value) {
		JsonArray a = new JsonArray();
		for (JsonElement e : store.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (!o.has(field)) continue;
			for (JsonElement v : o.getAsJsonArray(field)) {
				if (v.getAsString().equals(value)) {
					a.add(o);
					break;
				}
			}
		}
		return a;
	}

	private long nextId(String list) {
		long max = 0;
		for (JsonElement e : store.list(list)) max = Math.max(max, (long) num(e.getAsJsonObject(), "id"));
		return max + 1;
	}

	/** 字段的文字形式：整数不带小数点，缺失为空串 */
	static String str(JsonObject o, String field) {
		if (o == null || !o.has(field) || o.get(field).isJsonNull()) return "";
		JsonElement e = o.get(field);
		if (!e.isJsonPrimitive()) return e.toString();
		if (e.getAsJsonPrimitive().isNumber()) {
			double d = e.getAsDouble();
			if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
		}
		return e.getAsString();
	}

	static double num(JsonObject o, String field) {
		String s = str(o, field);
		try {
			return s.isEmpty() ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** 两经纬度间的直线距离(米)，与客户端 Distance 的算法相同 */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double r = 6371229;
		double x = (lon2 - lon1) * Math.PI * r * Math.cos((lat1 + lat2) / 2 * Math.PI / 180) / 180;
		double y = (lat2 - lat1) * Math.PI * r / 180;
		return Math.hypot(x, y);
	}
}

// 服务端替身：巡检、隐患、资源普查（patrol/patrolMgmtFacadeWs、ws/android 的巡检调用、resSurvey/resSurveyMgmtFacadeWs），数据在 data/patrol.json
package cn.mr.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class PatrolHandler extends PartHandler {

	// 任务状态：1 未接收，4 已接收，6 已完成
	static final int NOT_ACCEPT = 1;
	static final int ACCEPTED = 4;
	static final int FINISHED = 6;

	// 线路巡检的专业
	static final int LINE = 4;

	public PatrolHandler() {
		super("patrol");
	}

	@Override
	public String[] paths() {
		return new String[] { "patrol/patrolMgmtFacadeWs", "ws/android", "resSurvey/resSurveyMgmtFacadeWs" };
	}

	@Override
	public String handle(SoapCall call) throws Exception {
		switch (call.operation) {
		// ---- patrol/patrolMgmtFacadeWs
		case "listTaskNoLine":
			return listTaskNoLine(call.request());
		case "listTaskById":
			return listTaskById(call.request());
		case "acceptTask":
			return acceptTask(Long.parseLong(call.arg(1).trim()), Integer.parseInt(call.arg(2).trim()));
		case "acceptTaskByTwoDimCode":
			return acceptTaskByTwoDimCode(call.request());
		case "getInspItemDetailInfo":
			return getInspItemDetailInfo(call.request());
		case "getInspItemListDetailInfo":
			return getInspItemListDetailInfo(call.request());
		case "partlyFinishTask":
			return partlyFinishTask(call.request());
		case "finishTask":
			return finishTask(call.request());
		case "listLinePlan":
			return listLinePlan();
		case "uploadLocation":
			return uploadLocation(call.request());
		// ---- ws/android
		case "listUnFinishLineTask":
			return listUnFinishLineTask(call.request());
		case "inspLineTaskByRes":
			return inspLineTaskByRes(call.request());
		case "recordAutoInspLineSwitch":
			return recordAutoInspLineSwitch(call.request());
		case "reportHiddenTrouble":
			return reportHiddenTrouble(call.request());
		case "listNearbyPatrolPoint":
			return listNearbyPatrolPoint(call.request());
		case "listTaskByPatrolPoint":
			return listTaskByPatrolPoint(call.request());
		case "listHiddenTroubleByPatrolPoint":
			return listHiddenTroubleByPatrolPoint(call.request());
		case "listFnshAndUnfnshTaskInLocation":
			return listFnshAndUnfnshTaskInLocation(call.request());
		case "obtainFnshAndUnfnshTaskAmountInTime":
			return obtainFnshAndUnfnshTaskAmountInTime(call.request());
		case "fetchBatchState":
			return fetchBatchState(call);
		// ---- resSurvey/resSurveyMgmtFacadeWs
		case "surveyByGps":
		case "surveyByTwoDimCode":
			return survey(call.operation, call.request());
		case "listSurveyedResInfo":
			return listSurveyedResInfo(call.request());
		case "scoreSurveyQualOrder":
			return scoreSurveyQualOrder(call.request());
		default:
			throw SoapFaultException.unknownOperation(call);
		}
	}

	// ================= 非线路任务

	private String listTaskNoLine(JsonObject request) {
		Map<String, JsonElement> conds = conditions(request);
		Integer specifity = intValue(conds.get("patrolPoint.specifity"));
		String circleUnit = string(conds.get("plan.circleUnit"));
		String name = string(conds.get("patrolPoint.name"));
		name = name == null ? "" : name.replace("'", "").replace("%", "");
		boolean partFinish = conds.containsKey("task.isPartFinish")
				&& Boolean.parseBoolean(string(conds.get("task.isPartFinish")));
		double lng = doubleValue(conds.get("longitude"));
		double lat = doubleValue(conds.get("latitude"));

		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("tasks")) {
			JsonObject task = e.getAsJsonObject();
			if (specifity != null && task.get("specifity").getAsInt() != specifity.intValue()) {
				continue;
			}
			if (circleUnit != null && !circleUnit.isEmpty() && !circleUnit.equals(string(task.get("circleUnit")))) {
				continue;
			}
			if (!String.valueOf(string(task.get("ppName"))).contains(name)) {
				continue;
			}
			if (bool(task.get("isPartFinish")) != partFinish || status(task) == FINISHED) {
				continue;
			}
			result.add(withDistance(task, lat, lng));
		}
		JsonObject pagination = request.has("pagination") && request.get("pagination").isJsonObject()
				? request.getAsJsonObject("pagination") : new JsonObject();
		Comparator<JsonObject> order = "time".equals(string(pagination.get("sortProperty")))
				? Comparator.comparing((JsonObject t) -> string(t.get("planFinishTimeForView")))
				: Comparator.comparingDouble((JsonObject t) -> t.get("distance").getAsDouble());
		if (conds.containsKey("status")) {
			order = Comparator.comparingInt((JsonObject t) -> -status(t)).thenComparing(order);
		}
		result.sort(order);
		return page(result, pagination);
	}

	private String listTaskById(JsonObject request) {
		JsonArray result = new JsonArray();
		for (JsonElement id : array(request.get("data"))) {
			JsonObject task = task(id.getAsLong());
			if (task != null) {
				result.add(withDistance(task, 0, 0));
			}
		}
		return Replies.ok(result);
	}

	// 原始参数：arg0 imsi，arg1 任务ID，arg2 接收方式；答 "0" 为成功
	private String acceptTask(long taskId, int acceptWay) {
		JsonObject task = task(taskId);
		if (task == null || status(task) == FINISHED) {
			return "1";
		}
		task.addProperty("taskStatus", ACCEPTED);
		task.addProperty("acceptType", acceptWay);
		return "0";
	}

	private String acceptTaskByTwoDimCode(JsonObject request) {
		long code = request.get("data").getAsLong();
		for (JsonElement e : store.list("tasks")) {
			JsonObject task = e.getAsJsonObject();
			if (task.has("twoDimCode") && task.get("twoDimCode").getAsLong() == code && status(task) != FINISHED) {
				task.addProperty("taskStatus", ACCEPTED);
				task.addProperty("acceptType", 4);
				return Replies.ok(withDistance(task, 0, 0));
			}
		}
		return Replies.fail("没有找到二维码对应的巡检任务");
	}

	// 巡检模板和巡检项实例（InspTemInsConfig）
	private String getInspItemDetailInfo(JsonObject request) {
		JsonObject data = request.getAsJsonObject("data");
		JsonObject task = task(data.get("taskId").getAsLong());
		if (task == null) {
			return Replies.fail("任务不存在");
		}
		return Replies.ok(inspConfig(task, bool(data.get("configExist"))));
	}

	private JsonObject inspConfig(JsonObject task, boolean configExist) {
		JsonObject template = template(task.get("inspTemplateId"));
		JsonObject config = new JsonObject();
		if (template == null) {
			return config;
		}
		if (!configExist) {
			config.add("inspectionTempConfig", template.get("config"));
		}
		config.add("attachmentConfigId", template.has("attachmentConfigId") ? template.get("attachmentConfigId") : JsonNull.INSTANCE);
		// 已提交的实例，否则每个检查项一个空实例
		JsonArray instances = task.has("inspItemInstances") ? task.getAsJsonArray("inspItemInstances") : null;
		if (instances == null) {
			instances = new JsonArray();
			for (JsonElement c : template.getAsJsonObject("config").getAsJsonArray("inspTemCategorys")) {
				for (JsonElement item : array(c.getAsJsonObject().get("inspItems"))) {
					JsonObject instance = new JsonObject();
					instance.add("inspTemItemId", item.getAsJsonObject().get("dataId"));
					instances.add(instance);
				}
			}
		}
		config.add("inspItemInstances", instances);
		return config;
	}

	// 批量取巡检详情：答批次令牌，fetchBatchState 取结果
	private String getInspItemListDetailInfo(JsonObject request) {
		JsonArray datas = new JsonArray();
		for (JsonElement e : array(request.get("data"))) {
			JsonObject req = e.getAsJsonObject();
			JsonObject task = task(req.get("taskId").getAsLong());
			if (task != null) {
				JsonObject kv = new JsonObject();
				kv.addProperty("key", String.valueOf(req.get("taskId").getAsLong()));
				kv.add("value", inspConfig(task, bool(req.get("configExist"))));
				datas.add(kv);
			}
		}
		JsonArray batches = store.list("batches");
		String token = "patrol-batch-" + (batches.size() + 1);
		JsonObject batch = new JsonObject();
		batch.addProperty("token", token);
		batch.add("datas", datas);
		batches.add(batch);
		return Replies.ok(token);
	}

	// 只答本处理器发出的令牌，别的让给同路径的下一个处理器
	private String fetchBatchState(SoapCall call) {
		String token = call.request().has("data") ? string(call.request().get("data")) : null;
		for (JsonElement e : store.list("batches")) {
			JsonObject batch = e.getAsJsonObject();
			if (batch.get("token").getAsString().equals(token)) {
				JsonObject progress = new JsonObject();
				progress.addProperty("finishAmount", batch.getAsJsonArray("datas").size());
				progress.addProperty("finish", true);
				progress.add("datas", batch.get("datas"));
				return Replies.ok(progress);
			}
		}
		throw SoapFaultException.unknownOperation(call);
	}

	// 部分完成：存下巡检结果；没有待传图片时任务即完成
	private String partlyFinishTask(JsonObject request) {
		JsonObject finish = request.getAsJsonObject("data");
		JsonObject task = task(finish.get("taskId").getAsLong());
		if (task == null) {
			return Replies.fail("任务不存在");
		}
		if (status(task) != ACCEPTED) {
			return Replies.fail("任务未接收，不能提交");
		}
		store.list("finishReports").add(finish);
		task.addProperty("isPartFinish", true);
		if (finish.has("comments")) {
			task.add("comments", finish.get("comments"));
		}
		if (finish.has("inspItemInstances")) {
			task.add("inspItemInstances", finish.get("inspItemInstances"));
		}
		if (!finish.has("pdaUnuploadImageAmount") || finish.get("pdaUnuploadImageAmount").getAsInt() == 0) {
			finishTaskNow(task);
		}
		return Replies.reply(true, "提交成功", null, 0);
	}

	private String finishTask(JsonObject request) {
		long taskId = request.get("data").getAsLong();
		JsonObject task = task(taskId);
		if (task == null) {
			return Replies.fail("任务不存在");
		}
		finishTaskNow(task);
		return Replies.ok(taskId);
	}

	private void finishTaskNow(JsonObject task) {
		task.addProperty("taskStatus", FINISHED);
		task.addProperty("isPartFinish", true);
		task.addProperty("finishTime", now());
	}

	private String uploadLocation(JsonObject request) {
		JsonArray gps = store.list("gpsUploads");
		for (JsonElement e : array(request.get("data"))) {
			gps.add(e);
		}
		return Replies.ok("上传成功");
	}

	// ================= 线路巡检

	private String listLinePlan() {
		JsonArray result = new JsonArray();
		for (JsonElement e : store.list("plans")) {
			JsonObject plan = e.getAsJsonObject().deepCopy();
			int total = 0, finished = 0, toAccept = 0;
			for (JsonElement t : store.list("tasks")) {
				JsonObject task = t.getAsJsonObject();
				if (task.has("planId") && task.get("planId").getAsLong() == plan.get("dataId").getAsLong()) {
					total++;
					if (status(task) == FINISHED) {
						finished++;
					} else if (status(task) == NOT_ACCEPT) {
						toAccept++;
					}
				}
			}
			plan.addProperty("totalTaskCount", total);
			plan.addProperty("finishTaskCount", finished);
			plan.addProperty("toAcceptTaskCount", toAccept);
			result.add(plan);
		}
		return Replies.ok(result);
	}

	private String listUnFinishLineTask(JsonObject request) {
		JsonObject data = request.getAsJsonObject("data");
		long planId = data.get("planId").getAsLong();
		double lat = 0, lng = 0;
		if (data.has("userLocate") && data.get("userLocate").isJsonObject()) {
			lat = data.getAsJsonObject("userLocate").get("latitude").getAsDouble();
			lng = data.getAsJsonObject("userLocate").get("longitude").getAsDouble();
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("tasks")) {
			JsonObject task = e.getAsJsonObject();
			if (task.has("planId") && task.get("planId").getAsLong() == planId && status(task) != FINISHED) {
				result.add(withDistance(task, lat, lng));
			}
		}
		result.sort(Comparator.comparingDouble((JsonObject t) -> t.get("distance").getAsDouble()));
		return page(result, request.has("pagination") && request.get("pagination").isJsonObject()
				? request.getAsJsonObject("pagination") : new JsonObject());
	}

	// 逐基巡视：到了巡检点附近（distanceLimit 米内）的线路任务即完成，答更新后的任务
	private String inspLineTaskByRes(JsonObject request) {
		JsonArray result = new JsonArray();
		int done = 0;
		for (JsonElement e : array(request.get("data"))) {
			JsonObject sent = e.getAsJsonObject();
			JsonObject task = task(sent.get("dataId").getAsLong());
			if (task == null) {
				continue;
			}
			JsonObject user = sent.has("userLocate") && sent.get("userLocate").isJsonObject() ? sent.getAsJsonObject("userLocate") : null;
			JsonObject point = task.getAsJsonObject("ppLocate");
			if (status(task) != FINISHED && user != null && distance(user.get("latitude").getAsDouble(), user.get("longitude").getAsDouble(),
					point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble()) <= task.get("distanceLimit").getAsInt()) {
				finishTaskNow(task);
				done++;
			}
			result.add(withDistance(task, 0, 0));
		}
		return Replies.reply(true, "巡视完成" + done + "个，" + (result.size() - done) + "个距离过远", result, result.size());
	}

	// 客户端按 PdaResponse<List<PdaTaskDto>> 解析应答，只看 success
	private String recordAutoInspLineSwitch(JsonObject request) {
		store.root().add("autoInspLineSwitch", request.get("data"));
		return Replies.reply(true, bool(request.get("data")) ? "自动巡视已开启" : "自动巡视已关闭", null, 0);
	}

	// ================= 隐患与巡检点

	private String reportHiddenTrouble(JsonObject request) {
		JsonObject report = request.getAsJsonObject("data");
		if (string(report.get("hiddenTitle")) == null || string(report.get("hiddenTitle")).isEmpty()) {
			return Replies.fail("隐患标题不能为空");
		}
		JsonArray troubles = store.list("hiddenTroubles");
		long id = 1;
		for (JsonElement e : troubles) {
			id = Math.max(id, e.getAsJsonObject().get("dataId").getAsLong() + 1);
		}
		JsonObject names = store.root().getAsJsonObject("troubleNames");
		JsonObject trouble = new JsonObject();
		trouble.addProperty("dataId", id);
		trouble.addProperty("patrolPointId", report.has("patrolPointId") ? report.get("patrolPointId").getAsLong() : 0);
		trouble.addProperty("specifity", report.has("specifity") ? report.get("specifity").getAsInt() : 0);
		trouble.add("hiddenTitle", report.get("hiddenTitle"));
		trouble.add("description", report.get("description"));
		trouble.addProperty("userName", userName(string(request.get("userFlag"))));
		trouble.addProperty("reportTime", now());
		trouble.addProperty("statusName", name(names, "status", report.get("status")));
		// 隐患类型的代码按专业分（如 23 在线路是其他隐患，在机房是门禁隐患）
		trouble.addProperty("typeName", name(names.getAsJsonObject("type"), string(report.get("specifity")), report.get("type")));
		trouble.addProperty("gradeName", name(names, "grade", report.get("grade")));
		trouble.add("longitude", report.get("longitude"));
		trouble.add("latitude", report.get("latitude"));
		trouble.addProperty("imageAmount", array(report.get("images")).size());
		trouble.addProperty("hasRecord", string(report.get("record")) != null && !string(report.get("record")).isEmpty());
		troubles.add(trouble);
		return Replies.reply(true, "隐患上报成功", String.valueOf(id), 0);
	}

	private String listNearbyPatrolPoint(JsonObject request) {
		Map<String, String> kv = keyValues(request);
		double lat = parse(kv.get("psLatitude"));
		double lng = parse(kv.get("psLongitude"));
		String specifity = kv.get("psSpecifity");
		String pointId = kv.get("psPatrolPointId");
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("patrolPoints")) {
			JsonObject point = e.getAsJsonObject().deepCopy();
			if (pointId != null) {
				if (point.get("dataId").getAsLong() != Long.parseLong(pointId)) {
					continue;
				}
			} else if (specifity != null && !specifity.isEmpty() && !"null".equals(specifity)
					&& point.get("specifity").getAsInt() != Integer.parseInt(specifity)) {
				continue;
			}
			point.addProperty("distance", (int) Math.round(distance(lat, lng,
					point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble())));
			result.add(point);
		}
		result.sort(Comparator.comparingInt((JsonObject p) -> p.get("distance").getAsInt()));
		return page(result, kv);
	}

	private String listTaskByPatrolPoint(JsonObject request) {
		Map<String, String> kv = keyValues(request);
		long pointId = Long.parseLong(kv.get("psPatrolPointId"));
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("tasks")) {
			JsonObject task = e.getAsJsonObject();
			if (task.has("ppId") && task.get("ppId").getAsLong() == pointId) {
				result.add(withDistance(task, 0, 0));
			}
		}
		return page(result, kv);
	}

	private String listHiddenTroubleByPatrolPoint(JsonObject request) {
		Map<String, String> kv = keyValues(request);
		long pointId = Long.parseLong(kv.get("psPatrolPointId"));
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("hiddenTroubles")) {
			JsonObject trouble = e.getAsJsonObject();
			if (trouble.get("patrolPointId").getAsLong() == pointId) {
				result.add(trouble);
			}
		}
		return page(result, kv);
	}

	// 地图：附近的已完成和未完成任务
	private String listFnshAndUnfnshTaskInLocation(JsonObject request) {
		Map<String, String> kv = keyValues(request);
		double lat = parse(kv.get("latitude"));
		double lng = parse(kv.get("longitude"));
		String specifity = kv.get("specifity");
		JsonArray result = new JsonArray();
		for (JsonElement e : store.list("tasks")) {
			JsonObject task = e.getAsJsonObject();
			if (specifity == null || specifity.isEmpty() || task.get("specifity").getAsInt() == Integer.parseInt(specifity)) {
				result.add(withDistance(task, lat, lng));
			}
		}
		return Replies.ok(result);
	}

	// 请求人（userFlag）的任务：请求那天（requestTime 的日期）完成的，和未完成的
	private String obtainFnshAndUnfnshTaskAmountInTime(JsonObject request) {
		JsonObject user = user(string(request.get("userFlag")));
		String day = String.valueOf(string(request.get("requestTime"))).split(" ")[0];
		long finished = 0, unfinished = 0;
		for (JsonElement e : store.list("tasks")) {
			JsonObject task = e.getAsJsonObject();
			if (user == null || !user.get("loginName").equals(task.get("loginName"))) {
				continue;
			}
			if (status(task) != FINISHED) {
				unfinished++;
			} else if (String.valueOf(string(task.get("finishTime"))).startsWith(day)) {
				finished++;
			}
		}
		JsonArray result = new JsonArray();
		result.add(keyValue("finishTaskAmount", new JsonPrimitive(finished)));
		result.add(keyValue("unFinishTaskAmount", new JsonPrimitive(unfinished)));
		return Replies.ok(result);
	}

	// ================= 资源普查

	// 到达（isArrive=true）开一个普查事件，离开（带 eventId）结束它
	private String survey(String operation, JsonObject request) {
		Map<String, String> kv = keyValues(request);
		JsonArray events = store.list("surveyEvents");
		JsonArray resources = store.list("surveyResources");
		if (Boolean.parseBoolean(kv.get("isArrive"))) {
			long id = events.size() + 1;
			int linked = 0;
			for (JsonElement e : resources) {
				JsonObject res = e.getAsJsonObject();
				boolean near = "surveyByTwoDimCode".equals(operation)
						? String.valueOf(kv.get("twoCode")).equals(string(res.get("qrCode")))
						: distance(parse(kv.get("latitude")), parse(kv.get("longitude")),
								res.get("geoy").getAsDouble(), res.get("geox").getAsDouble()) <= 1000;
				if (near) {
					res.addProperty("surveyEventId", id);
					linked++;
				}
			}
			if (linked == 0) {
				return Replies.fail("附近没有可普查的资源");
			}
			JsonObject event = new JsonObject();
			event.addProperty("dataId", id);
			event.addProperty("arrivalTime", now());
			event.addProperty("arrivalSurveyRate", surveyRate(id));
			events.add(event);
			return Replies.ok(event);
		}
		String eventId = kv.get("eventId");
		for (JsonElement e : events) {
			JsonObject event = e.getAsJsonObject();
			if (String.valueOf(event.get("dataId").getAsLong()).equals(eventId)) {
				event.addProperty("leaveTime", now());
				event.addProperty("leaveSurveyRate", surveyRate(event.get("dataId").getAsLong()));
				return Replies.ok(event);
			}
		}
		return Replies.fail("普查事件不存在");
	}

	// 事件关联资源中已普查（status 1）的比例
	private String surveyRate(long eventId) {
		int total = 0, surveyed = 0;
		for (JsonElement e : store.list("surveyResources")) {
			JsonObject res = e.getAsJsonObject();
			if (res.has("surveyEventId") && res.get("surveyEventId").getAsLong() == eventId) {
				total++;
				if (res.has("status") && res.get("status").getAsInt() == 1) {
					surveyed++;
				}
			}
		}
		return total == 0 ? "0%" : (surveyed * 100 / total) + "%";
	}

	private String listSurveyedResInfo(JsonObject request) {
		String eventId = string(request.get("data"));
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("surveyResources")) {
			JsonObject res = e.getAsJsonObject();
			if (res.has("surveyEventId") && String.valueOf(res.get("surveyEventId").getAsLong()).equals(eventId)) {
				result.add(res);
			}
		}
		return page(result, request.has("pagination") && request.get("pagination").isJsonObject()
				? request.getAsJsonObject("pagination") : new JsonObject());
	}

	// 质检工单计分用：扫到的资源（二维码）或定位 1 公里内的资源
	private String scoreSurveyQualOrder(JsonObject request) {
		Map<String, String> kv = keyValues(request);
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("surveyResources")) {
			JsonObject res = e.getAsJsonObject();
			if (String.valueOf(kv.get("twoCode")).equals(string(res.get("qrCode"))) || kv.containsKey("latitude")
					&& distance(parse(kv.get("latitude")), parse(kv.get("longitude")), res.get("geoy").getAsDouble(),
							res.get("geox").getAsDouble()) <= 1000) {
				result.add(res);
			}
		}
		return page(result, request.has("pagination") && request.get("pagination").isJsonObject()
				? request.getAsJsonObject("pagination") : new JsonObject());
	}

	// ================= 工具

	private JsonObject task(long id) {
		for (JsonElement e : store.list("tasks")) {
			if (e.getAsJsonObject().get("dataId").getAsLong() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject template(JsonElement templateId) {
		if (templateId == null || templateId.isJsonNull()) {
			return null;
		}
		for (JsonElement e : store.list("inspTemplates")) {
			if (e.getAsJsonObject().get("inspTemplateId").getAsLong() == templateId.getAsLong()) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int status(JsonObject task) {
		return task.get("taskStatus").getAsInt();
	}

	// 任务的副本，带到 (lat, lng) 的距离（米）；没有位置时为 -1
	private static JsonObject withDistance(JsonObject task, double lat, double lng) {
		JsonObject copy = task.deepCopy();
		JsonObject locate = task.has("ppLocate") ? task.getAsJsonObject("ppLocate") : null;
		double d = -1;
		if (locate != null && (lat != 0 || lng != 0)) {
			d = Math.round(distance(lat, lng, locate.get("latitude").getAsDouble(), locate.get("longitude").getAsDouble()));
		}
		copy.addProperty("distance", d);
		return copy;
	}

	// 球面距离（米）
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6378137;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	// PdaPagination（startPos、amount）分页
	private static String page(List<JsonObject> all, JsonObject pagination) {
		int start = pagination.has("startPos") ? pagination.get("startPos").getAsInt() : 0;
		int amount = pagination.has("amount") && pagination.get("amount").getAsInt() > 0
				? pagination.get("amount").getAsInt() : all.size();
		return slice(all, start, amount);
	}

	// 键值分页（sortStartPos、sortAmount）
	private static String page(List<JsonObject> all, Map<String, String> kv) {
		int start = kv.containsKey("sortStartPos") ? (int) parse(kv.get("sortStartPos")) : 0;
		int amount = kv.containsKey("sortAmount") ? (int) parse(kv.get("sortAmount")) : all.size();
		return slice(all, start, amount);
	}

	private static String slice(List<JsonObject> all, int start, int amount) {
		JsonArray result = new JsonArray();
		for (int i = Math.max(start, 0); i < all.size() && i < start + amount; i++) {
			result.add(all.get(i));
		}
		return Replies.ok(result, all.size());
	}

	// List<PdaCondition> -> 属性 : 值
	private static Map<String, JsonElement> conditions(JsonObject request) {
		Map<String, JsonElement> conds = new HashMap<String, JsonElement>();
		for (JsonElement e : array(request.get("data"))) {
			JsonObject cond = e.getAsJsonObject();
			conds.put(cond.get("property").getAsString(), cond.has("value") ? cond.get("value") : JsonNull.INSTANCE);
		}
		return conds;
	}

	// List<KeyValueDto<String>> -> 键 : 值
	private static Map<String, String> keyValues(JsonObject request) {
		Map<String, String> kv = new HashMap<String, String>();
		for (JsonElement e : array(request.get("data"))) {
			JsonObject pair = e.getAsJsonObject();
			kv.put(pair.get("key").getAsString(), string(pair.get("value")));
		}
		return kv;
	}

	private static JsonObject keyValue(String key, JsonElement value) {
		JsonObject kv = new JsonObject();
		kv.addProperty("key", key);
		kv.add("value", value);
		return kv;
	}

	private String userName(String userFlag) {
		JsonObject user = user(userFlag);
		return user == null ? userFlag : user.get("userName").getAsString();
	}

	private static JsonObject user(String userFlag) {
		return StubServer.handler(ShellHandler.class).userByFlag(userFlag);
	}

	private static String name(JsonObject names, String kind, JsonElement code) {
		if (names == null || code == null || code.isJsonNull() || !names.has(kind)) {
			return null;
		}
		JsonElement name = names.getAsJsonObject(kind).get(code.getAsString());
		return name == null ? null : name.getAsString();
	}

	private static JsonArray array(JsonElement e) {
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String string(JsonElement e) {
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean bool(JsonElement e) {
		return e != null && !e.isJsonNull() && Boolean.parseBoolean(e.getAsString());
	}

	private static Integer intValue(JsonElement e) {
		return e == null || e.isJsonNull() ? null : Integer.valueOf((int) e.getAsDouble());
	}

	private static double doubleValue(JsonElement e) {
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	private static double parse(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

// 服务端替身：工单（ws/pdaOrderMgmtService、ws/order/orderMgmtFacadeWs、ws/pdaQualityOrderMgmtWs、ws/pdaCommonServiceWs，
// 以及 ws/android 的通用工单与工单批量状态），数据在 data/order.json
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

public class OrderHandler extends PartHandler {

	private static final String ORDER = "ws/pdaOrderMgmtService";
	private static final String FACADE = "ws/order/orderMgmtFacadeWs";
	private static final String QUALITY = "ws/pdaQualityOrderMgmtWs";
	private static final String COMMON = "ws/pdaCommonServiceWs";
	private static final String ANDROID = "ws/android";

	// 环节状态：1 待处理，2 处理中，10 挂起
	static final int TO_BE_START = 1;
	static final int STARTED = 2;
	static final int STOP = 10;

	public OrderHandler() {
		super("order");
	}

	@Override
	public String[] paths() {
		return new String[] { ORDER, FACADE, QUALITY, COMMON, ANDROID };
	}

	@Override
	public String handle(SoapCall call) throws Exception {
		if (call.path.endsWith(QUALITY)) {
			return quality(call);
		}
		if (call.path.endsWith(FACADE)) {
			return facade(call);
		}
		if (call.path.endsWith(COMMON)) {
			return common(call);
		}
		if (call.path.endsWith(ANDROID)) {
			return android(call);
		}
		return order(call);
	}

	// ================= ws/pdaOrderMgmtService

	private String order(SoapCall call) {
		JsonObject request = call.request();
		JsonElement data = request.get("data");
		switch (call.operation) {
		case "listUsableOrderQueryDics":
			return Replies.ok(store.list("queryDics"));
		case "listTodoOrders":
			return listTodoOrders("orders", kvs(data));
		case "listComOrders":
			return listComOrders(obj(data), request);
		case "listHistoryOrders":
		case "listOrderByPatrolPoint":
			return listHistoryOrders(kvs(data));
		case "listFinishedOrders":
			return listFinished("orders");
		case "fetchOrderStepDetail":
			return fetchStepDetail("steps", obj(data));
		case "fetchOrderStepListDetail":
			return fetchStepListDetail("steps", data);
		case "startStep":
			return startStep(kvs(data));
		case "recordStartOffTime":
			return recordTime("steps", kvs(data), "startOffTime");
		case "recordArriveTime":
			return recordTime("steps", kvs(data), "arrivalTime");
		case "saveOrderStepDetail":
			return saveStepDetail("steps", obj(data));
		case "submitStep":
			return finishStep("orders", obj(data), "已完成");
		case "rejectStep":
			return finishStep("orders", obj(data), "已驳回");
		case "assignStep":
			return finishStep("orders", obj(data), "已分派");
		case "dispatchStep":
			return finishStep("orders", obj(data), "已转派");
		case "listStepCanHandler":
			return listStepCanHandler(kvs(data), request);
		case "listNextSteps":
			return listNextSteps("steps", longValue(data));
		case "saveOrderTracking":
			return saveOrderTracking(obj(data));
		case "listOrderPreprocessings":
			return listOrderPreprocessings(data);
		case "listWarnOrder":
			return Replies.ok(new JsonArray());
		case "startSuspendStep":
			return suspendStep(obj(data), true);
		case "releasedPendingOrder":
			return suspendStep(obj(data), false);
		case "listUptownRenovationOrders":
			return listUptownOrders(kvs(data));
		case "submitRenovationOrder":
			return submitRenovationOrder(obj(data));
		case "listKnowledge":
			return listKnowledge(kvs(data));
		case "fetchClearTime":
			return fetchClearTime(string(data));
		case "orderDialNoticeComWarn":
			return Replies.reply(true, "已通知", "", 0);
		case "listFinishOrderStep":
			return listFinishOrderStep(kvs(data));
		case "genOrderStepDetail":
			return genOrderStepDetail(longValue(data));
		default:
			throw SoapFaultException.unknownOperation(call);
		}
	}

	/** 待办列表：按条件过滤、排序、分页；sufIsPartFinished=1 时只列部分完成的 */
	private String listTodoOrders(String list, Map<String, String> kv) {
		boolean partFinished = "1".equals(kv.get("sufIsPartFinished"));
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (!bool(o.get("finished")) && bool(o.get("isPartFinished")) == partFinished && matches(kv, o)) {
				result.add(o);
			}
		}
		sortByLimit(kv, result);
		return page(result, intOf(kv.get("psStartPos"), 0), intOf(kv.get("psPageSize"), Integer.MAX_VALUE));
	}

	/** 列表条件：字典项、主题包含所填、当前环节 */
	private boolean matches(Map<String, String> kv, JsonObject o) {
		String title = kv.get("psOrderTitle");
		return matchDic("psEmergencyLevel", kv, o, "emergencyLevel")
				&& matchDic("psWorkflowCategory", kv, o, "workfloCategoryName")
				&& matchDic("psTakeBacked", kv, o, "takeBacked")
				&& matchDic("psNetWorkFirstLevel", kv, o, "netWorkFirstLevel")
				&& (title == null || String.valueOf(string(o.get("title"))).contains(title))
				&& (!kv.containsKey("curStepId") || kv.get("curStepId").equals(string(o.get("curStepId"))));
	}

	/** sortFinishLimit=true 按完成时限由近及远，false 由远及近 */
	private static void sortByLimit(Map<String, String> kv, List<JsonObject> result) {
		if (kv.containsKey("sortFinishLimit")) {
			Comparator<JsonObject> byLimit = Comparator.comparing((JsonObject o) -> String.valueOf(string(o.get("curStepCompleteTime"))));
			result.sort(Boolean.parseBoolean(kv.get("sortFinishLimit")) ? byLimit : byLimit.reversed());
		}
	}

	/** 字典条件：值等于工单字段，或等于该值在查询字典里的文本 */
	private boolean matchDic(String key, Map<String, String> kv, JsonObject order, String field) {
		String value = kv.get(key);
		if (value == null) {
			return true;
		}
		String actual = string(order.get(field));
		if (value.equals(actual)) {
			return true;
		}
		for (JsonElement e : store.list("queryDics")) {
			JsonObject dic = e.getAsJsonObject();
			if (key.equals(string(dic.get("key")))) {
				for (JsonElement c : dic.getAsJsonArray("value")) {
					JsonObject combo = c.getAsJsonObject();
					if (value.equals(string(combo.get("value")))) {
						return string(combo.get("text")).equals(actual);
					}
				}
			}
		}
		return false;
	}

	/** 组合查询：名称、编号、EOMS 单号、处理人包含所填，字典项与代维专业相符 */
	private String listComOrders(JsonObject search, JsonObject request) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			Map<String, String> dics = new HashMap<String, String>();
			if (longValue(search.get("workflowCategory")) != null && longValue(search.get("workflowCategory")) > 0) {
				dics.put("psWorkflowCategory", string(search.get("workflowCategory")));
			}
			if (longValue(search.get("baseorderUrgencyDegree")) != null && longValue(search.get("baseorderUrgencyDegree")) > 0) {
				dics.put("psEmergencyLevel", string(search.get("baseorderUrgencyDegree")));
			}
			JsonObject step = obj(step("steps", longValue(o.get("curStepId"))));
			JsonObject base = obj(obj(obj(obj(step.get("config")).get("orderConfigDataInfo")).get("orderDataInfo")).get("orderBaseData"));
			Long specifity = longValue(search.get("specifity"));
			if (contains(o, "title", search.get("orderName")) && contains(o, "code", search.get("orderCode"))
					&& contains(o, "eomsCode", search.get("eomsCode"))
					&& contains(obj(stepDataOf(step).get("stepBaseData")), "handlerName", search.get("handler"))
					&& (specifity == null || specifity <= 0 || String.valueOf(specifity).equals(string(base.get("specifityValue"))))
					&& matchDic("psWorkflowCategory", dics, o, "workfloCategoryName")
					&& matchDic("psEmergencyLevel", dics, o, "emergencyLevel")) {
				result.add(o);
			}
		}
		JsonObject pagination = request.has("pagination") && request.get("pagination").isJsonObject()
				? request.getAsJsonObject("pagination") : new JsonObject();
		return page(result, intOf(string(pagination.get("startPos")), 0), intOf(string(pagination.get("amount")), Integer.MAX_VALUE));
	}

	/** 资源关联工单：同一巡检点的其他工单，按所带条件过滤、排序 */
	private String listHistoryOrders(Map<String, String> kv) {
		String pointId = kv.get("psPatrolPointId");
		String orderId = kv.get("psOrderId");
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (pointId != null && !pointId.equals(string(o.get("patrolPointId")))) {
				continue;
			}
			if ((orderId == null || !orderId.equals(string(o.get("orderId")))) && matches(kv, o)) {
				result.add(o);
			}
		}
		sortByLimit(kv, result);
		int start = intOf(kv.containsKey("psStartPos") ? kv.get("psStartPos") : kv.get("sortStartPos"), 0);
		int size = intOf(kv.containsKey("psPageSize") ? kv.get("psPageSize") : kv.get("sortAmount"), Integer.MAX_VALUE);
		return page(result, start, size);
	}

	private String listFinished(String list) {
		JsonArray result = new JsonArray();
		for (JsonElement e : store.list(list)) {
			if (bool(e.getAsJsonObject().get("finished"))) {
				result.add(e);
			}
		}
		return Replies.ok(result);
	}

	private String fetchStepDetail(String list, JsonObject req) {
		JsonObject step = step(list, longValue(req.get("stepId")));
		return step == null ? Replies.fail("未找到该工单环节") : Replies.ok(step.get("config"));
	}

	/** 批量取环节详情：答批次令牌，ws/android 的 fetchBatchState 取结果 */
	private String fetchStepListDetail(String list, JsonElement data) {
		JsonArray datas = new JsonArray();
		for (JsonElement e : array(data)) {
			JsonObject step = step(list, longValue(e.getAsJsonObject().get("stepId")));
			if (step != null) {
				datas.add(step.get("config"));
			}
		}
		JsonArray batches = store.list("batches");
		String token = "order-batch-" + (batches.size() + 1);
		JsonObject batch = new JsonObject();
		batch.addProperty("token", token);
		batch.add("datas", datas);
		batches.add(batch);
		return Replies.ok(token);
	}

	/** 受理：工单进入处理中（质检工单的受理也走这里） */
	private String startStep(Map<String, String> kv) {
		Long stepId = Long.valueOf(kv.get("stepId"));
		String list = step("steps", stepId) != null ? "steps" : "qualitySteps";
		JsonObject base = stepBase(list, stepId);
		JsonObject order = orderByStep("steps".equals(list) ? "orders" : "qualityOrders", stepId);
		for (JsonElement e : store.list("uptownOrders")) {
			if (same(stepId, longValue(obj(e.getAsJsonObject().get("stepData")).get("dataId")))) {
				base = obj(e.getAsJsonObject().get("stepData"));
				order = e.getAsJsonObject();
			}
		}
		if (base == null || order == null) {
			return Replies.fail("未找到该工单环节");
		}
		if (base.get("baserOrderStepStatus").getAsInt() != TO_BE_START) {
			return Replies.fail("该工单已受理");
		}
		base.addProperty("baserOrderStepStatus", STARTED);
		base.addProperty("acceptTime", kv.get("startTime"));
		order.addProperty("curStepStatus", "处理中");
		return Replies.reply(true, "受理成功", "", 0);
	}

	private String recordTime(String list, Map<String, String> kv, String field) {
		long stepId = Long.parseLong(kv.get("stepId"));
		JsonObject base = stepBase(list, stepId);
		if (base == null) {
			return Replies.fail("未找到该工单环节");
		}
		String time = kv.containsKey("startOffTime") ? kv.get("startOffTime") : kv.get("arriveTime");
		base.addProperty(field, time);
		return Replies.reply(true, "记录成功", "", 0);
	}

	/** 保存：把提交的业务表单值写回环节数据 */
	private String saveStepDetail(String list, JsonObject info) {
		JsonObject stepData = info.has("stepDataInfo") ? obj(info.get("stepDataInfo"))
				: obj(obj(info.get("qualityStepDataInfo")).get("stepDataInfo"));
		Long stepId = longValue(obj(stepData.get("stepBaseData")).get("dataId"));
		JsonObject step = step(list, stepId);
		if (step == null) {
			return Replies.fail("未找到该工单环节");
		}
		JsonObject stored = stepDataOf(step);
		if (stepData.has("buzFormDatas")) {
			stored.add("buzFormDatas", stepData.get("buzFormDatas"));
		}
		String remark = string(obj(stepData.get("stepBaseData")).get("remark"));
		if (remark != null) {
			obj(stored.get("stepBaseData")).addProperty("remark", remark);
		}
		// 质检工单：工单与环节的质检项（得分、说明）
		for (String[] part : new String[][] { { "orderConfigDataInfo", "qualityOrderDataInfo" }, { "stepConfigDataInfo", "qualityStepDataInfo" } }) {
			JsonElement items = obj(info.get(part[1])).get("quaInstanceItems");
			if (items != null && items.isJsonArray()) {
				obj(obj(obj(step.get("config")).get(part[0])).get(part[1])).add("quaInstanceItems", items);
			}
		}
		return Replies.reply(true, "保存成功", "", 0);
	}

	/** 提交、驳回、分派、转派：工单离开待办列表 */
	private String finishStep(String list, JsonObject req, String status) {
		long stepId = longValue(req.get("stepId"));
		JsonObject order = orderByStep(list, stepId);
		if (order == null) {
			return Replies.fail("未找到该工单环节");
		}
		order.addProperty("finished", true);
		order.addProperty("curStepStatus", status);
		order.add("lastRequest", req);
		JsonObject step = step("orders".equals(list) ? "steps" : "qualitySteps", stepId);
		if (step != null && req.has("detailInfo") && req.get("detailInfo").isJsonObject()) {
			JsonObject stepData = obj(obj(req.get("detailInfo")).get("stepDataInfo"));
			if (stepData.has("buzFormDatas")) {
				stepDataOf(step).add("buzFormDatas", stepData.get("buzFormDatas"));
			}
		}
		return Replies.reply(true, status, "", 0);
	}

	/** 候选受理组、受理人（按名称过滤、分页）或组织树的一层 */
	private String listStepCanHandler(Map<String, String> kv, JsonObject request) {
		JsonObject resp = new JsonObject();
		int combination = intOf(kv.get("combinationType"), 1);
		if (combination == 3) {
			long parent = kv.containsKey("orgParentId") ? Long.parseLong(kv.get("orgParentId")) : 0;
			JsonArray orgs = new JsonArray();
			for (JsonElement e : store.list("orgs")) {
				if (e.getAsJsonObject().get("parentId").getAsLong() == parent) {
					orgs.add(e);
				}
			}
			resp.add("pdaOrgDtos", orgs);
			resp.addProperty("total", orgs.size());
			return Replies.ok(resp, orgs.size());
		}
		String type = combination == 2 ? "group" : "people";
		String name = kv.get("handlerName");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("candidates")) {
			JsonObject c = e.getAsJsonObject();
			if (type.equals(string(c.get("type"))) && (name == null || string(c.get("name")).contains(name))) {
				JsonObject kvDto = new JsonObject();
				kvDto.add("key", c.get("id"));
				kvDto.add("value", c.get("name"));
				found.add(kvDto);
			}
		}
		JsonObject pagination = request.has("pagination") && request.get("pagination").isJsonObject()
				? request.getAsJsonObject("pagination") : new JsonObject();
		int start = intOf(string(pagination.get("startPos")), 0);
		int amount = intOf(string(pagination.get("amount")), Integer.MAX_VALUE);
		JsonArray page = new JsonArray();
		for (int i = start; i < found.size() && i < (long) start + amount; i++) {
			page.add(found.get(i));
		}
		resp.add("candidateHandlers", page);
		resp.addProperty("total", found.size());
		return Replies.ok(resp, found.size());
	}

	/** 下一环节：该环节的流程可转到的环节 */
	private String listNextSteps(String list, Long stepId) {
		JsonObject step = step(list, stepId);
		return step == null ? Replies.fail("未找到该工单环节") : Replies.ok(step.has("nextSteps") ? step.get("nextSteps") : new JsonArray());
	}

	private String saveOrderTracking(JsonObject tracking) {
		store.list("tracking").add(tracking);
		return Replies.reply(true, "阶段性回复成功", "阶段性回复成功", 0);
	}

	private String listOrderPreprocessings(JsonElement data) {
		JsonArray result = new JsonArray();
		for (JsonElement code : array(data)) {
			JsonArray items = new JsonArray();
			for (JsonElement e : store.list("preprocessings")) {
				if (code.getAsString().equals(string(e.getAsJsonObject().get("eomsCode")))) {
					items.add(e);
				}
			}
			JsonObject kv = new JsonObject();
			kv.add("key", code);
			kv.add("value", items);
			result.add(kv);
		}
		return Replies.ok(result);
	}

	/** 挂起 / 解挂 */
	private String suspendStep(JsonObject dto, boolean suspend) {
		long stepId = longValue(dto.get("stepId"));
		JsonObject base = stepBase("steps", stepId);
		JsonObject order = orderByStep("orders", stepId);
		if (base == null || order == null) {
			for (JsonElement e : store.list("uptownOrders")) {
				JsonObject uptown = e.getAsJsonObject();
				if (same(stepId, longValue(obj(uptown.get("stepData")).get("dataId")))) {
					base = obj(uptown.get("stepData"));
					order = uptown;
				}
			}
		}
		if (base == null || order == null) {
			return Replies.fail("未找到该工单环节");
		}
		base.addProperty("baserOrderStepStatus", suspend ? STOP : STARTED);
		order.addProperty("curStepStatus", suspend ? "挂起" : "处理中");
		if (suspend) {
			order.add("suspend", dto);
		}
		return Replies.reply(true, suspend ? "挂起成功" : "解挂成功", "", 0);
	}

	private String listUptownOrders(Map<String, String> kv) {
		String title = kv.get("psOrderTitle");
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("uptownOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (!bool(o.get("isFinished")) && (title == null || string(o.get("name")).contains(title))) {
				result.add(o);
			}
		}
		return page(result, intOf(kv.get("psStartPos"), 0), intOf(kv.get("psPageSize"), Integer.MAX_VALUE));
	}

	/** 小区整治一批：合并整治项，最后一批答 "1" 表示收齐 */
	private String submitRenovationOrder(JsonObject dto) {
		for (JsonElement e : store.list("uptownOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (same(longValue(o.get("id")), longValue(dto.get("id")))) {
				for (String items : new String[] { "lightHanded", "medias", "opticBox" }) {
					if (dto.has(items) && dto.get(items).isJsonArray()) {
						o.getAsJsonArray(items).addAll(dto.getAsJsonArray(items));
					}
				}
				for (String num : new String[] { "lightHandNum", "mediaNum", "opticBoxNum" }) {
					if (dto.has(num)) {
						o.add(num, dto.get(num));
					}
				}
				// 终端在最后一批里标 isFinished：此前答 "0"（还有后续批次），最后一批答 "1"
				if (!bool(dto.get("isFinished"))) {
					return Replies.reply(true, "已收到本批整治项", "0", 0);
				}
				o.addProperty("isFinished", true);
				return Replies.reply(true, "提交成功", "1", 0);
			}
		}
		return Replies.fail("未找到该整治工单");
	}

	private String listKnowledge(Map<String, String> kv) {
		String key = kv.get("keyText");
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("knowledge")) {
			JsonObject k = e.getAsJsonObject();
			if (key == null || string(k.get("knowTitle")).contains(key) || string(k.get("keyWord")).contains(key)) {
				result.add(k);
			}
		}
		return page(result, intOf(kv.get("startPoint"), 0), intOf(kv.get("amount"), Integer.MAX_VALUE));
	}

	private String fetchClearTime(String eoms) {
		for (JsonElement e : store.list("clearTimes")) {
			if (string(e.getAsJsonObject().get("key")).equals(eoms)) {
				return Replies.ok(e.getAsJsonObject().get("value"));
			}
		}
		return Replies.ok("");
	}

	private String listFinishOrderStep(Map<String, String> kv) {
		JsonArray result = new JsonArray();
		for (JsonElement e : store.list("finishedSteps")) {
			if (string(e.getAsJsonObject().get("orderId")).equals(kv.get("orderId"))) {
				result.add(e);
			}
		}
		return Replies.ok(result);
	}

	private String genOrderStepDetail(Long stepId) {
		for (JsonElement e : store.list("finishedSteps")) {
			if (same(stepId, longValue(e.getAsJsonObject().get("dataId")))) {
				return Replies.ok(e.getAsJsonObject().get("detail"));
			}
		}
		return Replies.fail("未找到该环节");
	}

	// ================= ws/order/orderMgmtFacadeWs

	private String facade(SoapCall call) {
		JsonElement data = call.request().get("data");
		switch (call.operation) {
		case "listWarnOrder": {
			JsonObject req = obj(data);
			JsonObject resp = new JsonObject();
			resp.add("specifity", req.get("specifity"));
			JsonArray warnData = new JsonArray();
			for (JsonElement e : store.list("warnOrders")) {
				if (string(e.getAsJsonObject().get("eoms")).equals(string(req.get("eoms")))) {
					warnData = e.getAsJsonObject().getAsJsonArray("warnData");
				}
			}
			resp.add("warnData", warnData);
			return Replies.ok(resp);
		}
		case "applyAlarmReValid":
			return Replies.reply(true, "已申请故障修复恢复验证", "", 0);
		case "startEndCare":
		case "confirmEndCare":
			return startEndCare(kvs(data));
		case "listCareOrderPatrolInfo": {
			JsonArray result = new JsonArray();
			for (JsonElement e : store.list("carePatrols")) {
				if (string(e.getAsJsonObject().get("orderId")).equals(string(data))) {
					result.add(e);
				}
			}
			return Replies.ok(result);
		}
		default:
			throw SoapFaultException.unknownOperation(call);
		}
	}

	/** 关怀巡逻：开始记一条；结束时巡逻满 careMinMinutes 分钟为达标（答 true），
	 *  不达标答 false 且不结束，确认结束（confirmEnd）时记为不达标并结束 */
	private String startEndCare(Map<String, String> kv) {
		String orderId = kv.get("orderId");
		JsonArray patrols = store.list("carePatrols");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (Boolean.parseBoolean(kv.get("isStart"))) {
			int no = 1;
			for (JsonElement e : patrols) {
				if (string(e.getAsJsonObject().get("orderId")).equals(orderId)) {
					no++;
				}
			}
			JsonObject patrol = new JsonObject();
			patrol.addProperty("orderId", Long.parseLong(orderId));
			patrol.addProperty("careNo", no);
			patrol.addProperty("qualified", 2);
			patrol.addProperty("startTime", now);
			patrols.add(patrol);
			return Replies.reply(true, "开始巡逻", true, 0);
		}
		for (JsonElement e : patrols) {
			JsonObject patrol = e.getAsJsonObject();
			if (string(patrol.get("orderId")).equals(orderId) && !patrol.has("endTime")) {
				boolean coverage = minutesSince(string(patrol.get("startTime"))) >= store.root().get("careMinMinutes").getAsInt();
				if (!coverage && !Boolean.parseBoolean(kv.get("confirmEnd"))) {
					return Replies.reply(true, "本次巡逻未达标", false, 0);
				}
				patrol.addProperty("endTime", now);
				patrol.addProperty("qualified", coverage ? 1 : 0);
				return Replies.reply(true, "结束巡逻", coverage, 0);
			}
		}
		return Replies.fail("没有进行中的巡逻");
	}

	private static long minutesSince(String time) {
		try {
			return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	// ================= ws/pdaQualityOrderMgmtWs

	private String quality(SoapCall call) {
		JsonElement data = call.request().get("data");
		switch (call.operation) {
		case "listUsableOrderQueryDics":
			return Replies.ok(store.list("queryDics"));
		case "listTodoOrders":
			return listTodoOrders("qualityOrders", kvs(data));
		case "listFinishedOrders":
			return listFinished("qualityOrders");
		case "fetchOrderStepDetail":
			return fetchStepDetail("qualitySteps", obj(data));
		case "fetchOrderStepListDetail":
			return fetchStepListDetail("qualitySteps", data);
		case "recordStartOffTime":
			return recordTime("qualitySteps", kvs(data), "startOffTime");
		case "recordArriveTime":
			return recordTime("qualitySteps", kvs(data), "arrivalTime");
		case "saveOrderStepDetail":
			return saveStepDetail("qualitySteps", obj(data));
		case "submitStep":
			return finishStep("qualityOrders", obj(data), "已完成");
		case "rejectStep":
			return finishStep("qualityOrders", obj(data), "已驳回");
		case "assignStep":
			return finishStep("qualityOrders", obj(data), "已分派");
		case "dispatchStep":
			return finishStep("qualityOrders", obj(data), "已转派");
		case "saveOrderTracking":
			return saveOrderTracking(obj(data));
		case "listNextStep":
			return listNextSteps("qualitySteps", longValue(data));
		case "listStepCanHandler":
			return listStepCanHandler(kvs(data), call.request());
		default:
			throw SoapFaultException.unknownOperation(call);
		}
	}

	// ================= ws/pdaCommonServiceWs

	private String common(SoapCall call) {
		JsonElement data = call.request().get("data");
		switch (call.operation) {
		case "listAllKindsModuleNums":
			return moduleNums();
		case "listDic":
			return listDic(kvs(data));
		case "listAllDic":
			return Replies.ok(store.list("allDics"));
		case "listArea":
			return Replies.ok(store.list("areas"));
		case "getReplayTempDetailIno":
			return replyTemplates(obj(data));
		case "listReplayTemplateInfo":
			return replyTemplates(obj(data));
		case "listUserForCheckStopApplyForPda":
			return Replies.ok(store.root().get("auditUsers"));
		case "getWarnRoomName":
			return byEoms("warnRooms", string(data), "data");
		case "obtainScoreDetailInfo":
			return obtainScore(obj(data));
		case "saveScoreDetailInfo":
			return saveScore(data);
		case "getNetInfoByEomsOrder_new":
			return emsItem(first(data), "netInfo");
		case "listCellbyEomsOrder_new":
		case "listCellForPerformance":
			return emsItem(first(data), "cells");
		case "getNetState_new":
			return netState(data);
		case "listWarningByEomsOrder_new":
			return emsItem(first(data), "1".equals(second(data)) ? "roomWarnings" : "warnings");
		case "listPerfomanceByEomsOrder_new":
			return emsItem(first(data), "performance");
		case "findPerformanceByCell":
			return cellPerformance(data);
		case "getCscInfo":
		case "getCscDynamicInfo":
			return emsItem(string(obj(data).get("eomsCode")), "csc");
		case "getCscDeviceList":
			return emsItem(data != null && data.isJsonObject() ? string(obj(data).get("eomsCode")) : string(data), "cscDevices");
		default:
			throw SoapFaultException.unknownOperation(call);
		}
	}

	/** 工单主页各磁贴的待办数，键为磁贴名 */
	private String moduleNums() {
		JsonArray result = new JsonArray();
		result.add(kv("工单管理", count("orders", "finished")));
		result.add(kv("质检管理", count("qualityOrders", "finished")));
		result.add(kv("小区整治工单", count("uptownOrders", "isFinished")));
		int tasks = 0;
		for (JsonElement e : store.list("genTasks")) {
			if (e.getAsJsonObject().get("status").getAsInt() != 0) {
				tasks++;
			}
		}
		result.add(kv("通用工单", tasks));
		return Replies.ok(result);
	}

	private int count(String list, String finishedField) {
		int n = 0;
		for (JsonElement e : store.list(list)) {
			if (!bool(e.getAsJsonObject().get(finishedField)) && !bool(e.getAsJsonObject().get("isPartFinished"))) {
				n++;
			}
		}
		return n;
	}

	private String listDic(Map<String, String> kv) {
		for (JsonElement e : store.list("dics")) {
			JsonObject dic = e.getAsJsonObject();
			if (string(dic.get("tableName")).equals(kv.get("tableName"))
					&& string(dic.get("attribute")).equals(kv.get("attribute"))) {
				return Replies.ok(dic.get("items"));
			}
		}
		return Replies.ok(new JsonArray());
	}

	/** 回复模板：按工单列一级模板，按模板 id 取一条，按 parentId 列下级 */
	private String replyTemplates(JsonObject kv) {
		String key = string(kv.get("key"));
		String value = string(kv.get("value"));
		JsonArray result = new JsonArray();
		for (JsonElement e : store.list("replyTemplates")) {
			JsonObject t = e.getAsJsonObject();
			boolean match = "orderId".equals(key) ? "1".equals(string(t.get("rank")))
					&& (!t.has("orderId") || string(t.get("orderId")).equals(value))
					: "replyTempId".equals(key) ? string(t.get("id")).equals(value)
					: string(t.get("parentId")).equals(value);
			if (match) {
				result.add(t);
			}
		}
		return Replies.ok(result);
	}

	private String obtainScore(JsonObject req) {
		for (JsonElement e : store.list("scores")) {
			if (same(longValue(e.getAsJsonObject().get("scoreInstanceId")), longValue(req.get("scoreInstanceId")))) {
				return Replies.ok(e.getAsJsonObject().get("config"));
			}
		}
		return Replies.fail("未找到该打分表");
	}

	/** 保存打分：按字段实例 id 写回分值和备注 */
	private String saveScore(JsonElement data) {
		int saved = 0;
		for (JsonElement item : array(data)) {
			JsonObject field = item.getAsJsonObject();
			for (JsonElement e : store.list("scores")) {
				for (JsonElement f : obj(e.getAsJsonObject().get("config")).getAsJsonArray("scoreInsFieldData")) {
					JsonObject stored = f.getAsJsonObject();
					if (same(longValue(stored.get("dataId")), longValue(field.get("dataId")))) {
						stored.add("operateValue", field.get("operateValue"));
						stored.add("remark", field.get("remark"));
						saved++;
					}
				}
			}
		}
		return saved == 0 ? Replies.fail("没有可保存的打分项") : Replies.reply(true, "保存成功", "", 0);
	}

	private String byEoms(String list, String eoms, String field) {
		for (JsonElement e : store.list(list)) {
			if (string(e.getAsJsonObject().get("eoms")).equals(eoms)) {
				return Replies.ok(e.getAsJsonObject().get(field));
			}
		}
		return Replies.fail("没有该工单的信息");
	}

	private String emsItem(String eoms, String field) {
		return byEoms("ems", eoms, field);
	}

	/** 网元状态：按网元（小区名）和状态类型；未选网元时答各网元该类型的状态 */
	private String netState(JsonElement data) {
		Map<String, String> kv = kvs(data);
		String netName = kv.get("netName");
		List<String> found = new ArrayList<String>();
		for (JsonElement e : store.list("ems")) {
			for (JsonElement s : array(e.getAsJsonObject().get("netStates"))) {
				JsonObject state = s.getAsJsonObject();
				if ((netName == null || netName.isEmpty() || netName.equals(string(state.get("netName"))))
						&& string(state.get("stateType")).equals(kv.get("stateType"))) {
					found.add(string(state.get("state")));
				}
			}
		}
		return found.isEmpty() ? Replies.fail("没有该网元的状态") : Replies.ok(String.join("\n", found));
	}

	private String cellPerformance(JsonElement data) {
		String eoms = first(data);
		String cellId = second(data);
		for (JsonElement e : store.list("ems")) {
			JsonObject ems = e.getAsJsonObject();
			if (string(ems.get("eoms")).equals(eoms) && obj(ems.get("cellPerformances")).has(cellId)) {
				return Replies.ok(obj(ems.get("cellPerformances")).get(cellId));
			}
		}
		return Replies.fail("没有该小区的性能数据");
	}

	// ================= ws/android：通用工单、工单批量状态

	// 通用工单状态与终端一致：1 未受理，2 已受理，0 已完成
	private String android(SoapCall call) {
		switch (call.operation) {
		case "fetchBatchState":
			return fetchBatchState(call);
		case "listOrderGenTaskNew": {
			JsonArray result = new JsonArray();
			for (JsonElement e : store.list("genTasks")) {
				if (e.getAsJsonObject().get("status").getAsInt() != 0) {
					result.add(e);
				}
			}
			return Replies.ok(result);
		}
		case "acceptOrderGenTask": {
			// 原始参数：arg0 用户标识，arg1 任务ID，arg2 经度，arg3 纬度；答 "状态码:消息"
			JsonObject task = genTask(Long.parseLong(call.arg(1).trim()));
			if (task == null) {
				return "1:未找到该任务";
			}
			task.addProperty("status", 2);
			task.addProperty("statusDesc", "已受理");
			return "0:受理成功";
		}
		case "finishOrderGenTask": {
			JsonObject req = obj(call.request().get("data"));
			JsonObject task = genTask(longValue(req.get("taskId")));
			if (task == null) {
				return Replies.fail("未找到该任务");
			}
			task.addProperty("status", 0);
			task.addProperty("statusDesc", "已完成");
			task.add("finish", req);
			return Replies.reply(true, "提交成功", "", 0);
		}
		default:
			throw SoapFaultException.unknownOperation(call);
		}
	}

	// 只答本处理器发出的令牌，别的让给同路径的下一个处理器
	private String fetchBatchState(SoapCall call) {
		String token = string(call.request().get("data"));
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

	private JsonObject genTask(Long id) {
		for (JsonElement e : store.list("genTasks")) {
			if (same(id, longValue(e.getAsJsonObject().get("id")))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ================= 公共

	private JsonObject step(String list, Long stepId) {
		for (JsonElement e : store.list(list)) {
			if (same(stepId, longValue(e.getAsJsonObject().get("stepId")))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 环节数据（工单环节或质检环节） */
	private static JsonObject stepDataOf(JsonObject step) {
		JsonObject info = obj(obj(step.get("config")).get("stepConfigDataInfo"));
		return info.has("stepDataInfo") ? obj(info.get("stepDataInfo"))
				: obj(obj(info.get("qualityStepDataInfo")).get("stepDataInfo"));
	}

	private JsonObject stepBase(String list, long stepId) {
		JsonObject step = step(list, stepId);
		return step == null ? null : obj(stepDataOf(step).get("stepBaseData"));
	}

	private JsonObject orderByStep(String list, long stepId) {
		for (JsonElement e : store.list(list)) {
			if (same(stepId, longValue(e.getAsJsonObject().get("curStepId")))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String page(List<JsonObject> result, int start, int size) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(start, 0); i < result.size() && i < (long) start + size; i++) {
			page.add(result.get(i));
		}
		return Replies.ok(page, result.size());
	}

	/** List<KeyValueDto<String>> 转成 Map（同键取后者） */
	private static Map<String, String> kvs(JsonElement data) {
		Map<String, String> map = new HashMap<String, String>();
		for (JsonElement e : array(data)) {
			if (e.isJsonObject() && e.getAsJsonObject().has("key")) {
				map.put(string(e.getAsJsonObject().get("key")), string(e.getAsJsonObject().get("value")));
			}
		}
		return map;
	}

	private static JsonObject kv(String key, int value) {
		JsonObject kv = new JsonObject();
		kv.addProperty("key", key);
		kv.addProperty("value", value);
		return kv;
	}

	/** 参数列表的第一个值：[..] 或 [{key,value}..] */
	private static String first(JsonElement data) {
		JsonArray a = array(data);
		return a.size() > 0 ? string(value(a.get(0))) : string(data);
	}

	private static String second(JsonElement data) {
		JsonArray a = array(data);
		return a.size() > 1 ? string(value(a.get(1))) : null;
	}

	private static JsonElement value(JsonElement e) {
		return e.isJsonObject() && e.getAsJsonObject().has("value") ? e.getAsJsonObject().get("value") : e;
	}

	private static boolean contains(JsonObject o, String field, JsonElement cond) {
		String c = string(cond);
		return c == null || c.isEmpty() || String.valueOf(string(o.get(field))).contains(c);
	}

	private static JsonObject obj(JsonElement e) {
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static JsonArray array(JsonElement e) {
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String string(JsonElement e) {
		return e == null || e instanceof JsonNull ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static boolean bool(JsonElement e) {
		return e != null && !(e instanceof JsonNull) && e.getAsBoolean();
	}

	private static Long longValue(JsonElement e) {
		String s = string(e);
		return s == null || s.isEmpty() ? null : Long.valueOf(s.trim());
	}

	private static boolean same(Long a, Long b) {
		return a != null && a.equals(b);
	}

	private static int intOf(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

// 服务端替身：家客业务开通与家客投诉（ws/pdaBusinessOpenService）、集客投诉（ws/pdaGroupComplainBusinessService）、
// Gims 资源回填（services/ResourceFillbackService）。数据在 data/business.json。
// 激活、回填等对网络设备的操作只按请求记下并回答请求所要的结果，之后的查询能看到所记的内容。
package cn.mr.stub.server;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class BusinessHandler extends PartHandler {

	private static final String FINISHED = "已完成";

	public BusinessHandler() {
		super("business");
	}

	@Override
	public String[] paths() {
		return new String[] { "ws/pdaBusinessOpenService", "ws/pdaGroupComplainBusinessService",
				"services/ResourceFillbackService" };
	}

	@Override
	public String handle(SoapCall call) throws Exception {
		String reply;
		if (call.path.endsWith("ws/pdaBusinessOpenService")) {
			reply = businessOpen(call);
		} else if (call.path.endsWith("ws/pdaGroupComplainBusinessService")) {
			reply = groupComplain(call);
		} else {
			reply = gims(call);
		}
		if (reply == null) {
			throw SoapFaultException.unknownOperation(call);
		}
		return reply;
	}

	// ---------------------------------------------------------------- 家客业务开通、家客投诉

	private String businessOpen(SoapCall call) {
		String op = call.operation;
		JsonObject request = safeRequest(call);
		JsonElement data = request.get("data");
		if ("listneedConstructOrderNew".equals(op)) {
			// BusinessReqDto{businessType, operationType, pbossCode}：未完成的工单按条件过滤后分页
			JsonObject req = obj(data);
			JsonArray hits = new JsonArray();
			for (JsonElement e : store.list("businessOrders")) {
				JsonObject order = e.getAsJsonObject();
				if (FINISHED.equals(str(order, "status"))
						|| !empty(str(req, "businessType")) && !str(req, "businessType").equals(str(order, "serviceType"))
						|| !empty(str(req, "operationType")) && !str(req, "operationType").equals(str(order, "action"))
						|| !empty(str(req, "pbossCode")) && !contains(str(order, "pbossOrderCode"), str(req, "pbossCode"))) {
					continue;
				}
				hits.add(order);
			}
			return Replies.ok(page(hits, request), hits.size());
		}
		if ("getOrderInfoById".equals(op)) {
			JsonObject order = find("businessOrders", "stepId", text(data));
			return order == null ? Replies.fail("没有找到工单") : Replies.ok(order);
		}
		if ("getSubProductAndDeviceByOrderId".equals(op)) {
			return Replies.ok(subProducts(text(data)));
		}
		if ("listDeviceInfos".equals(op)) {
			return Replies.ok(subProducts(text(data)).get("devices"));
		}
		if ("getPrivInfoByPboss".equals(op)) {
			JsonObject priv = find("privInfos", "pbossOrderCode", text(data));
			return priv == null ? Replies.fail("没有营销信息") : Replies.ok(priv);
		}
		if ("handleConfirmHasCashed".equals(op)) {
			JsonObject priv = find("privInfos", "pbossOrderCode", text(data));
			if (priv == null) {
				return Replies.fail("没有营销信息");
			}
			priv.addProperty("isCashed", "1");
			return Replies.reply(true, "确认收款成功", "1", 0);
		}
		if ("getSubCamerasInfo".equals(op)) {
			return Replies.ok(byField("cameras", "subProductId", str(obj(data), "id")));
		}
		if ("getPonResults".equals(op) || "manuGetSpeed".equals(op)) {
			JsonObject result = find("getPonResults".equals(op) ? "ponResults" : "speedResults", "orderId", text(data));
			String text = result == null ? "没有查询到结果" : str(result, "result");
			return Replies.reply(true, text, text, 0);
		}
		if ("delayOrderNew".equals(op)) {
			// BusinessReqDto{workFlowId, constructionDelay, comments}
			JsonObject req = obj(data);
			JsonObject order = find("businessOrders", "id", str(req, "workFlowId"));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			order.add("constructionDelay", req.get("constructionDelay"));
			order.add("delayComments", req.get("comments"));
			record("delays", req);
			return Replies.reply(true, "延期成功", true, 0);
		}
		if ("isConfigResourceNew".equals(op)) {
			// true 表示资源尚未分配，不能报竣
			JsonObject order = find("businessOrders", "id", text(data));
			boolean missing = order == null || !order.has("configResource") || !order.get("configResource").getAsBoolean();
			return Replies.reply(true, missing ? "请先回填资源" : null, missing, 0);
		}
		if ("validTakePicture".equals(op)) {
			// true 表示该环节要求拍照而服务端还没收到该环节的照片，由终端检查照片
			JsonObject order = find("businessOrders", "stepId", text(data));
			boolean required = order != null && order.has("photoRequired") && order.get("photoRequired").getAsBoolean()
					&& byField("uploads", "stepId", text(data)).size() == 0;
			return Replies.reply(true, null, required, 0);
		}
		if ("submitOrder".equals(op)) {
			// BusinessReqDto{workFlowId, constructionResult, failedReason, comments, constructionMaterials}
			JsonObject req = obj(data);
			JsonObject order = find("businessOrders", "id", str(req, "workFlowId"));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			order.addProperty("status", FINISHED);
			order.add("constructionResult", req.get("constructionResult"));
			record("submits", req);
			return Replies.reply(true, "报竣成功", true, 0);
		}
		if ("resourceBackNew".equals(op)) {
			// BusinessReqDto{workFlowId, rebackXml}
			JsonObject req = obj(data);
			JsonObject order = find("businessOrders", "id", str(req, "workFlowId"));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			order.addProperty("configResource", true);
			order.add("rebackXml", req.get("rebackXml"));
			return Replies.reply(true, "资源回填成功", str(req, "rebackXml"), 0);
		}
		if ("activeFtthMac".equals(op)) {
			// BusinessReqDto{pbossOrderId, ponType, onuMac, ...}：记下激活请求，回所激活的 MAC
			JsonObject req = obj(data);
			record("ftthActivations", req);
			return Replies.reply(true, "激活成功", str(req, "onuMac"), 0);
		}
		if ("activeGetAway".equals(op) || "activeMeGreGetAway".equals(op)) {
			// String[]{orderId, ponType[, ...]}
			JsonObject act = new JsonObject();
			act.addProperty("op", op);
			act.add("args", data);
			record("gatewayActivations", act);
			if ("activeMeGreGetAway".equals(op)) {
				// 融合网关激活作为一张网关工单下发，之后查工单状态（operationFlag 3）可见
				JsonObject oper = new JsonObject();
				oper.addProperty("orderKey", data.getAsJsonArray().get(0).getAsString());
				oper.addProperty("operationFlag", 0);
				oper.addProperty("actionName", "网关激活");
				oper.addProperty("orderDate", "2026-12-16 10:00:00");
				store.list("cmsOperations").add(oper);
			}
			return Replies.reply(true, "网关激活成功", "1", 0);
		}
		if ("femtoBusinessOrderApActive".equals(op)) {
			JsonObject req = obj(data);
			record("femtoActivations", req);
			return Replies.reply(true, "Femto激活成功", str(req, "terminalSN"), 0);
		}
		if ("handleCMSGatewayBusiness".equals(op) || "handleCMSGatewayComplainBusiness".equals(op)) {
			JsonObject rep = cmsGateway(obj(data));
			return Replies.reply(true, str(rep, "message"), rep, 0);
		}
		if ("listNGNPhones".equals(op)) {
			// PdaNGNQueryAndActiveReqDto{pbossOrderCode, phoneNum}
			JsonObject req = obj(data);
			JsonArray hits = new JsonArray();
			for (JsonElement e : byField("ngnPhones", "pbossOrderCode", str(req, "pbossOrderCode"))) {
				if (contains(str(e.getAsJsonObject(), "dn"), str(req, "phoneNum"))) {
					hits.add(e);
				}
			}
			return Replies.ok(hits);
		}
		if ("getNGNActivedResList".equals(op)) {
			JsonArray res = new JsonArray();
			JsonArray active = new JsonArray();
			for (JsonElement e : byField("ngnResources", "pbossOrderCode", text(data))) {
				(num(e.getAsJsonObject(), "activeStatus") == 1 ? active : res).add(e);
			}
			JsonObject dto = new JsonObject();
			dto.add("resList", res);
			dto.add("activeList", active);
			return Replies.ok(dto);
		}
		if ("activeOrReactiveNGN".equals(op)) {
			// {id, activeType 0 激活 / 1 重新激活}
			JsonObject req = obj(data);
			JsonObject res = find("ngnResources", "id", str(req, "id"));
			if (res == null) {
				return Replies.fail("没有找到资源");
			}
			res.addProperty("activeStatus", 1);
			record("ngnActivations", req);
			return Replies.reply(true, num(req, "activeType") == 1 ? "重新激活成功" : "激活成功", "1", 0);
		}
		if ("getDispatchUserOrOrg".equals(op)) {
			// BusinessDispatch{workFlowId, nowHandeler=部门id, type}
			JsonObject req = obj(data);
			JsonArray hits = new JsonArray();
			for (JsonElement e : byField("dispatchTargets", "type", str(req, "type"))) {
				if (String.valueOf(str(req, "nowHandeler")).equals(str(e.getAsJsonObject(), "orgId"))) {
					hits.add(e);
				}
			}
			return Replies.ok(hits);
		}
		if ("dispatchOrder".equals(op)) {
			// BusinessDispatch{workFlowId, type, name, nowHandeler=转派对象}
			JsonObject req = obj(data);
			JsonObject order = find("businessOrders", "id", str(req, "workFlowId"));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			order.add("handlerUser", req.get("name"));
			record("dispatches", req);
			return Replies.reply(true, "转派成功", "1", 0);
		}
		if ("parsePubTerminalRefill".equals(op)) {
			// String[]{orderId, xml}
			JsonObject refill = new JsonObject();
			refill.add("args", data);
			record("terminalRefills", refill);
			return Replies.reply(true, "终端回填成功", "1", 0);
		}
		if ("loadTroubleTypeJson".equals(op)) {
			// arg0 为查询条件片段：" and t.troubleLevel = 1 and t.parentId = 10"
			String cond = call.arg(0) == null ? "" : call.arg(0);
			String level = match(cond, "troubleLevel\\s*=\\s*(\\d+)");
			String parent = match(cond, "parentId\\s*=\\s*(\\d+)");
			JsonArray hits = new JsonArray();
			for (JsonElement e : store.list("troubleTypes")) {
				JsonObject type = e.getAsJsonObject();
				if ((level == null || level.equals(str(type, "troubleLevel")))
						&& (parent == null || parent.equals(str(type, "parentId")))) {
					hits.add(type);
				}
			}
			return Replies.ok(hits);
		}
		if ("listComplainOrderNew".equals(op) || "listComplainOrderPhone".equals(op)) {
			// data 为 EOMS 工单号（可空）；家客投诉与手机看家各是各的工单
			String cond = text(data);
			String kind = "listComplainOrderNew".equals(op) ? "家客投诉" : "手机看家";
			JsonArray hits = new JsonArray();
			for (JsonElement e : byField("complainOrders", "complainType", kind)) {
				JsonObject order = e.getAsJsonObject();
				if (!FINISHED.equals(str(order, "status")) && contains(str(order, "eomsFormNo"), cond)) {
					hits.add(order);
				}
			}
			return Replies.ok(page(hits, request), hits.size());
		}
		if ("commitComplainOrderNew".equals(op) || "commitComplainOrderPhone".equals(op)) {
			// arg0 投诉工单id, arg1 环节id, arg2 用户, arg3 EmosConstructionRecordDto
			JsonObject order = find("complainOrders", "id", trim(call.arg(0)));
			if (order == null) {
				return Replies.fail("没有找到投诉工单");
			}
			JsonObject rec = obj(call.json(3));
			rec.addProperty("complainId", trim(call.arg(0)));
			rec.addProperty("stepId", trim(call.arg(1)));
			rec.addProperty("user", call.arg(2));
			record("complainRecords", rec);
			order.addProperty("status", FINISHED);
			return Replies.reply(true, "提交成功", "1", 0);
		}
		if ("fileUpload4BusinessOpen".equals(op)) {
			// arg0 PdaRequest<FileDto{objectId, fileType, images[{pdaPath,name,value}]}>, arg1 环节id
			JsonObject dto = obj(data);
			JsonArray back = new JsonArray();
			for (JsonElement e : array(dto, "images")) {
				JsonObject image = e.getAsJsonObject();
				JsonObject up = new JsonObject();
				up.addProperty("id", store.list("uploads").size() + 1);
				up.addProperty("stepId", trim(call.arg(1)));
				up.add("objectId", dto.get("objectId"));
				up.add("fileType", dto.get("fileType"));
				up.add("name", image.get("name"));
				up.add("pdaPath", image.get("pdaPath"));
				store.list("uploads").add(up);
				JsonObject ret = new JsonObject();
				ret.add("id", up.get("id"));
				ret.add("pdaPath", up.get("pdaPath"));
				ret.add("name", up.get("name"));
				back.add(ret);
			}
			JsonObject reply = new JsonObject();
			reply.add("objectId", dto.get("objectId"));
			reply.add("fileType", dto.get("fileType"));
			reply.add("images", back);
			return Replies.reply(true, "上传成功" + back.size() + "张照片", reply, 0);
		}
		return null;
	}

	/** 家庭网关（CMS）操作：operationFlag 1 详情, 2 按SN查状态, 3 工单, 4 管理员密码, 5 业务状态, 6-8、10 下发操作, 9 远程操作结果 */
	private JsonObject cmsGateway(JsonObject req) {
		String key = str(req, "id");
		int flag = (int) num(req, "operationFlag");
		JsonObject device = find("cmsDevices", "orderKey", key);
		JsonObject rep = new JsonObject();
		rep.addProperty("operationFlag", flag);
		switch (flag) {
		case 1:
		case 2:
			if (flag == 2 && !empty(str(req, "queryDeviceSn"))) {
				device = find("cmsDevices", "sn", str(req, "queryDeviceSn"));
			}
			if (device != null) {
				rep.add("pubCMSDeviceinfo", device);
				JsonArray devices = subProducts(key).getAsJsonArray("devices");
				if (devices.size() > 0) {
					rep.add("pubDeviceInfo", devices.get(0));
				}
			}
			rep.addProperty("message", device == null ? "没有查询到设备" : "查询成功");
			break;
		case 3:
		case 9:
			JsonArray orders = new JsonArray();
			for (JsonElement e : byField("cmsOperations", "orderKey", key)) {
				JsonObject o = e.getAsJsonObject();
				JsonObject item = new JsonObject();
				item.add("orderKind", o.get("actionName"));
				item.add("orderDate", o.get("orderDate"));
				item.addProperty("resultCode", "0");
				item.addProperty("resultDescr", "已受理");
				orders.add(item);
			}
			rep.add("orderList", orders);
			rep.addProperty("message", orders.size() == 0 ? "没有工单" : "查询成功");
			break;
		case 4:
			if (!empty(str(req, "queryDeviceSn"))) {
				device = find("cmsDevices", "sn", str(req, "queryDeviceSn"));
			}
			rep.addProperty("devicePassword", device == null ? null : str(device, "devicePassword"));
			rep.addProperty("message", device == null ? "没有查询到设备" : "查询成功");
			break;
		case 5:
			rep.add("serviceList", byField("cmsServices", "orderKey", key));
			rep.addProperty("message", "查询成功");
			break;
		default:
			// 更换、重置、恢复出厂、手工安装：记下所下发的操作
			JsonObject oper = new JsonObject();
			oper.addProperty("orderKey", key);
			oper.addProperty("operationFlag", flag);
			oper.addProperty("actionName", empty(str(req, "actionName")) ? "操作" + flag : str(req, "actionName"));
			oper.add("queryDeviceSn", req.get("queryDeviceSn"));
			oper.add("operTaskId", req.get("operTaskId"));
			oper.addProperty("orderDate", "2026-12-16 10:00:00");
			store.list("cmsOperations").add(oper);
			rep.addProperty("message", "操作已下发");
			break;
		}
		return rep;
	}

	private JsonObject subProducts(String orderId) {
		JsonObject sub = find("subProducts", "orderId", orderId);
		if (sub == null) {
			sub = new JsonObject();
			sub.addProperty("orderId", orderId);
			sub.add("subProducts", new JsonArray());
			sub.add("devices", new JsonArray());
		}
		return sub;
	}

	// ---------------------------------------------------------------- 集客投诉

	private String groupComplain(SoapCall call) {
		String op = call.operation;
		JsonElement data = safeRequest(call).get("data");
		if ("listGroupOrders".equals(op)) {
			// List<KeyValueDto>: startPos, pageSize, orderCondition, serialNo
			JsonObject kv = keyValues(data);
			JsonArray hits = new JsonArray();
			for (JsonElement e : store.list("groupOrders")) {
				JsonObject order = e.getAsJsonObject();
				if (FINISHED.equals(str(order, "status"))
						|| !contains(str(order, "eomsFormNo"), str(kv, "orderCondition"))
								&& !contains(str(order, "complainTitle"), str(kv, "orderCondition"))
						|| !empty(str(kv, "serialNo")) && !str(kv, "serialNo").equals(str(order, "serialNo"))) {
					continue;
				}
				hits.add(order);
			}
			int start = empty(str(kv, "startPos")) ? 0 : Integer.parseInt(str(kv, "startPos"));
			int size = empty(str(kv, "pageSize")) ? hits.size() : Integer.parseInt(str(kv, "pageSize"));
			return Replies.ok(slice(hits, start, size), hits.size());
		}
		if ("getComplainOrderDetailInfo".equals(op)) {
			JsonObject detail = find("groupDetails", "orderId", text(data));
			return detail == null ? Replies.fail("没有找到工单详情") : Replies.ok(detail);
		}
		if ("getPhasedReplyContent".equals(op)) {
			JsonObject reply = find("groupReplies", "workflowId", text(data));
			if (reply == null) {
				reply = new JsonObject();
				reply.addProperty("workflowId", text(data));
			}
			JsonObject order = find("groupOrders", "orderId", text(data));
			JsonObject team = order == null ? null : find("groupTeams", "orgId", str(order, "officeOrgnizationId"));
			reply.add("dwPersons", team == null ? new JsonArray() : team.get("users"));
			return Replies.ok(reply);
		}
		if ("submitPhasedReplyInfo".equals(op)) {
			JsonObject dto = obj(data);
			record("phasedReplies", dto);
			JsonObject order = find("groupOrders", "orderId", str(dto, "workflowId"));
			if (order != null && num(dto, "isResolved") == 1) {
				order.addProperty("status", FINISHED);
			}
			return Replies.reply(true, "提交成功", "1", 0);
		}
		if ("troubleAppointment".equals(op)) {
			// 预约后工单进入阶段回复
			JsonObject dto = obj(data);
			JsonObject order = find("groupOrders", "orderId", str(dto, "workflowId"));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			record("appointments", dto);
			order.addProperty("serialNo", 2);
			order.addProperty("stepName", "阶段回复");
			return Replies.reply(true, "预约成功", "1", 0);
		}
		if ("troubleArriveSite".equals(op)) {
			JsonObject dto = obj(data);
			JsonObject detail = find("groupDetails", "orderId", str(dto, "workflowId"));
			if (detail == null) {
				return Replies.fail("没有找到工单");
			}
			detail.addProperty("arriveFlag", true);
			record("arrivals", dto);
			return Replies.reply(true, "已到达现场", "1", 0);
		}
		if ("troubleOrderClaim".equals(op)) {
			JsonObject order = find("groupOrders", "orderId", text(data));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			JsonElement userId = userId(str(safeRequest(call), "userFlag"));
			if (userId == null) {
				return Replies.fail("没有找到领取人");
			}
			order.addProperty("stepStatus", "已领取");
			order.addProperty("claimedBy", str(safeRequest(call), "userFlag"));
			order.add("cpUserid", userId);
			return Replies.reply(true, "领取成功", "1", 0);
		}
		if ("listAppointTeamsByUser".equals(op)) {
			JsonArray orgs = new JsonArray();
			for (JsonElement e : store.list("groupTeams")) {
				JsonObject org = new JsonObject();
				org.add("orgId", e.getAsJsonObject().get("orgId"));
				org.add("orgName", e.getAsJsonObject().get("orgName"));
				orgs.add(org);
			}
			return Replies.ok(orgs);
		}
		if ("listAppointTeamUsersByOrg".equals(op)) {
			JsonObject team = find("groupTeams", "orgId", text(data));
			return Replies.ok(team == null ? new JsonArray() : team.get("users"));
		}
		if ("getTurnsendStaffInfos".equals(op)) {
			JsonObject order = find("groupOrders", "orderId", text(data));
			JsonObject team = order == null ? null : find("groupTeams", "orgId", str(order, "officeOrgnizationId"));
			JsonObject dto = new JsonObject();
			dto.add("users", team == null ? new JsonArray() : team.get("users"));
			dto.add("orgs", store.list("groupOffices"));
			return Replies.ok(dto);
		}
		if ("fetchCurOfficeSpecifity".equals(op)) {
			// PdaTurnSendDto{officeOrgnizationId, specify}：该部门除本专业外的专业
			JsonObject dto = obj(data);
			JsonArray hits = new JsonArray();
			for (JsonElement e : byField("officeSpecifities", "orgId", str(dto, "officeOrgnizationId"))) {
				if (!str(e.getAsJsonObject(), "key").equals(str(dto, "specify"))) {
					JsonObject kv = new JsonObject();
					kv.add("key", e.getAsJsonObject().get("key"));
					kv.add("value", e.getAsJsonObject().get("value"));
					hits.add(kv);
				}
			}
			return Replies.ok(hits);
		}
		if ("turnSendSpecifyInfo".equals(op) || "turnSendStaffInfo".equals(op) || "turnSendOrgInfo".equals(op)) {
			JsonObject dto = obj(data);
			JsonObject order = find("groupOrders", "orderId", str(dto, "orderId"));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			dto.addProperty("op", op);
			record("turnSends", dto);
			if ("turnSendSpecifyInfo".equals(op)) {
				order.add("comSpecifity", dto.get("specify"));
			} else if ("turnSendOrgInfo".equals(op)) {
				order.add("officeOrgnizationId", dto.get("officeOrgnizationId"));
			} else {
				order.add("cpUserid", dto.get("pdaUserId"));
			}
			return Replies.reply(true, "转派成功", "1", 0);
		}
		return null;
	}

	/** 本机标识所登录的用户的 id（外壳登录时记下的会话） */
	private static JsonElement userId(String userFlag) {
		JsonObject user = StubServer.handler(ShellHandler.class).userByFlag(userFlag);
		return user == null ? null : user.get("userId");
	}

	// ---------------------------------------------------------------- Gims 资源回填

	private String gims(SoapCall call) {
		String op = call.operation;
		int argc = call.args.size();
		JsonObject request = argc == 1 ? jsonRequest(call) : new JsonObject();
		JsonElement data = request.get("data");
		if ("getdeviceCategoryForCombox".equals(op)) {
			// JSON Map{type, isExistPackage} -> List<GimsKeyValueCollection>；或 arg0 类型, arg1 是否有包 -> List<Map>{id, name}
			return Replies.ok(byField("deviceCategories", "type", argc == 1 ? str(obj(data), "type") : trim(call.arg(0))));
		}
		if ("queryOPTForAddressId".equals(op)) {
			return Replies.ok(devices("OPT", text(data)));
		}
		if ("queryONUForAddressId".equals(op)) {
			return Replies.ok(devices("ONU", str(obj(data), "addressId")));
		}
		if ("getOptFreePort".equals(op)) {
			// Map{addressId, optId, type}
			return Replies.ok(freePorts("gimsPorts", str(obj(data), "optId"), null));
		}
		if ("queryIADForAddressId".equals(op)) {
			return Replies.ok(byField("ftthDevices", "splitterPortId", text(data)));
		}
		if ("getFreeOnuPort".equals(op)) {
			JsonObject port = obj(data);
			return Replies.ok(freePorts("ftthPorts", str(port, "deviceId"), str(port, "portType")));
		}
		if ("queryOnuAndIadPortFree".equals(op)) {
			JsonObject m = obj(data);
			return Replies.ok(freePorts("ftthPorts", str(m, "id"), str(m, "portType")));
		}
		if ("addFTTHDevice".equals(op)) {
			JsonObject device = obj(data);
			device.addProperty("id", nextId("ftthDevices", 7201));
			store.list("ftthDevices").add(device);
			return Replies.reply(true, "添加设备成功", device, 0);
		}
		if ("realeasePort".equals(op)) {
			// 释放该业务占用的端口
			int n = 0;
			for (String list : new String[] { "gimsPorts", "ftthPorts" }) {
				for (JsonElement e : byField(list, "businessCode", text(data))) {
					e.getAsJsonObject().addProperty("status", 0);
					e.getAsJsonObject().remove("businessCode");
					n++;
				}
			}
			return Replies.reply(true, "释放端口" + n + "个", String.valueOf(n), 0);
		}
		if ("getIsFTTHAccess".equals(op)) {
			boolean ftth = false;
			for (JsonElement e : store.list("ftthAddresses")) {
				ftth |= e.getAsString().equals(text(data));
			}
			return Replies.ok(ftth);
		}
		if ("getPubProductPackageInstance".equals(op)) {
			JsonArray hits = byField("productInstances", "code", str(obj(data), "code"));
			return Replies.ok(page(hits, request), hits.size());
		}
		if ("getPubProductPackageInstance4Merge".equals(op)) {
			// 融合产品下的子产品
			JsonArray hits = new JsonArray();
			for (JsonElement e : store.list("subProducts")) {
				for (JsonElement p : array(e.getAsJsonObject(), "subProducts")) {
					if (str(p.getAsJsonObject(), "parentCode").equals(str(obj(data), "code"))) {
						hits.add(p);
					}
				}
			}
			return Replies.ok(page(hits, request), hits.size());
		}
		if ("productDesign4FTTH".equals(op) || "productDesign4FTTB".equals(op)) {
			// NetComBackResponseXml：占用所选端口，记下设计，回 [结果, 回填报文]
			JsonObject design = obj(data);
			StringBuilder xml = new StringBuilder("<ResourceInfo><productCode>").append(str(design, "productCode"))
					.append("</productCode><saleOrderId>").append(str(design, "saleOrderId")).append("</saleOrderId>");
			for (JsonElement e : array(design, "subConfigs")) {
				JsonObject sub = e.getAsJsonObject();
				xml.append(occupy("gimsPorts", sub.get("gimsPort"), "port", design));
				xml.append(occupy("ftthPorts", sub.get("gimsFtthDevicePort"), "onuPort", design));
			}
			xml.append("</ResourceInfo>");
			design.addProperty("op", op);
			record("designs", design);
			JsonArray result = new JsonArray();
			result.add("1");
			result.add(xml.toString());
			return Replies.reply(true, "设计成功", result, 0);
		}
		if ("listTerminalDevice".equals(op)) {
			return Replies.ok(byField("terminals", "pbossOrderCode", str(obj(data), "pbossCode")));
		}
		if ("matchTerminalDeviceMac".equals(op) || "matchTerminalDeviceBusiness".equals(op)) {
			JsonObject dto = obj(data);
			JsonObject term = find("terminals", "id", str(dto, "id"));
			if (term == null) {
				return Replies.fail("没有找到终端");
			}
			if ("matchTerminalDeviceMac".equals(op)) {
				term.add("terminalSN", dto.get("terminalSN"));
				term.addProperty("matchDeviceFlag", 1);
				return Replies.reply(true, "MAC匹配成功", str(term, "terminalSN"), 0);
			}
			// 回 [再追加的产品, 各产品的匹配标志]：所传产品都已匹配，标志每个产品一个 "1,"
			term.add("productIds", dto.get("productIds"));
			term.addProperty("matchProductFlag", 1);
			StringBuilder flags = new StringBuilder();
			for (String id : str(dto, "productIds").split(",")) {
				if (!empty(id)) {
					flags.append("1,");
				}
			}
			term.addProperty("productFlags", flags.toString());
			JsonArray back = new JsonArray();
			back.add("");
			back.add(flags.toString());
			return Replies.reply(true, "业务匹配成功", back, 0);
		}
		if ("getAllUnCancelSubProductPackage".equals(op)) {
			// BusinessReqDto{productCode, subProductType, comments, terminalClass, operationType}：该产品下的子产品
			JsonArray hits = new JsonArray();
			for (JsonElement e : store.list("subProducts")) {
				for (JsonElement p : array(e.getAsJsonObject(), "subProducts")) {
					if (str(p.getAsJsonObject(), "parentCode").equals(str(obj(data), "productCode"))) {
						hits.add(p);
					}
				}
			}
			return Replies.ok(hits);
		}
		if ("terminalMatchedCommit".equals(op)) {
			StringBuilder xml = new StringBuilder("<TerminalInfo>");
			for (JsonElement e : byField("terminals", "pbossOrderCode", text(data))) {
				JsonObject t = e.getAsJsonObject();
				xml.append("<terminal><id>").append(str(t, "id")).append("</id><sn>").append(str(t, "terminalSN"))
						.append("</sn><productIds>").append(str(t, "productIds")).append("</productIds></terminal>");
			}
			xml.append("</TerminalInfo>");
			return Replies.reply(true, null, xml.toString(), 0);
		}
		if ("terminalMatchedToOutDispatch".equals(op)) {
			JsonObject term = find("terminals", "id", text(data));
			if (term == null) {
				return Replies.fail("没有找到终端");
			}
			term.addProperty("outBound", 1);
			return Replies.reply(true, "缺货出库成功", 1, 0);
		}
		if ("addTerminalByManu".equals(op)) {
			JsonObject term = obj(data);
			term.addProperty("id", nextId("terminals", 4001));
			store.list("terminals").add(term);
			return Replies.reply(true, "新增终端成功", str(term, "id"), 0);
		}
		if ("listAddresses".equals(op)) {
			return Replies.ok(byField("addresses", "parentId", text(data)));
		}
		if ("listCapableUptown".equals(op)) {
			// KeyValues [name, areaCode, serviceType]
			JsonObject kv = keyValues(data);
			JsonArray hits = new JsonArray();
			for (JsonElement e : store.list("uptowns")) {
				JsonObject up = e.getAsJsonObject();
				if (contains(str(up, "name"), str(kv, "name"))
						&& (empty(str(kv, "serviceType")) || str(kv, "serviceType").equals(str(up, "serviceType")))) {
					hits.add(up);
				}
			}
			return Replies.ok(page(hits, request), hits.size());
		}
		if ("modifyInstallAddress".equals(op)) {
			// CapableAddressDto{id, pbossOrderCode, uptownId, uptownName, ...}
			JsonObject addr = obj(data);
			JsonObject order = find("businessOrders", "pbossOrderCode", str(addr, "pbossOrderCode"));
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			JsonObject known = find("addresses", "id", str(addr, "id"));
			order.addProperty("addressId", str(addr, "id"));
			order.add("uptownId", addr.get("uptownId"));
			order.add("acctualUptown", addr.get("uptownName"));
			order.addProperty("acctualAddress", known == null ? str(addr, "fullName") : str(known, "fullName"));
			return Replies.reply(true, "地址变更成功", "1", 0);
		}
		// ------------------------------------------------ 按位置传参的调用
		if ("getFiberConfigInfo".equals(op)) {
			JsonObject config = find("fiberConfigs", "productCode", trim(call.arg(0)));
			return config == null ? Replies.fail("没有找到配置信息") : Replies.ok(config);
		}
		if ("getDeviceInfo".equals(op)) {
			// arg0 设备id, arg1 端口id
			JsonObject config = find("fiberConfigs", "deviceId", trim(call.arg(0)));
			return config == null ? Replies.fail("没有找到设备信息") : Replies.ok(config);
		}
		if ("getIdlePortsForModify".equals(op)) {
			JsonArray ports = new JsonArray();
			for (JsonElement e : freePorts("gimsPorts", trim(call.arg(0)), null)) {
				JsonObject m = new JsonObject();
				m.addProperty("id", str(e.getAsJsonObject(), "id"));
				m.addProperty("name", str(e.getAsJsonObject(), "name"));
				ports.add(m);
			}
			return Replies.ok(ports);
		}
		if ("getFTTHDevicePorts".equals(op)) {
			// arg0 ONU id, arg1 类型：该 ONU 的空闲端口
			JsonArray ports = new JsonArray();
			for (JsonElement e : freePorts("ftthPorts", trim(call.arg(0)), null)) {
				JsonObject m = new JsonObject();
				m.addProperty("id", str(e.getAsJsonObject(), "id"));
				m.addProperty("name", str(e.getAsJsonObject(), "name"));
				ports.add(m);
			}
			return Replies.ok(ports);
		}
		if ("checkFtthDeviceName".equals(op)) {
			// total>0 表示重名
			long n = byField("ftthDevices", "name", trim(call.arg(0))).size();
			return Replies.reply(true, n > 0 ? "设备名称已存在" : null, String.valueOf(n), n);
		}
		if ("isAcquainteJingwei".equals(op)) {
			// "0" 表示需要采集
			JsonObject up = find("uptowns", "id", trim(call.arg(0)));
			boolean has = up != null && up.has("longitude");
			return Replies.reply(true, null, has ? "1" : "0", 0);
		}
		if ("acquainteLongAndLatu".equals(op)) {
			// arg0 经度, arg1 纬度, arg2 小区id
			JsonObject up = find("uptowns", "id", trim(call.arg(2)));
			if (up == null) {
				return Replies.fail("没有找到小区");
			}
			up.addProperty("longitude", Double.parseDouble(trim(call.arg(0))));
			up.addProperty("latitude", Double.parseDouble(trim(call.arg(1))));
			return Replies.reply(true, "采集成功", "1", 0);
		}
		if ("getDeviceManufacturerByTypeId".equals(op)) {
			JsonObject category = find("deviceCategories", "id", trim(call.arg(0)));
			return category == null ? Replies.fail("没有找到设备型号") : Replies.ok(category);
		}
		if ("listFTTHPortForComboBox".equals(op)) {
			// arg0 设备型号 id：库里该型号设备的端口序号与名称 {id, name}
			JsonArray ports = new JsonArray();
			Set<String> seen = new HashSet<String>();
			for (JsonElement d : byField("ftthDevices", "deviceTypeId", trim(call.arg(0)))) {
				for (JsonElement e : byField("ftthPorts", "deviceId", str(d.getAsJsonObject(), "id"))) {
					if (seen.add(str(e.getAsJsonObject(), "sequence"))) {
						JsonObject m = new JsonObject();
						m.addProperty("id", str(e.getAsJsonObject(), "sequence"));
						m.addProperty("name", str(e.getAsJsonObject(), "name"));
						ports.add(m);
					}
				}
			}
			return Replies.ok(ports);
		}
		if ("getDictionary".equals(op) || "getDicDescription".equals(op)) {
			// arg0 表, arg1 字段[, arg2 值]：字典项 {value, description}
			JsonArray hits = new JsonArray();
			for (JsonElement e : byField("gimsDictionary", "table", trim(call.arg(0)))) {
				JsonObject item = e.getAsJsonObject();
				if (str(item, "attr").equals(trim(call.arg(1))) && (argc < 3 || str(item, "value").equals(trim(call.arg(2))))) {
					hits.add(item);
				}
			}
			if (argc < 3) {
				return Replies.ok(hits);
			}
			return hits.size() == 0 ? Replies.fail("没有找到字典项") : Replies.ok(hits.get(0));
		}
		if ("listIfcMachineForCombox".equals(op)) {
			// arg0 区号：该地区的 IFC 机房 {ifcmCode}
			return Replies.ok(byField("ifcMachines", "areaCode", trim(call.arg(0))));
		}
		if ("getFTTBCoveredDevices".equals(op)) {
			// arg0 产品编码, arg1 销售单号, arg2 操作类型：覆盖工单地址所在小区的设备 {id, name}
			JsonObject order = null;
			for (JsonElement e : byField("businessOrders", "productCode", trim(call.arg(0)))) {
				if (String.valueOf(str(e.getAsJsonObject(), "salesOrderId")).equals(trim(call.arg(1)))) {
					order = e.getAsJsonObject();
				}
			}
			if (order == null) {
				return Replies.fail("没有找到工单");
			}
			JsonArray hits = new JsonArray();
			for (JsonElement e : store.list("gimsDevices")) {
				JsonObject device = e.getAsJsonObject();
				if (uptownOf(str(device, "addressId")).equals(uptownOf(str(order, "addressId")))) {
					JsonObject m = new JsonObject();
					m.addProperty("id", str(device, "id"));
					m.addProperty("name", str(device, "name"));
					hits.add(m);
				}
			}
			return Replies.ok(hits);
		}
		return null;
	}

	/** 地址所在小区的地址 id（楼栋的上级）；不是楼栋时为它本身 */
	private String uptownOf(String addressId) {
		JsonObject address = find("addresses", "id", addressId);
		return address == null ? String.valueOf(addressId) : str(address, "parentId");
	}

	private JsonArray devices(String kind, String addressId) {
		JsonArray hits = new JsonArray();
		for (JsonElement e : byField("gimsDevices", "kind", kind)) {
			if (str(e.getAsJsonObject(), "addressId").equals(addressId)) {
				hits.add(e);
			}
		}
		return hits;
	}

	private JsonArray freePorts(String list, String deviceId, String portType) {
		JsonArray hits = new JsonArray();
		for (JsonElement e : byField(list, "deviceId", deviceId)) {
			JsonObject port = e.getAsJsonObject();
			if (num(port, "status") == 0 && (empty(portType) || portType.equals(str(port, "portType")))) {
				hits.add(port);
			}
		}
		return hits;
	}

	/** 设计里选中的端口记为占用，回它在回填报文里的一段 */
	private String occupy(String list, JsonElement selected, String tag, JsonObject design) {
		if (selected == null || !selected.isJsonObject()) {
			return "";
		}
		JsonObject port = find(list, "id", str(selected.getAsJsonObject(), "id"));
		if (port == null) {
			return "";
		}
		port.addProperty("status", 1);
		port.addProperty("businessCode", str(design, "productCode"));
		return "<" + tag + "><id>" + str(port, "id") + "</id><name>" + str(port, "name") + "</name></" + tag + ">";
	}

	// ---------------------------------------------------------------- 公用

	/** 一个参数时按 JSON 的 PdaRequest 解析，不是 JSON 时把它当作 data */
	private static JsonObject jsonRequest(SoapCall call) {
		try {
			JsonElement json = call.json(0);
			if (json != null && json.isJsonObject()) {
				return json.getAsJsonObject();
			}
		} catch (RuntimeException e) {
			// 不是 JSON
		}
		JsonObject req = new JsonObject();
		req.addProperty("data", call.arg(0));
		return req;
	}

	/** arg0 的 PdaRequest；arg0 不是 JSON（如查询条件片段）时为空对象 */
	private static JsonObject safeRequest(SoapCall call) {
		try {
			return call.request();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private void record(String list, JsonObject item) {
		store.list(list).add(item);
	}

	private long nextId(String list, long first) {
		long max = first - 1;
		for (JsonElement e : store.list(list)) {
			max = Math.max(max, num(e.getAsJsonObject(), "id"));
		}
		return max + 1;
	}

	private JsonObject find(String list, String field, String value) {
		for (JsonElement e : store.list(list)) {
			if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonArray byField(String list, String field, String value) {
		JsonArray hits = new JsonArray();
		for (JsonElement e : store.list(list)) {
			if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) {
				hits.add(e);
			}
		}
		return hits;
	}

	/** List<KeyValueDto> 转为 key→value */
	private static JsonObject keyValues(JsonElement data) {
		JsonObject kv = new JsonObject();
		if (data != null && data.isJsonArray()) {
			for (JsonElement e : data.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				kv.add(str(o, "key"), o.has("value") ? o.get("value") : JsonNull.INSTANCE);
			}
		}
		return kv;
	}

	private static JsonObject obj(JsonElement e) {
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** data 为简单值时的文本（数字去掉小数点后的 0） */
	private static String text(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonPrimitive()) {
			return plain(e.getAsJsonPrimitive());
		}
		return e.toString();
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? plain(e.getAsJsonPrimitive()) : e.toString();
	}

	private static String plain(JsonPrimitive p) {
		if (p.isNumber()) {
			double d = p.getAsDouble();
			return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf(p.getAsBigDecimal().longValue()) : p.getAsString();
		}
		return p.getAsString().trim();
	}

	private static long num(JsonObject o, String name) {
		String s = str(o, name);
		return empty(s) ? 0 : (long) Double.parseDouble(s);
	}

	private static JsonArray array(JsonObject o, String name) {
		return o != null && o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean contains(String value, String part) {
		return empty(part) || value != null && value.contains(part.trim());
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	private static String match(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	private static JsonArray page(JsonArray all, JsonObject request) {
		JsonObject pagination = obj(request.get("pagination"));
		if (!pagination.has("amount") || num(pagination, "amount") <= 0) {
			return all;
		}
		return slice(all, (int) num(pagination, "startPos"), (int) num(pagination, "amount"));
	}

	private static JsonArray slice(JsonArray all, int start, int limit) {
		JsonArray part = new JsonArray();
		for (int i = Math.max(start, 0); i < all.size() && part.size() < limit; i++) {
			part.add(all.get(i));
		}
		return part;
	}
}

// 服务端替身：外壳部分（登录认证 ws/system/authenFacade，公共服务 ws/android，验证码 ws/pdaCommonServiceWs）
package cn.mr.stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ShellHandler extends PartHandler {

	// PdaUserInfo 的字段
	private static final String[] USER_INFO_FIELDS = { "userId", "userName", "loginName", "specifityDesc",
			"orgName", "anccedentName", "userMobileNumber", "areaCode", "domain" };

	private static final int LOGINTYPE_IMSI_AUTO = 1;

	private final Random random = new Random();

	public ShellHandler() {
		super("shell");
	}

	@Override
	public String[] paths() {
		return new String[] { "ws/system/authenFacade", "ws/android", "ws/pdaCommonServiceWs" };
	}

	@Override
	public String handle(SoapCall call) throws Exception {
		if (!"getPdaVersionInfo".equals(call.operation) && store.list("updateRequired").contains(new JsonPrimitive(userFlag(call)))) {
			// 服务器标记须强制更新的设备：除查询版本外一律答 soap:10
			throw new SoapFaultException("soap:10", "客户端版本过低，请更新到最新版本");
		}
		if (call.path.endsWith("ws/system/authenFacade") && "login".equals(call.operation)) {
			return login(call.request());
		}
		if (call.path.endsWith("ws/pdaCommonServiceWs")) {
			if ("getVerificationCode".equals(call.operation)) {
				return verificationCode(call.request());
			}
			if ("listAllDic".equals(call.operation)) {
				return listAllDic(call.request());
			}
			if ("listReplayTemplateInfo".equals(call.operation) && !data(call.request()).has("value")) {
				// 不带 parentId：离线同步取全部答复模板；带 parentId 的由工单部分回答
				return Replies.ok(store.list("replyTemplates"));
			}
			throw SoapFaultException.unknownOperation(call);
		}
		switch (call.operation) {
		case "getUserInfo": {
			// arg0 是 IMSI 原文，不是 JSON
			JsonObject user = userByFlag(call.arg(0));
			return user == null ? Replies.fail("未找到该IMSI号对应的用户") : Replies.ok(userInfo(user));
		}
		case "getServerTime":
			return Replies.ok(new Date());
		case "getPdaVersionInfo":
			return Replies.ok(store.root().get("systemParams"));
		case "generateNewPwd":
			return Replies.ok(newPassword());
		case "modifyUserInfo":
			return modifyUserInfo(call.request());
		case "userCheckin":
			return checkin(call.request());
		default:
			throw SoapFaultException.unknownOperation(call);
		}
	}

	/** 登录：账号密码（loginType 0/2）或 IMSI（1） */
	private String login(JsonObject request) {
		JsonObject dto = data(request);
		String userFlag = string(dto, "userFlag");
		JsonObject user;
		if (dto.has("loginType") && dto.get("loginType").getAsInt() == LOGINTYPE_IMSI_AUTO) {
			user = find("imsi", userFlag);
			if (user == null) {
				return Replies.fail("本机IMSI号未绑定用户，请用账号登录");
			}
		} else if (string(dto, "loginName").isEmpty() && (user = userByFlag(userFlag)) != null) {
			// 定时重新登录：只带本机标识，按已登录的会话找用户
		} else {
			user = find("loginName", string(dto, "loginName"));
			if (user == null || !string(user, "password").equals(string(dto, "password"))) {
				return Replies.fail("用户名或密码错误");
			}
		}
		// 记下本机标识属于该用户，之后按 userFlag 找用户
		JsonObject session = new JsonObject();
		session.addProperty("userFlag", userFlag);
		session.addProperty("loginName", string(user, "loginName"));
		store.list("sessions").add(session);

		JsonArray permissions = new JsonArray();
		JsonArray owned = user.getAsJsonArray("permissions");
		for (JsonElement p : store.list("permissions")) {
			if (owned.contains(p.getAsJsonObject().get("id"))) {
				permissions.add(p);
			}
		}
		JsonObject params = store.root().getAsJsonObject("systemParams").deepCopy();
		params.add("checkinStatus", user.get("checkinStatus"));

		JsonObject resp = new JsonObject();
		resp.addProperty("loginName", string(user, "loginName"));
		resp.add("listPermission", permissions);
		resp.add("systemParams", params);
		resp.add("pdaUserInfo", userInfo(user));
		resp.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		resp.addProperty("userFlag", userFlag);
		resp.addProperty("loginType", dto.has("loginType") ? dto.get("loginType").getAsInt() : 0);
		return Replies.ok(resp);
	}

	/** 全部字典：客户端的版本与服务器的相同时不带字典项 */
	private String listAllDic(JsonObject request) {
		JsonObject dics = store.root().getAsJsonObject("allDics").deepCopy();
		if (string(dics, "dicVersion").equals(string(data(request), "dicVersion"))) {
			dics.add("dictionarys", new JsonArray());
		}
		return Replies.ok(dics);
	}

	/** 请求中的本机标识（getUserInfo 的 arg0 是 IMSI 原文） */
	private static String userFlag(SoapCall call) {
		String arg = call.arg(0);
		if (arg == null || !arg.trim().startsWith("{")) {
			return arg == null ? "" : arg;
		}
		return string(call.request(), "userFlag");
	}

	/** 取验证码：codeType 3 绑定手机号，4 找回密码 */
	private String verificationCode(JsonObject request) {
		String target = null;
		String codeType = null;
		JsonElement data = request.get("data");
		if (data != null && data.isJsonArray()) {
			for (JsonElement kv : data.getAsJsonArray()) {
				String key = string(kv.getAsJsonObject(), "key");
				if ("loginNameOrMobile".equals(key)) {
					target = string(kv.getAsJsonObject(), "value");
				} else if ("codeType".equals(key)) {
					codeType = string(kv.getAsJsonObject(), "value");
				}
			}
		}
		if (target == null || target.isEmpty()) {
			return Replies.fail("请输入手机号或登录名");
		}
		String mobile = target;
		if ("3".equals(codeType)) {
			JsonObject self = userByFlag(string(request, "userFlag"));
			JsonObject owner = find("userMobileNumber", target);
			if (owner != null && owner == self) {
				// 已绑定本机用户的号码：data 为 "1"，客户端不再要验证码
				return Replies.reply(false, "该手机号已绑定", "1", 0);
			}
			if (owner != null) {
				return Replies.fail("该手机号已被其他用户绑定");
			}
		} else {
			JsonObject user = find("loginName", target);
			if (user == null) {
				user = find("userMobileNumber", target);
			}
			if (user == null) {
				return Replies.fail("用户不存在");
			}
			mobile = string(user, "userMobileNumber");
			if (mobile.isEmpty()) {
				return Replies.fail("该用户未绑定手机号，请联系管理员");
			}
		}
		String code = String.format("%06d", random.nextInt(1000000));
		JsonObject captcha = new JsonObject();
		captcha.addProperty("target", target);
		captcha.addProperty("code", code);
		store.list("captchas").add(captcha);
		return Replies.reply(true, "验证码已发送到手机" + mobile, code, 0);
	}

	/** 修改用户信息：type 0/1 绑定手机号，2/3 修改密码（0、2 校验验证码） */
	private String modifyUserInfo(JsonObject request) {
		JsonObject dto = data(request);
		String type = string(dto, "type");
		JsonObject user = null;
		if (!string(dto, "loginname").isEmpty()) {
			user = find("loginName", string(dto, "loginname"));
		} else if (dto.has("userId") && !dto.get("userId").isJsonNull()) {
			user = find("userId", dto.get("userId").getAsString());
		}
		if (user == null) {
			user = userByFlag(string(request, "userFlag"));
		}
		if (user == null) {
			return Replies.fail("用户不存在");
		}
		if ("0".equals(type) || "1".equals(type)) {
			String mobile = string(dto, "mobileNumber");
			if ("0".equals(type) && !captchaValid(mobile, string(dto, "captcha"))) {
				return Replies.fail("验证码错误");
			}
			user.addProperty("userMobileNumber", mobile);
			return Replies.reply(true, "绑定手机号成功", null, 0);
		}
		if ("2".equals(type) && !captchaValid(string(user, "loginName"), string(dto, "captcha"))
				&& !captchaValid(string(user, "userMobileNumber"), string(dto, "captcha"))) {
			return Replies.fail("验证码错误");
		}
		if (string(dto, "password").isEmpty()) {
			return Replies.fail("新密码不能为空");
		}
		user.addProperty("password", string(dto, "password"));
		return Replies.reply(true, "密码修改成功", null, 0);
	}

	/** 请假 / 销假：data 为状态（1 销假，2 请假） */
	private String checkin(JsonObject request) {
		JsonObject user = userByFlag(string(request, "userFlag"));
		if (user == null) {
			return Replies.fail("用户不存在");
		}
		int status = request.get("data").getAsInt();
		user.addProperty("checkinStatus", status);
		return Replies.reply(true, status == 2 ? "请假成功" : "销假成功", status, 0);
	}

	private boolean captchaValid(String target, String code) {
		JsonArray captchas = store.list("captchas");
		for (int i = captchas.size() - 1; i >= 0; i--) {
			JsonObject c = captchas.get(i).getAsJsonObject();
			if (string(c, "target").equals(target)) {
				return string(c, "code").equals(code);
			}
		}
		return false;
	}

	private String newPassword() {
		String upper = "ABCDEFGHJKLMNPQRSTUVWXYZ";
		String lower = "abcdefghijkmnpqrstuvwxyz";
		StringBuilder sb = new StringBuilder();
		sb.append(upper.charAt(random.nextInt(upper.length())));
		for (int i = 0; i < 3; i++) {
			sb.append(lower.charAt(random.nextInt(lower.length())));
		}
		sb.append('@');
		sb.append(100 + random.nextInt(900));
		return sb.toString();
	}

	/** 按本机标识找用户：先找登录记下的，再找 IMSI */
	JsonObject userByFlag(String userFlag) {
		if (userFlag == null) {
			return null;
		}
		JsonArray sessions = store.list("sessions");
		for (int i = sessions.size() - 1; i >= 0; i--) {
			JsonObject s = sessions.get(i).getAsJsonObject();
			if (userFlag.equals(string(s, "userFlag"))) {
				return find("loginName", string(s, "loginName"));
			}
		}
		return find("imsi", userFlag);
	}

	private JsonObject find(String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonElement u : store.list("users")) {
			if (value.equals(string(u.getAsJsonObject(), field))) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject userInfo(JsonObject user) {
		JsonObject info = new JsonObject();
		for (String field : USER_INFO_FIELDS) {
			if (user.has(field)) {
				info.add(field, user.get(field));
			}
		}
		return info;
	}

	private static JsonObject data(JsonObject request) {
		JsonElement data = request.get("data");
		return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
	}

	private static String string(JsonObject obj, String field) {
		JsonElement e = obj.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}

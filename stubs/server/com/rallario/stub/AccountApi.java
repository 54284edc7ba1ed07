// Stand-in for the shop's HTTP JSON API (not available here): Account/* and OAuth/* (api.md §C, §E).
package com.rallario.stub;

import static com.rallario.stub.ShopServer.err;
import static com.rallario.stub.ShopServer.ok;
import static com.rallario.stub.ShopServer.okMsg;
import static com.rallario.stub.ShopServer.route;
import static com.rallario.stub.Store.json;
import static com.rallario.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

final class AccountApi {
	private static final SecureRandom random = new SecureRandom();
	private static final long SMS_MILLIS = 10 * 60 * 1000;

	static void register() {
		route("OAuth/GetApp", req -> {
			JsonObject app = Store.find(apps(), "DeviceType", req.param("deviceType"));
			if (app == null) app = apps().get(0).getAsJsonObject();
			return ok(json("AppId", str(app, "AppId"), "AppSecret", str(app, "AppSecret")));
		});
		route("OAuth/AccessToken", req -> {
			JsonObject app = Store.find(apps(), "AppId", req.param("appId"));
			if (app == null) throw err(40002, "应用不存在");
			String sign = Store.md5(req.param("randstr") + str(app, "AppSecret") + req.param("timestamp"));
			if (!sign.equalsIgnoreCase(req.param("signature"))) throw err(40001, "签名错误");
			JsonObject old = req.session();
			JsonObject s = json("AccessToken", UUID.randomUUID().toString().replace("-", ""), "AppId", str(app, "AppId"),
					"SessionKey", randomText(8), "SessionSecret", randomText(8),
					"ExpiresAt", Store.date(System.currentTimeMillis() + 7200 * 1000L),
					"UserId", old == null ? null : str(old, "UserId")); // the login carries over to the new token
			Store.list("sessions").add(s);
			return ok(json("AccessToken", str(s, "AccessToken"), "ExpiresIn", 7200, "SessionKey", str(s, "SessionKey"), "SessionSecret", str(s, "SessionSecret")));
		});

		route("Account/Login", req -> {
			String name = req.decrypt("username"), pw = req.decrypt("password");
			JsonObject u = byName(name);
			if (u == null) throw err(40200, "用户名无效");
			if (!String.valueOf(str(u, "Password")).equals(pw)) throw err(40201, "密码错误");
			return ok(loginInfo(req, u));
		});
		route("Account/Logout", req -> {
			JsonObject s = req.session();
			if (s != null) s.remove("UserId");
			return okMsg("登出成功");
		});
		route("Account/SendSMSCode", req -> {
			String mobile = req.param("Mobile");
			int type = req.intParam("CType", 1);
			if (mobile == null || !mobile.matches("1\\d{10}")) throw err(40300, "手机号码格式不正确");
			if (type == 1 && byName(mobile) != null) throw err(40301, "该手机号已注册");
			if (type != 1 && byName(mobile) == null) throw err(40302, "该手机号未注册");
			String code = String.valueOf(100000 + random.nextInt(900000));
			JsonArray codes = Store.list("smsCodes");
			codes.remove(sms(mobile, type));
			codes.add(json("Mobile", mobile, "CType", type, "Code", code, "Expires", System.currentTimeMillis() + SMS_MILLIS));
			// The code is only printed to standard output here, not sent to the phone as a text
			// message as the real service does, so whoever tests must read it from the console;
			// the issued code stays valid for SMS_MILLIS, ten minutes.
			System.out.println("stub SMS: code " + code + " for " + mobile + " (CType " + type + ")");
			JsonObject r = okMsg("验证码已发送");
			r.addProperty("data", req.encrypt(code));
			return r;
		});
		route("Account/Register", req -> {
			String mobile = req.decrypt("username"), pw = req.decrypt("password");
			if (mobile == null || pw == null) throw err(40304, "手机号和密码不能为空");
			if (byName(mobile) != null) throw err(40301, "该手机号已注册");
			useCode(mobile, 1, req.param("code"));
			JsonObject u = json("Id", String.valueOf(Store.nextId()), "UserName", mobile, "Mobile", mobile, "DisplayName", mobile,
					"Password", pw, "Name", "", "Gender", 0, "Email", "", "QQ", "", "Avatar", Store.imageUrl("avatar_default.png"),
					"IsDesigner", 0, "IsBuyer", 0, "IsBrand", 0, "IsGarmentFty", 0, "RegisterDate", Store.now());
			Store.list("users").add(u);
			return okMsg("注册成功");
		});
		route("Account/ChangePassword", req -> {
			JsonObject u = Store.user(req.userId());
			// the client takes any parsed reply as success, so a refusal is a non-200 status
			if (u == null) throw new HttpError(401, "请先登录");
			if (!String.valueOf(str(u, "Password")).equals(String.valueOf(req.decrypt("Password")))) throw new HttpError(400, "原密码错误");
			String pw = req.decrypt("NewPassword");
			if (pw == null) throw new HttpError(400, "新密码不能为空");
			u.addProperty("Password", pw);
			return okMsg("修改密码成功");
		});
		route("Account/ResetPassword", req -> {
			String mobile = req.param("Mobile"), pw = req.decrypt("Password");
			JsonObject u = byName(mobile);
			if (u == null) throw err(40302, "该手机号未注册");
			if (pw == null) throw err(40304, "密码不能为空");
			useCode(mobile, 2, req.param("Code"));
			u.addProperty("Password", pw);
			JsonObject r = okMsg("密码重置成功");
			r.add("data", json("AuthenTicket", randomHex(), "AuthenUserId", str(u, "Id"), "DisplayName", str(u, "DisplayName"), "Timestamp", Store.now()));
			return r;
		});
		route("Account/ThirdPartyLogin", req -> {
			JsonObject u = byOpenId(req.param("OpenId"), req.param("Thirdpart"));
			if (u == null) throw err(40210, "该账号未绑定");
			return ok(loginInfo(req, u));
		});
		route("Account/ThirdPartyBind", req -> {
			String openId = req.param("OpenId"), type = req.param("OpenIdType");
			if (openId == null) throw err(40211, "缺少OpenId");
			if (type == null) type = "QQ";
			JsonObject u = byOpenId(openId, type);
			if (u == null) {
				String gender = String.valueOf(req.param("Gender")), nick = req.param("Nickname");
				String name = type.toLowerCase() + "_" + openId;
				u = json("Id", String.valueOf(Store.nextId()), "UserName", name, "Mobile", "", "DisplayName", nick == null ? name : nick,
						"Password", "", "Name", nick == null ? "" : nick, "Gender", gender.equals("男") ? 1 : gender.equals("女") ? 2 : 0,
						"Email", "", "QQ", "", "Avatar", req.param("Avatar") == null ? Store.imageUrl("avatar_default.png") : req.param("Avatar"),
						"IsDesigner", 0, "IsBuyer", 0, "IsBrand", 0, "IsGarmentFty", 0, "OpenId", openId, "OpenIdType", type,
						"RegisterDate", Store.now());
				Store.list("users").add(u);
			}
			return ok(loginInfo(req, u));
		});
	}

	private static JsonArray apps() {
		return Store.list("apps");
	}

	/** binds the request's token to the user and answers LoginInfo */
	private static JsonObject loginInfo(Req req, JsonObject u) {
		JsonObject s = req.session();
		if (s != null) s.addProperty("UserId", str(u, "Id"));
		return json("AuthenTicket", randomHex(), "AuthenUserId", str(u, "Id"), "AuthenUsername", str(u, "UserName"), "DisplayName", str(u, "DisplayName"));
	}

	static JsonObject byName(String name) {
		if (name == null) return null;
		for (String f : new String[] {"UserName", "Mobile", "DisplayName"}) {
			JsonObject u = Store.find(Store.list("users"), f, name);
			if (u != null) return u;
		}
		return null;
	}

	private static JsonObject byOpenId(String openId, String type) {
		for (int i = 0; openId != null && i < Store.list("users").size(); i++) {
			JsonObject u = Store.list("users").get(i).getAsJsonObject();
			if (openId.equals(str(u, "OpenId")) && (type == null || type.equalsIgnoreCase(str(u, "OpenIdType")))) return u;
		}
		return null;
	}

	private static JsonObject sms(String mobile, int type) {
		for (int i = 0; i < Store.list("smsCodes").size(); i++) {
			JsonObject c = Store.list("smsCodes").get(i).getAsJsonObject();
			if (mobile.equals(str(c, "Mobile")) && Store.integer(c, "CType") == type) return c;
		}
		return null;
	}

	/** checks and consumes the code issued for this mobile and purpose */
	private static void useCode(String mobile, int type, String code) {
		JsonObject c = sms(mobile, type);
		if (c == null || code == null || !code.trim().equals(str(c, "Code"))) throw err(40303, "验证码错误");
		if (Store.num(c, "Expires") < System.currentTimeMillis()) throw err(40305, "验证码已过期");
		Store.list("smsCodes").remove(c);
	}

	private static String randomText(int n) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private static String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}

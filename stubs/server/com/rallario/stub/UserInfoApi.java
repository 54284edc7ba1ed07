// Stand-in for the shop's HTTP JSON API (not available here): UserInfo/* role profiles, and the small helpers the other S2 controllers share.
package com.rallario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class UserInfoApi {
	/** 请求体里的公共字段（BaseJsonRequest），不存进档案 */
	private static final String[] COMMON = {"accessToken", "channel", "platform", "ver", "UserId"};

	static void register() {
		profile("UserInfo/GetDesignerInfo", "UserInfo/PostDesigners", "roleDesigners", "IsDesigner");
		profile("UserInfo/GetBuyInfo", "UserInfo/PostBuyInfo", "roleBuyers", "IsBuyer");
		profile("UserInfo/GetUserBrandInfo", "UserInfo/PostUserBrand", "roleBrands", "IsBrand");
		profile("UserInfo/GetUserGarmentFty", "UserInfo/EditUserGarmentFty", "roleGarments", "IsGarmentFty");
		ShopServer.route("UserInfo/GetBrandSeriesByBrandId", req -> {
			String brandId = req.param("brandId");
			JsonArray rows = new JsonArray();
			for (JsonObject s : each(Store.list("brandSeries"))) {
				if (textOf(s, "BrandId").equals(brandId)) {
					JsonObject r = new JsonObject();
					r.add("Id", s.get("Id"));
					r.add("BrandSeriesName", s.get("BrandSeriesName"));
					rows.add(r);
				}
			}
			return ShopServer.ok(paged(rows));
		});
	}

	/** 读档案：没有档案时 data 为空；存档案：按用户覆盖写入，审核状态由服务端保管 */
	private static void profile(String get, String post, final String key, final String flag) {
		ShopServer.route(get, req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonObject p = Store.find(Store.list(key), "UserId", uid);
			return p == null ? ShopServer.ok() : ShopServer.ok(p.deepCopy());
		});
		ShopServer.route(post, req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonObject body = req.json();
			JsonObject p = Store.find(Store.list(key), "UserId", uid);
			if (p == null) {
				p = new JsonObject();
				p.addProperty("UserId", uid);
				p.addProperty("IsAudit", 0);
				if (key.equals("roleGarments")) p.addProperty("ID", Store.nextId());
				Store.list(key).add(p);
			}
			for (String k : body.keySet()) {
				if (!isCommon(k) && !k.equalsIgnoreCase("IsAudit") && !k.equalsIgnoreCase("ID")) p.add(k, body.get(k));
			}
			JsonObject u = Store.find(Store.list("users"), "Id", uid);
			if (u != null) u.addProperty(flag, 1);
			return ShopServer.ok();
		});
	}

	private static boolean isCommon(String k) {
		for (String c : COMMON) if (c.equalsIgnoreCase(k)) return true;
		return false;
	}

	// ---- shared by the S2 controllers ----

	/** 请求里的用户，须是已知用户，否则 null */
	static String user(Req req) {
		String uid = req.userId();
		return uid != null && Store.find(Store.list("users"), "Id", uid) != null ? uid : null;
	}

	/** 用户或买手/设计师的展示信息 {UserId, UserName, HeadImgUrl, Gender}；未知 id 给占位 */
	static JsonObject person(String uid) {
		JsonObject r = new JsonObject();
		r.addProperty("UserId", uid);
		JsonObject u = Store.find(Store.list("users"), "Id", uid);
		if (u != null) {
			String name = textOf(u, "Name");
			if (name.isEmpty()) name = textOf(u, "DisplayName");
			if (name.isEmpty()) name = textOf(u, "UserName");
			r.addProperty("UserName", name);
			r.addProperty("HeadImgUrl", textOf(u, "Avatar"));
			r.addProperty("Gender", intOf(u, "Gender"));
			return r;
		}
		JsonObject e = Store.find(Store.list("experts"), "UserId", uid);
		r.addProperty("UserName", e != null ? textOf(e, "UserName") : "用户" + uid);
		r.addProperty("HeadImgUrl", e != null ? textOf(e, "HeadImgUrl") : Store.imageUrl("avatar" + uid + ".png"));
		r.addProperty("Gender", e != null ? intOf(e, "Gender") : 0);
		return r;
	}

	/** 给已知用户的站内信（与 Member/Messages 读的记录同形） */
	static void inbox(String uid, String title, String content) {
		if (Store.find(Store.list("users"), "Id", uid) == null) return;
		JsonObject m = new JsonObject();
		m.addProperty("Id", Store.nextId());
		m.addProperty("UserId", uid);
		m.addProperty("Title", title);
		m.addProperty("Content", content);
		m.addProperty("SendDate", Store.now());
		m.addProperty("IsRead", false);
		Store.list("messages").add(m);
	}

	/** 字段的文本值，缺失为 "" */
	static String textOf(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** 字段的整数值，缺失或非数字为 0 */
	static int intOf(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(textOf(o, k));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static int toInt(String v) {
		try {
			return v == null ? 0 : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static List<JsonObject> each(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	/** 按日期字段倒序（新的在前；"yyyy-MM-dd HH:mm:ss" 可按文本比较） */
	static List<JsonObject> newestFirst(JsonArray a, final String dateKey) {
		List<JsonObject> l = each(a);
		Collections.sort(l, (x, y) -> textOf(y, dateKey).compareTo(textOf(x, dateKey)));
		return l;
	}

	/** 整表作为一页 {TotalNumOfRecords, Results} */
	static JsonObject paged(JsonArray rows) {
		JsonObject r = new JsonObject();
		r.addProperty("TotalNumOfRecords", rows.size());
		r.add("Results", rows);
		return r;
	}

	/** 去掉 HTML 标签，列表摘要用 */
	static String text(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}
}

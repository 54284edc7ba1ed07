// Stand-in for the shop's HTTP JSON API (not available here): UserBuyer/* buyers, designers, their favourites and entrusts.
package com.rallario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import static com.rallario.stub.UserInfoApi.*;

final class BuyerApi {
	/** currentType：1 买手，3 设计师 */
	private static final int BUYER = 1, DESIGNER = 3;

	static void register() {
		ShopServer.route("UserBuyer/GetUserBuyerList", req -> {
			String area = req.param("Territory"), cloth = req.param("ClothCategory");
			int years = req.intParam("WorkYear", 0);
			JsonArray rows = new JsonArray();
			for (JsonObject b : each(Store.list("roleBuyers"))) {
				if (area != null && !s(b, "AreaName").contains(area)) continue;
				if (cloth != null && !("," + s(b, "ClothCategoriesIds") + ",").contains("," + cloth + ",")
						&& !s(b, "ClothCategoriesName").contains(cloth)) continue;
				if (years > 0 && n(b, "WorkYears") != years) continue;
				if (!nameMatches(buyerRow(b), req.param("UserName"))) continue;
				rows.add(buyerRow(b));
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("UserBuyer/GetBuyerArea", req -> {
			JsonArray rows = new JsonArray();
			for (JsonObject b : each(Store.list("roleBuyers"))) {
				JsonObject r = buyerRow(b);
				if (nameMatches(r, req.param("UserName"))) rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("UserBuyer/GetDesignerArea", req -> {
			JsonArray rows = new JsonArray();
			for (JsonObject d : each(Store.list("roleDesigners"))) {
				JsonObject r = designerRow(d);
				if (nameMatches(r, req.param("UserName"))) rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("UserBuyer/GetUserBuyerRanking", req -> {
			List<JsonObject> buyers = each(Store.list("roleBuyers"));
			Collections.sort(buyers, (x, y) -> n(y, "Volume") - n(x, "Volume"));
			JsonArray rows = new JsonArray();
			for (JsonObject b : buyers) {
				JsonObject r = person(s(b, "UserId"));
				r.remove("UserId");
				r.addProperty("Volume", n(b, "Volume"));
				rows.add(r);
			}
			return ShopServer.ok(paged(rows));
		});
		ShopServer.route("UserBuyer/BuyerCollect", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			String target = req.param("BuyerId");
			int type = req.intParam("currentType", BUYER);
			String key = type == DESIGNER ? "roleDesigners" : "roleBuyers";
			if (target == null || Store.find(Store.list(key), "UserId", target) == null)
				return ShopServer.fail(1, type == DESIGNER ? "该设计师不存在" : "该买手不存在");
			if (target.equals(uid)) return ShopServer.fail(1, "不能收藏自己");
			for (JsonObject c : each(Store.list("expertCollects"))) {
				if (s(c, "UserId").equals(uid) && s(c, "TargetId").equals(target) && n(c, "Type") == type)
					return ShopServer.fail(1, "您已收藏过");
			}
			JsonObject c = new JsonObject();
			c.addProperty("Id", Store.nextId());
			c.addProperty("UserId", uid);
			c.addProperty("TargetId", target);
			c.addProperty("Type", type);
			c.addProperty("CreateDate", Store.now());
			Store.list("expertCollects").add(c);
			return ShopServer.ok();
		});
		ShopServer.route("UserBuyer/GetBuyerCollectList", req -> collects(req, BUYER));
		ShopServer.route("UserBuyer/GetDesignerCollectList", req -> collects(req, DESIGNER));
		ShopServer.route("UserBuyer/delBuyerCollect", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			int removed = 0;
			JsonElement items = req.json().get("Items");
			if (items != null && items.isJsonArray()) {
				for (JsonElement it : items.getAsJsonArray()) {
					removed += removeCollect(uid, s(it.getAsJsonObject(), "BuyerCollectId"));
				}
			}
			return removed > 0 ? ShopServer.ok() : ShopServer.fail(1, "收藏记录不存在");
		});
		ShopServer.route("UserBuyer/DelDesignerCollect", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			return removeCollect(uid, req.param("DesignerCollectId")) > 0 ? ShopServer.ok()
					: ShopServer.fail(1, "收藏记录不存在");
		});
		ShopServer.route("UserBuyer/BuyerInvite", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonObject b = req.json();
			String buyer = req.param("BuyerId");
			if (buyer == null || Store.find(Store.list("roleBuyers"), "UserId", buyer) == null)
				return ShopServer.fail(1, "该买手不存在");
			if (buyer.equals(uid)) return ShopServer.fail(1, "不能邀请自己");
			JsonObject e = new JsonObject();
			e.addProperty("EntrustId", Store.nextId());
			e.addProperty("UserId", uid);
			e.addProperty("BuyerId", buyer);
			e.addProperty("BuyerUserName", s(b, "BuyerUserName"));
			e.addProperty("Contact", s(b, "Contact"));
			e.addProperty("OverTime", s(b, "OverTime"));
			e.addProperty("Commission", b.has("Commission") ? b.get("Commission").getAsDouble() : 0);
			e.addProperty("Content", s(b, "Content"));
			e.addProperty("Status", 0);
			e.addProperty("CreateDate", Store.now());
			Store.list("entrusts").add(e);
			inbox(buyer, "委托邀请", s(person(uid), "UserName") + " 邀请您代购：" + s(b, "Content"));
			return ShopServer.ok();
		});
		ShopServer.route("UserBuyer/GetEntrustOrders", req -> entrusts(req, "UserId"));
		ShopServer.route("UserBuyer/GetEntrustedOrders", req -> entrusts(req, "BuyerId"));
	}

	private static boolean nameMatches(JsonObject row, String q) {
		return q == null || s(row, "UserName").toLowerCase().contains(q.trim().toLowerCase());
	}

	/** 买手列表行（BuyerListInfo / GetUserBuyerListData） */
	private static JsonObject buyerRow(JsonObject b) {
		JsonObject r = person(s(b, "UserId"));
		r.addProperty("UserId", n(b, "UserId"));
		r.addProperty("DegreessName", s(b, "DegressName"));
		r.addProperty("Introduces", s(b, "Introduction"));
		r.addProperty("ClothCategoriesName", s(b, "ClothCategoriesName"));
		r.addProperty("Territory", s(b, "AreaName"));
		r.addProperty("Volume", n(b, "Volume"));
		r.addProperty("WorkYearName", s(b, "WorkYearsName"));
		return r;
	}

	/** 设计师列表行（DesignerListInfo）；有昵称时用昵称 */
	private static JsonObject designerRow(JsonObject d) {
		JsonObject r = person(s(d, "UserId"));
		r.addProperty("UserId", n(d, "UserId"));
		if (!s(d, "Name").isEmpty()) r.addProperty("UserName", s(d, "Name"));
		r.addProperty("SchoolName", s(d, "School"));
		r.addProperty("DegreessName", s(d, "DegressName"));
		r.addProperty("Tutor", s(d, "Tutor"));
		r.addProperty("Introduces", s(d, "Introduction"));
		return r;
	}

	/** 我收藏的买手/设计师（FavoriteInfo），新的在前，可按 Nickname 过滤 */
	private static JsonElement collects(Req req, int type) {
		String uid = user(req);
		if (uid == null) return ShopServer.fail(40010, "请先登录");
		JsonArray rows = new JsonArray();
		for (JsonObject c : newestFirst(Store.list("expertCollects"), "CreateDate")) {
			if (!s(c, "UserId").equals(uid) || n(c, "Type") != type) continue;
			String target = s(c, "TargetId");
			JsonObject row;
			if (type == DESIGNER) {
				JsonObject d = Store.find(Store.list("roleDesigners"), "UserId", target);
				row = d != null ? designerRow(d) : person(target);
				row.addProperty("DegressName", s(row, "DegreessName"));
			} else {
				JsonObject b = Store.find(Store.list("roleBuyers"), "UserId", target);
				row = b != null ? buyerRow(b) : person(target);
				row.addProperty("DegressName", s(row, "DegreessName"));
				row.addProperty("WorkingYear", s(row, "WorkYearName"));
			}
			if (!nameMatches(row, req.param("Nickname"))) continue;
			JsonObject f = new JsonObject();
			f.addProperty("ID", n(c, "Id"));
			for (String k : new String[] {"HeadImgUrl", "UserName", "Introduces", "SchoolName", "DegressName", "Tutor", "WorkingYear"}) {
				if (row.has(k)) f.addProperty(k, s(row, k));
			}
			f.addProperty("Gender", s(row, "Gender"));
			f.addProperty("Role", type == DESIGNER ? "设计师" : "买手");
			f.addProperty("CreateDate", s(c, "CreateDate"));
			rows.add(f);
		}
		return ShopServer.ok(ShopServer.page(rows, req));
	}

	private static int removeCollect(String uid, String id) {
		JsonArray all = Store.list("expertCollects");
		for (int i = 0; i < all.size(); i++) {
			JsonObject c = all.get(i).getAsJsonObject();
			if (s(c, "Id").equals(id) && s(c, "UserId").equals(uid)) {
				all.remove(i);
				return 1;
			}
		}
		return 0;
	}

	/** 委托订单：by=UserId 我委托的，by=BuyerId 委托给我的；orderStatus>0 时按委托状态过滤 */
	private static JsonElement entrusts(Req req, String by) {
		String uid = user(req);
		if (uid == null) return ShopServer.fail(40010, "请先登录");
		int status = req.intParam("orderStatus", 0);
		JsonArray rows = new JsonArray();
		int delivered = 0, pending = 0;
		for (JsonObject e : newestFirst(Store.list("entrusts"), "CreateDate")) {
			if (!s(e, by).equals(uid)) continue;
			if (n(e, "Status") >= 2) delivered++; else pending++;
			if (status > 0 && n(e, "Status") != status) continue;
			JsonObject r = new JsonObject();
			JsonObject o = e.has("Order") ? e.getAsJsonObject("Order") : null;
			if (o != null) {
				r.addProperty("OrderId", s(o, "OrderId"));
				r.addProperty("OrderDate", s(o, "OrderDate"));
				r.addProperty("OrderTotal", o.get("OrderTotal").getAsDouble());
				if (o.has("Items")) r.add("Items", o.get("Items"));
			} else {
				r.addProperty("OrderDate", s(e, "CreateDate"));
				r.addProperty("OrderTotal", 0);
			}
			r.addProperty("EntrustUserName", s(person(s(e, "UserId")), "UserName"));
			String buyerName = s(e, "BuyerUserName");
			r.addProperty("EntrustedUserName", buyerName.isEmpty() ? s(person(s(e, "BuyerId")), "UserName") : buyerName);
			rows.add(r);
		}
		JsonObject data = ShopServer.page(rows, req);
		data.addProperty("NonDeliveryCount", pending);
		data.addProperty("DeliveryCount", delivered);
		return ShopServer.ok(data);
	}
}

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
				if (area != null && !textOf(b, "AreaName").contains(area)) continue;
				if (cloth != null && !("," + textOf(b, "ClothCategoriesIds") + ",").contains("," + cloth + ",")
						&& !textOf(b, "ClothCategoriesName").contains(cloth)) continue;
				if (years > 0 && intOf(b, "WorkYears") != years) continue;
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
			Collections.sort(buyers, (x, y) -> intOf(y, "Volume") - intOf(x, "Volume"));
			JsonArray rows = new JsonArray();
			for (JsonObject b : buyers) {
				JsonObject r = person(textOf(b, "UserId"));
				r.remove("UserId");
				r.addProperty("Volume", intOf(b, "Volume"));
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
				if (textOf(c, "UserId").equals(uid) && textOf(c, "TargetId").equals(target) && intOf(c, "Type") == type)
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
					removed += removeCollect(uid, textOf(it.getAsJsonObject(), "BuyerCollectId"));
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
			e.addProperty("BuyerUserName", textOf(b, "BuyerUserName"));
			e.addProperty("Contact", textOf(b, "Contact"));
			e.addProperty("OverTime", textOf(b, "OverTime"));
			e.addProperty("Commission", b.has("Commission") ? b.get("Commission").getAsDouble() : 0);
			e.addProperty("Content", textOf(b, "Content"));
			e.addProperty("Status", 0);
			e.addProperty("CreateDate", Store.now());
			Store.list("entrusts").add(e);
			inbox(buyer, "委托邀请", textOf(person(uid), "UserName") + " 邀请您代购：" + textOf(b, "Content"));
			return ShopServer.ok();
		});
		ShopServer.route("UserBuyer/GetEntrustOrders", req -> entrusts(req, "UserId"));
		ShopServer.route("UserBuyer/GetEntrustedOrders", req -> entrusts(req, "BuyerId"));
	}

	private static boolean nameMatches(JsonObject row, String q) {
		return q == null || textOf(row, "UserName").toLowerCase().contains(q.trim().toLowerCase());
	}

	/** 买手列表行（BuyerListInfo / GetUserBuyerListData） */
	private static JsonObject buyerRow(JsonObject b) {
		JsonObject r = person(textOf(b, "UserId"));
		r.addProperty("UserId", intOf(b, "UserId"));
		r.addProperty("DegreessName", textOf(b, "DegressName"));
		r.addProperty("Introduces", textOf(b, "Introduction"));
		r.addProperty("ClothCategoriesName", textOf(b, "ClothCategoriesName"));
		r.addProperty("Territory", textOf(b, "AreaName"));
		r.addProperty("Volume", intOf(b, "Volume"));
		r.addProperty("WorkYearName", textOf(b, "WorkYearsName"));
		return r;
	}

	/** 设计师列表行（DesignerListInfo）；有昵称时用昵称 */
	private static JsonObject designerRow(JsonObject d) {
		JsonObject r = person(textOf(d, "UserId"));
		r.addProperty("UserId", intOf(d, "UserId"));
		if (!textOf(d, "Name").isEmpty()) r.addProperty("UserName", textOf(d, "Name"));
		r.addProperty("SchoolName", textOf(d, "School"));
		r.addProperty("DegreessName", textOf(d, "DegressName"));
		r.addProperty("Tutor", textOf(d, "Tutor"));
		r.addProperty("Introduces", textOf(d, "Introduction"));
		return r;
	}

	/** 我收藏的买手/设计师（FavoriteInfo），新的在前，可按 Nickname 过滤 */
	private static JsonElement collects(Req req, int type) {
		String uid = user(req);
		if (uid == null) return ShopServer.fail(40010, "请先登录");
		JsonArray rows = new JsonArray();
		for (JsonObject c : newestFirst(Store.list("expertCollects"), "CreateDate")) {
			if (!textOf(c, "UserId").equals(uid) || intOf(c, "Type") != type) continue;
			String target = textOf(c, "TargetId");
			JsonObject row;
			if (type == DESIGNER) {
				JsonObject d = Store.find(Store.list("roleDesigners"), "UserId", target);
				row = d != null ? designerRow(d) : person(target);
				row.addProperty("DegressName", textOf(row, "DegreessName"));
			} else {
				JsonObject b = Store.find(Store.list("roleBuyers"), "UserId", target);
				row = b != null ? buyerRow(b) : person(target);
				row.addProperty("DegressName", textOf(row, "DegreessName"));
				row.addProperty("WorkingYear", textOf(row, "WorkYearName"));
			}
			if (!nameMatches(row, req.param("Nickname"))) continue;
			JsonObject f = new JsonObject();
			f.addProperty("ID", intOf(c, "Id"));
			for (String k : new String[] {"HeadImgUrl", "UserName", "Introduces", "SchoolName", "DegressName", "Tutor", "WorkingYear"}) {
				if (row.has(k)) f.addProperty(k, textOf(row, k));
			}
			f.addProperty("Gender", textOf(row, "Gender"));
			f.addProperty("Role", type == DESIGNER ? "设计师" : "买手");
			f.addProperty("CreateDate", textOf(c, "CreateDate"));
			rows.add(f);
		}
		return ShopServer.ok(ShopServer.page(rows, req));
	}

	private static int removeCollect(String uid, String id) {
		JsonArray all = Store.list("expertCollects");
		for (int i = 0; i < all.size(); i++) {
			JsonObject c = all.get(i).getAsJsonObject();
			if (textOf(c, "Id").equals(id) && textOf(c, "UserId").equals(uid)) {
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
			if (!textOf(e, by).equals(uid)) continue;
			if (intOf(e, "Status") >= 2) delivered++; else pending++;
			if (status > 0 && intOf(e, "Status") != status) continue;
			JsonObject r = new JsonObject();
			JsonObject o = e.has("Order") ? e.getAsJsonObject("Order") : null;
			if (o != null) {
				r.addProperty("OrderId", textOf(o, "OrderId"));
				r.addProperty("OrderDate", textOf(o, "OrderDate"));
				r.addProperty("OrderTotal", o.get("OrderTotal").getAsDouble());
				if (o.has("Items")) r.add("Items", o.get("Items"));
			} else {
				r.addProperty("OrderDate", textOf(e, "CreateDate"));
				r.addProperty("OrderTotal", 0);
			}
			r.addProperty("EntrustUserName", textOf(person(textOf(e, "UserId")), "UserName"));
			String buyerName = textOf(e, "BuyerUserName");
			r.addProperty("EntrustedUserName", buyerName.isEmpty() ? textOf(person(textOf(e, "BuyerId")), "UserName") : buyerName);
			rows.add(r);
		}
		JsonObject data = ShopServer.page(rows, req);
		data.addProperty("NonDeliveryCount", pending);
		data.addProperty("DeliveryCount", delivered);
		return ShopServer.ok(data);
	}
}

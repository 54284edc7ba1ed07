// Stand-in for the shop's HTTP JSON API (not available here): Purchase/* purchase requests and supply offers.
package com.rallario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.rallario.stub.UserInfoApi.*;

final class PurchaseApi {
	static void register() {
		ShopServer.route("Purchase/GetPurchaseList", req -> {
			String area = req.param("tradeArea"), name = req.param("productName");
			JsonArray rows = new JsonArray();
			for (JsonObject p : newestFirst(Store.list("purchases"), "CreateTime")) {
				if (area != null && !textOf(p, "AreaName").contains(area)) continue;
				if (name != null && !textOf(p, "ProductName").contains(name)) continue;
				JsonObject r = new JsonObject();
				r.addProperty("ProcurementId", intOf(p, "ProcurementId"));
				r.addProperty("ProductName", textOf(p, "ProductName"));
				r.addProperty("ProductQuantity", textOf(p, "ProductQuantity"));
				r.addProperty("Total", p.has("Total") ? p.get("Total").getAsDouble() : 0);
				r.addProperty("TradeArea", textOf(p, "AreaName"));
				r.addProperty("TradeState", intOf(p, "TradeState"));
				r.addProperty("TraderContact", textOf(p, "Contact"));
				r.addProperty("TraderId", textOf(p, "UserId"));
				r.addProperty("TraderName", textOf(p, "Linkman").isEmpty() ? textOf(p, "CompanyName") : textOf(p, "Linkman"));
				r.addProperty("RequiredDate", textOf(p, "RequiredDate"));
				r.addProperty("CreateTime", textOf(p, "CreateTime"));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Purchase/MyPurchaseApplication", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonArray rows = new JsonArray();
			for (JsonObject p : newestFirst(Store.list("purchases"), "CreateTime")) {
				if (!textOf(p, "UserId").equals(uid)) continue;
				JsonObject r = new JsonObject();
				r.addProperty("CreateTime", textOf(p, "CreateTime"));
				r.addProperty("ProcurementId", intOf(p, "ProcurementId"));
				r.addProperty("CompanyName", textOf(p, "CompanyName"));
				r.addProperty("Linkman", textOf(p, "Linkman"));
				r.addProperty("Contact", textOf(p, "Contact"));
				r.addProperty("ProcurementInfo", textOf(p, "Content"));
				r.addProperty("DelegateState", textOf(p, "DelegateState"));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Purchase/DelPurchaseApplication", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonArray all = Store.list("purchases");
			for (int i = 0; i < all.size(); i++) {
				JsonObject p = all.get(i).getAsJsonObject();
				if (textOf(p, "ProcurementId").equals(req.param("Id"))) {
					if (!textOf(p, "UserId").equals(uid)) return ShopServer.fail(1, "只能删除自己的求购申请");
					all.remove(i);
					return ShopServer.ok();
				}
			}
			return ShopServer.fail(1, "求购申请不存在");
		});
		// 这两个回复由 Gson 解析成 StringResponse，data 只能是文本
		ShopServer.route("Purchase/Public", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			String content = req.param("Content");
			if (content == null) return ShopServer.fail(1, "请填写求购内容");
			JsonObject p = new JsonObject();
			int id = Store.nextId();
			p.addProperty("ProcurementId", id);
			p.addProperty("UserId", uid);
			p.addProperty("CompanyName", nz(req.param("CompanyName")));
			p.addProperty("Linkman", nz(req.param("Linkman")));
			p.addProperty("Contact", nz(req.param("Contact")));
			p.addProperty("Content", content);
			p.addProperty("ProductName", content);
			p.addProperty("ProductQuantity", "");
			p.addProperty("Total", 0);
			int area = req.intParam("Area", 0);
			p.addProperty("AreaId", area);
			p.addProperty("AreaName", nz(areaName(Store.list("regions"), area)));
			p.addProperty("RequiredDate", nz(req.param("RequiredDate")));
			p.addProperty("Imageurl", nz(req.param("Imageurl")));
			p.addProperty("CreateTime", Store.now());
			p.addProperty("TradeState", 0);
			p.addProperty("DelegateState", "待供货");
			Store.list("purchases").add(p);
			return ShopServer.ok(new JsonPrimitive(String.valueOf(id)));
		});
		ShopServer.route("Purchase/SupplyRequest", req -> {
			JsonObject p = Store.find(Store.list("purchases"), "ProcurementId", req.param("procurementId"));
			if (p == null) return ShopServer.fail(1, "求购信息不存在");
			if (intOf(p, "TradeState") == 1) return ShopServer.fail(1, "该求购已成交");
			String uid = user(req);
			if (uid != null && uid.equals(textOf(p, "UserId"))) return ShopServer.fail(1, "不能给自己的求购供货");
			JsonObject o = new JsonObject();
			int id = Store.nextId();
			o.addProperty("Id", id);
			o.addProperty("ProcurementId", intOf(p, "ProcurementId"));
			o.addProperty("UserId", nz(uid));
			o.addProperty("CompanyName", nz(req.param("companyName")));
			o.addProperty("ContactWay", nz(req.param("contactWay")));
			o.addProperty("ContactPerson", nz(req.param("contanctPerson")));
			o.addProperty("CreateTime", Store.now());
			Store.list("supplyOffers").add(o);
			inbox(textOf(p, "UserId"), "供货意向", textOf(o, "CompanyName") + "（" + textOf(o, "ContactPerson") + " " + textOf(o, "ContactWay")
					+ "）愿意为您的求购供货：" + textOf(p, "Content"));
			return ShopServer.ok(new JsonPrimitive(String.valueOf(id)));
		});
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	/** 地区 Id 的完整名称（省,市,区，与客户端选择地区时的写法相同），在地区树里查找 */
	private static String areaName(JsonArray tree, int id) {
		for (JsonElement e : tree) {
			JsonObject r = e.getAsJsonObject();
			if (intOf(r, "Id") == id) return textOf(r, "Name");
			if (r.has("Children") && r.get("Children").isJsonArray()) {
				String sub = areaName(r.getAsJsonArray("Children"), id);
				if (sub != null) return textOf(r, "Name") + "," + sub;
			}
		}
		return null;
	}
}

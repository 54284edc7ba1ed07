// Stand-in for the shop's HTTP JSON API (not available here): Member/* (api.md §G).
package com.rallario.stub;

import static com.rallario.stub.ShopServer.err;
import static com.rallario.stub.ShopServer.ok;
import static com.rallario.stub.ShopServer.okMsg;
import static com.rallario.stub.ShopServer.page;
import static com.rallario.stub.ShopServer.route;
import static com.rallario.stub.Store.integer;
import static com.rallario.stub.Store.json;
import static com.rallario.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class MemberApi {
	static final String[] ROLES = {"IsDesigner", "IsBuyer", "IsBrand", "IsGarmentFty"};
	private static final String[] ADDRESS = {"Province", "City", "District", "Town", "Address", "Zipcode", "Receiver", "Telephone", "Cellphone", "IdNo", "IsDefault", "IsLatest", "RegionId"};

	static void register() {
		route("Member/Get", req -> {
			JsonObject u = req.user();
			JsonObject d = json("Username", str(u, "UserName"), "Name", str(u, "Name"), "Avatar", str(u, "Avatar"), "Gender", integer(u, "Gender"),
					"Email", str(u, "Email"), "Mobile", str(u, "Mobile"), "QQ", str(u, "QQ"));
			for (String r : ROLES) d.addProperty(r, integer(u, r));
			return ok(d);
		});
		route("Member/Update", req -> {
			JsonObject u = req.user();
			if (req.param("RealName") != null) u.addProperty("Name", req.param("RealName"));
			for (String f : new String[] {"Email", "Mobile", "QQ"}) if (req.param(f) != null) u.addProperty(f, req.param(f));
			for (String f : new String[] {"Gender", "IsDesigner", "IsBuyer", "IsBrand", "IsGarmentFty"}) u.addProperty(f, req.intParam(f, integer(u, f)));
			return okMsg("帐户信息保存成功");
		});
		route("Member/Summary", req -> {
			JsonObject u = req.user();
			String id = str(u, "Id");
			int[] st = new int[11];
			double spent = 0;
			for (JsonObject o : mine("orders", id)) {
				int s = integer(o, "OrderStatus");
				st[s]++;
				if (s == 2 || s == 3 || s == 5) spent += Store.num(o, "Total");
			}
			return ok(json("AlreadySentOrderCount", st[2] + st[3], "Avatar", str(u, "Avatar"), "Balance", 0, "CartItemCount", mine("cart", id).size(),
					"Expenditure", Store.round2(spent), "FinishOrderCount", st[5], "Grade", "普通会员", "MyPurchaseApplicationCount", mine("purchases", id).size(),
					"OrderCount", mine("orders", id).size(), "Points", String.valueOf(integer(u, "Points")), "RefundCount", st[6] + st[9],
					"ReplacementCount", st[8], "ReturnCount", st[7] + st[10], "UnreadCouponCount", 0, "UnreadVoucherCount", 0,
					"Username", str(u, "UserName"), "WaitPayOrderCount", st[1]));
		});
		route("Member/UploadAvatar", req -> {
			byte[] f = req.file();
			if (f == null || f.length == 0) throw err(40701, "上传文件为空");
			String name = "upload" + Store.nextId() + ".png";
			Store.uploads.put("/img/" + name, f);
			JsonObject r = okMsg("上传成功");
			r.addProperty("data", Store.imageUrl(name));
			return r;
		});
		route("Member/UpdateAvatar", req -> {
			JsonObject u = req.user();
			if (req.param("Avatar") == null) throw err(40702, "头像地址为空");
			u.addProperty("Avatar", req.param("Avatar"));
			return okMsg("头像已更新");
		});
		route("Member/MyOrders", req -> orders(req, req.param("orderStatus")));
		route("Member/MyServiceOrders", req -> orders(req, req.param("orderStatus") == null || req.param("orderStatus").equals("0") ? "6,7,8,9,10" : req.param("orderStatus")));

		route("Member/Addresses", req -> {
			List<JsonObject> l = mine("addresses", str(req.user(), "Id"));
			l.sort(Comparator.comparing((JsonObject a) -> !Store.bool(a, "IsDefault")));
			JsonArray res = new JsonArray();
			for (JsonObject a : l) res.add(Store.copy(a, "UserId"));
			return ok(page(res, req));
		});
		route("Member/NewAddress", req -> {
			String uid = str(req.user(), "Id");
			JsonObject a = json("Id", Store.nextId(), "UserId", uid);
			fill(a, req);
			if (mine("addresses", uid).isEmpty()) a.addProperty("IsDefault", true);
			Store.list("addresses").add(a);
			defaults(uid, a);
			return okMsg("地址已保存");
		});
		route("Member/UpdateAddress", req -> {
			JsonObject a = address(req);
			fill(a, req);
			defaults(str(a, "UserId"), a);
			return okMsg("地址已保存");
		});
		route("Member/DeleteAddress", req -> {
			JsonObject a = address(req);
			Store.list("addresses").remove(a);
			defaults(str(a, "UserId"), null);
			return okMsg("地址已删除");
		});

		route("Member/Messages", req -> {
			JsonArray res = new JsonArray();
			for (JsonObject m : newest(mine("messages", str(req.user(), "Id")), "SendDate")) res.add(Store.copy(m, "UserId"));
			JsonObject d = page(res, req);
			for (JsonElement m : d.getAsJsonArray("Results")) Store.find(Store.list("messages"), "Id", str(m.getAsJsonObject(), "Id")).addProperty("IsRead", true);
			return ok(d); // the listed copies still show whether they were unread; from now on they count as read
		});
		route("Member/UnreadMessageCount", req -> {
			List<JsonObject> l = mine("messages", str(req.user(), "Id"));
			String one = req.param("messageId");
			if (one != null) {
				for (JsonObject m : l) if (one.equals(str(m, "Id"))) return ok(Store.copy(m, "UserId"));
				throw err(40703, "消息不存在");
			}
			l.removeIf(m -> Store.bool(m, "IsRead"));
			return ok(Store.el(l.size()));
		});
		route("Member/DelMessage", req -> {
			for (JsonObject m : mine("messages", str(req.user(), "Id"))) {
				if (String.valueOf(req.param("Id")).equals(str(m, "Id"))) {
					Store.list("messages").remove(m);
					return okMsg("消息已删除");
				}
			}
			throw err(40703, "消息不存在");
		});
		route("Member/MyFavorites", req -> {
			JsonArray res = new JsonArray();
			for (JsonObject f : newest(mine("favorites", str(req.user(), "Id")), "AddDate")) {
				JsonObject p = ProductApi.product(str(f, "ProductId"));
				if (p != null) res.add(json("ProductId", integer(p, "ProductId"), "ProductName", str(p, "ProductName"), "ThumbnailUrl", str(p, "ImageUrl"),
						"Remark", str(f, "Remark") == null ? "" : str(f, "Remark"), "Price", Store.num(p, "SalePrice")));
			}
			return ok(page(res, req));
		});
	}

	/** the user's elements of a top-level list (by UserId) */
	static List<JsonObject> mine(String list, String userId) {
		return where(list, o -> String.valueOf(userId).equals(str(o, "UserId")));
	}

	static List<JsonObject> where(String list, Predicate<JsonObject> test) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : Store.list(list)) if (test.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
		return l;
	}

	static List<JsonObject> newest(List<JsonObject> l, String dateField) {
		l.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, dateField))).reversed());
		return l;
	}

	/** an inbox message for the user */
	static void message(String userId, String title, String content) {
		Store.list("messages").add(json("Id", Store.nextId(), "UserId", userId, "Title", title, "Content", content, "SendDate", Store.now(), "IsRead", false));
	}

	/** Member/MyOrders and MyServiceOrders: orderStatus 0 = all, else one status or a comma list */
	private static JsonObject orders(Req req, String status) {
		String uid = str(req.user(), "Id");
		List<String> want = Arrays.asList(String.valueOf(status).replace(" ", "").split(","));
		boolean all = status == null || status.equals("0");
		JsonArray res = new JsonArray();
		int non = 0, sent = 0;
		for (JsonObject o : newest(mine("orders", uid), "OrderDate")) {
			int s = integer(o, "OrderStatus");
			non += s == 2 ? 1 : 0;
			sent += s == 3 ? 1 : 0;
			if (all || want.contains(String.valueOf(s))) res.add(OrderApi.info(o));
		}
		JsonObject d = page(res, req);
		d.addProperty("NonDeliveryCount", non);
		d.addProperty("DeliveryCount", sent);
		return ok(d);
	}

	private static JsonObject address(Req req) {
		String uid = str(req.user(), "Id");
		for (JsonObject a : mine("addresses", uid)) if (String.valueOf(req.param("Id")).equals(str(a, "Id"))) return a;
		throw err(40704, "地址不存在");
	}

	private static void fill(JsonObject a, Req req) {
		JsonObject in = req.json();
		for (String f : ADDRESS) {
			JsonElement v = Store.get(in, f);
			if (v != null && !v.isJsonNull()) a.add(f, v);
		}
		for (String f : new String[] {"Receiver", "Address", "Cellphone"})
			if (str(a, f) == null || str(a, f).trim().isEmpty()) throw err(40705, "请填写完整的收货人、手机和详细地址");
	}

	/** one default address per user: the given one if it is default, else keep or promote the first */
	private static void defaults(String uid, JsonObject def) {
		List<JsonObject> l = mine("addresses", uid);
		if (def == null || !Store.bool(def, "IsDefault")) {
			def = null;
			for (JsonObject a : l) if (def == null && Store.bool(a, "IsDefault")) def = a;
			if (def == null && !l.isEmpty()) def = l.get(0);
		}
		for (JsonObject a : l) a.addProperty("IsDefault", a == def);
	}
}

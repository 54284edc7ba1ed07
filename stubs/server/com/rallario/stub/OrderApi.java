// Stand-in for the shop's HTTP JSON API (not available here): Order/* , cart, checkout and payment (api.md §H).
package com.rallario.stub;

import static com.rallario.stub.ShopServer.err;
import static com.rallario.stub.ShopServer.ok;
import static com.rallario.stub.ShopServer.okMsg;
import static com.rallario.stub.ShopServer.route;
import static com.rallario.stub.Store.integer;
import static com.rallario.stub.Store.json;
import static com.rallario.stub.Store.num;
import static com.rallario.stub.Store.round2;
import static com.rallario.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderApi {
	static void register() {
		route("Order/AddToCart", req -> {
			String uid = str(req.user(), "Id");
			JsonObject p = product(req);
			JsonObject sku = ProductApi.sku(p, req.param("SkuId"));
			if (sku == null) throw err(40801, "商品规格不存在");
			int qty = req.intParam("Quantity", 1);
			if (qty < 1) throw err(40802, "购买数量至少为1");
			JsonObject line = line(uid, str(sku, "SkuId"));
			int total = qty + (line == null ? 0 : integer(line, "Quantity"));
			if (total > integer(sku, "Stock")) throw err(40803, "库存不足");
			if (line == null) Store.list("cart").add(json("UserId", uid, "SkuId", str(sku, "SkuId"), "ProductId", integer(p, "ProductId"), "Quantity", total, "AddDate", Store.now()));
			else line.addProperty("Quantity", total);
			return okMsg("加入购物车成功");
		});
		route("Order/ShopingCart", req -> {
			JsonArray items = new JsonArray();
			int qty = 0;
			double amount = 0, original = 0;
			for (JsonObject l : MemberApi.mine("cart", str(req.user(), "Id"))) {
				JsonObject p = ProductApi.product(str(l, "ProductId")), sku = ProductApi.sku(p, str(l, "SkuId"));
				if (sku == null) continue;
				int q = integer(l, "Quantity");
				double price = ProductApi.price(sku, q);
				String promo = str(p, "PromotionName") == null ? "" : str(p, "PromotionName"), img = str(sku, "ImageUrl");
				items.add(json("SkuId", str(sku, "SkuId"), "ProductId", integer(p, "ProductId"), "SKU", str(sku, "SkuCode"), "Name", str(p, "ProductName"),
						"MemberPrice", num(sku, "SalePrice"), "ThumbnailUrl40", img, "ThumbnailUrl60", img, "ThumbnailUrl100", img, "Weight", 0,
						"SkuContent", ProductApi.skuContent(sku), "Quantity", q, "PromotionId", 0, "PromoteType", promo.isEmpty() ? 0 : 1,
						"PromotionName", promo, "AdjustedPrice", price, "ShippQuantity", q, "IsSendGift", false, "SubTotal", round2(price * q),
						"IsFreeShipping", Store.bool(p, "IsfreeShipping"), "SubWeight", 0, "TaxRate", 0, "Stock", integer(sku, "Stock"),
						"StockDesc", integer(sku, "Stock") > 0 ? "现货" : "缺货"));
				qty += q;
				amount += price * q;
				original += num(sku, "SalePrice") * q;
			}
			return ok(json("CartItems", items, "GiftItems", new JsonArray(), "Total", round2(amount), "Amount", round2(amount),
					"OriginalAmount", round2(original), "TotalIncludeTax", round2(amount), "Quantity", qty, "SkuQuantity", items.size()));
		});
		route("Order/UpdateCartItem", req -> {
			JsonObject l = line(str(req.user(), "Id"), req.param("SkuId"));
			if (l == null) throw err(40804, "购物车中无该商品");
			int qty = req.intParam("Quantity", 0);
			JsonObject sku = ProductApi.sku(ProductApi.product(str(l, "ProductId")), str(l, "SkuId"));
			if (qty < 1) throw err(40802, "购买数量至少为1");
			if (sku == null || qty > integer(sku, "Stock")) throw err(40803, "库存不足");
			l.addProperty("Quantity", qty);
			return okMsg("修改成功");
		});
		route("Order/RemoveAllCartItem", req -> {
			String uid = str(req.user(), "Id");
			if (req.param("SkuId") == null) MemberApi.mine("cart", uid).forEach(Store.list("cart")::remove);
			else if (!Store.list("cart").remove(line(uid, req.param("SkuId")))) throw err(40804, "购物车中无该商品");
			return ok(json("IsSuccess", true));
		});
		route("Order/Buy", req -> {
			String uid = str(req.user(), "Id");
			List<JsonObject> lines = new ArrayList<>();
			JsonElement ids = Store.get(req.json(), "SkuIds");
			for (JsonElement e : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
				JsonObject l = line(uid, e.isJsonObject() ? str(e.getAsJsonObject(), "SkuId") : e.getAsString());
				if (l == null) throw err(40804, "购物车中无该商品");
				if (!lines.contains(l)) lines.add(l);
			}
			if (lines.isEmpty()) throw err(40804, "购物车中无该商品");
			JsonObject r = submit(req, uid, lines);
			lines.forEach(Store.list("cart")::remove);
			return r;
		});
		route("Order/QuickBuy", req -> {
			String uid = str(req.user(), "Id");
			JsonObject p = product(req);
			JsonObject sku = ProductApi.sku(p, req.param("SkuId"));
			if (sku == null) throw err(40801, "商品规格不存在");
			List<JsonObject> lines = new ArrayList<>();
			lines.add(json("SkuId", str(sku, "SkuId"), "ProductId", integer(p, "ProductId"), "Quantity", req.intParam("Quantity", 1)));
			return submit(req, uid, lines);
		});
		route("Order/Details", req -> ok(info(order(req, req.param("OrderId")))));
		route("Order/FinishOrder", req -> {
			JsonObject o = order(req, req.param("OrderId"));
			if (integer(o, "OrderStatus") != 3) throw err(40811, "只有已发货的订单可以确认收货");
			o.addProperty("OrderStatus", 5);
			o.addProperty("IsCanReview", true);
			o.addProperty("FinishDate", Store.now());
			return okMsg("确认收货成功");
		});
		route("Order/CancelOrder", req -> {
			JsonObject o = order(req, req.param("OrderId"));
			if (integer(o, "OrderStatus") != 1) throw err(40812, "只有待付款的订单可以取消");
			o.addProperty("OrderStatus", 4);
			for (JsonElement e : o.getAsJsonArray("Items")) { // 退回库存
				JsonObject i = e.getAsJsonObject(), sku = ProductApi.sku(ProductApi.product(str(i, "ProductId")), str(i, "SkuId"));
				if (sku != null) sku.addProperty("Stock", integer(sku, "Stock") + integer(i, "Quantity"));
			}
			MemberApi.message(str(o, "UserId"), "订单已取消", "订单[" + str(o, "OrderId") + "]已取消。");
			return okMsg("订单已取消");
		});
		route("Order/LogisticsTracking", req -> {
			JsonObject o = order(req, req.param("OrderId"));
			if (!(o.get("Logistics") instanceof JsonObject)) throw err(40813, "订单当前无物流信息");
			return ok(o.get("Logistics"));
		});
		route("Order/PaymentMode", req -> {
			JsonObject d = json("TotalNumOfRecords", Store.list("paymentModes").size(), "Results", Store.list("paymentModes"));
			d.addProperty("Title", "支付方式"); // read by the ApyActivity variant
			return ok(d);
		});
		route("Order/ShippingDateMode", req -> ok(json("TotalNumOfRecords", Store.list("shippingDateModes").size(), "Results", Store.list("shippingDateModes"))));
		route("Order/ChangePaymentType", req -> {
			JsonObject o = unpaid(req);
			JsonObject mode = mode(req.param("PaymentTypeId"));
			o.addProperty("PaymentTypeId", integer(mode, "Id"));
			o.addProperty("PaymentTypeName", str(mode, "Name"));
			return okMsg("支付方式已修改");
		});
		route("Order/Prepay", req -> {
			JsonObject o = unpaid(req);
			checkAmount(o, req.dblParam("TradeAmount"));
			long now = System.currentTimeMillis() / 1000;
			String prepay = "wx" + Store.md5(str(o, "OrderId") + now).substring(0, 26), nonce = Store.md5(prepay).substring(0, 16);
			JsonObject d = json("order_id", str(o, "OrderId"), "out_trade_no", str(o, "OrderId"), "prepay_id", prepay, "timestamp", String.valueOf(now),
					"nonestr", nonce, "sign", Store.md5(prepay + nonce + now).toUpperCase());
			Store.list("prepays").add(d.deepCopy());
			return ok(d);
		});
		route("Order/Pay", req -> {
			JsonObject o = unpaid(req);
			checkAmount(o, req.dblParam("TradeAmount"));
			o.addProperty("OrderStatus", 2);
			o.addProperty("GatewayOrderId", String.valueOf(req.param("TradeNo")));
			if (req.param("PaymentTypeName") != null) o.addProperty("PaymentTypeName", req.param("PaymentTypeName"));
			o.addProperty("PayDate", Store.now());
			for (JsonElement e : o.getAsJsonArray("Items")) {
				JsonObject i = e.getAsJsonObject(), p = ProductApi.product(str(i, "ProductId"));
				if (p != null) p.addProperty("SaleCounts", integer(p, "SaleCounts") + integer(i, "Quantity"));
			}
			MemberApi.message(str(o, "UserId"), "订单已支付", "订单[" + str(o, "OrderId") + "]已支付成功，我们将尽快为您发货。");
			return okMsg("支付成功");
		});
	}

	/** the product by ProductId, else by the prefix of a full SkuId */
	private static JsonObject product(Req req) {
		JsonObject p = ProductApi.product(req.param("ProductId"));
		return p != null || req.param("SkuId") == null ? p : ProductApi.product(req.param("SkuId").split("_")[0]);
	}

	/** the user's order, or a business error */
	static JsonObject order(Req req, String orderId) {
		String uid = str(req.user(), "Id");
		JsonObject o = Store.find(Store.list("orders"), "OrderId", orderId);
		if (o == null || !uid.equals(str(o, "UserId"))) throw err(40404, "订单不存在");
		return o;
	}

	/** the order as OrderInfo (without the stand-in's own fields) */
	static JsonObject info(JsonObject o) {
		return Store.copy(o, "UserId", "Logistics");
	}

	private static JsonObject unpaid(Req req) {
		JsonObject o = order(req, req.param("OrderId"));
		if (integer(o, "OrderStatus") != 1) throw err(40814, "订单不是待付款状态");
		return o;
	}

	private static void checkAmount(JsonObject o, double amount) {
		if (Math.abs(amount - num(o, "Total")) > 0.005) throw err(40815, "支付金额与订单金额不符");
	}

	private static JsonObject mode(String id) {
		JsonObject m = Store.find(Store.list("paymentModes"), "Id", id);
		if (m == null) throw err(40816, "请选择支付方式");
		return m;
	}

	/** the user's cart line of that SKU (full id, or the value id alone) */
	private static JsonObject line(String uid, String skuId) {
		if (skuId == null) return null;
		for (JsonObject l : MemberApi.mine("cart", uid)) {
			String id = str(l, "SkuId");
			if (id.equals(skuId) || id.endsWith("_" + skuId)) return l;
		}
		return null;
	}

	/** Buy and QuickBuy: a new order of those lines (SkuId, ProductId, Quantity) priced by their ladder tier */
	private static JsonObject submit(Req req, String uid, List<JsonObject> lines) throws Exception {
		JsonObject in = req.json();
		JsonElement ae = Store.get(in, "ShippingAddress");
		JsonObject a = ae != null && ae.isJsonObject() ? ae.getAsJsonObject() : new JsonObject();
		if (str(a, "Receiver") == null || str(a, "Address") == null) throw err(40817, "请选择收货地址");
		JsonObject mode = mode(req.param("PaymentTypeId"));
		JsonArray items = new JsonArray();
		double amount = 0;
		int count = 0;
		boolean free = true;
		for (JsonObject l : lines) {
			JsonObject p = ProductApi.product(str(l, "ProductId")), sku = ProductApi.sku(p, str(l, "SkuId"));
			int q = integer(l, "Quantity");
			if (sku == null) throw err(40801, "商品规格不存在");
			if (q < 1) throw err(40802, "购买数量至少为1");
			if (q > integer(sku, "Stock")) throw err(40803, str(p, "ProductName") + " 库存不足");
			double price = ProductApi.price(sku, q);
			items.add(json("RowNumber", items.size() + 1, "ProductId", integer(p, "ProductId"), "Quantity", q, "Price", price,
					"Description", str(p, "ProductName"), "ThumbnailsUrl", str(sku, "ImageUrl"), "SkuId", str(sku, "SkuId"), "Weight", 0,
					"SkuContent", ProductApi.skuContent(sku), "PromotionName", str(p, "PromotionName") == null ? "" : str(p, "PromotionName"),
					"TaxRate", 0, "SubTotal", round2(price * q), "SkuCode", str(sku, "SkuCode"), "AdujstedPrice", String.valueOf(price), "ShareUrl", ""));
			amount += price * q;
			count += q;
			free &= Store.bool(p, "IsfreeShipping");
		}
		for (JsonElement e : items) { // 扣库存
			JsonObject i = e.getAsJsonObject(), sku = ProductApi.sku(ProductApi.product(str(i, "ProductId")), str(i, "SkuId"));
			sku.addProperty("Stock", integer(sku, "Stock") - integer(i, "Quantity"));
		}
		double freight = free ? 0 : 10, total = round2(amount + freight);
		String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", Store.nextId());
		String where = String.join("", nz(str(a, "Province")), nz(str(a, "City")), nz(str(a, "District")), nz(str(a, "Address")));
		JsonObject o = json("OrderId", id, "UserId", uid, "OrderDate", Store.now(), "OrderStatus", total > 0 ? 1 : 2, "OrderSource", 3,
				"Address", where, "Reciver", str(a, "Receiver"), "Telephone", nz(str(a, "Telephone")), "Cellphone", nz(str(a, "Cellphone")),
				"ShippingDate", nz(req.param("ShippingDate")), "ShippingModeName", "快递", "PaymentTypeId", integer(mode, "Id"),
				"PaymentTypeName", str(mode, "Name"), "ShipToDate", "", "IsNeedInvoice", Store.bool(in, "IsNeedInvoice"),
				"InvoiceTitle", nz(req.param("InvoiceTitle")), "BuyQuantity", count, "Total", total, "Amount", round2(amount), "PayCharge", 0,
				"Freight", freight, "Tax", 0, "Discount", 0, "Point", 0, "IsCanReview", false, "Comments", nz(req.param("Remark")),
				"Items", items, "giftItems", new JsonArray(), "GatewayOrderId", "");
		Store.list("orders").add(o);
		MemberApi.message(uid, "订单提交成功", "订单[" + id + "]已提交，应付金额￥" + total + "。");
		int waiting = 0;
		for (JsonObject x : MemberApi.mine("orders", uid)) waiting += integer(x, "OrderStatus") == 1 ? 1 : 0;
		JsonObject r = okMsg("订单提交成功");
		r.add("data", json("OrderId", id, "WaitBuyerPayOrderCount", waiting, "IsNeedPayment", total > 0, "Amount", total));
		return r;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}

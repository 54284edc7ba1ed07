// Stand-in for the shop's HTTP JSON API (not available here): Product/* (api.md §F).
package com.rallario.stub;

import static com.rallario.stub.ShopServer.err;
import static com.rallario.stub.ShopServer.ok;
import static com.rallario.stub.ShopServer.okMsg;
import static com.rallario.stub.ShopServer.page;
import static com.rallario.stub.ShopServer.route;
import static com.rallario.stub.Store.integer;
import static com.rallario.stub.Store.json;
import static com.rallario.stub.Store.num;
import static com.rallario.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ProductApi {
	/** the product-list filter parameters, in the order of the filter groups of dictType 0 */
	static final String[] FILTERS = {"TextureStructure", "Pomposition", "Process", "ColorFastness", "Softness", "Purpose"};

	static void register() {
		route("Product/AllCategories", req -> ok(json("Results", Store.list("categories"))));
		route("Product/List", req -> {
			JsonArray res = new JsonArray();
			for (JsonElement p : search(req)) res.add(listInfo(p.getAsJsonObject()));
			return ok(page(res, req));
		});
		route("Product/Search", req -> {
			JsonArray res = new JsonArray();
			for (JsonElement e : search(req)) {
				JsonObject p = e.getAsJsonObject();
				res.add(json("ProductId", integer(p, "ProductId"), "SalePrice", num(p, "SalePrice"), "TaxRate", num(p, "TaxRate"),
						"CategoryId", integer(p, "CategoryId"), "ImageUrl", str(p, "ImageUrl"), "Stock", stock(p), "HasSku", skus(p).size() > 1,
						"ShortDescription", str(p, "ShortDescription"), "Title", str(p, "ProductName"), "VistiCounts", integer(p, "VistiCounts")));
			}
			return ok(page(res, req));
		});
		route("Product/Keywords", req -> {
			JsonArray k = Store.list("keywords");
			return ok(json("TotalNumOfRecords", k.size(), "Results", k));
		});
		route("Product/Get", req -> {
			JsonObject p = product(req.param("productId"));
			if (p == null) throw err(40400, "商品不存在");
			p.addProperty("VistiCounts", integer(p, "VistiCounts") + 1);
			int id = integer(p, "ProductId");
			JsonArray images = new JsonArray();
			for (JsonElement u : p.getAsJsonArray("Images")) images.add(json("Url", u.getAsString()));
			JsonObject d = json("ProductId", id, "Title", str(p, "ProductName"), "Code", str(p, "Code"), "ImageUrls", images,
					"SalePrice", num(p, "SalePrice"), "MarketPrice", num(p, "MarketPrice"), "TaxRate", num(p, "TaxRate"), "Stock", stock(p),
					"HasSku", skus(p).size() > 1, "IsFavorite", favorite(req.userId(), id) != null, "Description", str(p, "ShortDescription"),
					"Url", "http://api.fabricshop.example/product/" + id, "ThumbnailsUrl", str(p, "ImageUrl"), "IsCustomsClearance", false,
					"OriginalPlace", str(p, "OriginalPlace"), "PromotionName", String.valueOf(str(p, "PromotionName") == null ? "" : str(p, "PromotionName")),
					"SaleCounts", integer(p, "SaleCounts"), "VistiCounts", integer(p, "VistiCounts"), "BuyCardinality", 1,
					"GramWeight", integer(p, "GramWeight"), "Breadth", integer(p, "Breadth"), "Shrinkage", integer(p, "Shrinkage"),
					"TextureStructureName", attrName(p, 0), "Pomposition", attrName(p, 1), "ProductsProcess", attrName(p, 2),
					"ColorFastnessName", attrName(p, 3), "SoftnessName", attrName(p, 4), "ProductsPurpose", attrName(p, 5),
					"ShippingModeId", integer(p, "ShippingModeId"), "ShippingModeName", str(p, "ShippingModeName"),
					"ProductCommentCount", comments(id).size(), "ProductBlogCount", blogCount(id), "SkuItems", skuItems(p), "Skus", skus(p));
			return ok(d);
		});
		route("Product/GetDescription", req -> {
			JsonObject p = product(req.param("productId"));
			if (p == null) throw err(40400, "商品不存在");
			return ok(json("ProductId", integer(p, "ProductId"), "Description", str(p, "Description")));
		});
		route("Product/Comments", req -> {
			int type = req.intParam("type", 0);
			JsonArray all = comments(req.intParam("productId", 0)), res = new JsonArray();
			int[] count = new int[4];
			int score = 0;
			for (JsonElement e : all) {
				JsonObject c = e.getAsJsonObject();
				int t = commentType(c);
				count[t]++;
				score += integer(c, "Score");
				if (type == 0 || type == t) {
					JsonObject o = Store.copy(c, "ProductId", "UserId", "OrderId", "SkuId");
					o.addProperty("CommentType", new String[] {"", "好评", "中评", "差评"}[t]);
					if (Store.bool(c, "IsAnonymous")) o.addProperty("DisplayName", "匿名用户");
					res.add(o);
				}
			}
			JsonObject d = page(res, req); // data is never null: some tabs read it without checking code
			d.addProperty("AllCommentCount", all.size());
			d.addProperty("GoodCommentCount", count[1]);
			d.addProperty("MediumCommentCount", count[2]);
			d.addProperty("BadCommentCount", count[3]);
			d.addProperty("TotalScore", all.size() == 0 ? 0 : Math.round((float) score / all.size()));
			return ok(d);
		});
		route("Product/Comment", req -> {
			JsonObject u = req.user();
			JsonObject o = OrderApi.order(req, req.param("OrderId"));
			int productId = req.intParam("ProductId", 0);
			if (Store.integer(o, "OrderStatus") != 5) throw err(40601, "订单完成后才能评价");
			JsonObject item = null; // the line of that product, preferably of that SKU (the client sends the SkuCode)
			String sku = req.param("SkuId");
			for (JsonElement e : o.getAsJsonArray("Items")) {
				JsonObject i = e.getAsJsonObject();
				if (integer(i, "ProductId") != productId) continue;
				if (item == null || Store.bool(item, "Reviewed")) item = i;
				if (sku != null && (sku.equals(str(i, "SkuCode")) || sku.equals(str(i, "SkuId")))) {
					item = i;
					break;
				}
			}
			if (item == null) throw err(40602, "订单中没有该商品");
			if (Store.bool(item, "Reviewed")) throw err(40603, "该商品已评价");
			String content = req.param("Content");
			if (content == null || content.trim().isEmpty()) throw err(40604, "请填写评价内容");
			int score = req.intParam("Score", 0);
			Store.list("comments").add(json("Id", Store.nextId(), "ProductId", productId, "UserId", str(u, "Id"), "OrderId", str(o, "OrderId"),
					"SkuId", str(item, "SkuId"), "Sku", str(item, "SkuContent"), "Score", score <= 0 || score > 5 ? 5 : score, "Content", content.trim(),
					"ReviewDate", Store.now(), "IsAnonymous", "true".equalsIgnoreCase(req.param("IsAnonymous")), "DisplayName", name(u),
					"HeadImgUrl", str(u, "Avatar"), "OrderDate", str(o, "OrderDate")));
			item.addProperty("Reviewed", true);
			boolean all = true;
			for (JsonElement e : o.getAsJsonArray("Items")) all &= Store.bool(e.getAsJsonObject(), "Reviewed");
			if (all) o.addProperty("IsCanReview", false);
			return okMsg("评论成功");
		});
		route("Product/AddToFavorite", req -> {
			JsonObject u = req.user();
			JsonObject p = product(req.param("ProductId"));
			if (p == null) throw err(40400, "商品不存在");
			if (favorite(str(u, "Id"), integer(p, "ProductId")) != null) return okMsg("已收藏该商品");
			Store.list("favorites").add(json("Id", Store.nextId(), "UserId", str(u, "Id"), "ProductId", integer(p, "ProductId"),
					"Tag", req.param("Tag"), "Remark", req.param("Remark"), "AddDate", Store.now()));
			return okMsg("收藏成功");
		});
		route("Product/RemoveFavorite", req -> {
			JsonObject u = req.user();
			int n = 0;
			for (String id : String.valueOf(req.param("ProductIds")).split(",")) {
				JsonObject f = favorite(str(u, "Id"), Store.toInt(id));
				if (f != null && Store.list("favorites").remove(f)) n++;
			}
			if (n == 0) throw err(40605, "未收藏该商品");
			return okMsg("取消收藏成功");
		});
		route("Product/Brand", req -> {
			int cat = req.intParam("categoryId", 0);
			JsonArray res = new JsonArray();
			for (JsonElement e : Store.list("brands")) {
				JsonObject b = e.getAsJsonObject();
				if (cat == 0 || subtree(cat).contains(integer(b, "CategoryId"))) res.add(json("BrandId", integer(b, "BrandId"), "BrandName", str(b, "BrandName")));
			}
			return ok(json("TotalNumOfRecords", res.size(), "Results", res));
		});
		route("Product/GetGroupBuyProducts", req -> {
			JsonArray res = new JsonArray();
			long now = System.currentTimeMillis();
			for (JsonElement e : Store.list("groupBuys")) {
				JsonObject g = e.getAsJsonObject(), p = product(str(g, "ProductId"));
				long end = now + (long) (num(g, "EndHours") * 3600000);
				if (p == null || end < now) continue;
				res.add(json("GroupBuyId", integer(p, "ProductId"), "ProductName", str(p, "ProductName"), "ImageUrl", str(p, "ImageUrl"),
						"Price", num(g, "Price"), "StartDate", Store.date(now + (long) (num(g, "StartHours") * 3600000)), "EndDate", Store.date(end)));
			}
			return ok(page(res, req));
		});
		route("Product/Category", req -> { // defined in the client, never called
			JsonArray res = new JsonArray();
			for (JsonElement e : children(req.intParam("categoryId", 0)))
				res.add(json("CategoryName", str(e.getAsJsonObject(), "CategoryName"), "ImageUrl", Store.imageUrl("cat" + str(e.getAsJsonObject(), "CategoryId") + ".png")));
			return ok(page(res, req));
		});
	}

	// ---- products ----

	static JsonObject product(String id) {
		return Store.find(Store.list("products"), "ProductId", id == null ? null : id.trim());
	}

	static JsonArray skus(JsonObject p) {
		return p.getAsJsonArray("Skus");
	}

	static int stock(JsonObject p) {
		int n = 0;
		for (JsonElement s : skus(p)) n += integer(s.getAsJsonObject(), "Stock");
		return n;
	}

	/** a SKU by its full id "<productId>_<valueId>" or by the value id alone */
	static JsonObject sku(JsonObject p, String skuId) {
		if (p == null || skuId == null) return null;
		JsonObject s = Store.find(skus(p), "SkuId", skuId);
		return s != null ? s : Store.find(skus(p), "SkuId", integer(p, "ProductId") + "_" + skuId);
	}

	/** the ladder-tier price for that quantity */
	static double price(JsonObject sku, int qty) {
		double price = num(sku, "SalePrice");
		for (JsonElement e : sku.getAsJsonArray("LadderPriceItems")) {
			JsonObject t = e.getAsJsonObject();
			if (qty >= integer(t, "LadderValueBegin")) price = num(t, "Price");
		}
		return price;
	}

	static String skuContent(JsonObject sku) {
		return "颜色：" + str(sku, "Value");
	}

	/** the product's option groups; none (null) for a product without SKUs */
	static JsonArray skuItems(JsonObject p) {
		if (skus(p).size() == 0) return null;
		JsonArray items = new JsonArray();
		for (JsonElement e : skus(p)) {
			JsonObject s = e.getAsJsonObject();
			String id = str(s, "SkuId");
			items.add(json("Id", id.substring(id.lastIndexOf('_') + 1), "ImageUrl", str(s, "ImageUrl"), "Value", str(s, "Value")));
		}
		JsonArray list = new JsonArray();
		list.add(json("AttributeName", "颜色", "Items", items));
		return list;
	}

	static JsonObject listInfo(JsonObject p) {
		return json("ProductCode", str(p, "Code"), "IsCustomsClearance", false, "ProductId", integer(p, "ProductId"), "SalePrice", num(p, "SalePrice"),
				"Quantity", stock(p), "Title", str(p, "ProductName"), "ImageUrl", str(p, "ImageUrl"), "TaxRate", num(p, "TaxRate"),
				"Description", str(p, "ShortDescription"), "MarketPrice", num(p, "MarketPrice"), "HasSku", skus(p).size() > 1,
				"SkuId", str(skus(p).get(0).getAsJsonObject(), "SkuId"), "ShippingMode", str(p, "ShippingModeName"), "SkuItems", skuItems(p),
				"Skus", skus(p), "ShortDescription", str(p, "ShortDescription"), "PromotionName", str(p, "PromotionName"),
				"SaleCounts", integer(p, "SaleCounts"), "BuyCardinality", 1, "VisitiCounts", integer(p, "VistiCounts"));
	}

	/** Product/List and Product/Search: filter, then sort */
	static JsonArray search(Req req) {
		Set<Integer> cats = null;
		for (String c : String.valueOf(req.param("categoryId")).split(",")) {
			int id = Store.toInt(c);
			if (id <= 0) continue;
			if (cats == null) cats = new HashSet<>();
			cats.addAll(subtree(id));
		}
		String kw = req.param("keyword");
		int top = req.intParam("TopId", 0), free = req.intParam("IsfreeShipping", 0);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : Store.list("products")) {
			JsonObject p = e.getAsJsonObject();
			if (cats != null && !cats.contains(integer(p, "CategoryId"))) continue;
			if (kw != null && !(str(p, "ProductName") + " " + str(p, "Code") + " " + str(p, "ShortDescription")).toLowerCase().contains(kw.trim().toLowerCase())) continue;
			if (top > 0 && !p.getAsJsonArray("TopIds").contains(Store.el(top))) continue;
			if (free == 1 && !Store.bool(p, "IsfreeShipping")) continue;
			if (!attrsMatch(p, req) || !range(p, "GramWeight", req, "gramweight") || !range(p, "Breadth", req, "breadth") || !range(p, "Shrinkage", req, "shrinkage")) continue;
			hits.add(p);
		}
		int sort = req.intParam("sortType", 0);
		String dir = req.param("sortDirection");
		String key = sort == 2 ? "SalePrice" : sort == 3 ? "SaleCounts" : sort == 1 ? "AddedDate" : "ProductId";
		Comparator<JsonObject> cmp = sort == 1 ? Comparator.comparing(p -> str(p, key)) : Comparator.comparingDouble(p -> num(p, key));
		boolean desc = dir == null ? (sort == 1 || sort == 3) : dir.equalsIgnoreCase("desc");
		hits.sort(desc ? cmp.reversed() : cmp);
		JsonArray res = new JsonArray();
		hits.forEach(res::add);
		return res;
	}

	private static boolean attrsMatch(JsonObject p, Req req) {
		for (String f : FILTERS) {
			String want = req.param(f);
			if (want == null) continue;
			List<String> have = Arrays.asList(String.valueOf(str(p, f)).split(","));
			if (Collections.disjoint(have, Arrays.asList(want.replace(" ", "").split(",")))) return false;
		}
		return true;
	}

	private static boolean range(JsonObject p, String field, Req req, String param) {
		int v = integer(p, field), b = req.intParam(param + "begin", 0), e = req.intParam(param + "end", 0);
		return (b <= 0 || v >= b) && (e <= 0 || v <= e);
	}

	/** the names of a product's values in filter group i (api.md C1) */
	private static String attrName(JsonObject p, int i) {
		JsonObject group = Store.find(Store.obj("dictionaries").getAsJsonArray("0"), "Code", FILTERS[i]);
		JsonArray values = group == null ? null : Store.obj("dictionaries").getAsJsonArray(str(group, "Id"));
		StringBuilder sb = new StringBuilder();
		for (String code : String.valueOf(str(p, FILTERS[i])).split(",")) {
			JsonObject v = values == null ? null : Store.find(values, "Code", code.trim());
			if (v != null) sb.append(sb.length() > 0 ? "、" : "").append(str(v, "Name"));
		}
		return sb.toString();
	}

	// ---- categories ----

	static JsonArray children(int id) {
		if (id == 0) return Store.list("categories");
		JsonObject c = category(Store.list("categories"), id);
		return c == null ? new JsonArray() : c.getAsJsonArray("Children");
	}

	static JsonObject category(JsonArray level, int id) {
		for (JsonElement e : level) {
			JsonObject c = e.getAsJsonObject();
			JsonObject hit = integer(c, "CategoryId") == id ? c : category(c.getAsJsonArray("Children"), id);
			if (hit != null) return hit;
		}
		return null;
	}

	/** the category and all below it */
	static Set<Integer> subtree(int id) {
		Set<Integer> ids = new HashSet<>();
		ids.add(id);
		JsonObject c = category(Store.list("categories"), id);
		if (c != null) for (JsonElement e : c.getAsJsonArray("Children")) ids.addAll(subtree(integer(e.getAsJsonObject(), "CategoryId")));
		return ids;
	}

	// ---- per-user and counted data ----

	static JsonObject favorite(String userId, int productId) {
		for (JsonElement e : Store.list("favorites")) {
			JsonObject f = e.getAsJsonObject();
			if (String.valueOf(userId).equals(str(f, "UserId")) && integer(f, "ProductId") == productId) return f;
		}
		return null;
	}

	/** the product's reviews, newest first */
	static JsonArray comments(int productId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : Store.list("comments")) if (integer(e.getAsJsonObject(), "ProductId") == productId) l.add(e.getAsJsonObject());
		l.sort(Comparator.comparing((JsonObject c) -> str(c, "ReviewDate")).reversed());
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	/** 1 good (4-5), 2 medium (2-3), 3 bad (0-1) */
	private static int commentType(JsonObject c) {
		int s = integer(c, "Score");
		return s >= 4 ? 1 : s >= 2 ? 2 : 3;
	}

	/** blogs (Store "blogs", written by the blog controller) whose ProductIds name the product */
	private static int blogCount(int productId) {
		int n = 0;
		for (JsonElement e : Store.list("blogs")) {
			String ids = String.valueOf(str(e.getAsJsonObject(), "ProductIds")).replaceAll("[\\[\\]\" ]", "");
			if (Arrays.asList(ids.split(",")).contains(String.valueOf(productId))) n++;
		}
		return n;
	}

	static String name(JsonObject u) {
		String n = str(u, "Name");
		return n == null || n.isEmpty() ? str(u, "DisplayName") : n;
	}
}

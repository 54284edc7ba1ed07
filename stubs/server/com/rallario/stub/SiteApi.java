// Stand-in for the shop's HTTP JSON API (not available here): Site/* , the home page (api.md §F S1).
package com.rallario.stub;

import static com.rallario.stub.ShopServer.ok;
import static com.rallario.stub.ShopServer.page;
import static com.rallario.stub.ShopServer.route;
import static com.rallario.stub.Store.integer;
import static com.rallario.stub.Store.json;
import static com.rallario.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

final class SiteApi {
	static void register() {
		route("Site/AllInOne", req -> {
			JsonObject home = Store.obj("home"), d = new JsonObject();
			for (String k : new String[] {"Banner", "Navigation", "Topic"}) d.add(k, paged(home.getAsJsonArray(k)));
			JsonArray articleFloors = new JsonArray();
			for (JsonElement e : home.getAsJsonArray("ArticleFloor")) { // the newest industry articles of each category
				JsonObject f = e.getAsJsonObject();
				JsonArray items = new JsonArray();
				for (JsonObject a : MemberApi.newest(MemberApi.where("industryArticles", a -> integer(a, "CategoryId") == integer(f, "CategoryId")
						&& !"false".equals(str(a, "IsRelease"))), "AddedDate"))
					if (items.size() < 4) items.add(json("ArticleId", integer(a, "ArticleId"), "Title", str(a, "Title"), "IconUrl", str(a, "IconUrl")));
				articleFloors.add(json("CategoryId", integer(f, "CategoryId"), "CategoryName", str(f, "CategoryName"), "ArticleListItem", items));
			}
			d.add("ArticleFloor", paged(articleFloors));
			JsonArray floors = new JsonArray();
			for (JsonElement e : home.getAsJsonArray("FloorCategoryIds")) {
				JsonObject c = ProductApi.category(Store.list("categories"), e.getAsInt());
				JsonArray cats = new JsonArray();
				for (JsonElement ch : c.getAsJsonArray("Children"))
					cats.add(json("CategoryId", integer(ch.getAsJsonObject(), "CategoryId"), "CategoryName", str(ch.getAsJsonObject(), "CategoryName")));
				floors.add(json("CategoryId", integer(c, "CategoryId"), "CategoryName", str(c, "CategoryName"), "CategoryListItem", cats,
						"ProductListItem", floorProducts(ProductApi.subtree(integer(c, "CategoryId")), 6)));
			}
			d.add("Floor", paged(floors));
			return ok(d);
		});
		// defined in the client, never called
		route("Site/Banner", req -> ok(paged(Store.obj("home").getAsJsonArray("Banner"))));
		route("Site/Recommend", req -> {
			JsonArray res = new JsonArray();
			for (JsonElement e : Store.obj("home").getAsJsonArray("Navigation")) {
				JsonObject n = e.getAsJsonObject();
				res.add(json("DisplaySequence", integer(n, "DisplaySequence"), "Id", integer(n, "id"), "ImageUrl", str(n, "Icon"),
						"Title", str(n, "Title"), "Values", str(n, "values"), "NavigationType", integer(n, "NavigationType")));
			}
			return ok(paged(res));
		});
		route("Site/HotSale", req -> {
			JsonArray res = new JsonArray();
			for (JsonElement e : ProductApi.search(new Req("sortType", "3"))) res.add(ProductApi.listInfo(e.getAsJsonObject()));
			return ok(page(res, req));
		});
	}

	private static JsonObject paged(JsonArray a) {
		return json("TotalNumOfRecords", a.size(), "Results", a);
	}

	/** the best-selling products of those categories, as home-page cells */
	private static JsonArray floorProducts(Set<Integer> cats, int max) {
		JsonArray res = new JsonArray();
		for (JsonElement e : ProductApi.search(new Req("sortType", "3"))) {
			JsonObject p = e.getAsJsonObject();
			if (res.size() >= max || !cats.contains(integer(p, "CategoryId"))) continue;
			res.add(json("ProductId", integer(p, "ProductId"), "ProductName", str(p, "ProductName"), "SaleCounts", integer(p, "SaleCounts"),
					"SalePrice", Store.num(p, "SalePrice"), "Stock", ProductApi.stock(p),
					"fastbuy_skuid", str(ProductApi.skus(p).get(0).getAsJsonObject(), "SkuId"), "ThumbnailUrl220", str(p, "ImageUrl")));
		}
		return res;
	}
}

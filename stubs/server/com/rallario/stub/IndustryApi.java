// Stand-in for the shop's HTTP JSON API (not available here): Industry/* articles, their comments and collects, price dynamics.
package com.rallario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static com.rallario.stub.UserInfoApi.*;

final class IndustryApi {
	static void register() {
		ShopServer.route("Industry/GetIndustryInfoList", req -> {
			String title = req.param("Title");
			JsonArray rows = new JsonArray();
			for (JsonObject a : newestFirst(Store.list("industryArticles"), "AddedDate")) {
				if (!a.has("IsRelease") || !a.get("IsRelease").getAsBoolean()) continue;
				if (title != null && !textOf(a, "Title").contains(title)) continue;
				JsonObject r = article(a);
				// 列表把 Content 直接显示在文本框里，给去掉标签的纯文本
				r.addProperty("Content", text(textOf(a, "Content")));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Industry/GetIndustryInfoItem", req -> {
			JsonObject a = Store.find(Store.list("industryArticles"), "ArticleId", req.param("IndinfoId"));
			if (a == null) return ShopServer.fail(1, "资讯不存在");
			JsonObject r = article(a);
			String uid = req.userId();
			r.addProperty("IsCollect", uid != null && collectOf(uid, textOf(a, "ArticleId")) != null ? 1 : 0);
			return ShopServer.ok(r);
		});
		ShopServer.route("Industry/GetIndustryInfoComment", req -> {
			String id = req.param("IndinfoId");
			if (Store.find(Store.list("industryArticles"), "ArticleId", id) == null) return ShopServer.fail(1, "资讯不存在");
			JsonArray rows = new JsonArray();
			for (JsonObject c : newestFirst(Store.list("industryComments"), "AddedDate")) {
				if (!textOf(c, "ArticleId").equals(id)) continue;
				JsonObject r = person(textOf(c, "UserId"));
				r.addProperty("Id", intOf(c, "Id"));
				r.addProperty("Context", textOf(c, "Context"));
				r.addProperty("AddedDate", textOf(c, "AddedDate"));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Industry/PostIndustryInfoComment", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonObject a = Store.find(Store.list("industryArticles"), "ArticleId", req.param("IndustryInfoId"));
			if (a == null) return ShopServer.fail(1, "资讯不存在");
			String text = req.param("context");
			if (text == null || text.trim().isEmpty()) return ShopServer.fail(1, "请输入评论内容");
			JsonObject c = new JsonObject();
			c.addProperty("Id", Store.nextId());
			c.addProperty("ArticleId", intOf(a, "ArticleId"));
			c.addProperty("UserId", uid);
			c.addProperty("Context", text);
			c.addProperty("AddedDate", Store.now());
			Store.list("industryComments").add(c);
			// 客户端成功时直接提示 msg
			JsonObject r = ShopServer.ok();
			r.addProperty("msg", "评论成功");
			return r;
		});
		ShopServer.route("Industry/PostCollectIndustry", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonObject a = Store.find(Store.list("industryArticles"), "ArticleId", req.param("IndustryInfoId"));
			if (a == null) return ShopServer.fail(1, "资讯不存在");
			if (collectOf(uid, textOf(a, "ArticleId")) != null) return ShopServer.fail(1, "您已收藏过该资讯");
			JsonObject c = new JsonObject();
			c.addProperty("Id", Store.nextId());
			c.addProperty("UserId", uid);
			c.addProperty("ArticleId", intOf(a, "ArticleId"));
			c.addProperty("CreateDate", Store.now());
			Store.list("industryCollects").add(c);
			return ShopServer.ok();
		});
		ShopServer.route("Industry/DelCollectArticle", req -> uncollect(req, req.param("ArticleId"), false));
		// 未被调用的旧接口：按收藏记录 Id 取消
		ShopServer.route("Industry/PostDeleteCollectIndustry", req -> uncollect(req, req.param("Id"), true));
		ShopServer.route("Industry/GetPriceDynamics", req -> {
			int type = req.intParam("Type", 1);
			JsonArray rows = new JsonArray();
			for (JsonObject p : each(Store.list("priceSeries"))) {
				List<JsonObject> h = each(p.getAsJsonArray("History"));
				if (intOf(p, "Type") != type || h.isEmpty()) continue;
				JsonObject r = point(p, h, h.size() - 1, rows.size() + 1);
				r.addProperty("AddTime", textOf(r, "AddTime").replace('-', '/'));
				rows.add(r);
			}
			return ShopServer.ok(paged(rows));
		});
		ShopServer.route("Industry/GetPriceDynamicsDetails", req -> {
			JsonObject p = Store.find(Store.list("priceSeries"), "Id", req.param("Id"));
			JsonArray rows = new JsonArray();
			if (p != null) {
				List<JsonObject> h = each(p.getAsJsonArray("History"));
				for (int i = 0; i < h.size(); i++) rows.add(point(p, h, i, i + 1));
			}
			return ShopServer.ok(paged(rows));
		});
	}

	/** 资讯字段，评论数与收藏数按记录统计 */
	private static JsonObject article(JsonObject a) {
		JsonObject r = a.deepCopy();
		int comments = 0, collects = 0;
		for (JsonObject c : each(Store.list("industryComments"))) if (textOf(c, "ArticleId").equals(textOf(a, "ArticleId"))) comments++;
		for (JsonObject c : each(Store.list("industryCollects"))) if (textOf(c, "ArticleId").equals(textOf(a, "ArticleId"))) collects++;
		r.addProperty("CountComment", comments);
		r.addProperty("CountCollect", collects);
		return r;
	}

	private static JsonObject collectOf(String uid, String articleId) {
		for (JsonObject c : each(Store.list("industryCollects"))) {
			if (textOf(c, "UserId").equals(uid) && textOf(c, "ArticleId").equals(articleId)) return c;
		}
		return null;
	}

	private static JsonObject uncollect(Req req, String id, boolean byRecord) {
		String uid = user(req);
		if (uid == null) return ShopServer.fail(40010, "请先登录");
		JsonObject c = byRecord ? Store.find(Store.list("industryCollects"), "Id", id) : collectOf(uid, id);
		if (c == null || !textOf(c, "UserId").equals(uid)) return ShopServer.fail(1, "未收藏该资讯");
		Store.list("industryCollects").remove(c);
		return ShopServer.ok();
	}

	/** 价格序列第 i 个点，DiffPrice 为与前一点之差（第一个点为 0） */
	private static JsonObject point(JsonObject p, List<JsonObject> h, int i, int row) {
		double price = h.get(i).get("Price").getAsDouble();
		double prev = i > 0 ? h.get(i - 1).get("Price").getAsDouble() : price;
		JsonObject r = new JsonObject();
		r.addProperty("RowNumber", row);
		r.addProperty("lastID", intOf(p, "Id"));
		r.addProperty("Name", textOf(p, "Name"));
		r.addProperty("Price", price);
		r.addProperty("DiffPrice", Math.round((price - prev) * 100) / 100.0);
		r.addProperty("AddTime", textOf(h.get(i), "AddTime"));
		return r;
	}
}

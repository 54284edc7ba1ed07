// Stand-in for the shop's HTTP JSON API (not available here): Blog/* ("专家部落") blogs, comments, clicks and collects.
package com.rallario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.rallario.stub.UserInfoApi.*;

final class BlogApi {
	/** usertype：1 买手，2 设计师 */
	static void register() {
		ShopServer.route("Blog/GetBlogListByUserType", req -> {
			int type = req.intParam("usertype", 2);
			String uid = req.userId();
			JsonArray rows = new JsonArray();
			int buyers = 0, designers = 0;
			for (JsonObject b : newestFirst(Store.list("blogs"), "CreateDate")) {
				if (intOf(b, "UserType") == 1) buyers++; else designers++;
				if (intOf(b, "UserType") == type) rows.add(blogRow(b, uid, false));
			}
			JsonObject data = ShopServer.page(rows, req);
			data.addProperty("BuyerBlogCount", buyers);
			data.addProperty("DesignerBlogCount", designers);
			return ShopServer.ok(data);
		});
		ShopServer.route("Blog/GetBlogRank", req -> {
			int type = req.intParam("usertype", 2);
			Map<String, Integer> clicks = new LinkedHashMap<>();
			for (JsonObject b : each(Store.list("blogs"))) {
				if (intOf(b, "UserType") == type) clicks.merge(textOf(b, "UserId"), intOf(b, "ClickCount"), Integer::sum);
			}
			List<Map.Entry<String, Integer>> ranked = new ArrayList<>(clicks.entrySet());
			Collections.sort(ranked, (x, y) -> y.getValue() - x.getValue());
			JsonArray rows = new JsonArray();
			for (Map.Entry<String, Integer> e : ranked) {
				JsonObject r = person(e.getKey());
				r.addProperty("UserId", toInt(e.getKey()));
				r.addProperty("ClickCount", String.valueOf(e.getValue()));
				r.addProperty("Rank", String.valueOf(rows.size() + 1));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req).get("Results"));
		});
		ShopServer.route("Blog/ClickBlog", req -> {
			JsonObject b = blog(req.param("BlogId"));
			if (b == null) return ShopServer.fail(1, "博客不存在");
			b.addProperty("ClickCount", intOf(b, "ClickCount") + 1);
			return ShopServer.ok();
		});
		ShopServer.route("Blog/GetBlogInfo", req -> {
			JsonObject b = blog(req.param("blogId"));
			return b == null ? ShopServer.fail(1, "博客不存在") : ShopServer.ok(blogRow(b, req.userId(), true));
		});
		ShopServer.route("Blog/GetBlogComments", req -> {
			String blogId = req.param("blogId");
			JsonArray rows = new JsonArray();
			for (JsonObject c : newestFirst(Store.list("blogComments"), "CommentDate")) {
				if (!textOf(c, "BlogId").equals(blogId)) continue;
				JsonObject r = person(textOf(c, "UserId"));
				r.remove("UserId");
				r.addProperty("Comment", textOf(c, "Comment"));
				r.addProperty("CommentDate", textOf(c, "CommentDate"));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Blog/Comment", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonObject b = blog(req.param("BlogId"));
			if (b == null) return ShopServer.fail(1, "博客不存在");
			String text = req.param("Comment");
			if (text == null || text.trim().isEmpty()) return ShopServer.fail(1, "请输入评论内容");
			JsonObject c = new JsonObject();
			c.addProperty("Id", Store.nextId());
			c.addProperty("BlogId", intOf(b, "BlogId"));
			c.addProperty("UserId", uid);
			c.addProperty("Comment", text);
			c.addProperty("ParentCommentId", req.intParam("ParentCommentId", 0));
			c.addProperty("CommentDate", Store.now());
			Store.list("blogComments").add(c);
			return ShopServer.ok();
		});
		// Collectblog 与表单方式的 DeleteCollectblog 回复由 Gson 解析成 StringResponse：不带 data
		ShopServer.route("Blog/Collectblog", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonObject b = blog(req.param("BlogId"));
			if (b == null) return ShopServer.fail(1, "博客不存在");
			if (collectOf(uid, textOf(b, "BlogId")) != null) return ShopServer.fail(1, "您已经收藏该博客");
			JsonObject c = new JsonObject();
			c.addProperty("BlogCollectId", Store.nextId());
			c.addProperty("UserId", uid);
			c.addProperty("BlogId", intOf(b, "BlogId"));
			c.addProperty("CreateDate", Store.now());
			Store.list("blogCollects").add(c);
			return ShopServer.ok();
		});
		ShopServer.route("Blog/DeleteCollectblog", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			// 收藏页传收藏记录 Id，博客列表传博客 Id：先按记录 Id 找，再按博客 Id 找
			String id = req.param("BlogCollectId");
			JsonObject c = Store.find(Store.list("blogCollects"), "BlogCollectId", id);
			if (c == null || !textOf(c, "UserId").equals(uid)) c = collectOf(uid, id);
			if (c == null) return ShopServer.fail(1, "未收藏该博客");
			Store.list("blogCollects").remove(c);
			return ShopServer.ok();
		});
		ShopServer.route("Blog/GetMyCollectBlogList", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonArray rows = new JsonArray();
			for (JsonObject c : newestFirst(Store.list("blogCollects"), "CreateDate")) {
				JsonObject b = blog(textOf(c, "BlogId"));
				if (!textOf(c, "UserId").equals(uid) || b == null) continue;
				JsonObject p = person(textOf(b, "UserId"));
				JsonObject r = new JsonObject();
				r.addProperty("ID", intOf(c, "BlogCollectId"));
				r.addProperty("BlogCollectId", intOf(c, "BlogCollectId"));
				r.addProperty("HeadImgUrl", textOf(p, "HeadImgUrl"));
				r.addProperty("UserName", textOf(p, "UserName"));
				r.addProperty("Gender", textOf(p, "Gender"));
				r.addProperty("Role", role(b));
				r.addProperty("Title", textOf(b, "Title"));
				r.addProperty("Description", textOf(b, "Description"));
				r.addProperty("CreateDate", textOf(b, "CreateDate"));
				r.addProperty("Introduces", textOf(authorProfile(b), "Introduction"));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Blog/GetMyBlogList", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			JsonArray rows = new JsonArray();
			for (JsonObject b : newestFirst(Store.list("blogs"), "CreateDate")) {
				if (textOf(b, "UserId").equals(uid)) rows.add(blogRow(b, uid, false));
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Blog/WriteBlog", req -> {
			String uid = user(req);
			if (uid == null) return ShopServer.fail(40010, "请先登录");
			String title = req.param("Title");
			if (title == null || title.trim().isEmpty()) return ShopServer.fail(1, "请输入标题");
			boolean designer = Store.find(Store.list("roleDesigners"), "UserId", uid) != null;
			boolean buyer = Store.find(Store.list("roleBuyers"), "UserId", uid) != null;
			JsonObject b = new JsonObject();
			b.addProperty("BlogId", Store.nextId());
			b.addProperty("UserId", uid);
			b.addProperty("UserType", buyer && !designer ? 1 : 2);
			b.addProperty("Title", title);
			for (String k : new String[] {"Description", "BlogContent", "ProductIds", "Categories", "BlogTags"}) {
				String v = req.param(k);
				b.addProperty(k, v == null ? "" : v);
			}
			b.addProperty("CreateDate", Store.now());
			b.addProperty("ClickCount", 0);
			Store.list("blogs").add(b);
			return ShopServer.ok();
		});
		ShopServer.route("Blog/GetProducts", req -> {
			String kw = req.param("Keyword");
			JsonArray rows = new JsonArray();
			for (JsonObject p : each(Store.list("products"))) {
				if (kw != null && !textOf(p, "ProductName").contains(kw)) continue;
				JsonObject r = new JsonObject();
				r.addProperty("ProductId", intOf(p, "ProductId"));
				r.addProperty("ProductName", textOf(p, "ProductName"));
				r.addProperty("ProductImg", textOf(p, "ImageUrl"));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
		ShopServer.route("Blog/GetBlogListByProduct", req -> {
			String pid = req.param("productid");
			JsonArray rows = new JsonArray();
			for (JsonObject b : newestFirst(Store.list("blogs"), "CreateDate")) {
				if (pid == null || !("," + textOf(b, "ProductIds").replace(" ", "") + ",").contains("," + pid + ",")) continue;
				JsonObject r = person(textOf(b, "UserId"));
				r.addProperty("UserId", intOf(b, "UserId"));
				r.addProperty("BlogId", intOf(b, "BlogId"));
				r.addProperty("ClickCount", intOf(b, "ClickCount"));
				r.addProperty("CollectCount", count("blogCollects", textOf(b, "BlogId")));
				r.addProperty("CommentCount", count("blogComments", textOf(b, "BlogId")));
				r.addProperty("CreateDate", textOf(b, "CreateDate"));
				r.addProperty("Description", textOf(b, "Description"));
				r.addProperty("Role", role(b));
				r.addProperty("Title", textOf(b, "Title"));
				rows.add(r);
			}
			return ShopServer.ok(ShopServer.page(rows, req));
		});
	}

	private static JsonObject blog(String id) {
		return id == null ? null : Store.find(Store.list("blogs"), "BlogId", id);
	}

	private static JsonObject collectOf(String uid, String blogId) {
		for (JsonObject c : each(Store.list("blogCollects"))) {
			if (textOf(c, "UserId").equals(uid) && textOf(c, "BlogId").equals(blogId)) return c;
		}
		return null;
	}

	private static int count(String key, String blogId) {
		int k = 0;
		for (JsonObject c : each(Store.list(key))) if (textOf(c, "BlogId").equals(blogId)) k++;
		return k;
	}

	private static String role(JsonObject b) {
		return intOf(b, "UserType") == 1 ? "买手" : "设计师";
	}

	private static JsonObject authorProfile(JsonObject b) {
		return Store.find(Store.list(intOf(b, "UserType") == 1 ? "roleBuyers" : "roleDesigners"), "UserId", textOf(b, "UserId"));
	}

	/** BlogListInfo：作者资料来自其角色档案，计数来自评论与收藏记录，收藏标记按请求用户 */
	private static JsonObject blogRow(JsonObject b, String uid, boolean content) {
		JsonObject r = person(textOf(b, "UserId"));
		r.remove("UserId");
		r.addProperty("BlogId", intOf(b, "BlogId"));
		r.addProperty("Title", textOf(b, "Title"));
		r.addProperty("Description", textOf(b, "Description"));
		if (content) r.addProperty("BlogContent", textOf(b, "BlogContent"));
		r.addProperty("CreateDate", textOf(b, "CreateDate"));
		JsonObject p = authorProfile(b);
		if (intOf(b, "UserType") == 1) {
			r.addProperty("Occupation", textOf(p, "Position").isEmpty() ? "买手" : textOf(p, "Position"));
			r.addProperty("Company", textOf(p, "Company"));
			r.addProperty("WorkingYearCode", textOf(p, "WorkYearsName"));
		} else {
			r.addProperty("Occupation", "设计师");
			r.addProperty("Tutor", textOf(p, "Tutor"));
			r.addProperty("SchoolName", textOf(p, "School"));
		}
		r.addProperty("DegressName", textOf(p, "DegressName"));
		r.addProperty("CollectCount", count("blogCollects", textOf(b, "BlogId")));
		r.addProperty("CommentCount", count("blogComments", textOf(b, "BlogId")));
		r.addProperty("ClickCount", intOf(b, "ClickCount"));
		// 收藏标记的字段名在客户端无法确定，三种写法都给
		boolean collected = uid != null && collectOf(uid, textOf(b, "BlogId")) != null;
		r.addProperty("Collect", collected);
		r.addProperty("isCollect", collected);
		r.addProperty("IsCollect", collected);
		return r;
	}
}

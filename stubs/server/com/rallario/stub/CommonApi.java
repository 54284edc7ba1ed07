// Stand-in for the shop's HTTP JSON API (not available here): Common/* , dictionaries, staff messages, app version (api.md §F).
package com.rallario.stub;

import static com.rallario.stub.ShopServer.err;
import static com.rallario.stub.ShopServer.ok;
import static com.rallario.stub.ShopServer.okMsg;
import static com.rallario.stub.ShopServer.route;
import static com.rallario.stub.Store.json;
import static com.rallario.stub.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CommonApi {
	static void register() {
		route("Common/Dictionary", req -> {
			String type = req.param("dictType");
			if ("Region".equalsIgnoreCase(type)) return ok(Store.list("regions"));
			JsonElement d = type == null ? null : Store.obj("dictionaries").get(type);
			if (d == null) throw err(40901, "字典不存在");
			return ok(d);
		});
		route("Common/SendMessage", req -> {
			String title = req.param("Title"), content = req.param("Content");
			if (content == null) throw err(40902, "消息内容不能为空");
			JsonObject u = Store.user(req.userId());
			Store.list("staffMessages").add(json("Id", Store.nextId(), "UserId", u == null ? null : str(u, "Id"), "Title", title, "Content", content, "SendDate", Store.now()));
			if (u != null) MemberApi.message(str(u, "Id"), "已收到：" + (title == null ? "留言" : title), "客服已收到您的消息：" + content);
			return okMsg("消息已发送");
		});
		route("Common/Upgrade", req -> ok(Store.obj("upgrade")));
	}
}

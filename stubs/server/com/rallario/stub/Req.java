// Stand-in for the shop's HTTP JSON API (not available here): one request, read as the client sends it (api.md §B.1).
package com.rallario.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Req {
	private final String path;
	private final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
	private JsonObject json;
	private byte[] file;

	Req(HttpExchange ex) throws Exception {
		path = ex.getRequestURI().getRawPath();
		parse(ex.getRequestURI().getRawQuery(), query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (type.startsWith("multipart/")) multipart(body, ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+).*", "$1")); // the boundary as sent, not lower-cased
		else if (type.contains("urlencoded")) parse(new String(body, StandardCharsets.ISO_8859_1), form);
		else if (text.startsWith("{")) json = JsonParser.parseString(text).getAsJsonObject(); // lenient: single quotes ok
		else if (body.length > 0) file = body;
	}

	/** a request made in code, with these query parameters */
	Req(String... kv) {
		path = "";
		for (int i = 0; i < kv.length; i += 2) query.put(kv[i].toLowerCase(), kv[i + 1]);
	}

	/** name=value pairs split on &; bare keys, duplicates (first wins) and unencoded UTF-8 bytes allowed */
	private static void parse(String s, Map<String, String> into) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			into.putIfAbsent(k.toLowerCase(), v);
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s, i + 1)) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') out.write(' ');
			else if (c < 256) out.write(c); // raw bytes seen as ISO-8859-1 chars
			else out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8); // invalid UTF-8 becomes U+FFFD
	}

	private static boolean isHex(String s, int i) {
		return Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
	}

	private void multipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), content = part.substring(h + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				if (file == null) file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else form.putIfAbsent(name.toLowerCase(), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	/** case-insensitive over query, form and top-level JSON keys; first value; "" and "null" give null */
	public String param(String name) {
		String k = name.toLowerCase(), v = query.get(k);
		if (v == null) v = form.get(k);
		if (v == null && json != null) v = Store.str(json, name);
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	public int intParam(String name, int def) {
		try {
			return (int) Double.parseDouble(param(name));
		} catch (RuntimeException e) {
			return def;
		}
	}

	double dblParam(String name) {
		try {
			return Double.parseDouble(param(name));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public JsonObject json() {
		return json != null ? json : new JsonObject();
	}

	/** api.md C.1: explicit UserId/userId/userid, else the user bound to the token */
	public String userId() {
		String v = param("UserId");
		if (v != null && (!v.equals("1364654684") || Store.user(v) != null)) return v;
		JsonObject s = session();
		return s == null ? null : Store.str(s, "UserId");
	}

	/** the request's user, or a business error 40010 */
	JsonObject user() {
		JsonObject u = Store.user(userId());
		if (u == null) throw ShopServer.err(40010, "请先登录");
		return u;
	}

	JsonObject session() {
		return Store.session(param("accessToken"));
	}

	public String decrypt(String param) {
		String v = param(param);
		if (v == null) return null;
		try {
			String plain = Store.des(false, v, key("SessionKey"), key("SessionSecret"));
			return plain.matches("[^\\p{Cntrl}\\uFFFD]*") ? plain : v;
		} catch (Exception e) {
			return v; // not ciphertext: taken as given
		}
	}

	public String encrypt(String plain) {
		try {
			return Store.des(true, plain, key("SessionKey"), key("SessionSecret"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the session's key/iv, else the app's defaults (before the first token) */
	private String key(String name) {
		JsonObject s = session();
		return s != null ? Store.str(s, name) : Store.str(Store.obj("app"), "Default" + name);
	}

	public byte[] file() {
		return file;
	}

	public String path() {
		return path;
	}
}

// Stand-in for the shop's HTTP JSON API (not available here): the in-memory data, loaded from the data file.
package com.rallario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Store {
	private static JsonObject root = new JsonObject();
	private static int lastId;
	/** uploaded files by URL path */
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	static synchronized void load(String file) throws Exception {
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(r).getAsJsonObject();
		}
		lastId = 0;
		scanIds(root, null);
	}

	// 新编号从种子数据中最大的 ...Id 之上开始
	private static void scanIds(JsonElement e, String key) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) scanIds(en.getValue(), en.getKey());
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) scanIds(c, key);
		} else if (e.isJsonPrimitive() && key != null && key.toLowerCase().endsWith("id")) {
			try {
				lastId = Math.max(lastId, Integer.parseInt(e.getAsString()));
			} catch (NumberFormatException ignored) {
			}
		}
	}

	public static synchronized JsonArray list(String key) {
		if (!(root.get(key) instanceof JsonArray)) root.add(key, new JsonArray());
		return root.getAsJsonArray(key);
	}

	public static synchronized JsonObject obj(String key) {
		if (!(root.get(key) instanceof JsonObject)) root.add(key, new JsonObject());
		return root.getAsJsonObject(key);
	}

	public static synchronized int nextId() {
		return ++lastId;
	}

	public static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement e : list) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
		}
		return null;
	}

	public static String now() {
		return date(System.currentTimeMillis());
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public static String imageUrl(String name) {
		return "http://img.fabricshop.example/img/" + name;
	}

	// ---- helpers for handlers ----

	/** member by case-insensitive name */
	static JsonElement get(JsonObject o, String name) {
		JsonElement v = o.get(name);
		if (v != null) return v;
		for (Map.Entry<String, JsonElement> en : o.entrySet()) {
			if (en.getKey().equalsIgnoreCase(name)) return en.getValue();
		}
		return null;
	}

	static String str(JsonObject o, String name) {
		JsonElement v = get(o, name);
		return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	static double num(JsonObject o, String name) {
		return toNum(str(o, name));
	}

	static double toNum(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int toInt(String s) {
		return (int) toNum(s);
	}

	static int integer(JsonObject o, String name) {
		return (int) num(o, name);
	}

	static boolean bool(JsonObject o, String name) {
		String s = str(o, name);
		return "true".equalsIgnoreCase(s) || (s != null && s.matches("[1-9]\\d*"));
	}

	/** a new object from name/value pairs */
	static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	static JsonElement el(Object v) {
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		return v == null ? null : new JsonPrimitive(v.toString());
	}

	/** deep copy without the given keys (internal fields) */
	static JsonObject copy(JsonObject o, String... drop) {
		JsonObject c = o.deepCopy();
		for (String d : drop) c.remove(d);
		return c;
	}

	static JsonObject user(String id) {
		return id == null ? null : find(list("users"), "Id", id);
	}

	static JsonObject session(String token) {
		return token == null ? null : find(list("sessions"), "AccessToken", token);
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** DES/CBC/PKCS5Padding, key/iv = first 8 UTF-8 bytes, standard Base64 */
	static String des(boolean encrypt, String text, String key, String iv) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(first8(key), "DES"), new IvParameterSpec(first8(iv)));
		if (encrypt) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}

	private static byte[] first8(String s) {
		byte[] b = new byte[8];
		byte[] src = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(src, 0, b, 0, Math.min(8, src.length));
		return b;
	}
}

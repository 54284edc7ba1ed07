// Stand-in for the shop's HTTP JSON API (not available here): the server, its routes and reply envelopes.
package com.rallario.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {
	public interface Handler {
		JsonElement handle(Req req) throws Exception;
	}

	private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static boolean started;

	/** sets the handler of that path; the one it had, so a test can put it back */
	public static Handler route(String path, Handler h) {
		return routes.put(path.toLowerCase(), h);
	}

	public static synchronized void start() throws Exception {
		if (started) return;
		Store.load(System.getProperty("stub.data", "stubs/server/data.json"));
		AccountApi.register();
		SiteApi.register();
		ProductApi.register();
		MemberApi.register();
		CommonApi.register();
		OrderApi.register();
		UserInfoApi.register();
		BuyerApi.register();
		PurchaseApi.register();
		BlogApi.register();
		IndustryApi.register();

		HttpServer http = HttpServer.create(new InetSocketAddress(Integer.getInteger("stub.http.port", 80)), 50);
		serve(http);
		File ks = new File(System.getProperty("stub.keystore", "target/stub-keystore.p12"));
		if (ks.isFile()) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(ks)) {
				store.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("stub.https.port", 443)), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			serve(https);
		} else {
			System.err.println("stub: no key store " + ks + ", https is off");
		}
		started = true;
	}

	private static void serve(HttpServer server) {
		server.createContext("/", ShopServer::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-shop");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub shop server: http " + Integer.getInteger("stub.http.port", 80) + ", https " + Integer.getInteger("stub.https.port", 443));
		Thread.currentThread().join();
	}

	private static void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (!path.toLowerCase().startsWith("/api/")) {
				send(ex, 200, "image/png", image(path));
				return;
			}
			Handler h = routes.get(path.substring(5).replaceAll("/+$", "").toLowerCase());
			int status = 200;
			JsonElement body;
			if (h == null) {
				status = 404;
				body = fail(404, "接口不存在");
			} else {
				try {
					Req req = new Req(ex);
					synchronized (ShopServer.class) { // one request at a time changes the data
						body = h.handle(req);
					}
				} catch (HttpError e) {
					status = e.status;
					body = fail(e.code, e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					body = fail(500, "服务器错误：" + e);
				}
			}
			send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** the uploaded bytes at this path, else a small PNG whose colour follows the path */
	private static byte[] image(String path) throws Exception {
		byte[] up = Store.uploads.get(path);
		if (up != null) return up;
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 120; x++) img.setRGB(x, y, ((x / 20 + y / 20) % 2 == 0) ? rgb : 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static JsonObject ok() {
		return Store.json("code", 0, "msg", "成功");
	}

	public static JsonObject ok(JsonElement data) {
		JsonObject o = ok();
		o.add("data", data);
		return o;
	}

	/** success with its own message (the client toasts it) */
	static JsonObject okMsg(String msg) {
		return Store.json("code", 0, "msg", msg);
	}

	public static JsonObject fail(int code, String msg) {
		return Store.json("code", code, "msg", msg);
	}

	/** a business error to throw: HTTP 200 with code and msg */
	static HttpError err(int code, String msg) {
		return new HttpError(200, code, msg);
	}

	public static JsonObject page(JsonArray all, Req req) {
		int size = Math.max(1, req.intParam("pageSize", 10)), index = Math.max(1, req.intParam("pageIndex", 1));
		JsonArray res = new JsonArray();
		for (long i = (long) (index - 1) * size; i < all.size() && i < (long) index * size; i++) res.add(all.get((int) i));
		return Store.json("TotalNumOfRecords", all.size(), "Results", res);
	}
}

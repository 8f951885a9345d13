// Stand-in for the game's login server and the framework's pay order server, on 127.0.0.1.
package com.elravik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class StubServer {
	private static final AtomicLong sOrders = new AtomicLong(System.currentTimeMillis());

	/**
	 * Serves /login (token check) and /order (order id) for the given uapi key and secret; port 0
	 * takes a free one.
	 */
	public static HttpServer start(int port, final String key, final String secret) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/login", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Hashtable<String, String> f = form(exchange);
				boolean ok = has(f, key, secret, "channel", "ext1", "ext2");
				answer(exchange, ok ? "{\"status\":\"ok\",\"ext\":" + JSONObject.quote(f.get("ext1")) + "}"
						: "{\"status\":\"fail\"}");
			}
		});
		server.createContext("/order", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean ok = has(form(exchange), key, secret, "money", "product_id", "product_name");
				answer(exchange, ok ? "{\"status\":\"ok\",\"data\":{\"order_id\":\""
						+ sOrders.incrementAndGet() + "\"}}" : "{\"status\":\"fail\"}");
			}
		});
		server.start();
		return server;
	}

	private static boolean has(Hashtable<String, String> f, String key, String secret, String... names) {
		for (String name : names) {
			if (!f.containsKey(name)) {
				return false;
			}
		}
		return key.equals(f.get("uapi_key")) && secret.equals(f.get("uapi_secret"));
	}

	private static Hashtable<String, String> form(HttpExchange exchange) throws IOException {
		Hashtable<String, String> f = new Hashtable<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return f;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

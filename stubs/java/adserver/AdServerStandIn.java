/*
 * STAND-IN, not the real service: a plain local replacement for the ad network's server, which is
 * not part of this project. The SDK's URLs stay as written; the JVM's http.proxyHost/http.proxyPort
 * point them here, and this server answers as that proxy. Used by the tests and the example only.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServerStandIn {
	/** The ads it serves, in turn: ads.json of the folder, replaceable. */
	public volatile JSONArray ads;
	/** Each stat received, as "kind ad_id track_id". */
	public final List<String> stats = new CopyOnWriteArrayList<>();
	/** Each request received, as "path?query". */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final File folder;
	private final HttpServer server;
	private int next = 0;

	public AdServerStandIn(int port, File folder) throws IOException, JSONException {
		this.folder = folder;
		ads = new JSONArray(new String(Files.readAllBytes(new File(folder, "ads.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.start();
	}

	private void answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange);
		requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
		if (path.equals("/api/sdk/connect")) {
			String appId = query.get("app_id");
			if (appId == null || appId.isEmpty()) {
				reply(exchange, fail("app_id missing"));
			} else {
				String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
				reply(exchange, success().put("data", new JSONObject().put("ipdata", ip).toString()));
			}
		} else if (path.equals("/api/sdk/ad/get")) {
			JSONObject ad = nextAd();
			if (ad == null) {
				reply(exchange, fail("no ad"));
			} else {
				reply(exchange, success().put("whethertrue", ad.optInt("whethertrue")).put("data", ad));
			}
		} else if (path.startsWith("/api/sdk/stat/")) {
			String kind = path.substring("/api/sdk/stat/".length());
			stats.add(kind + " " + query.get("ad_id") + " " + query.get("track_id"));
			reply(exchange, hasAd(query.get("ad_id")) ? success() : fail("unknown ad_id"));
		} else {
			File file = new File(folder, path);
			send(exchange, file.isFile() ? 200 : 404,
					file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized JSONObject nextAd() {
		if (ads.length() == 0) {
			return null;
		}
		return ads.optJSONObject(next++ % ads.length());
	}

	private boolean hasAd(String adId) {
		for (int i = 0; i < ads.length(); i++) {
			if (ads.optJSONObject(i).optString("ad_id").equals(adId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("state", "success");
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("state", "fail").put("errorMessage", message);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> map = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

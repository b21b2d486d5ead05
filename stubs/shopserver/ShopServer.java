/*
 * Stand-in for the shop's server, which can't be had here. It answers the app's POSTed
 * {"request":…,"param":…} from shop-data.json beside it: PEOBUY gives the page of goods after the
 * cursor id, UCL and UFIXS the cart and the warranty cards of the user whose uid and token match.
 * Code 1000 comes with rows, 1001 with none, 1002 when uid and token match no user, 1003 for an
 * unknown request. It listens on this machine only.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ShopServer {

	private final JsonObject data;
	private final HttpServer server;

	/** Starts on the given port of this machine, 0 for a free one. */
	public ShopServer(int port) throws IOException {
		data = parse(Files.readAllBytes(Paths.get("stubs/shopserver/shop-data.json")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject request = parse(exchange.getRequestBody().readAllBytes());
		byte[] reply = answer(text(request, "request"), request.getAsJsonObject("param")).toString()
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private JsonObject answer(String request, JsonObject param) {
		JsonArray rows = new JsonArray();
		int code;
		if (request.equals("PEOBUY")) {
			JsonArray goods = data.getAsJsonArray("goods");
			int first = 0;
			for (int i = 0; i < goods.size(); i++) {
				if (text(goods.get(i).getAsJsonObject(), "id").equals(text(param, "id"))) {
					first = i + 1;
				}
			}
			int end = Math.min(first + data.get("page_size").getAsInt(), goods.size());
			for (int i = first; i < end; i++) {
				rows.add(goods.get(i));
			}
			code = rows.size() == 0 ? 1001 : 1000;
		} else if (request.equals("UCL") || request.equals("UFIXS")) {
			code = 1002;
			for (JsonElement user : data.getAsJsonArray("users")) {
				JsonObject u = user.getAsJsonObject();
				if (text(u, "uid").equals(text(param, "uid")) && text(u, "token").equals(text(param, "token"))) {
					rows = u.getAsJsonArray(request.equals("UCL") ? "cart" : "cards");
					code = rows.size() == 0 ? 1001 : 1000;
				}
			}
		} else {
			code = 1003;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.add("list", rows);
		return reply;
	}

	private static JsonObject parse(byte[] json) {
		return new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static String text(JsonObject object, String key) {
		return object != null && object.has(key) ? object.get(key).getAsString() : "";
	}
}

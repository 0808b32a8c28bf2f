package com.welnovik.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's server (compiled with the tests only). It listens on 127.0.0.1, keeps users,
 * follows and rooms in memory, and answers the page's six POSTs from the form field "param" (JSON)
 * with {m_istatus, m_strMessage, m_object}. Users are a JSON array of the page's fields plus gold
 * (balance), price (gold a minute of video, for an anchor) and notDisturb (1 = on).
 */
public class ApiServer {

	private final HttpServer mServer;
	private final Map<Integer, JsonObject> mUsers = new HashMap<>();
	private final Set<String> mFollows = new HashSet<>();
	/** user id -> the room that user is in */
	private final Map<Integer, Integer> mRooms = new HashMap<>();
	private int mLastRoomId;

	public ApiServer(String usersJson) throws IOException {
		for (JsonElement user : JsonParser.parseString(usersJson).getAsJsonArray()) {
			mUsers.put(user.getAsJsonObject().get("t_id").getAsInt(), user.getAsJsonObject());
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/app/", this::handle);
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject param = new JsonObject();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			if (pair.startsWith("param=")) {
				param = JsonParser.parseString(URLDecoder.decode(pair.substring(6), UTF_8)).getAsJsonObject();
			}
		}
		String path = exchange.getRequestURI().getPath();
		JsonObject answer = answer(path.substring(path.lastIndexOf('/') + 1), param);
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(String action, JsonObject p) {
		switch (action) {
			case "getUserData.html": {
				JsonObject user = mUsers.get(num(p, "coverUserId"));
				if (user == null) {
					return result(0, "用户不存在", null);
				}
				JsonObject shown = user.deepCopy();
				shown.addProperty("isFollow", mFollows.contains(num(p, "userId") + ">" + num(p, "coverUserId")) ? 1 : 0);
				return result(1, null, shown);
			}
			case "saveFollow.html":
				mFollows.add(num(p, "userId") + ">" + num(p, "coverFollowUserId"));
				return result(1, "关注成功", null);
			case "getVideoChatAutograph.html": {
				int gold = field(num(p, "userId"), "gold");
				int price = field(num(p, "anthorId"), "price");
				JsonObject sign = new JsonObject();
				sign.addProperty("roomId", ++mLastRoomId);
				sign.addProperty("onlineState", price <= gold && gold < 2 * price ? 1 : 0);
				return result(1, null, sign);
			}
			case "launchVideoChat.html":
				return launch(num(p, "coverLinkUserId"), num(p, "userId"), num(p, "coverLinkUserId"), num(p, "roomId"));
			case "anchorLaunchVideoChat.html":
				return launch(num(p, "userId"), num(p, "userId"), num(p, "anchorUserId"), num(p, "roomId"));
			case "userHangupLink.html": {
				Integer room = mRooms.remove(num(p, "userId"));
				mRooms.values().removeIf(r -> r.equals(room));
				return result(1, null, null);
			}
			default:
				return null;
		}
	}

	/** called: the side being called; payer: the user who pays the anchor's price */
	private JsonObject launch(int called, int payer, int anchor, int roomId) {
		int status;
		if (!mUsers.containsKey(called)) {
			status = 0;
		} else if (field(called, "t_onLine") != 0) {
			status = -1;
		} else if (mRooms.containsKey(called)) {
			status = -2;
		} else if (field(called, "notDisturb") == 1) {
			status = -3;
		} else if (field(payer, "gold") == 0) {
			status = -4;
		} else if (field(payer, "gold") < field(anchor, "price")) {
			status = -5;
		} else {
			status = 1;
			mRooms.put(payer, roomId);
			mRooms.put(anchor, roomId);
		}
		return result(status, null, null);
	}

	private static int num(JsonObject p, String key) {
		return p.has(key) ? p.get(key).getAsInt() : 0;
	}

	private int field(int userId, String key) {
		JsonObject user = mUsers.get(userId);
		return user == null ? 0 : num(user, key);
	}

	private static JsonObject result(int status, String message, JsonObject object) {
		JsonObject result = new JsonObject();
		result.addProperty("m_istatus", status);
		result.addProperty("m_strMessage", message);
		result.add("m_object", object);
		return result;
	}
}

package conferenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN: a replacement for the conference's web server, written for this project; it is not
 * the real server. It answers the app's JSON-RPC calls over HTTP on 127.0.0.1 (compiled for the
 * tests and the start only). Each event's data is read from stubs/server/conferenceserver/data.json
 * (relative to the project root); leads, contacts, sign-ins and game points are kept in memory.
 * login is a plain sign-in stand-in: an attendee's e-mail and password give a new token.
 * Error replies carry "isError" inside "result", as the app's modules expect.
 */
public class ConferenceServer {

	private static final String DATA_FILE = "stubs/server/conferenceserver/data.json";
	private static final List<String> SIGNED_IN_METHODS = List.of("attendeeExchange", "getExchangesBrief", "removeMyLead",
			"addMyContact", "getMyContacts", "removeMyContact", "gameSubmit", "getGameLeaderboard");

	private final HttpServer http;
	/** shortName -> {"tables": {...}, "checkInCodes": {code: points}} */
	private final JSONObject events;
	/** token -> {shortName, attendeeId} */
	private final Map<String, String[]> sessions = new HashMap<>();
	/** shortName|attendeeId|objectType -> exchange log rows */
	private final Map<String, List<JSONObject>> exchangeLogs = new HashMap<>();
	/** shortName|attendeeId -> points scored */
	private final Map<String, Integer> points = new HashMap<>();
	/** shortName|attendeeId|code of the codes already scored */
	private final Set<String> usedCodes = new HashSet<>();
	private long nextLogId = 1;

	private ConferenceServer(int port) throws IOException, JSONException {
		events = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static ConferenceServer start(int port) throws IOException, JSONException {
		return new ConferenceServer(port);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONArray params = request.optJSONArray("params");
			JSONObject result = dispatch(request.optString("method"), params == null ? new JSONArray() : params);
			reply = new JSONObject().put("id", request.opt("id")).put("result", result).put("error", JSONObject.NULL).toString();
		} catch (JSONException e) {
			status = 400;
			reply = "{\"id\":null,\"result\":null,\"error\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized JSONObject dispatch(String method, JSONArray p) throws JSONException {
		if (method.equals("login")) {
			return login(p.optString(0), p.optString(1), p.optString(2));
		}
		if (method.equals("downloadDB")) {
			return downloadDB(p.optString(0));
		}
		if (!SIGNED_IN_METHODS.contains(method)) {
			return error("Unknown method");
		}
		// The other methods act for the attendee the token (first parameter) was given to.
		String[] session = sessions.get(p.optString(0));
		if (session == null) {
			return error("Please log in first.");
		}
		switch (method) {
			case "attendeeExchange":
				return addExchange(session, "lead", findAttendee(session[0], "exchangeNumber", p.optString(1)), String.valueOf(nextLogId++));
			case "getExchangesBrief":
				return logsResult(session, "lead");
			case "removeMyLead":
				return removeExchange(session, "lead", p.optString(2), p.optString(3)) ? ok() : error("No such lead.");
			case "addMyContact":
				JSONObject contact = findAttendee(session[0], "attendeeId", p.optString(2));
				if (contact == null) {
					contact = findAttendee(session[0], "exchangeNumber", p.optString(3));
				}
				return addExchange(session, "contact", contact, p.optString(4));
			case "getMyContacts":
				return logsResult(session, "contact");
			case "removeMyContact":
				removeExchange(session, "contact", p.optString(2), p.optString(3));
				return logsResult(session, "contact");
			case "gameSubmit":
				return gameSubmit(session, p.optString(3));
			default:
				return leaderboard(session, p.optInt(4, 10));
		}
	}

	private JSONObject login(String email, String password, String shortName) throws JSONException {
		JSONObject attendee = findAttendee(shortName, "email", email);
		if (attendee == null || !password.equals(attendee.optString("password"))) {
			return error("Invalid e-mail or password.");
		}
		String token = UUID.randomUUID().toString();
		String attendeeId = attendee.getString("attendeeId");
		sessions.put(token, new String[] { shortName, attendeeId });
		return new JSONObject().put("token", token).put("attendeeId", attendeeId);
	}

	/** The event's rows per table, without the server-only password column. */
	private JSONObject downloadDB(String shortName) throws JSONException {
		JSONObject event = events.optJSONObject(shortName);
		if (event == null) {
			return error("Unknown event.");
		}
		JSONObject source = event.getJSONObject("tables");
		JSONObject tables = new JSONObject();
		for (Iterator<String> names = source.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray rows = new JSONArray();
			JSONArray sourceRows = source.getJSONArray(name);
			for (int i = 0; i < sourceRows.length(); i++) {
				JSONObject row = new JSONObject(sourceRows.getJSONObject(i).toString());
				row.remove("password");
				rows.put(row);
			}
			tables.put(name, rows);
		}
		return new JSONObject().put("tables", tables);
	}

	private JSONObject addExchange(String[] session, String type, JSONObject other, String logId) throws JSONException {
		if (other == null) {
			return error("No attendee has this PIN.");
		}
		String otherId = other.getString("attendeeId");
		List<JSONObject> logs = logs(session, type);
		for (JSONObject log : logs) {
			if (log.getString("objectId").equals(otherId)) {
				return ok();
			}
		}
		logs.add(new JSONObject().put("myScannedObjectId", logId).put("objectId", otherId)
				.put("attendeeId", session[1]).put("objectType", type).put("qmActive", 1));
		return ok();
	}

	/** Removes the row of the attendee given by id, or else by PIN; true when one was removed. */
	private boolean removeExchange(String[] session, String type, String objectId, String pin) throws JSONException {
		JSONObject byPin = findAttendee(session[0], "exchangeNumber", pin);
		String otherId = !objectId.isEmpty() ? objectId : byPin == null ? "" : byPin.getString("attendeeId");
		Iterator<JSONObject> it = logs(session, type).iterator();
		while (it.hasNext()) {
			if (it.next().getString("objectId").equals(otherId)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	private JSONObject logsResult(String[] session, String type) throws JSONException {
		return new JSONObject().put("AttendeeExchangeLogs", new JSONArray(logs(session, type)));
	}

	private List<JSONObject> logs(String[] session, String type) {
		return exchangeLogs.computeIfAbsent(session[0] + "|" + session[1] + "|" + type, k -> new ArrayList<>());
	}

	private JSONObject gameSubmit(String[] session, String code) throws JSONException {
		JSONObject codes = events.getJSONObject(session[0]).getJSONObject("checkInCodes");
		String key = code.trim().toUpperCase();
		if (!codes.has(key)) {
			return error("This code is not valid.");
		}
		if (!usedCodes.add(session[0] + "|" + session[1] + "|" + key)) {
			return error("You have already used this code.");
		}
		int scored = codes.getInt(key);
		int total = points.merge(session[0] + "|" + session[1], scored, Integer::sum);
		return new JSONObject().put("headerNote", "Checked in")
				.put("text", "You scored " + scored + " points. Your total is " + total + " points.");
	}

	/** An HTML table of the event's attendees who scored, by points (then name), at most limit rows. */
	private JSONObject leaderboard(String[] session, int limit) throws JSONException {
		List<String[]> ranking = new ArrayList<>();
		for (Map.Entry<String, Integer> entry : points.entrySet()) {
			String[] key = entry.getKey().split("\\|");
			if (key[0].equals(session[0])) {
				JSONObject a = findAttendee(key[0], "attendeeId", key[1]);
				ranking.add(new String[] { a.optString("firstName") + " " + a.optString("lastName"), String.valueOf(entry.getValue()) });
			}
		}
		ranking.sort((x, y) -> x[1].equals(y[1]) ? x[0].compareTo(y[0]) : Integer.parseInt(y[1]) - Integer.parseInt(x[1]));
		StringBuilder html = new StringBuilder("<table><tr><th>Rank</th><th>Name</th><th>Points</th></tr>");
		for (int i = 0; i < ranking.size() && i < limit; i++) {
			html.append("<tr><td>").append(i + 1).append("</td><td>").append(escape(ranking.get(i)[0]))
					.append("</td><td>").append(ranking.get(i)[1]).append("</td></tr>");
		}
		html.append("</table>");
		if (ranking.isEmpty()) {
			html.append("<p>No points scored yet.</p>");
		}
		return new JSONObject().put("html", html.toString());
	}

	/** The event's attendee whose column equals value (case ignored), or null. */
	private JSONObject findAttendee(String shortName, String column, String value) throws JSONException {
		JSONObject event = events.optJSONObject(shortName);
		if (event == null || value == null || value.trim().isEmpty()) {
			return null;
		}
		JSONArray attendees = event.getJSONObject("tables").getJSONArray("attendees");
		for (int i = 0; i < attendees.length(); i++) {
			JSONObject attendee = attendees.getJSONObject(i);
			if (attendee.optString(column).equalsIgnoreCase(value.trim())) {
				return attendee;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("isOk", 1);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("isError", message);
	}
}

// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The service's data: the seed file's JSON, changed in place while the server runs, and the sessions
 * (the SessionID a client sent or was given -> the user's Id).
 */
final class Store {
	private final JsonObject root;
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();

	private Store(JsonObject root) {
		this.root = root;
	}

	static Store load(Path seed) throws IOException {
		Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8);
		try {
			return new Store(JsonParser.parseReader(reader).getAsJsonObject());
		} finally {
			reader.close();
		}
	}

	String text(String key) {
		return root.get(key).getAsString();
	}

	JsonArray list(String key) {
		return root.getAsJsonArray(key);
	}

	/** The first item of the list whose field, as text, equals value; null when none does. */
	JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			JsonObject item = e.getAsJsonObject();
			JsonElement f = item.get(field);
			if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) {
				return item;
			}
		}
		return null;
	}

	void bindSession(String sessionId, int userId) {
		sessions.put(sessionId, userId);
	}

	/** The Id of the user whose session SessionID is, when it is the uId sent too; else null. */
	Integer sessionUser(JsonObject params) {
		Integer id = userOfSession(Json.str(params, "SessionID"));
		return id != null && id.toString().equals(Json.str(params, "uId")) ? id : null;
	}

	/** The Id of the user the session belongs to, or null. */
	Integer userOfSession(String sessionId) {
		return sessions.get(sessionId);
	}
}

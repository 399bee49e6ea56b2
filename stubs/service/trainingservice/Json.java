// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reading parameters and making the replies every method shares ({"Return":0} on success). */
final class Json {
	/** The parameter's text, or null when it is absent or nil. */
	static String str(JsonObject params, String key) {
		JsonElement e = params.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("Return", 0);
		return o;
	}

	/** The reply to a SessionID that is not the uId's. */
	static JsonObject expired() {
		return fail(2, "登录已失效，请重新登录");
	}

	static JsonObject fail(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("Return", code);
		o.addProperty("Message", message);
		return o;
	}
}

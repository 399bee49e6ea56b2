// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.util.UUID;

import com.google.gson.JsonObject;

/** J1/J2: the scrolling notice of the start, logging in and the background re-login. */
final class AccountHandlers {
	private final Store store;

	AccountHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("Other_ScrollInformation", this::scrollInformation);
		registry.add("User_Login_new", this::loginNew);
		registry.add("LoginUser", this::loginUser);
	}

	/** Appstart: {} -> ScrollInformation. */
	private JsonObject scrollInformation(JsonObject params) {
		JsonObject reply = Json.ok();
		reply.addProperty("ScrollInformation", store.text("scrollInformation"));
		return reply;
	}

	/**
	 * login / NewMainActivity: idNum (login name), Name (password), SessionID (chosen by the client,
	 * bound here to the user) -> User {Id, Name, Address, year, ticket, areaCode}.
	 */
	private JsonObject loginNew(JsonObject params) {
		JsonObject user = check(Json.str(params, "idNum"), Json.str(params, "Name"));
		if (user == null) {
			return Json.fail(1, "用户名或密码错误");
		}
		int id = user.get("Id").getAsInt();
		String sessionId = Json.str(params, "SessionID");
		if (sessionId != null && sessionId.length() > 0) {
			store.bindSession(sessionId, id);
		}
		JsonObject out = new JsonObject();
		out.addProperty("Id", id);
		for (String key : new String[] { "Name", "Address", "year", "ticket", "areaCode" }) {
			out.add(key, user.get(key));
		}
		JsonObject reply = Json.ok();
		reply.add("User", out);
		return reply;
	}

	/** OPlayerApplication's re-login: uName, uPwd (orgId unused) -> a new SessionID. */
	private JsonObject loginUser(JsonObject params) {
		JsonObject user = check(Json.str(params, "uName"), Json.str(params, "uPwd"));
		if (user == null) {
			return Json.fail(1, "用户名或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		store.bindSession(sessionId, user.get("Id").getAsInt());
		JsonObject reply = Json.ok();
		reply.addProperty("SessionID", sessionId);
		return reply;
	}

	/** The user with this login name and password, or null. */
	private JsonObject check(String idNum, String password) {
		JsonObject user = idNum == null ? null : store.find("users", "idNum", idNum);
		if (user == null || !user.get("Password").getAsString().equals(password)) {
			return null;
		}
		return user;
	}
}

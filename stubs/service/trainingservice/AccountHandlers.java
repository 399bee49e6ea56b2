// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.util.Calendar;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The scrolling notice of the start, logging in and the background re-login, registering, the forgotten
 * password, changing the password and the security question, the personal information and the update check.
 */
final class AccountHandlers {
	private final Store store;

	AccountHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("Other_ScrollInformation", this::scrollInformation);
		registry.add("User_Login_new", this::loginNew);
		registry.add("LoginUser", this::loginUser);
		registry.add("User_Register", this::registerUser);
		registry.add("BackPassword", this::backPassword);
		registry.add("BackPasswordSecurity", this::backPasswordSecurity);
		registry.add("JudgmentSecurity", this::judgmentSecurity);
		registry.add("UpdataPassware", this::updataPassware);
		registry.add("Other_IsPerfectRegister", this::isPerfectRegister);
		registry.add("Other_PerfectRegister", this::perfectRegister);
		registry.add("Other_ChangePassword", this::changePassword);
		registry.add("User_Information", this::information);
		registry.add("UpdatePersonalInformation", this::updateInformation);
		registry.add("App_CheckUpdate", this::checkUpdate);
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

	/** The profile fields RegUser sends, UpdatePersonalInformation may change and User_Information replies. */
	private static final String[] PROFILE = { "Card", "Ihphone", "Mailbox", "Companname", "PostTile", "Post", "FileNO",
			"Province", "City", "County", "Address", "ANO", "Gender" };

	/**
	 * RegUser: UserName (the certificate number, login's idNum), UserPass, RealName and the profile fields
	 * -> a new user who can log in.
	 */
	private JsonObject registerUser(JsonObject params) {
		String idNum = Json.str(params, "UserName");
		if (store.find("users", "idNum", idNum) != null) {
			return Json.fail(1, "该会计证号已注册");
		}
		int id = 0;
		for (JsonElement e : store.list("users")) {
			id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt());
		}
		id++;
		JsonObject user = new JsonObject();
		user.addProperty("Id", id);
		user.addProperty("idNum", idNum);
		user.addProperty("Password", Json.str(params, "UserPass"));
		user.addProperty("Name", Json.str(params, "RealName"));
		for (String key : PROFILE) {
			user.addProperty(key, text(params, key));
		}
		user.addProperty("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		user.addProperty("ticket", "TK" + id);
		user.addProperty("areaCode", "");
		user.addProperty("PasswordSecurity", "");
		user.addProperty("Answer", "");
		store.list("users").add(user);
		return Json.ok();
	}

	/** GetBackPassword: ANO (the certificate number = idNum), Name (real name) -> uId, 0 when no user has both. */
	private JsonObject backPassword(JsonObject params) {
		JsonObject user = store.find("users", "idNum", text(params, "ANO"));
		JsonObject reply = Json.ok();
		reply.addProperty("uId", user != null && user.get("Name").getAsString().equals(Json.str(params, "Name"))
				? user.get("Id").getAsInt() : 0);
		return reply;
	}

	/** JudgmentSecurity: uId -> PasswordSecurity, the question ("" when none is set). */
	private JsonObject backPasswordSecurity(JsonObject params) {
		JsonObject user = store.find("users", "Id", text(params, "uId"));
		if (user == null) {
			return Json.fail(1, "用户不存在");
		}
		JsonObject reply = Json.ok();
		reply.add("PasswordSecurity", user.get("PasswordSecurity"));
		return reply;
	}

	/** JudgmentSecurity: uId, Answer -> Password, the current password when the answer is right, else "". */
	private JsonObject judgmentSecurity(JsonObject params) {
		JsonObject user = store.find("users", "Id", text(params, "uId"));
		if (user == null) {
			return Json.fail(1, "用户不存在");
		}
		String answer = user.get("Answer").getAsString();
		JsonObject reply = Json.ok();
		reply.addProperty("Password", answer.length() > 0 && answer.equals(Json.str(params, "Answer"))
				? user.get("Password").getAsString() : "");
		return reply;
	}

	/** ResetPassword: uId, OldPassword (as JudgmentSecurity gave it), NewPassword. */
	private JsonObject updataPassware(JsonObject params) {
		return setPassword(store.find("users", "Id", text(params, "uId")), params);
	}

	/** AccountSecurity: uId, SessionID -> reust, the number of security questions set (0 or 1). */
	private JsonObject isPerfectRegister(JsonObject params) {
		JsonObject user = sessionUser(params);
		if (user == null) {
			return Json.fail(1, "登录已失效，请重新登录");
		}
		JsonObject reply = Json.ok();
		reply.addProperty("reust", user.get("PasswordSecurity").getAsString().length() > 0 ? 1 : 0);
		return reply;
	}

	/** AccountSetting: uId, SessionID, PasswordSecurity (the question), Answer. */
	private JsonObject perfectRegister(JsonObject params) {
		JsonObject user = sessionUser(params);
		if (user == null) {
			return Json.fail(1, "登录已失效，请重新登录");
		}
		user.addProperty("PasswordSecurity", text(params, "PasswordSecurity"));
		user.addProperty("Answer", text(params, "Answer"));
		return Json.ok();
	}

	/** ModifyPassword: uId, SessionID, OldPassword, NewPassword. */
	private JsonObject changePassword(JsonObject params) {
		JsonObject user = sessionUser(params);
		return user == null ? Json.fail(1, "登录已失效，请重新登录") : setPassword(user, params);
	}

	private static JsonObject setPassword(JsonObject user, JsonObject params) {
		if (user == null) {
			return Json.fail(1, "用户不存在");
		}
		if (!user.get("Password").getAsString().equals(Json.str(params, "OldPassword"))) {
			return Json.fail(2, "原密码错误！");
		}
		user.addProperty("Password", text(params, "NewPassword"));
		return Json.ok();
	}

	/** PersonInfo, PurchasedCourse: Id -> focusInformation [{Name and the profile fields}]. */
	private JsonObject information(JsonObject params) {
		JsonObject user = store.find("users", "Id", text(params, "Id"));
		if (user == null) {
			return Json.fail(1, "用户不存在");
		}
		JsonObject info = new JsonObject();
		info.add("Name", user.get("Name"));
		for (String key : PROFILE) {
			info.add(key, user.get(key));
		}
		JsonArray list = new JsonArray();
		list.add(info);
		JsonObject reply = Json.ok();
		reply.add("focusInformation", list);
		return reply;
	}

	/** PersonInfo: SessionID, uId, uName (real name) and the profile fields it edits; those sent are stored. */
	private JsonObject updateInformation(JsonObject params) {
		JsonObject user = sessionUser(params);
		if (user == null) {
			return Json.fail(1, "登录已失效，请重新登录");
		}
		user.addProperty("Name", text(params, "uName"));
		for (String key : PROFILE) {
			if (params.has(key)) {
				user.addProperty(key, text(params, key));
			}
		}
		return Json.ok();
	}

	/** More: deviceSystem (1 Android) -> Version (the newest versionCode), DownUrl. */
	private JsonObject checkUpdate(JsonObject params) {
		JsonObject app = store.find("appVersions", "deviceSystem", text(params, "deviceSystem"));
		if (app == null) {
			return Json.fail(1, "没有该系统的版本");
		}
		JsonObject reply = Json.ok();
		reply.add("Version", app.get("Version"));
		reply.add("DownUrl", app.get("DownUrl"));
		return reply;
	}

	/** The user whose session the SessionID is, when it is the user uId too; else null. */
	private JsonObject sessionUser(JsonObject params) {
		Integer id = store.userOfSession(Json.str(params, "SessionID"));
		return id == null || !id.toString().equals(Json.str(params, "uId")) ? null : store.find("users", "Id", id.toString());
	}

	/** The parameter's text, "" for an absent or nil one. */
	private static String text(JsonObject params, String key) {
		String s = Json.str(params, key);
		return s == null ? "" : s;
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

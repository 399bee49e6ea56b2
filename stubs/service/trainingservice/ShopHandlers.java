// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.time.LocalDate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The course shop, reviews, collecting, the course cart, the payment centre. A shop course put in
 * the cart becomes one of the user's payments (shopPayments) with ucid = its cId, beside the training fees;
 * nothing here marks a payment paid (isPay 1 comes only from the seed). A course's cState for a user:
 * 4 bought, 2 in the cart, 1 collected, 0 none.
 */
final class ShopHandlers {
	private static final String SESSION = "SessionID已失效，请重新登录";
	private final Store store;

	ShopHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("KJSC_GetAllCanBuyCourse", this::search);
		registry.add("KJSC_GetBuyCourseDetails", this::details);
		registry.add("GetCourseWare", this::courseWare);
		registry.add("GetCourseReview", this::reviews);
		registry.add("SubmitComments", this::submitComment);
		// MyCourseFragment collects a shop course (collentcsType 0); other types go to the handler registered before (CourseHandlers).
		Handler other = registry.get("CollectcsCourse");
		registry.add("CollectcsCourse", p -> other == null || "0".equals(Json.str(p, "collentcsType")) ? collect(p) : other.handle(p));
		registry.add("KJSC_JoinShoppingCart", this::joinCart);
		registry.add("Pay_BePaid", this::bePaid);
		registry.add("Pay_ReceiveInvoice", p -> invoice(p, true));
		registry.add("Pay_CancelReceive", p -> invoice(p, false));
		registry.add("Pay_Details", this::payDetails);
	}

	/**
	 * SearchCourse: courseName, teacherName (a course matches either), isFreeCourse (1: free ones only),
	 * pageSize, pageIndex -> TotalCount, AllCanBuyCourse [{cId, cName, cImg, cPrice, teacherName}].
	 */
	private JsonObject search(JsonObject params) {
		String name = text(params, "courseName"), teacher = text(params, "teacherName");
		JsonArray found = new JsonArray();
		for (JsonElement e : store.list("shopCourses")) {
			JsonObject c = e.getAsJsonObject();
			boolean match = name.isEmpty() && teacher.isEmpty()
					|| !name.isEmpty() && c.get("cName").getAsString().contains(name)
					|| !teacher.isEmpty() && c.get("teacherName").getAsString().contains(teacher);
			if (match && (!"1".equals(text(params, "isFreeCourse")) || c.get("cPrice").getAsInt() == 0)) {
				JsonObject out = new JsonObject();
				for (String key : new String[] { "cId", "cName", "cImg", "cPrice", "teacherName" }) {
					out.add(key, c.get(key));
				}
				found.add(out);
			}
		}
		JsonObject reply = Json.ok();
		reply.addProperty("TotalCount", found.size());
		reply.add("AllCanBuyCourse", page(found, params));
		return reply;
	}

	/** MyCourseFragment, FragmentDetail: SessionID, uId (0: a guest), cId -> BuyCourseDetails [{cComment, cState, cPrice}]. */
	private JsonObject details(JsonObject params) {
		JsonObject course = store.find("shopCourses", "cId", text(params, "cId"));
		if (course == null) {
			return Json.fail(2, "课程不存在");
		}
		int state = 0;
		if (!"0".equals(text(params, "uId"))) {
			Integer uid = store.sessionUser(params);
			if (uid == null) {
				return Json.fail(1, SESSION);
			}
			state = state(uid, course);
		}
		JsonObject out = new JsonObject();
		out.add("cComment", course.get("cComment"));
		out.addProperty("cState", state);
		out.add("cPrice", course.get("cPrice"));
		return listReply("BuyCourseDetails", out);
	}

	/** FramentKeJian: cId -> CourseWare [{cwid, cwName, VideoUrl, StreamUrl, cwTime}] (guests see the list too). */
	private JsonObject courseWare(JsonObject params) {
		String cid = text(params, "cId");
		if (store.find("shopCourses", "cId", cid) == null) {
			return Json.fail(2, "课程不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("shopCourseWare")) {
			JsonObject cw = e.getAsJsonObject();
			if (cw.get("cId").getAsString().equals(cid)) {
				JsonObject out = cw.deepCopy();
				out.remove("cId");
				list.add(out);
			}
		}
		JsonObject reply = Json.ok();
		reply.add("CourseWare", list);
		return reply;
	}

	/** FragmentReview: cId, pageSize, pageIndex -> CourseReview [{commDay, comment, RealName, shipl, UserImage}], newest first. */
	private JsonObject reviews(JsonObject params) {
		String cid = text(params, "cId");
		if (store.find("shopCourses", "cId", cid) == null) {
			return Json.fail(2, "课程不存在");
		}
		JsonArray list = new JsonArray();
		JsonArray all = store.list("shopReviews");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (r.get("cId").getAsString().equals(cid)) {
				String uid = r.get("uId").getAsString();
				JsonObject out = new JsonObject();
				out.add("commDay", r.get("commDay"));
				out.add("comment", r.get("comment"));
				out.add("RealName", store.find("users", "Id", uid).get("Name"));
				out.add("shipl", r.get("Score"));
				out.addProperty("UserImage", "/UserFile/Images/" + uid + "/" + uid + "max.jpg");
				list.add(out);
			}
		}
		JsonObject reply = Json.ok();
		reply.add("CourseReview", page(list, params));
		return reply;
	}

	/** FragmentReview: SessionID, uId, cId, Score (1-5), CommentContent: a user who collected or bought the course rates it. */
	private JsonObject submitComment(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.fail(1, SESSION);
		}
		JsonObject course = store.find("shopCourses", "cId", text(params, "cId"));
		if (course == null) {
			return Json.fail(2, "课程不存在");
		}
		int state = state(uid, course);
		if (state != 1 && state != 4) {
			return Json.fail(3, "收藏或购买该课程后才能评价");
		}
		String score = text(params, "Score");
		if (!score.matches("[1-5]")) {
			return Json.fail(4, "请给课程打分（1-5星）");
		}
		if (text(params, "CommentContent").trim().isEmpty()) {
			return Json.fail(5, "请填写评价内容");
		}
		JsonObject review = new JsonObject();
		review.add("cId", course.get("cId"));
		review.addProperty("uId", uid);
		review.addProperty("Score", Integer.parseInt(score));
		review.addProperty("comment", text(params, "CommentContent"));
		review.addProperty("commDay", LocalDate.now().toString());
		store.list("shopReviews").add(review);
		return Json.ok();
	}

	/** MyCourseFragment: SessionID, uId, courseId of a shop course -> Exists 1: it is in the collection, whether or not it already was. */
	private JsonObject collect(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.fail(1, SESSION);
		}
		String cid = text(params, "courseId");
		if (store.find("shopCourses", "cId", cid) == null) {
			return Json.fail(2, "课程不存在");
		}
		boolean was = collection(uid, cid) != null;
		if (!was) {
			JsonObject c = new JsonObject();
			c.addProperty("uId", uid);
			c.addProperty("courseId", cid);
			store.list("shopCollections").add(c);
		}
		JsonObject reply = Json.ok();
		reply.addProperty("Exists", 1);
		return reply;
	}

	/** MyCourseFragment: SessionID, uId, cId of a priced course -> Exists 1; the course waits in Pay_BePaid, unpaid. */
	private JsonObject joinCart(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.fail(1, SESSION);
		}
		JsonObject course = store.find("shopCourses", "cId", text(params, "cId"));
		if (course == null) {
			return Json.fail(2, "课程不存在");
		}
		if (course.get("cPrice").getAsDouble() == 0) {
			return Json.fail(3, "免费课程无需购买");
		}
		String cid = course.get("cId").getAsString();
		JsonObject pay = payment(uid, cid);
		if (pay != null && pay.get("isPay").getAsInt() == 1) {
			return Json.fail(4, "您已购买该课程");
		}
		if (pay == null) {
			pay = new JsonObject();
			pay.addProperty("ucid", cid);
			pay.addProperty("uId", uid);
			pay.addProperty("cId", cid);
			pay.add("ArrangeName", course.get("cName"));
			pay.add("BeginTime", course.get("BeginTime"));
			pay.add("EndTime", course.get("EndTime"));
			pay.addProperty("SumMoney", String.format("%.2f", course.get("cPrice").getAsDouble()));
			pay.addProperty("EFreeHours", "");
			pay.addProperty("isPay", 0);
			store.list("shopPayments").add(pay);
		}
		JsonObject reply = Json.ok();
		reply.addProperty("Exists", 1);
		return reply;
	}

	/** PaymentCenter: SessionID, uId -> PayBePaid [{ArrangeName, ucid, BeginTime, EndTime, SumMoney, EFreeHours, isPay}]. */
	private JsonObject bePaid(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.fail(1, SESSION);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("shopPayments")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("uId").getAsInt() == uid) {
				JsonObject out = new JsonObject();
				for (String key : new String[] { "ArrangeName", "ucid", "BeginTime", "EndTime", "SumMoney", "EFreeHours", "isPay" }) {
					out.add(key, p.get(key));
				}
				list.add(out);
			}
		}
		JsonObject reply = Json.ok();
		reply.add("PayBePaid", list);
		return reply;
	}

	/**
	 * PurchasedCourse: SessionID, uId, ucId of an unpaid payment; with an invoice (Pay_ReceiveInvoice) isMail
	 * (1 mailed, 2 not), Invoice, Address, IPhone, ZipCode, Remarks are kept on it, without one
	 * (Pay_CancelReceive) a kept invoice is dropped.
	 */
	private JsonObject invoice(JsonObject params, boolean wanted) {
		JsonObject pay = unpaid(params);
		if (pay.has("Return")) {
			return pay;
		}
		if (!wanted) {
			pay.remove("Invoice");
			return Json.ok();
		}
		String mail = text(params, "isMail");
		if (!mail.equals("1") && !mail.equals("2")) {
			return Json.fail(5, "请选择发票是否邮寄");
		}
		JsonObject invoice = new JsonObject();
		for (String key : new String[] { "Invoice", "Address", "IPhone", "ZipCode" }) {
			if (text(params, key).trim().isEmpty()) {
				return Json.fail(6, "发票信息不完整");
			}
			invoice.addProperty(key, text(params, key));
		}
		invoice.addProperty("isMail", Integer.parseInt(mail));
		invoice.addProperty("Remarks", text(params, "Remarks"));
		pay.add("Invoice", invoice);
		return Json.ok();
	}

	/**
	 * Alipay: SessionID, uId, ucId of an unpaid payment -> PayDetails [{AlipayUrl, WftAlipayUrl}]: the provider's
	 * pages (relative to the app's urlhead) for the amount, the fee plus 6 for a mailed invoice.
	 */
	private JsonObject payDetails(JsonObject params) {
		JsonObject pay = unpaid(params);
		if (pay.has("Return")) {
			return pay;
		}
		double amount = Double.parseDouble(pay.get("SumMoney").getAsString());
		JsonObject invoice = pay.getAsJsonObject("Invoice");
		if (invoice != null && invoice.get("isMail").getAsInt() == 1) {
			amount += 6;
		}
		String query = "?ucid=" + pay.get("ucid").getAsString() + "&uid=" + pay.get("uId").getAsString()
				+ "&amount=" + String.format("%.2f", amount);
		JsonObject out = new JsonObject();
		out.addProperty("AlipayUrl", "/Pay/Alipay.aspx" + query);
		out.addProperty("WftAlipayUrl", "/Pay/WftPay.aspx" + query);
		return listReply("PayDetails", out);
	}

	/** The caller's unpaid payment named by ucId, or the failure reply (which has Return). */
	private JsonObject unpaid(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.fail(1, SESSION);
		}
		JsonObject pay = payment(uid, text(params, "ucId"));
		if (pay == null) {
			return Json.fail(2, "没有这笔待缴费用");
		}
		if (pay.get("isPay").getAsInt() == 1) {
			return Json.fail(3, "该费用已缴清");
		}
		return pay;
	}

	private int state(int uid, JsonObject course) {
		JsonObject pay = payment(uid, course.get("cId").getAsString());
		if (pay != null) {
			return pay.get("isPay").getAsInt() == 1 ? 4 : 2;
		}
		return collection(uid, course.get("cId").getAsString()) != null ? 1 : 0;
	}

	private JsonObject payment(int uid, String ucid) {
		return match("shopPayments", uid, "ucid", ucid);
	}

	private JsonObject collection(int uid, String cid) {
		return match("shopCollections", uid, "courseId", cid);
	}

	private JsonObject match(String list, int uid, String field, String value) {
		for (JsonElement e : store.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("uId").getAsInt() == uid && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Page pageIndex (from 1) of pageSize items. */
	private static JsonArray page(JsonArray all, JsonObject params) {
		int size = Integer.parseInt(text(params, "pageSize")), from = (Integer.parseInt(text(params, "pageIndex")) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static JsonObject listReply(String name, JsonObject item) {
		JsonArray list = new JsonArray();
		list.add(item);
		JsonObject reply = Json.ok();
		reply.add(name, list);
		return reply;
	}

	private static String text(JsonObject params, String key) {
		String s = Json.str(params, key);
		return s == null ? "" : s;
	}
}

// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Training arrangements, my lessons, trial courses, the player's study records. An arrangement
 * (courseArranges) holds courses (courseCourses, CourseType 1 required, 2 elective) with their coursewares
 * (courseWares, Seconds long, trial ones free to play). A user's sign-up (courseSignups) has isPay 0 chosen,
 * 1 paid; no sign-up shows as 2 (may choose). Only a paid sign-up opens its required courses and chosen
 * electives; study time (courseRecords) counts up to each courseware's length.
 */
final class CourseHandlers {
	private final Store store;

	CourseHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("Course_GetArrange", this::getArrange);
		registry.add("Course_RevokeArrange", this::revokeArrange);
		registry.add("Course_GetArrangeInformation", this::arrangeInformation);
		registry.add("Course_GetObligatory", this::obligatory);
		registry.add("Course_ChoiceArrange", this::choiceArrange);
		registry.add("CollectcsCourse", this::collect);
		registry.add("CancelCollection", this::cancelCollection);
		registry.add("Course_GetMyArrangeCurriculum", this::myArranges);
		registry.add("Course_GetMyArrange", this::myArranges);
		registry.add("Course_GetCourse", this::getCourse);
		registry.add("Course_GetCourseWare", this::getCourseWare);
		registry.add("Other_AuditionTraining", this::auditionTraining);
		registry.add("Other_AuditionCourse", this::auditionCourse);
		registry.add("Other_AuditionCourseWare", this::auditionCourseWare);
		registry.add("Course_AddStudyRecord", this::addStudyRecord);
		registry.add("Course_UpdateStudyRecord", this::updateStudyRecord);
		registry.add("studyScoreUpload", this::scoreUpload);
	}

	/** MyCourse (SessionID, uId) and TrainingInfo (uId 0: no user) -> ExamRecordList [every arrangement with the user's isPay, srId]. */
	private JsonObject getArrange(JsonObject p) {
		Integer u = null;
		if (!"0".equals(Json.str(p, "uId"))) {
			u = store.sessionUser(p);
			if (u == null) return noLogin();
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : store.list("courseArranges")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject s = u == null ? null : signup(u, a.get("Id").getAsString());
			JsonObject row = copy(a, "Id", "ArrangeName", "BeginTime", "EndTime", "SumMoney");
			row.addProperty("ShouldHoursLong", hours(should(a)));
			row.addProperty("isPay", s == null ? 2 : s.get("isPay").getAsInt());
			row.addProperty("srId", s == null ? "" : s.get("srId").getAsString());
			out.add(row);
		}
		return list(out);
	}

	/** MyCourse: srId -> the user's unpaid sign-up is dropped. */
	private JsonObject revokeArrange(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return noLogin();
		String srId = Json.str(p, "srId");
		JsonObject s = srId == null ? null : store.find("courseSignups", "srId", srId);
		if (s == null || s.get("uId").getAsInt() != u) return Json.fail(1, "报名记录不存在");
		if (s.get("isPay").getAsInt() == 1) return Json.fail(2, "已缴费的培训不能撤销");
		store.list("courseSignups").remove(s);
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "撤销成功");
		return reply;
	}

	/** MyexamFragment: aId -> ExamRecordList [{ArrangeName, TrainTime (elective minutes), MustTrainTime (required minutes)}]. */
	private JsonObject arrangeInformation(JsonObject p) {
		if (store.sessionUser(p) == null) return noLogin();
		JsonObject a = arrange(Json.str(p, "aId"));
		if (a == null) return Json.fail(1, "培训安排不存在");
		JsonObject row = copy(a, "ArrangeName", "TrainTime");
		row.addProperty("MustTrainTime", required(a) / 60);
		JsonArray out = new JsonArray();
		out.add(row);
		return list(out);
	}

	/** MyexamFragment: aId -> RequiredTotalHours (s), ExamRecordList [{cId, cName, cwCount, cwTime (s), CourseType}]. */
	private JsonObject obligatory(JsonObject p) {
		if (store.sessionUser(p) == null) return noLogin();
		JsonObject a = arrange(Json.str(p, "aId"));
		if (a == null) return Json.fail(1, "培训安排不存在");
		JsonArray out = new JsonArray();
		for (JsonObject c : courses(a)) {
			JsonObject row = copy(c, "cName", "CourseType");
			row.addProperty("cId", c.get("Id").getAsString());
			row.addProperty("cwCount", wares(c).size());
			row.addProperty("cwTime", seconds(c));
			out.add(row);
		}
		JsonObject reply = list(out);
		reply.addProperty("RequiredTotalHours", required(a));
		return reply;
	}

	/** MyexamFragment: aId, ElectiveId "id|id" -> the user's sign-up (isPay 0) with those electives, when they reach TrainTime. */
	private JsonObject choiceArrange(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return noLogin();
		String aId = Json.str(p, "aId");
		JsonObject a = arrange(aId);
		if (a == null) return Json.fail(1, "培训安排不存在");
		JsonObject s = signup(u, aId);
		if (s != null && s.get("isPay").getAsInt() == 1) return Json.fail(2, "该培训已缴费，不能重新选课");
		JsonArray electives = new JsonArray();
		int time = 0;
		String ids = Json.str(p, "ElectiveId");
		for (String id : (ids == null ? "" : ids).split("\\|")) {
			if (id.isEmpty()) continue;
			JsonObject c = store.find("courseCourses", "Id", id);
			if (c == null || c.get("CourseType").getAsInt() != 2 || !a.getAsJsonArray("courses").contains(c.get("Id"))) {
				return Json.fail(3, "选修课程有误");
			}
			electives.add(c.get("Id"));
			time += seconds(c);
		}
		if (time < a.get("TrainTime").getAsInt() * 60) return Json.fail(4, "选择的课时未到规定课时");
		if (s == null) {
			s = new JsonObject();
			s.addProperty("srId", next("courseSignups", "srId"));
			s.addProperty("uId", u);
			s.add("aId", a.get("Id"));
			store.list("courseSignups").add(s);
		}
		s.addProperty("isPay", 0);
		s.add("electives", electives);
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "提交成功");
		return reply;
	}

	/** MyCourse's collect button: courseId, collentcsType -> the course is in the user's collection; Exists 1 when it already was. */
	private JsonObject collect(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return noLogin();
		String courseId = Json.str(p, "courseId");
		if (courseId == null || store.find("courseCourses", "Id", courseId) == null) return Json.fail(1, "请先选择课程");
		int exists = 0;
		for (JsonElement e : store.list("courseCollections")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("uId").getAsInt() == u && c.get("courseId").getAsString().equals(courseId)) exists = 1;
		}
		if (exists == 0) {
			JsonObject c = new JsonObject();
			c.addProperty("uId", u);
			c.addProperty("courseId", courseId);
			c.addProperty("collentcsType", Json.str(p, "collentcsType"));
			store.list("courseCollections").add(c);
		}
		JsonObject reply = Json.ok();
		reply.addProperty("Exists", exists);
		return reply;
	}

	/** MyCourse's collect button on a collected course: courseId, type 1 -> the course leaves the user's collection. */
	private JsonObject cancelCollection(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return noLogin();
		JsonArray list = store.list("courseCollections");
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject c = list.get(i).getAsJsonObject();
			if (c.get("uId").getAsInt() == u && c.get("courseId").getAsString().equals(Json.str(p, "courseId"))) list.remove(i);
		}
		return Json.ok();
	}

	/**
	 * ActivityMyCourse (Course_GetMyArrangeCurriculum) and MyCourselh (Course_GetMyArrange): the user's paid arrangements,
	 * ExamRecordList [{Id, ArrangeName, BeginTime, EndTime, ShouldHoursLong, haveHoust, effectiveHoust, FreeLearnHoust,
	 * cwCount, OverCount, TotalScore}].
	 */
	private JsonObject myArranges(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return noLogin();
		JsonArray out = new JsonArray();
		for (JsonElement e : store.list("courseSignups")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("uId").getAsInt() != u || s.get("isPay").getAsInt() != 1) continue;
			JsonObject a = arrange(s.get("aId").getAsString());
			int count = 0, over = 0, studied = 0, effective = 0;
			for (JsonObject c : courses(a, s)) {
				for (JsonObject w : wares(c)) {
					int t = studied(u, a, w);
					count++;
					studied += t;
					effective += Math.min(t, w.get("Seconds").getAsInt());
					if (t >= w.get("Seconds").getAsInt()) over++;
				}
			}
			JsonObject row = copy(a, "Id", "ArrangeName", "BeginTime", "EndTime");
			row.addProperty("ShouldHoursLong", hours(should(a)));
			row.addProperty("haveHoust", hours(studied));
			row.addProperty("effectiveHoust", hours(effective));
			row.addProperty("FreeLearnHoust", hours(Math.max(0, should(a) - effective)));
			row.addProperty("cwCount", count);
			row.addProperty("OverCount", over);
			row.addProperty("TotalScore", percent(effective, should(a)));
			out.add(row);
		}
		return list(out);
	}

	/** ActivityMyCourseList, MyCourselh: aId -> ExamRecordList [{Id, cName, CourseType, hourLons, TotalTime (min), CourseWareNumber, TotalScore}]. */
	private JsonObject getCourse(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return Json.fail(-2, "请先登录");
		JsonObject a = arrange(Json.str(p, "aId"));
		JsonObject s = a == null ? null : signup(u, a.get("Id").getAsString());
		if (s == null || s.get("isPay").getAsInt() != 1) return Json.fail(2, "您尚未缴费报名该培训");
		JsonArray out = new JsonArray();
		for (JsonObject c : courses(a, s)) {
			int effective = 0;
			for (JsonObject w : wares(c)) {
				effective += Math.min(studied(u, a, w), w.get("Seconds").getAsInt());
			}
			JsonObject row = copy(c, "Id", "cName", "CourseType");
			row.addProperty("hourLons", hours(effective));
			row.addProperty("TotalTime", seconds(c) / 60);
			row.addProperty("CourseWareNumber", wares(c).size());
			row.addProperty("TotalScore", percent(effective, seconds(c)));
			out.add(row);
		}
		return list(out);
	}

	/** ActivityMyCourseWare, MyCourselh: aId, cId -> ExamRecordList [{Id, cwName, Folder, TotalScore, hourLons, CourseWareTime}]. */
	private JsonObject getCourseWare(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return Json.fail(-2, "请先登录");
		JsonObject a = arrange(Json.str(p, "aId"));
		JsonObject s = a == null ? null : signup(u, a.get("Id").getAsString());
		if (s == null || s.get("isPay").getAsInt() != 1) return Json.fail(2, "您尚未缴费报名该培训");
		JsonObject course = null;
		for (JsonObject c : courses(a, s)) {
			if (c.get("Id").getAsString().equals(Json.str(p, "cId"))) course = c;
		}
		if (course == null) return Json.fail(3, "该课程不在您的培训安排中");
		JsonArray out = new JsonArray();
		for (JsonObject w : wares(course)) {
			int t = Math.min(studied(u, a, w), w.get("Seconds").getAsInt());
			JsonObject row = copy(w, "Id", "cwName", "Folder");
			row.addProperty("TotalScore", percent(t, w.get("Seconds").getAsInt()));
			row.addProperty("hourLons", hours(t));
			row.addProperty("CourseWareTime", hours(w.get("Seconds").getAsInt()));
			out.add(row);
		}
		return list(out);
	}

	/** AuditionTraining: {} -> AuditionTraining [{Id, ArrangeName}] of the arrangements open to trial. */
	private JsonObject auditionTraining(JsonObject p) {
		JsonArray out = new JsonArray();
		for (JsonElement e : store.list("courseArranges")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("audition").getAsBoolean()) out.add(copy(a, "Id", "ArrangeName"));
		}
		JsonObject reply = Json.ok();
		reply.add("AuditionTraining", out);
		return reply;
	}

	/** AuditionTraining: Id (arrangement) -> AuditionCourse [{Id, cName, TeamTitle}] of its courses with trial coursewares. */
	private JsonObject auditionCourse(JsonObject p) {
		JsonObject a = arrange(Json.str(p, "Id"));
		if (a == null || !a.get("audition").getAsBoolean()) return Json.fail(1, "试听培训不存在");
		JsonArray out = new JsonArray();
		for (JsonObject c : courses(a)) {
			if (!trials(c).isEmpty()) out.add(copy(c, "Id", "cName", "TeamTitle"));
		}
		JsonObject reply = Json.ok();
		reply.add("AuditionCourse", out);
		return reply;
	}

	/** AuditionTraining: Id (course) -> AuditionCourseWare [{Id, cwName, Folder}] of its trial coursewares. */
	private JsonObject auditionCourseWare(JsonObject p) {
		String id = Json.str(p, "Id");
		JsonObject c = id == null ? null : store.find("courseCourses", "Id", id);
		if (c == null) return Json.fail(1, "试听课程不存在");
		JsonArray out = new JsonArray();
		for (JsonObject w : trials(c)) {
			out.add(copy(w, "Id", "cwName", "Folder"));
		}
		JsonObject reply = Json.ok();
		reply.add("AuditionCourseWare", out);
		return reply;
	}

	/**
	 * JZVideoPlayActivity on opening: aId, cId, cwId -> RecordId of a new study record. A trial courseware plays for
	 * anyone, any other only in the user's paid arrangement; a play of no courseware ("null") or a trial without a
	 * login records nothing (RecordId 0).
	 */
	private JsonObject addStudyRecord(JsonObject p) {
		String cwId = Json.str(p, "cwId");
		JsonObject w = cwId == null ? null : store.find("courseWares", "Id", cwId);
		if (w == null || !w.get("cId").getAsString().equals(Json.str(p, "cId"))) {
			return "null".equals(cwId) ? record(0) : Json.fail(1, "课件不存在");
		}
		Integer u = store.sessionUser(p);
		String aId = Json.str(p, "aId");
		JsonObject a = arrange(aId);
		JsonObject s = u == null || a == null ? null : signup(u, aId);
		boolean studies = s != null && s.get("isPay").getAsInt() == 1 && courses(a, s).contains(store.find("courseCourses", "Id", w.get("cId").getAsString()));
		if (!studies && !w.get("trial").getAsBoolean()) return Json.fail(2, "您没有学习该课件的权限");
		if (u == null) return record(0);
		JsonObject r = new JsonObject();
		int id = next("courseRecords", "RecordId");
		r.addProperty("RecordId", id);
		r.addProperty("uId", u);
		r.addProperty("aId", a == null ? 0 : a.get("Id").getAsInt());
		r.add("cId", w.get("cId"));
		r.add("cwId", w.get("Id"));
		r.addProperty("Seconds", 0);
		store.list("courseRecords").add(r);
		return record(id);
	}

	/** JZVideoPlayActivity on leaving: rId, Time (s) -> the time is added to the user's record (rId 0: nothing was recorded). */
	private JsonObject updateStudyRecord(JsonObject p) {
		String rId = Json.str(p, "rId");
		if ("0".equals(rId)) return Json.ok();
		Integer u = store.sessionUser(p);
		if (u == null) return noLogin();
		JsonObject r = rId == null ? null : store.find("courseRecords", "RecordId", rId);
		if (r == null || r.get("uId").getAsInt() != u) return Json.fail(1, "学习记录不存在");
		int time;
		try {
			time = Integer.parseInt(Json.str(p, "Time"));
		} catch (NumberFormatException e) {
			time = -1;
		}
		if (time < 0) return Json.fail(2, "学习时长有误");
		r.addProperty("Seconds", r.get("Seconds").getAsInt() + time);
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "学习时长已保存");
		return reply;
	}

	/** JZVideoPlayActivity after saving: aId, ticket, year, areaCode -> the user's effective time in the arrangement is uploaded (courseUploads). */
	private JsonObject scoreUpload(JsonObject p) {
		Integer u = store.sessionUser(p);
		if (u == null) return noLogin();
		JsonObject user = store.find("users", "Id", String.valueOf(u));
		if (!user.get("ticket").getAsString().equals(Json.str(p, "ticket"))) return Json.fail(1, "准考证号有误");
		String aId = Json.str(p, "aId");
		JsonObject a = arrange(aId);
		JsonObject s = a == null ? null : signup(u, aId);
		if (s == null || s.get("isPay").getAsInt() != 1) return Json.fail(2, "您尚未缴费报名该培训");
		int effective = 0;
		for (JsonObject c : courses(a, s)) {
			for (JsonObject w : wares(c)) {
				effective += Math.min(studied(u, a, w), w.get("Seconds").getAsInt());
			}
		}
		JsonArray uploads = store.list("courseUploads");
		for (int i = uploads.size() - 1; i >= 0; i--) {
			JsonObject o = uploads.get(i).getAsJsonObject();
			if (o.get("uId").getAsInt() == u && o.get("aId").equals(a.get("Id")) && o.get("year").getAsString().equals(Json.str(p, "year"))) uploads.remove(i);
		}
		JsonObject o = new JsonObject();
		o.addProperty("uId", u);
		o.add("aId", a.get("Id"));
		o.addProperty("year", Json.str(p, "year"));
		o.addProperty("areaCode", Json.str(p, "areaCode"));
		o.addProperty("Seconds", effective);
		uploads.add(o);
		return Json.ok();
	}

	private static JsonObject noLogin() {
		return Json.fail(-2, "请先登录");
	}

	private static JsonObject list(JsonArray rows) {
		JsonObject reply = Json.ok();
		reply.add("ExamRecordList", rows);
		return reply;
	}

	private static JsonObject record(int id) {
		JsonObject reply = Json.ok();
		reply.addProperty("RecordId", id);
		return reply;
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject row = new JsonObject();
		for (String key : keys) {
			row.add(key, from.get(key).deepCopy());
		}
		return row;
	}

	private JsonObject arrange(String id) {
		return id == null ? null : store.find("courseArranges", "Id", id);
	}

	private JsonObject signup(int u, String aId) {
		for (JsonElement e : store.list("courseSignups")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("uId").getAsInt() == u && s.get("aId").getAsString().equals(aId)) return s;
		}
		return null;
	}

	/** Every course of the arrangement. */
	private List<JsonObject> courses(JsonObject a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement id : a.getAsJsonArray("courses")) {
			out.add(store.find("courseCourses", "Id", id.getAsString()));
		}
		return out;
	}

	/** The courses a sign-up studies: the required ones and its chosen electives. */
	private List<JsonObject> courses(JsonObject a, JsonObject s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : courses(a)) {
			if (c.get("CourseType").getAsInt() == 1 || s.getAsJsonArray("electives").contains(c.get("Id"))) out.add(c);
		}
		return out;
	}

	private List<JsonObject> wares(JsonObject c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("courseWares")) {
			if (e.getAsJsonObject().get("cId").equals(c.get("Id"))) out.add(e.getAsJsonObject());
		}
		return out;
	}

	private List<JsonObject> trials(JsonObject c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject w : wares(c)) {
			if (w.get("trial").getAsBoolean()) out.add(w);
		}
		return out;
	}

	/** A course's length in seconds. */
	private int seconds(JsonObject c) {
		int t = 0;
		for (JsonObject w : wares(c)) {
			t += w.get("Seconds").getAsInt();
		}
		return t;
	}

	/** The seconds of the arrangement's required courses. */
	private int required(JsonObject a) {
		int t = 0;
		for (JsonObject c : courses(a)) {
			if (c.get("CourseType").getAsInt() == 1) t += seconds(c);
		}
		return t;
	}

	/** The seconds a learner must study: the required courses and TrainTime minutes of electives. */
	private int should(JsonObject a) {
		return required(a) + a.get("TrainTime").getAsInt() * 60;
	}

	/** The seconds the user studied the courseware in the arrangement. */
	private int studied(int u, JsonObject a, JsonObject w) {
		int t = 0;
		for (JsonElement e : store.list("courseRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("uId").getAsInt() == u && r.get("aId").equals(a.get("Id")) && r.get("cwId").equals(w.get("Id"))) {
				t += r.get("Seconds").getAsInt();
			}
		}
		return t;
	}

	private static int percent(int part, int whole) {
		return whole == 0 ? 0 : Math.min(100, part * 100 / whole);
	}

	/** Seconds as the screens write them: 1小时30分钟, 2小时, 45分钟. */
	private static String hours(int seconds) {
		int h = seconds / 3600, m = seconds % 3600 / 60;
		return (h > 0 ? h + "小时" : "") + (m > 0 || h == 0 ? m + "分钟" : "");
	}

	private int next(String list, String field) {
		int max = 0;
		for (JsonElement e : store.list(list)) {
			max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
		}
		return max + 1;
	}
}

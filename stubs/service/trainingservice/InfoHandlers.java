// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The home tab's information screens: notices, news, forum, students' voice, help, instructors, training information. */
final class InfoHandlers {
	private final Store store;

	InfoHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("Other_Notice", p -> list("Notice", store.list("infoNotices")));
		registry.add("Other_Information", p -> list("Information", store.list("infoNews")));
		registry.add("Other_Help", p -> list("Help", store.list("infoHelp")));
		registry.add("Other_InstructorTeam", p -> list("InstructorTeam", store.list("infoTeams")));
		registry.add("Other_StudentsVoice", this::studentsVoice);
		registry.add("Other_InstructorTeamInfo", this::instructorTeamInfo);
		registry.add("Get_Course", this::courses);
	}

	/** {"Return":0, name:[items]}. */
	private static JsonObject list(String name, JsonArray items) {
		JsonObject reply = Json.ok();
		reply.add(name, items.deepCopy());
		return reply;
	}

	/** StudentsVoice (type 1, students' voice) and Forum (type 2, the instructors' forum): type -> StudentsVoice [{Id, NoticeTitle, url}]. */
	private JsonObject studentsVoice(JsonObject params) {
		String type = Json.str(params, "type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return Json.fail(1, "栏目类型有误");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : store.list("infoVoices")) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("type").getAsString().equals(type)) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "Id", "NoticeTitle", "url" }) {
					row.add(key, item.get(key));
				}
				out.add(row);
			}
		}
		return list("StudentsVoice", out);
	}

	/** TeacherDetail: Id -> InstructorTeamInfo [the teacher]. */
	private JsonObject instructorTeamInfo(JsonObject params) {
		String id = Json.str(params, "Id");
		JsonObject team = id == null ? null : store.find("infoTeams", "Id", id);
		if (team == null) {
			return Json.fail(1, "该讲师不存在");
		}
		JsonArray out = new JsonArray();
		out.add(team.deepCopy());
		return list("InstructorTeamInfo", out);
	}

	/**
	 * TrainingDetail: Id (an arrangement of CourseHandlers' courseArranges, as TrainingInfo lists them by Course_GetArrange)
	 * -> CourseList [{cName, TeamTitle, time (its coursewares' length), cComment (required or elective)}].
	 */
	private JsonObject courses(JsonObject params) {
		String id = Json.str(params, "Id");
		JsonObject arrange = id == null ? null : store.find("courseArranges", "Id", id);
		if (arrange == null) {
			return Json.fail(1, "该培训不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonElement cId : arrange.getAsJsonArray("courses")) {
			JsonObject course = store.find("courseCourses", "Id", cId.getAsString());
			int seconds = 0;
			for (JsonElement w : store.list("courseWares")) {
				if (w.getAsJsonObject().get("cId").equals(cId)) {
					seconds += w.getAsJsonObject().get("Seconds").getAsInt();
				}
			}
			int h = seconds / 3600, m = seconds % 3600 / 60;
			JsonObject row = new JsonObject();
			row.add("cName", course.get("cName"));
			row.add("TeamTitle", course.get("TeamTitle"));
			row.addProperty("time", (h > 0 ? h + "小时" : "") + (m > 0 || h == 0 ? m + "分钟" : ""));
			row.addProperty("cComment", course.get("CourseType").getAsInt() == 1 ? "必修课程" : "选修课程");
			out.add(row);
		}
		return list("CourseList", out);
	}
}

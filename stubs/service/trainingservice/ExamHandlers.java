// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Exams and practice, grading, records, the question bank, scores, online questions.
 * Data: "examArranges" (the exam of each training arrangement, its paper and its learners with their
 * progress), "examPapers" (questions by type with the reference answers), "examRecords" (submitted
 * papers with the answers given), "examCollections" (collected papers), "onlineQuestions".
 */
final class ExamHandlers {
	private final Store store;

	ExamHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("GetExamList_H5", this::examList);
		registry.add("Exam_BeforeTip", this::beforeTip);
		registry.add("Exam_GetPaper", this::getPaper);
		registry.add("GetExamPaper", this::getPaper);
		registry.add("zxlxGetMNArrangInfo", this::customPaper);
		registry.add("Exam_Submit", this::submit);
		registry.add("Exam_GetRecord", this::records);
		registry.add("Exam_GetRecordDetail", this::recordDetail);
		registry.add("TKSC_GetPaper", this::shopPaper);
		registry.add("CollectPaper", p -> collect(p, true));
		registry.add("DelCollectPaper", p -> collect(p, false));
		registry.add("Course_GetMyAllSchoolReport", this::allReports);
		registry.add("Course_GetMySchoolReport", this::report);
		registry.add("Other_AnsweringQuestion", this::questions);
		registry.add("Other_submitQuestion", this::ask);
	}

	private static final JsonObject NOT_LOGGED_IN = Json.fail(2, "登录已失效，请重新登录");

	/** The user of the SessionID, or null. */
	private Integer user(JsonObject p) {
		String session = Json.str(p, "SessionID");
		return session == null ? null : store.userOfSession(session);
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** The user's entry among the arrangement's learners, or null. */
	private static JsonObject learner(JsonObject arrange, int uid) {
		for (JsonElement e : arrange.getAsJsonArray("learners")) {
			if (e.getAsJsonObject().get("uId").getAsInt() == uid) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Every condition letter of CommentType is a "reached" one (B, D, F, ...). */
	private static boolean qualified(JsonObject learner) {
		for (char c : s(learner, "CommentType").toCharArray()) {
			if ((c - 'A') % 2 == 0) {
				return false;
			}
		}
		return true;
	}

	/** The best formal (IsMoni 0) record of the user for the arrangement, or null. */
	private JsonObject best(String arrangeId, int uid) {
		JsonObject best = null;
		for (JsonElement e : store.list("examRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("uId").getAsInt() == uid && r.get("IsMoni").getAsInt() == 0 && s(r, "ArrangeId").equals(arrangeId)
					&& (best == null || r.get("Score").getAsInt() > best.get("Score").getAsInt())) {
				best = r;
			}
		}
		return best;
	}

	/** 0 not qualified for the exam, 1 passed, 2 may take the exam. */
	private int result(JsonObject arrange, JsonObject learner, int uid) {
		JsonObject best = best(s(arrange, "ArrangeId"), uid);
		return best != null && "1".equals(s(best, "IsPass")) ? 1 : qualified(learner) ? 2 : 0;
	}

	/** MyExamlh: SessionID -> Data, the exams of the user's training arrangements. */
	private JsonObject examList(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		JsonArray data = new JsonArray();
		for (JsonElement e : store.list("examArranges")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject l = learner(a, uid);
			if (l == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String key : new String[] { "ArrangeId", "ArrangeName", "BeginTime", "EndTime" }) {
				o.add(key, a.get(key));
			}
			o.addProperty("LearnTime", "规定学时：" + s(a, "TrainHours"));
			o.addProperty("LearnedTime", "  已学学时：" + s(l, "LearnedHours"));
			o.addProperty("Result", result(a, l, uid));
			o.add("CommentType", l.get("CommentType"));
			data.add(o);
		}
		JsonObject reply = Json.ok();
		reply.add("Data", data);
		return reply;
	}

	/** MyExamlh: arrangeId -> Tip, the paper's figures and the arrangement's notes; only for a qualified learner. */
	private JsonObject beforeTip(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		String id = Json.str(p, "arrangeId");
		JsonObject a = id == null ? null : store.find("examArranges", "ArrangeId", id);
		JsonObject l = a == null ? null : learner(a, uid);
		if (l == null) {
			return Json.fail(1, "没有该考试安排");
		}
		if (!qualified(l)) {
			return Json.fail(1, "尚未达到考试条件");
		}
		JsonObject paper = store.find("examPapers", "PaperId", s(a, "PaperId"));
		int count = 0;
		for (JsonElement t : paper.getAsJsonArray("QuestionTypes")) {
			count += t.getAsJsonObject().getAsJsonArray("Questions").size();
		}
		JsonObject reply = Json.ok();
		reply.addProperty("Tip", "<p>" + s(paper, "PaperName") + "：共" + count + "题，满分" + total(paper) + "分，"
				+ s(paper, "PassScore") + "分及格，考试时间" + s(paper, "TotalTime") + "分钟。</p>" + s(a, "Tip"));
		return reply;
	}

	private static int total(JsonObject paper) {
		int total = 0;
		for (JsonElement t : paper.getAsJsonArray("QuestionTypes")) {
			total += t.getAsJsonObject().get("QuestionTypeScore").getAsInt();
		}
		return total;
	}

	/**
	 * The paper of the arrangement arrangeId (not "0"); else the paper paperId, which the app also
	 * fills with an arrangement id (its "paperid" preference is the chosen ArrangeId).
	 */
	private JsonObject paper(String arrangeId, String paperId) {
		JsonObject a = arrangeId == null || "0".equals(arrangeId) ? null : store.find("examArranges", "ArrangeId", arrangeId);
		if (a == null && paperId != null) {
			JsonObject paper = store.find("examPapers", "PaperId", paperId);
			if (paper != null) {
				return paper;
			}
			a = store.find("examArranges", "ArrangeId", paperId);
		}
		return a == null ? null : store.find("examPapers", "PaperId", s(a, "PaperId"));
	}

	/** ExamInfo of the paper; with answers (QuestionId -> UserSolution) each question carries UserSolution. */
	private static JsonArray examInfo(JsonObject paper, JsonObject answers) {
		JsonArray info = new JsonArray();
		for (JsonElement e : paper.getAsJsonArray("QuestionTypes")) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			JsonArray qs = t.getAsJsonArray("Questions");
			t.addProperty("QuestionTypeCount", qs.size());
			if (answers != null) {
				for (JsonElement q : qs) {
					JsonElement a = answers.get(s(q.getAsJsonObject(), "QuestionId"));
					q.getAsJsonObject().addProperty("UserSolution", a == null ? "" : a.getAsString());
				}
			}
			info.add(t);
		}
		return info;
	}

	/**
	 * KaoShi (Exam_GetPaper) and the exam screen (GetExamPaper): arrangeId (the formal exam of an
	 * arrangement, for a qualified learner) or paperId (practice) -> TotalTime (minutes), ExamInfo.
	 */
	private JsonObject getPaper(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		String arrangeId = Json.str(p, "arrangeId");
		if (arrangeId != null && !"0".equals(arrangeId)) {
			JsonObject a = store.find("examArranges", "ArrangeId", arrangeId);
			JsonObject l = a == null ? null : learner(a, uid);
			if (l == null || !qualified(l)) {
				return Json.fail(1, "尚未达到考试条件");
			}
		}
		JsonObject paper = paper(arrangeId, Json.str(p, "paperId"));
		if (paper == null) {
			return Json.fail(1, "试卷不存在");
		}
		JsonObject reply = Json.ok();
		reply.add("TotalTime", paper.get("TotalTime"));
		reply.add("ExamInfo", examInfo(paper, null));
		return reply;
	}

	/**
	 * The custom mock exam: InfoList [{eCount, ecId, eName, etId}] -> for each entry the first eCount
	 * questions of kind ecId from the paper etId, two minutes a question.
	 */
	private JsonObject customPaper(JsonObject p) {
		if (user(p) == null) {
			return NOT_LOGGED_IN;
		}
		JsonArray info = new JsonArray();
		int count = 0;
		for (JsonElement e : JsonParser.parseString(Json.str(p, "InfoList")).getAsJsonArray()) {
			JsonObject want = e.getAsJsonObject();
			JsonObject paper = store.find("examPapers", "PaperId", s(want, "etId"));
			if (paper == null) {
				return Json.fail(1, "试卷不存在");
			}
			JsonArray qs = new JsonArray();
			int score = 0;
			for (JsonElement t : paper.getAsJsonArray("QuestionTypes")) {
				JsonArray from = t.getAsJsonObject().getAsJsonArray("Questions");
				for (JsonElement q : from) {
					if (qs.size() < want.get("eCount").getAsInt()
							&& q.getAsJsonObject().get("QuestionTypeParentId").getAsInt() == want.get("ecId").getAsInt()) {
						qs.add(q);
						score += t.getAsJsonObject().get("QuestionTypeScore").getAsInt() / from.size();
					}
				}
			}
			if (qs.size() > 0) {
				JsonObject t = new JsonObject();
				t.add("QuestionTypeId", want.get("ecId"));
				t.add("QuestionTypeName", want.get("eName"));
				t.addProperty("QuestionTypeScore", score);
				t.addProperty("QuestionTypeCount", qs.size());
				t.add("Questions", qs);
				info.add(t);
				count += qs.size();
			}
		}
		if (count == 0) {
			return Json.fail(1, "题库中没有所选题型的题目");
		}
		JsonObject reply = Json.ok();
		reply.addProperty("TotalTime", count * 2);
		reply.add("ExamInfo", info);
		return reply;
	}

	/** As the exam screen grades (its total()): multiple choice by the letters, the others by the text. */
	private static boolean right(JsonObject q, String answer) {
		String solution = s(q, "Solution");
		if (q.get("QuestionTypeParentId").getAsInt() == 2) {
			solution = solution.replace("|", "");
			answer = answer.replace("|", "");
		}
		return solution.length() > 0 && solution.equalsIgnoreCase(answer.trim());
	}

	/**
	 * answerData {ArrangeId, IsMoni (0 the formal exam of ArrangeId, 1 practice of PaperId), UserTimed,
	 * PaperId, AnswerList [{QuestionId, UserSolution}]} -> ExamScore, graded from the paper's answers
	 * (a question is worth its type's score over the type's count); the record is kept.
	 */
	private JsonObject submit(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		JsonObject data = JsonParser.parseString(Json.str(p, "answerData")).getAsJsonObject();
		boolean formal = data.get("IsMoni").getAsInt() == 0;
		String arrangeId = formal ? Json.str(data, "ArrangeId") : "0";
		JsonObject a = formal && arrangeId != null ? store.find("examArranges", "ArrangeId", arrangeId) : null;
		JsonObject paper = formal ? (a == null ? null : paper(arrangeId, null)) : paper("0", Json.str(data, "PaperId"));
		if (paper == null) {
			return Json.fail(1, "试卷不存在");
		}
		if (formal && (learner(a, uid) == null || !qualified(learner(a, uid)))) {
			return Json.fail(1, "尚未达到考试条件");
		}
		JsonObject answers = new JsonObject();
		for (JsonElement e : data.getAsJsonArray("AnswerList")) {
			JsonObject ans = e.getAsJsonObject();
			answers.add(s(ans, "QuestionId"), ans.get("UserSolution"));
		}
		int score = 0;
		for (JsonElement e : paper.getAsJsonArray("QuestionTypes")) {
			JsonArray qs = e.getAsJsonObject().getAsJsonArray("Questions");
			int value = e.getAsJsonObject().get("QuestionTypeScore").getAsInt() / qs.size();
			for (JsonElement q : qs) {
				JsonElement given = answers.get(s(q.getAsJsonObject(), "QuestionId"));
				if (given != null && right(q.getAsJsonObject(), given.getAsString())) {
					score += value;
				}
			}
		}
		int pass = paper.get("PassScore").getAsInt();
		JsonObject r = new JsonObject();
		r.addProperty("GUID", UUID.randomUUID().toString().replace("-", ""));
		r.addProperty("uId", uid);
		r.addProperty("ArrangeId", arrangeId);
		r.add("ArrangeName", formal ? a.get("ArrangeName") : paper.get("PaperName"));
		r.add("PaperId", paper.get("PaperId"));
		r.addProperty("IsMoni", formal ? 0 : 1);
		r.addProperty("ExamTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		r.addProperty("Score", score);
		r.addProperty("TotalPassScore", total(paper) + "/" + pass);
		r.addProperty("IsPass", score >= pass ? "1" : "0");
		r.addProperty("UserTimed", data.has("UserTimed") ? s(data, "UserTimed") : "0");
		r.add("Answers", answers);
		store.list("examRecords").add(r);
		JsonObject reply = Json.ok();
		reply.addProperty("ExamScore", score);
		return reply;
	}

	private static final String[] RECORD_FIELDS = { "ArrangeId", "ArrangeName", "ExamTime", "GUID", "IsPass", "PaperId",
			"Score", "TotalPassScore", "UserTimed" };

	/** Myexamrecord: pageSize, pageIndex -> ExamRecordList, the user's records, newest first. */
	private JsonObject records(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		int size = Integer.parseInt(Json.str(p, "pageSize"));
		int skip = (Integer.parseInt(Json.str(p, "pageIndex")) - 1) * size;
		JsonArray all = store.list("examRecords");
		JsonArray list = new JsonArray();
		for (int i = all.size() - 1; i >= 0 && list.size() < size; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (r.get("uId").getAsInt() == uid && skip-- <= 0) {
				JsonObject o = new JsonObject();
				for (String key : RECORD_FIELDS) {
					o.addProperty(key, s(r, key));
				}
				list.add(o);
			}
		}
		JsonObject reply = Json.ok();
		reply.add("ExamRecordList", list);
		return reply;
	}

	/** The exam screen reviewing a record: guid (of one of the user's records) -> ExamInfo with UserSolution. */
	private JsonObject recordDetail(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		String guid = Json.str(p, "guid");
		JsonObject r = guid == null ? null : store.find("examRecords", "GUID", guid);
		if (r == null || r.get("uId").getAsInt() != uid) {
			return Json.fail(1, "没有该考试记录");
		}
		JsonObject reply = Json.ok();
		reply.add("ExamInfo", examInfo(store.find("examPapers", "PaperId", s(r, "PaperId")), r.getAsJsonObject("Answers")));
		return reply;
	}

	private boolean collected(String paperId, int uid) {
		for (JsonElement e : store.list("examCollections")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("uId").getAsInt() == uid && s(c, "PaperId").equals(paperId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * TiKuDetail: paperId -> Data [{Shoped (the user learns an arrangement with this paper), AddCared,
	 * Collected, Price}]; a guest gets false for all.
	 */
	private JsonObject shopPaper(JsonObject p) {
		JsonObject paper = paper("0", Json.str(p, "paperId"));
		if (paper == null) {
			return Json.fail(1, "试卷不存在");
		}
		Integer uid = user(p);
		boolean shoped = false;
		for (JsonElement e : store.list("examArranges")) {
			JsonObject a = e.getAsJsonObject();
			shoped |= uid != null && s(a, "PaperId").equals(s(paper, "PaperId")) && learner(a, uid) != null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("Shoped", shoped);
		o.addProperty("AddCared", false);
		o.addProperty("Collected", uid != null && collected(s(paper, "PaperId"), uid));
		o.add("Price", paper.get("Price"));
		JsonArray data = new JsonArray();
		data.add(o);
		JsonObject reply = Json.ok();
		reply.add("Data", data);
		return reply;
	}

	/** CollectPaper / DelCollectPaper: paperId -> the paper added to or removed from the user's collection. */
	private JsonObject collect(JsonObject p, boolean add) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		JsonObject paper = paper("0", Json.str(p, "paperId"));
		if (paper == null) {
			return Json.fail(1, "试卷不存在");
		}
		String id = s(paper, "PaperId");
		if (collected(id, uid) == add) {
			return Json.fail(1, add ? "已收藏该试卷" : "未收藏该试卷");
		}
		JsonArray list = store.list("examCollections");
		if (add) {
			JsonObject c = new JsonObject();
			c.addProperty("uId", uid);
			c.addProperty("PaperId", id);
			list.add(c);
		} else {
			for (int i = list.size() - 1; i >= 0; i--) {
				JsonObject c = list.get(i).getAsJsonObject();
				if (c.get("uId").getAsInt() == uid && s(c, "PaperId").equals(id)) {
					list.remove(i);
				}
			}
		}
		return Json.ok();
	}

	/** MyTestScores: -> MyAllSchoolReportList [{ArrangeName, AutoScore}], the best formal score of each arrangement taken. */
	private JsonObject allReports(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("examArranges")) {
			JsonObject best = best(s(e.getAsJsonObject(), "ArrangeId"), uid);
			if (best != null) {
				JsonObject o = new JsonObject();
				o.add("ArrangeName", e.getAsJsonObject().get("ArrangeName"));
				o.add("AutoScore", best.get("Score"));
				list.add(o);
			}
		}
		JsonObject reply = Json.ok();
		reply.add("MyAllSchoolReportList", list);
		return reply;
	}

	/** MyCertificates: aId -> ExamRecordList [the school report], only once the user passed the arrangement's exam. */
	private JsonObject report(JsonObject p) {
		Integer uid = user(p);
		if (uid == null) {
			return NOT_LOGGED_IN;
		}
		String id = Json.str(p, "aId");
		JsonObject a = id == null ? null : store.find("examArranges", "ArrangeId", id);
		JsonObject l = a == null ? null : learner(a, uid);
		JsonObject best = l == null ? null : best(id, uid);
		if (best == null || !"1".equals(s(best, "IsPass"))) {
			return Json.fail(1, "尚未通过该培训的考试");
		}
		JsonObject u = store.find("users", "Id", String.valueOf(uid));
		JsonObject o = new JsonObject();
		o.add("ArrangeName", a.get("ArrangeName"));
		o.add("TrainTime", a.get("TrainHours"));
		o.add("LongTime", l.get("LearnedHours"));
		o.add("FreeHourse", l.get("FreeHours"));
		o.add("AutoScore", best.get("Score"));
		o.add("UserName", u.get("Name"));
		o.addProperty("Region", s(u, "Province") + s(u, "City") + s(u, "County"));
		o.addProperty("FileNO", "证书编号：" + id + "-" + uid);
		JsonArray list = new JsonArray();
		list.add(o);
		JsonObject reply = Json.ok();
		reply.add("ExamRecordList", list);
		return reply;
	}

	/**
	 * MyQuestipon: Index (from 1), Size, keyWord -> AnsweringQuestion, the questions whose problem or
	 * content holds the keyword, newest first; Return is their count, -1 a failure.
	 */
	private JsonObject questions(JsonObject p) {
		int index;
		int size;
		try {
			index = Integer.parseInt(Json.str(p, "Index"));
			size = Integer.parseInt(Json.str(p, "Size"));
		} catch (RuntimeException e) {
			return Json.fail(-1, "参数错误");
		}
		String key = Json.str(p, "keyWord") == null ? "" : Json.str(p, "keyWord").trim();
		JsonArray all = store.list("onlineQuestions");
		JsonArray page = new JsonArray();
		int count = 0;
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject q = all.get(i).getAsJsonObject();
			if (s(q, "OnlineProblem").contains(key) || s(q, "OnlineContent").contains(key)) {
				if (count >= (index - 1) * size && page.size() < size) {
					JsonObject o = new JsonObject();
					for (String f : new String[] { "OnlineProblem", "OnlineContent", "OnlineAnswer" }) {
						o.add(f, q.get(f));
					}
					page.add(o);
				}
				count++;
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("Return", count);
		reply.addProperty("Message", count == 0 ? "没有找到相关问题" : "共" + count + "条问答");
		reply.add("AnsweringQuestion", page);
		return reply;
	}

	/** OnlineQuestion: OnlineProblem, OnlineContent, uId (a user) -> the question kept, unanswered. */
	private JsonObject ask(JsonObject p) {
		String uid = Json.str(p, "uId");
		if (uid == null || store.find("users", "Id", uid) == null) {
			return Json.fail(1, "请先登录后再提问");
		}
		String problem = Json.str(p, "OnlineProblem");
		String content = Json.str(p, "OnlineContent");
		if (problem == null || problem.trim().isEmpty() || content == null || content.trim().isEmpty()) {
			return Json.fail(1, "咨询问题和内容不能为空");
		}
		JsonArray all = store.list("onlineQuestions");
		JsonObject q = new JsonObject();
		q.addProperty("Id", all.size() + 1);
		q.addProperty("uId", Integer.parseInt(uid));
		q.addProperty("OnlineProblem", problem.trim());
		q.addProperty("OnlineContent", content.trim());
		q.addProperty("OnlineAnswer", "");
		all.add(q);
		return Json.ok();
	}
}

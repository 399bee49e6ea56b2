/*
 * Drives the exam screens end to end under Robolectric: the exam centre list, a paper taken and
 * graded, the record and review screen, the paper detail with its collect star and practice mode,
 * the score and certificate screens, and online questions. Small static helpers build activities,
 * wait for adapters or dialogs to fill, and read marks off flip pages. The tests chain screens by
 * clicking a control and passing the launching activity to follow. State crosses screens through
 * the application object (type, paper id, JSON, arrangement id, org id) and its preferences, so
 * several tests set these before they build a screen.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.branodex.hy.activity.FlipHorizontalLayoutActivity;
import com.branodex.hy.activity.KaoShi;
import com.branodex.hy.activity.MyCertificates;
import com.branodex.hy.activity.MyCourse;
import com.branodex.hy.activity.MyExamlh;
import com.branodex.hy.activity.MyQuestipon;
import com.branodex.hy.activity.MyTestScores;
import com.branodex.hy.activity.Myexamrecord;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.OnlineQuestion;
import com.branodex.hy.activity.TiKuDetail;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.CallWebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J20-J25: exam centre, taking and grading a paper, records and review, question bank, scores, online questions. */
public class ExamJobsTest extends AppTestBase {
	/**
	 * Builds a fresh main screen and switches tab first, because the button belongs to that tab's
	 * content; the 500 ms idle lets that content appear. T is inferred from the caller's variable,
	 * so a screen of another class fails with a ClassCastException at the call site.
	 */
	static <T extends Activity> T fromTab(int tab, int button) {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		idleFor(500);
		main.findViewById(button).performClick();
		return follow(main);
	}

	/**
	 * setup() carries the activity through create, start and resume with no intent extras, so the
	 * screen can only read its input from application state set beforehand.
	 */
	static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static ListAdapter rows(ListView lv, int count) {
		// Both conditions must hold, so an adapter with a different count keeps waiting; a wrong
		// expected count shows up as waitUntil giving up, not as an assertion failure.
		waitUntil(() -> lv.getAdapter() != null && adapter(lv).getCount() == count);
		return adapter(lv);
	}

	static String toast() {
		// Only the latest toast is seen; earlier ones are lost, which is why tests wait until it
		// equals the expected text.
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Waits for the flip controller to get its adapter, then checks that the paper has exactly the
	 * given number of question pages.
	 */
	static FlipViewController paper(FlipHorizontalLayoutActivity screen, int pages) {
		FlipViewController flip = screen.getflip();
		waitUntil(() -> flip.getAdapter() != null);
		assertEquals(pages, flip.getAdapter().getCount());
		return flip;
	}

	static View page(FlipViewController flip) {
		// The selected view is the question page currently shown, so every lookup through it
		// depends on the last setSelection or automatic advance.
		return flip.getSelectedView();
	}

	/** The resource the answer mark of the shown page was made from (0: no mark shown). */
	static int mark(FlipViewController flip) {
		// Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom); a
		// hidden answer line or no right drawable both give 0, otherwise the shadow reports the
		// resource it was inflated from.
		TextView t = page(flip).findViewById(R.id.answertxt);
		return t.getVisibility() != View.VISIBLE || t.getCompoundDrawables()[2] == null ? 0
				: shadowOf(t.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	/** Fills blank i of a fill-in question through its dialog. */
	static void fill(TextView question, int i, String answer) {
		// The question text must be a Spanned with one ClickableSpan per blank; i indexes the
		// array getSpans returns over the whole text.
		Spanned text = (Spanned) question.getText();
		// Clicking the span is taken to open a dialog whose custom view is the EditText for that
		// blank, so the latest alert dialog must be that one.
		text.getSpans(0, text.length(), ClickableSpan.class)[i].onClick(question);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(answer);
		// The positive button writes the answer back into the question; the short idle lets posted
		// updates land before the next fill or assertion reads the text.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	static AlertDialog scoreDialog() {
		// The title check matters because other dialogs can be the latest one; only the dialog
		// titled as the exam score is accepted.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "考试成绩".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static JSONObject call(String method, Object... kv) throws Exception {
		// SessionID and uId come from the logged-in application, so call only works after logIn.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("SessionID", OPlayerApplication.getApplication().getSession());
		p.put("uId", OPlayerApplication.getApplication().getUid());
		// kv is read as key, value pairs: ("pageSize", 10, "pageIndex", 1) puts pageSize=10 and
		// pageIndex=1. An odd length throws ArrayIndexOutOfBoundsException on kv[i + 1], and a
		// repeated key, including SessionID, overwrites the earlier value.
		for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
		// The reply must be a JSON object; any other text makes the JSONObject constructor throw.
		return new JSONObject(new CallWebService().call(method, p));
	}

	/** The exam centre from the discovery tab; zhangsan's: 201 open for the exam, 202 passed, 203 not reached. */
	static ListView examCentre(int count) {
		// Reached through the discovery tab (radio1), so each call builds a new main screen and a
		// new centre.
		MyExamlh centre = fromTab(R.id.radio1, R.id.btn_my_exam);
		ListView lv = centre.findViewById(R.id.collectlist);
		rows(lv, count);
		return lv;
	}

	@Test
	public void j20j21FromTheExamCentreTakeTheExamAnsweringEveryKindAndGetGraded() {
		logIn("zhangsan", "123456");
		ListView lv = examCentre(3);
		// Row 0 is open for the exam, row 1 passed and row 2 not yet reached, as the assertions
		// below show.
		View open = row(lv, 0), passed = row(lv, 1), notYet = row(lv, 2);
		assertEquals("2024年会计人员继续教育（一般人员）", text(open, R.id.title));
		assertEquals("学习时间：2024-01-01~2025-12-31", text(open, R.id.studytime));
		assertEquals("课程总学时长达到规定学习时长", text(open, R.id.tip1));
		assertEquals("进入考试", text(open, R.id.buttonlis));
		assertEquals("查看证书", text(passed, R.id.buttonlis));
		assertEquals(View.INVISIBLE, notYet.findViewById(R.id.buttonlis).getVisibility());
		assertEquals("课程总学时长达到规定学习时长（没达到）", text(notYet, R.id.tip1));
		// Passing an old row as convertView checks that the adapter resets the button's visibility
		// and label when a recycled row shows another arrangement; otherwise row 0 would inherit
		// the hidden button or the certificate label.
		ListAdapter a = adapter(lv); // rows scrolled off come back for another arrangement
		assertEquals(View.VISIBLE, a.getView(0, notYet, lv).findViewById(R.id.buttonlis).getVisibility());
		assertEquals("进入考试", text(a.getView(0, passed, lv), R.id.buttonlis));
		open.findViewById(R.id.buttonlis).performClick();
		// The list's context is the centre activity, so the started intent is looked up on it.
		MyExamlh centre = (MyExamlh) lv.getContext();
		// The exam entry starts its screen only after some work, so the test waits for the intent
		// before following.
		waitUntil(() -> shadowOf(centre).peekNextStartedActivity() != null);
		TiKuDetail detail = follow(centre);
		assertEquals("2024年会计人员继续教育（一般人员）", text(detail.getWindow().getDecorView(), R.id.tikutitle));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tikutxt).startsWith("2024年度继续教育结业考试：共6题，满分100分，60分及格"));
		// The exam buttons appear only once the paper detail has loaded; the buy section stays
		// hidden for an arrangement already open.
		waitUntil(() -> detail.findViewById(R.id.examlayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.buylayout).getVisibility());
		((ViewGroup) detail.findViewById(R.id.examlayout)).getChildAt(0).performClick();

		// Child 0 of the exam layout is the exam button; child 1, used in other tests, is
		// practice.
		KaoShi exam = follow(detail);
		FlipViewController flip = paper(exam, 6);
		assertEquals("60:00", text(exam.getWindow().getDecorView(), R.id.testtime));
		// Option views carry ids by kind as used here: 10000+ single choice, 11000+ multiple,
		// 12000+ true/false, with the last digit as the option index, so 10003 is D.
		page(flip).findViewById(10003).performClick(); // single: D, moves on by itself
		// A single choice moves to the next page by itself, so the test waits for the position to
		// change; multiple choice and true/false need the next button instead.
		waitUntil(() -> flip.getSelectedItemPosition() == 1);
		page(flip).findViewById(10000).performClick(); // single: A
		waitUntil(() -> flip.getSelectedItemPosition() == 2);
		for (int id : new int[] { 11000, 11001, 11003 }) page(flip).findViewById(id).performClick(); // multiple: A B D
		exam.findViewById(R.id.next).performClick();
		page(flip).findViewById(12001).performClick(); // true/false: 错误
		exam.findViewById(R.id.next).performClick();
		TextView blanks = page(flip).findViewById(R.id.subjectContent);
		fill(blanks, 0, "核算");
		fill(blanks, 1, "监督");
		// Both blanks now show the typed answers in place of the clickable gaps.
		assertEquals("5. 会计的基本职能是核算和监督。", blanks.getText().toString());
		exam.findViewById(R.id.next).performClick();
		((EditText) page(flip).findViewById(5)).setText("会计主体和货币计量"); // essay, not the reference answer

		// The first exit press only shows the answered count; the second press submits, which is
		// why the button is pressed twice.
		exam.findViewById(R.id.btn_exit).performClick();
		assertEquals("共 6 题  已答  6 题", text(exam.getWindow().getDecorView(), R.id.answerdata));
		exam.findViewById(R.id.btn_exit).performClick();
		AlertDialog score = scoreDialog();
		// 90 is below the full 100 in the paper header, with the essay text differing from the
		// reference answer.
		assertEquals("得分：90", shadowOf(score).getMessage().toString());
		score.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the score closes the exam screen.
		waitUntil(exam::isFinishing);

		// The same arrangement now counts as passed, so its button offers the certificate.
		assertEquals("查看证书", text(row(examCentre(3), 0), R.id.buttonlis));
	}

	@Test
	public void j22RecordsAndReviewMarkTheAnswersWithoutTouchingTheOrgId() {
		logIn("zhangsan", "123456");
		// The org id is read before the review so it can be compared once the review has loaded
		// its paper.
		String orgId = OPlayerApplication.getApplication().getOrid();
		MyExamlh centre = fromTab(R.id.radio1, R.id.btn_my_exam);
		centre.findViewById(R.id.button1).performClick();
		Myexamrecord records = follow(centre);
		ListView lv = records.findViewById(R.id.collectlist);
		rows(lv, 1);
		View r = row(lv, 0);
		assertEquals("2024年会计人员继续教育（管理人员）", text(r, R.id.exam_title));
		assertEquals("总分/及格：100/60", text(r, R.id.zongfen_tx));
		assertEquals("80", text(r, R.id.fenshu));
		r.findViewById(R.id.check_btn).performClick();

		FlipHorizontalLayoutActivity review = follow(records);
		FlipViewController flip = paper(review, 5);
		assertEquals(orgId, OPlayerApplication.getApplication().getOrid());
		// Review hides the exit button, so a finished record can't be submitted again.
		assertEquals(View.INVISIBLE, review.findViewById(R.id.btn_exit).getVisibility());
		assertEquals("单项选择题", text(review.getWindow().getDecorView(), R.id.choose_type));
		// Expected right-hand mark for each of the five questions; only question 3 is marked
		// wrong.
		int[] marks = { R.drawable.correct_answer_pto, R.drawable.correct_answer_pto, R.drawable.wrong_answer_pto,
				R.drawable.correct_answer_pto, R.drawable.correct_answer_pto };
		for (int i = 0; i < marks.length; i++) {
			// setSelection jumps straight to page i so that mark reads that question's answer
			// line.
			flip.setSelection(i);
			assertEquals("question " + (i + 1), marks[i], mark(flip));
		}
		flip.setSelection(2);
		// On the wrong question the recorded choice A stays checked, while the answer line shows
		// the reference B.
		assertTrue(((CompoundButton) page(flip).findViewById(10000)).isChecked());
		assertEquals("参考答案：B", text(page(flip), R.id.answertxt));
	}

	@Test
	public void j23PaperDetailCollectsAndPractisesWithAnswersShown() {
		logIn("zhangsan", "123456");
		// The detail screen gets its paper through the paperid preference, set before the screen
		// is built.
		OPlayerApplication.getApplication().pref.putStringAndCommit("paperid", "201");
		Intent intent = new Intent().putExtra("text", "考试须知").putExtra("title", "结业考试");
		TiKuDetail detail = Robolectric.buildActivity(TiKuDetail.class, intent).setup().get();
		waitUntil(() -> detail.findViewById(R.id.examlayout).getVisibility() == View.VISIBLE);
		ImageView star = detail.findViewById(R.id.soucang);
		star.performClick();
		// The toast confirms the server accepted the collect; the star then shows the filled
		// drawable.
		waitUntil(() -> "已添加到-我的收藏".equals(toast()));
		assertEquals(R.drawable.share_hv, shadowOf(star.getDrawable()).getCreatedFromResId());

		// A second instance starts with the filled star, so the collected state outlives the first
		// screen; tapping it again removes the paper and empties the star.
		TiKuDetail again = Robolectric.buildActivity(TiKuDetail.class, intent).setup().get();
		ImageView star2 = again.findViewById(R.id.soucang);
		waitUntil(() -> again.findViewById(R.id.examlayout).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.share_hv, shadowOf(star2.getDrawable()).getCreatedFromResId());
		star2.performClick();
		waitUntil(() -> "已取消收藏".equals(toast()));
		assertEquals(R.drawable.share, shadowOf(star2.getDrawable()).getCreatedFromResId());

		((ViewGroup) again.findViewById(R.id.examlayout)).getChildAt(1).performClick();
		KaoShi practice = follow(again);
		FlipViewController flip = paper(practice, 6);
		// Practice mode shows the answer check and hides exit, so nothing is submitted for
		// grading.
		assertEquals(View.VISIBLE, practice.findViewById(R.id.check_answer).getVisibility());
		assertEquals(View.INVISIBLE, practice.findViewById(R.id.btn_exit).getVisibility());
		// Checking with nothing chosen marks the first question wrong, shows reference D and makes
		// the options unclickable so the answer can't be changed afterwards.
		practice.findViewById(R.id.check_answer).performClick();
		assertEquals(R.drawable.wrong_answer_pto, mark(flip));
		assertEquals("参考答案：D", text(page(flip), R.id.answertxt));
		assertFalse(page(flip).findViewById(10003).isClickable());
	}

	@Test
	public void j24ScoresFromTheAccountTabAndTheCertificateOfAPassedArrangement() {
		logIn("zhangsan", "123456");
		NewMainActivity main = open(NewMainActivity.class);
		main.findViewById(R.id.radio2).performClick();
		idleFor(500);
		GridView tiles = main.findViewById(R.id.gridView1);
		// Tile 0 of the account tab grid opens the scores; a null view and id 0 are enough for its
		// item listener.
		tiles.performItemClick(null, 0, 0);
		MyTestScores scores = follow(main);
		ListView lv = scores.findViewById(android.R.id.list);
		rows(lv, 1);
		assertEquals("2024年会计人员继续教育（管理人员）", text(row(lv, 0), R.id.test_tx));
		assertEquals("80分", text(row(lv, 0), R.id.test_score_tx));

		ListView centre = examCentre(3);
		// Row 1 is the passed arrangement, whose button opens its certificate.
		row(centre, 1).findViewById(R.id.buttonlis).performClick();
		MyCertificates cert = follow((Activity) centre.getContext());
		// The certificate fields are filled only after loading, which hides the loading view.
		waitUntil(() -> cert.findViewById(R.id.loading).getVisibility() == View.GONE);
		View v = cert.getWindow().getDecorView();
		assertEquals("姓名：张三", text(v, R.id.ctxt));
		assertEquals("地区：北京市北京市朝阳区", text(v, R.id.addtxt));
		assertTrue(text(v, R.id.contenttxt).contains("2024年会计人员继续教育（管理人员） 的学习，完成了规定的12学时的学习，学习时长 12小时，综合成绩：80 合格。"));
	}

	@Test
	public void j25AskAQuestionAndFindItInTheListBesideTheAnsweredOnes() {
		logIn("lisi", "654321");
		// The second test account, whose question list holds three entries.
		MyQuestipon list = fromTab(R.id.radio1, R.id.btn_online);
		ListView lv = list.findViewById(R.id.page_lv);
		rows(lv, 3);
		assertTrue(ShadowToast.showedToast("共3条问答"));
		assertEquals("问题：结业考试可以补考吗？", text(row(lv, 1), R.id.zx_question_tx));
		assertEquals("回复：培训安排有效期内可以再次参加考试，以最高成绩为准。", text(row(lv, 1), R.id.hf_question_tx));

		list.findViewById(R.id.my_problem).performClick();
		OnlineQuestion ask = follow(list);
		// An empty subject is refused locally with a toast and the screen stays open.
		ask.findViewById(R.id.submit_btn).performClick();
		assertEquals("咨询问题不能为空", toast());
		((EditText) ask.findViewById(R.id.consultation_problem)).setText("发票如何开具？");
		((EditText) ask.findViewById(R.id.consultation_content)).setText("培训费的发票在哪里申请？");
		ask.findViewById(R.id.submit_btn).performClick();
		// A complete submission closes the ask screen.
		waitUntil(ask::isFinishing);

		((EditText) list.findViewById(R.id.guanjian_tx)).setText("发票");
		// Searching by keyword reloads the list with only the new question; its empty reply shows
		// that no answer exists yet.
		list.findViewById(R.id.seach_btn).performClick();
		rows(lv, 1);
		View mine = row(lv, 0);
		assertEquals("问题：发票如何开具？", text(mine, R.id.zx_question_tx));
		assertEquals("内容：培训费的发票在哪里申请？", text(mine, R.id.zx_content_tx));
		assertEquals("回复：", text(mine, R.id.hf_question_tx));
	}

	@Test
	public void examScreenLoadsTheChosenArrangementsPaperPracticeAndCustomMockExam() throws Exception {
		logIn("lisi", "654321");
		MyCourse courses = fromTab(R.id.radio1, R.id.btn_traininginfo);
		ListView lv = courses.findViewById(android.R.id.list);
		rows(lv, 3);
		// Choosing course row 1 stores arrangement 202 in the application, which type 0 then
		// loads.
		row(lv, 1).findViewById(R.id.buttonlis).performClick(); // 选课 of 202
		assertEquals(202, OPlayerApplication.getApplication().getAid());
		OPlayerApplication.getApplication().setType(0);
		paper(open(FlipHorizontalLayoutActivity.class), 5);

		// Type 2 builds the paper from the category JSON, not from a paper id, giving three pages
		// here.
		OPlayerApplication.getApplication().setType(2);
		OPlayerApplication.getApplication().setJson(new JSONArray(
				"[{eCount:2,ecId:1,eName:'单项选择题',etId:'9001'},{eCount:5,ecId:3,eName:'判断题',etId:'9001'}]"));
		paper(open(FlipHorizontalLayoutActivity.class), 3);

		// Type 1 loads a paper by id, here 9002, which has five questions.
		OPlayerApplication.getApplication().setType(1);
		OPlayerApplication.getApplication().setPaperid("9002");
		FlipHorizontalLayoutActivity practice = open(FlipHorizontalLayoutActivity.class);
		FlipViewController flip = paper(practice, 5);
		// Choosing C, the right answer, advances by itself as on the exam screen.
		page(flip).findViewById(10002).performClick(); // C, right; moves on
		waitUntil(() -> flip.getSelectedItemPosition() == 1);
		// Two exit presses submit here too; with one question answered right the score is 20.
		practice.findViewById(R.id.btn_exit).performClick();
		practice.findViewById(R.id.btn_exit).performClick();
		assertEquals("得分：20", shadowOf(scoreDialog()).getMessage().toString());
		// Reads the newest exam record straight from the service to check that the submission was
		// stored, not merely shown.
		JSONObject record = call("Exam_GetRecord", "pageSize", 10, "pageIndex", 1).getJSONArray("ExamRecordList").getJSONObject(0);
		assertEquals("会计主管岗位能力测试", record.getString("ArrangeName"));
		assertEquals("0", record.getString("IsPass"));
	}

	@Test
	public void aReplyThatIsNotJsonIsAFailedLoadOfQuestionsAndPaper() throws Exception {
		logIn("lisi", "654321");
		// With every service reply set to plain text instead of JSON, both the question list and
		// the paper must report a failed load.
		replyToEveryCall("服务器忙，请稍后再试");
		open(MyQuestipon.class);
		waitUntil(() -> "加载失败，请检查服务器连接".equals(toast()));
		OPlayerApplication.getApplication().setType(1);
		OPlayerApplication.getApplication().setPaperid("9002");
		open(FlipHorizontalLayoutActivity.class);
		waitUntil(() -> "无数据返回,网络连接失败".equals(toast()));
	}

	@Test
	public void theCertificateOfAnArrangementNotYetPassedIsRefused() {
		logIn("lisi", "654321");
		// The certificate screen takes its arrangement from the aid preference; 201 is not passed
		// for this account, so it is refused with a toast.
		OPlayerApplication.getApplication().pref.putStringAndCommit("aid", "201");
		open(MyCertificates.class);
		waitUntil(() -> "尚未通过该培训的考试".equals(toast()));
	}

	@Test
	public void aGuestIsSentAwayFromTheExamCentreAndAskedToLogInToPractise() {
		// With no login the centre closes at once and asks the user to log in again.
		MyExamlh centre = open(MyExamlh.class);
		waitUntil(centre::isFinishing);
		assertEquals("登录已失效，请重新登录", toast());

		OPlayerApplication.getApplication().pref.putStringAndCommit("paperid", "201");
		TiKuDetail detail = Robolectric.buildActivity(TiKuDetail.class, new Intent().putExtra("title", "结业考试")).setup().get();
		waitUntil(() -> detail.findViewById(R.id.examlayout).getVisibility() == View.VISIBLE);
		((ViewGroup) detail.findViewById(R.id.examlayout)).getChildAt(1).performClick();
		assertEquals("查看试卷需要登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		((ViewGroup) detail.findViewById(R.id.examlayout)).getChildAt(0).performClick();
		KaoShi exam = follow(detail);
		waitUntil(exam::isFinishing);
		assertEquals("服务器错误,请联系管理员....", toast());
	}
}

/*
 * Drives the app's course screens under Robolectric against a training service, asserting what
 * each list row, toast and started screen shows. Most tests start from a main-screen tab through
 * fromTab, then wait for lists with list and tap. Because loading runs in background work,
 * assertions sit inside waitUntil rather than running right after a click. call talks to the
 * service directly, to read or change what the screens will see, and watchAndLeave plays
 * courseware long enough for the saved study time to reach 100%. Across tests they share the
 * stored "urlhead" preference, the logged-in session, and the player library's static players,
 * which are cleared around each test.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.activity.ActivityMyCourse;
import com.branodex.hy.activity.ActivityMyCourseList;
import com.branodex.hy.activity.JZVideoPlayActivity;
import com.branodex.hy.activity.MyCourse;
import com.branodex.hy.activity.MyexamFragment;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.PersonInfo;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.utils.CallWebService;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jzvd.JZVideoPlayerManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import trainingservice.TrainingService;

/** J14-J17: training arrangements and choosing courses, my lessons, trial courses, the player recording study time. */
public class CourseJobsTest extends AppTestBase {
	/**
	 * fromTab stores this as the "urlhead" preference, and the trial and arranged-course tests
	 * expect player paths built from it, e.g. HEAD + "/video/301/1.mp4".
	 */
	private static final String HEAD = "http://wap.training.example";

	/** The player library keeps the last player in a static field, which would act in the next test: forget it. */
	@Before
	@After
	public void forgetPlayers() {
		// Running both before and after each test clears a player left by any earlier test as well
		// as the one this test leaves.
		JZVideoPlayerManager.setFirstFloor(null);
		JZVideoPlayerManager.setSecondFloor(null);
	}

	/** Opens a button of the main screen's tab (radio0 home, radio1 discovery) and the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> fromTab(int tab, int button) throws Exception {
		// Written before the main screen is built, so every screen opened from it starts with the
		// same address prefix.
		new OPreference(RuntimeEnvironment.getApplication()).putStringAndCommit("urlhead", HEAD);
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		// Lets the tab switch finish before the button inside that tab is pressed.
		idleFor(500);
		main.findViewById(button).performClick();
		// The started screen is taken from the main screen's queue of started intents and built
		// with that same intent, so its extras arrive; if nothing was started the intent is null
		// and the next line throws.
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The cast to T is unchecked (hence the suppression), so a wrong T fails only at the
		// caller's assignment with a ClassCastException.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	static ListView list(Activity a, int id, int rows) {
		ListView lv = a.findViewById(id);
		// The null check on the adapter comes first so the count is only read once an adapter
		// exists; a list that shows a different number of rows keeps the wait going.
		waitUntil(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null && adapter(lv).getCount() == rows);
		return lv;
	}

	/** Taps a row of a MyCourse screen's list and waits for the next level. */
	static ListView tap(MyCourse screen, ListView lv, int i, int rows) {
		// The tapped item is kept so its level can be compared: the same ListView is reused for
		// every level, and the wait only ends when the first item is deeper, e.g. tapping a level
		// 1 row waits for rows whose first item has level 2 or more, not for the old rows
		// reloaded.
		OnlineVideo before = (OnlineVideo) lv.getAdapter().getItem(i);
		lv.performItemClick(null, i, 0);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == rows
				&& lv.getAdapter().getItem(0) != null && ((OnlineVideo) lv.getAdapter().getItem(0)).level > before.level);
		return lv;
	}

	static JSONObject call(String method, Object... kv) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		// kv holds alternating keys and values: an odd count throws at the last key, a non-String
		// key throws ClassCastException, and a repeated key keeps its last value.
		for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
		// A reply that is not JSON throws JSONException here.
		return new JSONObject(new CallWebService().call(method, p));
	}

	/** Watches the video a little over 2 s, then leaves with the back key: the time is saved and the player closes. */
	static void watchAndLeave(JZVideoPlayActivity player) throws Exception {
		// Real wall-clock time is needed because the player measures study time itself; idleFor
		// then runs the queued main-thread work before the back key is sent.
		Thread.sleep(2700);
		idleFor(10);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The caller only goes on once the player has closed, after the time has been handed over.
		waitUntil(player::isFinishing);
	}

	@Test
	public void j15ChooseCoursesOfAnArrangementThenRevokeIt() throws Exception {
		logIn("lisi", "654321");
		MyCourse screen = CourseJobsTest.<MyCourse>fromTab(R.id.radio1, R.id.btn_traininginfo).get();
		ListView lv = list(screen, android.R.id.list, 3);
		View first = row(lv, 0);
		assertEquals("2024年会计人员继续教育（一般人员）", text(first, R.id.titlekj));
		assertEquals("学习时间：2024-01-01~2025-12-31", text(first, R.id.studytime));
		assertEquals("4小时", text(first, R.id.ShouldHoursLong));
		first.findViewById(R.id.buttonlis).performClick();

		MyexamFragment choose = follow(screen);
		// The loading view going away and the total time being filled both come from the finished
		// load, so checking only one could read the header too early.
		waitUntil(() -> choose.findViewById(R.id.loading).getVisibility() == View.GONE
				&& text(choose.getWindow().getDecorView(), R.id.totaltime).length() > 0);
		idleFor(100);
		View top = choose.getWindow().getDecorView();
		assertEquals("需学时长：4小时", text(top, R.id.totaltime));
		assertEquals("时长：2小时", text(top, R.id.requiredtxt));
		assertEquals("已选课时长：0小时", text(top, R.id.coursetxt));
		// Pages of the pager are looked up by FragmentPagerAdapter's tag "android:switcher:<pager
		// id>:<position>": position 0 holds the required courses, position 1 the electives.
		ListView required = choose.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.mylistview);
		assertEquals(2, required.getAdapter().getCount());
		ListView electives = choose.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.mylistview);
		View analysis = row(electives, 0), management = row(electives, 1);
		assertEquals("学时：2小时", text(analysis, R.id.keshi));
		((CheckBox) management.findViewById(R.id.checkbutton)).performClick();
		// Ticking an elective adds its hours to the chosen total at once, with no call to the
		// service.
		assertEquals("已选课时长：1小时30分钟", text(top, R.id.coursetxt));
		// The submit handler is called directly; with only 1 hour 30 minutes chosen it is refused
		// with a toast and the screen stays open.
		choose.selectcourse(null);
		assertEquals("选择的课时未到规定课时", ShadowToast.getTextOfLatestToast());
		((CheckBox) analysis.findViewById(R.id.checkbutton)).performClick();
		assertEquals("已选课时长：3小时30分钟", text(top, R.id.coursetxt));
		choose.selectcourse(null);
		waitUntil(choose::isFinishing);
		assertEquals("提交成功,去书城逛逛吧~~", ShadowToast.getTextOfLatestToast());
		// After a successful submit the screen opens the main screen with the extra "train" set to
		// 1.
		Intent next = shadowOf(choose).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("train", 0));

		MyCourse again = Robolectric.buildActivity(MyCourse.class).setup().get();
		ListView lv2 = list(again, android.R.id.list, 3);
		// isPay 0 marks the arrangement as chosen; pressing the row's button again revokes it and
		// the same row turns to 2.
		assertEquals(0, ((OnlineVideo) lv2.getAdapter().getItem(0)).isPay);
		row(lv2, 0).findViewById(R.id.buttonlis).performClick();
		waitUntil(() -> ((OnlineVideo) lv2.getAdapter().getItem(0)).isPay == 2);
		// A freshly built screen also shows 2, so the revoke reached the service and not only the
		// local list.
		MyCourse third = Robolectric.buildActivity(MyCourse.class).setup().get();
		ListView lv3 = list(third, android.R.id.list, 3);
		assertEquals(2, ((OnlineVideo) lv3.getAdapter().getItem(0)).isPay);
	}

	@Test
	public void theCourseChoiceKeepsWorkingWhenTheScreenIsMadeAnew() throws Exception {
		logIn("lisi", "654321");
		// The choose screen is built here with no intent, so the stored "id" preference is what
		// names the arrangement it loads.
		OPlayerApplication.getApplication().pref.putStringAndCommit("id", "201");
		ActivityController<MyexamFragment> controller = Robolectric.buildActivity(MyexamFragment.class).setup();
		waitUntil(() -> controller.get().findViewById(R.id.loading).getVisibility() == View.GONE);

		// Turning the device makes the screen and its pages anew.
		controller.recreate();
		MyexamFragment choose = controller.get();
		waitUntil(() -> choose.findViewById(R.id.loading).getVisibility() == View.GONE);
		idleFor(100);
		ListView electives = choose.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.mylistview);
		((CheckBox) row(electives, 1).findViewById(R.id.checkbutton)).performClick();
		assertEquals("已选课时长：1小时30分钟", text(choose, R.id.coursetxt));
	}

	@Test
	public void j15UserWithoutAddressIsSentToPersonInfoAndRevokingAGoneSignUpReloads() throws Exception {
		logIn("zhaoliu", "zhaoliu1");
		MyCourse screen = CourseJobsTest.<MyCourse>fromTab(R.id.radio1, R.id.btn_traininginfo).get();
		ListView lv = list(screen, android.R.id.list, 3);
		row(lv, 2).findViewById(R.id.buttonlis).performClick();
		// The button on the third row refuses the user without an address and sends them to the
		// personal info screen.
		assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The arrangement id is stored even though the user was sent away.
		assertEquals("203", OPlayerApplication.getApplication().pref.getString("id"));

		logIn("wangwu", "wangwu2024");
		MyCourse other = Robolectric.buildActivity(MyCourse.class).setup().get();
		ListView lv2 = list(other, android.R.id.list, 3);
		assertEquals(0, ((OnlineVideo) lv2.getAdapter().getItem(0)).isPay);
		// The sign-up is revoked directly through the service first, so when the screen's own
		// revoke runs the record is already gone.
		assertEquals(0, call("Course_RevokeArrange", "SessionID", "device-1", "uId", 1003, "srId", "503").getInt("Return"));
		row(lv2, 0).findViewById(R.id.buttonlis).performClick();
		waitUntil(() -> "报名记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the "record does not exist" toast the screen reloads and shows the arrangement as
		// revoked (isPay 2).
		waitUntil(() -> lv2.getVisibility() == View.VISIBLE && ((OnlineVideo) lv2.getAdapter().getItem(0)).isPay == 2);
	}

	@Test
	public void j16MyLessonsDownToThePlayerWhichRecordsTheTime() throws Exception {
		logIn("zhangsan", "123456");
		ActivityMyCourse lessons = CourseJobsTest.<ActivityMyCourse>fromTab(R.id.radio1, R.id.btn_my_lessons).get();
		ListView lv = list(lessons, R.id.listview, 1);
		View arrange = row(lv, 0);
		assertEquals("截止：2025-12-31 23:59", text(arrange, R.id.tx_study_date));
		// One of the six courseware items is done before the test; the one played below stands at
		// 99% and reaches 100% after watchAndLeave, so the count becomes 2/6.
		assertEquals("已学时长：1小时59分钟  完成课件:1/6", text(arrange, R.id.tx_time_long));
		arrange.performClick();

		ActivityMyCourseList courses = follow(lessons);
		ListView lv2 = list(courses, R.id.listview, 3);
		assertEquals("企业会计准则解读", text(row(lv2, 1), R.id.tx_title));
		assertEquals("60分钟", text(row(lv2, 0), R.id.tx_study_time));
		assertEquals("99%", text(row(lv2, 0), R.id.current_progress));
		row(lv2, 0).performClick();

		Activity wares = follow(courses);
		ListView lv3 = list(wares, R.id.listview, 2);
		assertEquals("99%", text(row(lv3, 1), R.id.current_progress));
		row(lv3, 1).performClick();

		// peek leaves the intent in the queue, so follow can still take it afterwards.
		Intent play = shadowOf(wares).peekNextStartedActivity();
		assertEquals("http://wap.course-host.example/video/301/2.mp4", play.getStringExtra("path"));
		JZVideoPlayActivity player = follow(wares);
		assertEquals("第二讲 会计凭证与账簿", ((TextView) player.findViewById(R.id.title)).getText().toString());
		watchAndLeave(player);

		ActivityMyCourse again = Robolectric.buildActivity(ActivityMyCourse.class).setup().get();
		ListView lv4 = list(again, R.id.listview, 1);
		assertTrue(text(row(lv4, 0), R.id.tx_time_long).endsWith("完成课件:2/6"));
	}

	@Test
	public void j14TrialCourseTreeDownToPlayingOneWithoutLogin() throws Exception {
		// No login comes first: the trial tree is reachable without a session.
		MyCourse trial = CourseJobsTest.<MyCourse>fromTab(R.id.radio0, R.id.btn_audition).get();
		ListView lv = list(trial, android.R.id.list, 2);
		assertEquals("新会计准则专题培训", ((OnlineVideo) lv.getAdapter().getItem(1)).title);
		// Two drills go down the tree, first to a level of two rows, then to a level of one row;
		// clicking that last row starts the player instead of opening another level.
		tap(trial, lv, 0, 2);
		assertEquals("刘晓梅", ((OnlineVideo) lv.getAdapter().getItem(1)).teacherName);
		tap(trial, lv, 0, 1);
		lv.performItemClick(null, 0, 0);

		Intent play = shadowOf(trial).peekNextStartedActivity();
		assertEquals(HEAD + "/video/301/1.mp4", play.getStringExtra("path"));
		// The player gets the ids of the training, course and courseware as string extras, beside
		// the path.
		assertEquals("201", play.getStringExtra("aid"));
		assertEquals("301", play.getStringExtra("cid"));
		assertEquals("401", play.getStringExtra("cwid"));
		JZVideoPlayActivity player = follow(trial);
		assertEquals("第一讲 会计基础工作概述", ((TextView) player.findViewById(R.id.title)).getText().toString());
		player.goback(null);
		waitUntil(player::isFinishing);

		// Back walks up the levels inside the same list instead of closing the screen; the row
		// count is checked after each press.
		trial.onBackPressed();
		assertEquals(1, lv.getAdapter().getCount());
		trial.onBackPressed();
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void j17MyArrangedCoursesPlayRecordsAgainstTheCourseware() throws Exception {
		logIn("zhangsan", "123456");
		new OPreference(RuntimeEnvironment.getApplication()).putStringAndCommit("pwd", "123456");
		ActivityController<MyCourse> controller = fromTab(R.id.radio0, R.id.btn_my_course);
		MyCourse mine = controller.get();
		ListView lv = list(mine, android.R.id.list, 1);
		tap(mine, lv, 0, 3);
		assertEquals("财务报表分析", ((OnlineVideo) lv.getAdapter().getItem(2)).title);
		// The second drill opens the courseware of the third course, whose first item stands at
		// 99% before playing.
		tap(mine, lv, 2, 2);
		assertEquals(99, ((OnlineVideo) lv.getAdapter().getItem(0)).progress);
		lv.performItemClick(null, 0, 0);

		Intent play = shadowOf(mine).peekNextStartedActivity();
		assertEquals(HEAD + "/video/303/1.mp4", play.getStringExtra("path"));
		assertEquals("201", play.getStringExtra("aid"));
		assertEquals("303", play.getStringExtra("cid"));
		assertEquals("405", play.getStringExtra("cwid"));
		watchAndLeave(follow(mine));

		// Walking the screen back to resumed, as when returning from the player, makes it reload
		// the list and show courseware 405 at 100%.
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> lv.getVisibility() == View.VISIBLE && ((OnlineVideo) lv.getAdapter().getItem(0)).progress == 100);
		assertEquals("405", ((OnlineVideo) lv.getAdapter().getItem(0)).id);
	}

	@Test
	public void aCourseIsCollectedThenNoLongerAndBackClosesAHandoutPage() throws Exception {
		logIn("zhangsan", "123456");
		MyCourse mine = CourseJobsTest.<MyCourse>fromTab(R.id.radio0, R.id.btn_my_course).get();
		ListView lv = list(mine, android.R.id.list, 1);
		tap(mine, lv, 0, 3);
		tap(mine, lv, 1, 2);
		// souchang toggles the favourite: the first call adds it, the second removes it, each
		// confirmed by its own toast.
		mine.souchang(null);
		waitUntil(() -> "已添加到-我的收藏".equals(ShadowToast.getTextOfLatestToast()));
		mine.souchang(null);
		waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("准则讲义", ((OnlineVideo) lv.getAdapter().getItem(1)).title);
		// Row 1 is a handout, which opens in a WebView instead of the player.
		lv.performItemClick(null, 1, 0);
		WebView page = mine.findViewById(R.id.webview);
		// Robolectric's WebView loads nothing, so the page-finished callback is called by hand
		// with the last requested URL to let the screen react as if the page had loaded.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.getVisibility());
		// Back first hides the page and shows the list again with its two rows, without leaving
		// the screen.
		mine.onBackPressed();
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void aFailedFirstListStillLeavesWithBack() throws Exception {
		logIn("lisi", "654321");
		// The service starts again and has forgotten the session.
		service.stop();
		// A fresh service is started from the seed data and the client is pointed at its new
		// address, so the session made by the login is unknown to it.
		service = TrainingService.start(0, Paths.get("stubs/service/seed.json"));
		CallWebService.setservice(service.url());
		MyCourse screen = Robolectric.buildActivity(MyCourse.class).setup().get();
		waitUntil(() -> "连接失败，请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
		screen.onBackPressed();
		// Back still closes the screen even though its first list never loaded.
		assertTrue(screen.isFinishing());

		// A reply that is no JSON, such as a server's error text, is a failed load too.
		replyToEveryCall("服务器忙，请稍后再试");
		// Clearing the toasts keeps the wait below from matching the toast of the first failure.
		ShadowToast.reset();
		Robolectric.buildActivity(MyCourse.class).setup();
		waitUntil(() -> "连接失败，请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** zhangsan has studied 3598 of the 3600 s of courseware 405: two more make it 100%. */
	static int progressOf405() throws Exception {
		// The first record's TotalScore is read as the progress percentage of courseware 405.
		return call("Course_GetCourseWare", "SessionID", "device-1", "uId", 1001, "aId", "201", "cId", "303")
				.getJSONArray("ExamRecordList").getJSONObject(0).getInt("TotalScore");
	}

	@Test
	public void thePlayerCountsNoTimeAwayAndSavesTheTimeOfALeaveBeforeItsRecordCame() throws Exception {
		logIn("zhangsan", "123456");
		Intent play = new Intent(RuntimeEnvironment.getApplication(), JZVideoPlayActivity.class)
				.putExtra("path", HEAD + "/video/303/1.mp4").putExtra("aid", "201").putExtra("cid", "303").putExtra("cwid", "405");
		ActivityController<JZVideoPlayActivity> away = Robolectric.buildActivity(JZVideoPlayActivity.class, play).setup();
		// Waiting for the app's background work to end means the study record has loaded before
		// the player is sent away.
		waitUntil(() -> !appWorkerRunning());
		idleFor(10);
		// The 2.7 s spent stopped must not count: after returning and leaving, progress stays at
		// 99.
		away.pause().stop();
		Thread.sleep(2700);
		idleFor(10);
		away.restart().start().resume();
		away.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(away.get()::isFinishing);
		assertEquals(99, progressOf405());

		// The request for the study record is held back, as on a slow network, until the user has left.
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks started while the player is built are caught in held instead of running; the
		// executor is restored right away so later tasks run as usual.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		JZVideoPlayActivity early = Robolectric.buildActivity(JZVideoPlayActivity.class, play).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		Thread.sleep(2700);
		idleFor(10);
		// The user leaves before the record request has run.
		early.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only now does the held request run, on its own thread; progress reaching 100 shows that
		// time watched before the record arrived was still saved. If no task had been held, get(0)
		// throws.
		new Thread(held.get(0)).start();
		waitUntil(early::isFinishing);
		assertEquals(100, progressOf405());
	}

	@Test
	public void unpaidTrainingAndLockedCoursewareAreRefusedOnScreen() throws Exception {
		logIn("lisi", "654321");
		// The training with id 202 is one this user has not paid for, so the course list refuses
		// it with a toast.
		Intent unpaid = new Intent(RuntimeEnvironment.getApplication(), ActivityMyCourseList.class).putExtra("aid", "202");
		Robolectric.buildActivity(ActivityMyCourseList.class, unpaid).setup();
		waitUntil(() -> "您尚未缴费报名该培训".equals(ShadowToast.getTextOfLatestToast()));

		Intent locked = new Intent(RuntimeEnvironment.getApplication(), JZVideoPlayActivity.class)
				.putExtra("path", HEAD + "/video/303/1.mp4").putExtra("aid", "201").putExtra("cid", "303").putExtra("cwid", "405");
		// The courseware is one this user may not study, so the player shows a refusal toast, and
		// goback still closes it.
		JZVideoPlayActivity player = Robolectric.buildActivity(JZVideoPlayActivity.class, locked).setup().get();
		waitUntil(() -> "您没有学习该课件的权限".equals(ShadowToast.getTextOfLatestToast()));
		player.goback(null);
		waitUntil(player::isFinishing);
	}
}

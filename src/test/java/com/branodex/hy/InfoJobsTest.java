/*
 * Covers the home tab's tiles and the information screens they open: notices, news with its media
 * link, forum, student voices, help grid, instructors and trainings, plus how unknown ids and an
 * unreachable service are reported. Helpers build the main screen, tap a tile or list row, follow
 * the started activity and return the URL its WebView loaded, so a detail test checks screen
 * class, title and URL together. List tests wait for an exact adapter count and then build rows
 * directly with getView. WebView behaviour the Robolectric shadow doesn't reproduce is driven by
 * hand: page finish, link override, history and the back key listener, reached by reflection.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.branodex.hy.activity.AccountingDetail;
import com.branodex.hy.activity.AccountingInfo;
import com.branodex.hy.activity.AuditionTraining;
import com.branodex.hy.activity.Forum;
import com.branodex.hy.activity.ForumDetail;
import com.branodex.hy.activity.HelpDetail;
import com.branodex.hy.activity.Helpp;
import com.branodex.hy.activity.InstructorTeam;
import com.branodex.hy.activity.JZVideoPlayActivity;
import com.branodex.hy.activity.MyCourselh;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.Notice;
import com.branodex.hy.activity.NoticeDetail;
import com.branodex.hy.activity.StudentsVoice;
import com.branodex.hy.activity.StudentsVoiceDetail;
import com.branodex.hy.activity.TeacherDetail;
import com.branodex.hy.activity.TrainingDetail;
import com.branodex.hy.activity.TrainingInfo;
import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J8-J13: the home tab and the information screens it opens. */
public class InfoJobsTest extends AppTestBase {
	static NewMainActivity home() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// The home content loads after setup, so the test idles 500 ms before touching tiles.
		idleFor(500);
		return main;
	}

	/** Taps the home tile and opens the screen it starts. */
	static <T extends Activity> T tap(NewMainActivity main, int tile) {
		main.findViewById(tile).performClick();
		return follow(main);
	}

	/** Waits for the list to be filled and gives its adapter. */
	static ListAdapter filled(AdapterView<?> list, int count) {
		// Waits for an exact count, so a list still filling, or one with extra rows, keeps
		// waiting.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return (ListAdapter) list.getAdapter();
	}

	/** Taps the row and opens the detail page; gives the URL its WebView was given. */
	static String detailUrl(Activity list, AdapterView<?> view, int position, Class<?> screen, String title) {
		// A null view and id 0 are passed, so the screen's item listener may use only the
		// position.
		view.performItemClick(null, position, 0);
		Activity detail = follow(list);
		assertEquals(screen, detail.getClass());
		assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The URL comes from the WebView shadow, since no page is really fetched under
		// Robolectric.
		return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		NewMainActivity main = home();
		int[] tiles = { R.id.btn_training_info, R.id.btn_audition, R.id.img_banner, R.id.btn_instructor_team, R.id.btn_notice,
				R.id.btn_accounting_info, R.id.btn_students_voice, R.id.btn_forum, R.id.btn_help };
		Class<?>[] screens = { TrainingInfo.class, AuditionTraining.class, AuditionTraining.class, InstructorTeam.class, Notice.class,
				AccountingInfo.class, StudentsVoice.class, Forum.class, Helpp.class };
		for (int i = 0; i < tiles.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen its own tile started; the banner and the audition tile open the same screen.
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// A sessionid preference is stored before logging in, as the login tests also do.
		new OPreference(RuntimeEnvironment.getApplication()).putStringAndCommit("sessionid", "device-1");
		// Logged out, the my-course tile opens the login screen; after logging in with the
		// password remembered, the same tile opens the course screen.
		login screen = tap(main, R.id.btn_my_course);
		((EditText) screen.findViewById(R.id.editText1)).setText("zhangsan");
		((EditText) screen.findViewById(R.id.editText2)).setText("123456");
		((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(true);
		screen.findViewById(R.id.button1).performClick();
		waitUntil(screen::isFinishing);
		main.findViewById(R.id.btn_my_course).performClick();
		assertEquals(MyCourselh.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticesListAndOpenOne() {
		Notice notices = tap(home(), R.id.btn_notice);
		AdapterView<?> list = notices.findViewById(R.id.collectlist);
		ListAdapter adapter = filled(list, 2);
		// A null convertView makes the adapter inflate a fresh row for each position read.
		View first = adapter.getView(0, null, list);
		assertEquals("关于2024年度会计人员继续教育网上培训的通知", text(first, R.id.titlel));
		assertEquals("2024-03-01", text(first, R.id.fabu_time));
		assertEquals("326", text(first, R.id.fangwen_l));
		assertTrue(text(first, R.id.neirong_tx).startsWith("各位学员：2024年度"));
		// The second notice shows 0 visits.
		assertEquals("0", text(adapter.getView(1, null, list), R.id.fangwen_l));
		assertEquals("http://wap.training.example/Notice/NoticeInfo.aspx?Id=2", detailUrl(notices, list, 1, NoticeDetail.class, "通知公告"));
	}

	@Test
	public void newsPageAndItsMediaLinkPlaysUnderThePageTitle() {
		AccountingInfo news = tap(home(), R.id.btn_accounting_info);
		AdapterView<?> list = news.findViewById(R.id.collectlist);
		View row = filled(list, 2).getView(0, null, list);
		assertEquals("财政部发布《会计人员继续教育规定》解读", text(row, R.id.titlel));
		assertEquals("1024", text(row, R.id.fangwen_l));
		list.performItemClick(null, 1, 0);
		AccountingDetail detail = follow(news);
		WebView web = detail.findViewById(R.id.webview);
		String page = "http://wap.training.example/Information/InformationInfo.aspx?Id=12";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView gives the loaded URL as the page title
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertEquals(View.VISIBLE, web.getVisibility());
		String video = "http://wap.training.example/video/shouru.mp4";
		// A media link is not loaded: the client returns true and asks in a dialog first.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, video));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming starts the video player with the link as path and the page title as the
		// display name.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(JZVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video, play.getStringExtra("path"));
		assertEquals(page, play.getStringExtra("displayName"));

		// two links followed, then one press of the back key goes back one page
		String[] pages = { page + "&p=2", page + "&p=3" };
		for (String p : pages) {
			web.loadUrl(p);
			// The shadow keeps no history of its own, so each loaded page is pushed by hand for
			// goBack to find.
			shadowOf(web).pushEntryToHistory(p);
			shadowOf(web).getWebViewClient().onPageFinished(web, p);
		}
		// Robolectric's WebView does not hand key events to its listener: call it as the view would
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// Both the down and the up event are sent, as a real press would; after them the last
		// loaded URL is the previous page, one step back.
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(pages[0], shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void forumAndStudentsVoiceShowOnlyTheirOwnPosts() {
		Forum forum = tap(home(), R.id.btn_forum);
		AdapterView<?> list = forum.findViewById(R.id.collectlist);
		// Forum and student voices each get their own list and their own detail screen and title.
		assertEquals("王老师谈企业所得税汇算清缴", text(filled(list, 2).getView(0, null, list), R.id.title));
		assertEquals("http://wap.training.example/Forum/Info.aspx?Id=32", detailUrl(forum, list, 1, ForumDetail.class, "讲师论坛"));

		StudentsVoice voice = tap(home(), R.id.btn_students_voice);
		AdapterView<?> vlist = voice.findViewById(R.id.collectlist);
		assertEquals("边工作边学习，网上培训真方便", text(filled(vlist, 2).getView(0, null, vlist), R.id.title));
		assertEquals("http://wap.training.example/StudentsVoice/Info.aspx?Id=21", detailUrl(voice, vlist, 0, StudentsVoiceDetail.class, "学员心声"));
	}

	@Test
	public void helpCentreGridOpensAPage() {
		Helpp help = tap(home(), R.id.btn_help);
		AdapterView<?> grid = help.findViewById(R.id.gv_help);
		ListAdapter cells = filled(grid, 9);
		View cell = cells.getView(0, null, grid);
		// Row 0's view is reused as convertView for position 2, so the recycled cell must take
		// both the label and the image of position 2.
		assertEquals("缴费", text(cells.getView(2, cell, grid), R.id.help_tx));
		assertEquals(R.drawable.jiaofei_a, shadowOf(((ImageView) cell.findViewById(R.id.help_image)).getDrawable()).getCreatedFromResId());
		// The grid's last cell, position 8 of 9, is the certificate entry.
		assertEquals("证书", text(cells.getView(8, null, grid), R.id.help_tx));
		assertEquals("http://wap.training.example/Help/HelpInfo.aspx?Id=43", detailUrl(help, grid, 2, HelpDetail.class, "帮助中心"));
	}

	@Test
	public void instructorTeamAndTeacherDetail() {
		InstructorTeam team = tap(home(), R.id.btn_instructor_team);
		AdapterView<?> list = team.findViewById(android.R.id.list);
		View row = filled(list, 2).getView(1, null, list);
		assertEquals("李秀英", text(row, R.id.titlekj));
		assertEquals("授课特点：\n条理清晰，重点突出", text(row, R.id.shouke_tx));
		list.performItemClick(null, 1, 0);
		TeacherDetail teacher = follow(team);
		// The teacher's fields are filled once loading ends and the loading view is gone.
		waitUntil(() -> teacher.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("李秀英", text(teacher.getWindow().getDecorView(), R.id.teachname));
		// The feature text keeps the leading spaces the screen adds.
		assertEquals("   条理清晰，重点突出", text(teacher.getWindow().getDecorView(), R.id.featuretxt));
		assertTrue(text(teacher.getWindow().getDecorView(), R.id.summarytxt).contains("高级会计师"));
	}

	@Test
	public void trainingInformationAndItsCourses() {
		TrainingInfo info = tap(home(), R.id.btn_training_info);
		AdapterView<?> list = info.findViewById(android.R.id.list);
		View row = filled(list, 3).getView(0, null, list);
		assertEquals("2024年会计人员继续教育（一般人员）", text(row, R.id.titlekj));
		assertEquals("学习时间：2024-01-01~2025-12-31", text(row, R.id.studytime));
		assertEquals("120.00", text(row, R.id.money));
		// The training information list hides the row button.
		assertEquals(View.GONE, row.findViewById(R.id.buttonlis).getVisibility());
		list.performItemClick(null, 0, 0);
		TrainingDetail detail = follow(info);
		AdapterView<?> courses = detail.findViewById(R.id.listView1);
		View course = filled(courses, 4).getView(2, null, courses);
		assertEquals("财务报表分析", text(course, R.id.name));
		assertEquals("导师：陈国华", text(course, R.id.teach_name));
		assertEquals("学时：2小时", text(course, R.id.time));
		assertEquals("选修课程", text(course, R.id.remark));
	}

	@Test
	public void unknownTeacherOrTrainingAndUnreachableServiceAreReported() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetail.class).putExtra("id", "999");
		TeacherDetail teacher = Robolectric.buildActivity(TeacherDetail.class, intent).setup().get();
		waitUntil(() -> "该讲师不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown teacher is reported by toast while the screen stays open with its loading
		// view shown.
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.loading).getVisibility());

		TrainingDetail training = Robolectric.buildActivity(TrainingDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), TrainingDetail.class).putExtra("id", "999")).setup().get();
		// An unknown training closes its screen after the toast.
		waitUntil(training::isFinishing);
		assertEquals("该培训不存在", ShadowToast.getTextOfLatestToast());

		// Stopping the test service makes the notice list fail its request, close itself and
		// report the network failure.
		service.stop();
		Notice notices = Robolectric.buildActivity(Notice.class).setup().get();
		waitUntil(notices::isFinishing);
		assertEquals("访问网络失败或服务器无响应", ShadowToast.getTextOfLatestToast());
	}
}

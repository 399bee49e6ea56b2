/*
 * Walks the course shop and payment screens against the service, or against a fixed reply set by
 * replyToEveryCall, checking labels, list sizes and the Intents or URLs that actions produce.
 * openCourse copies what the search screen does: it writes the course id and name to preferences
 * before building MyCourseFragment, then waits until the course state and courseware list have
 * arrived. Tests that switch to a fixed reply call serveFromService before the next step that
 * needs real data. call posts straight to the service so the tests can check what the server
 * recorded after the UI actions.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.branodex.hy.activity.Alipay;
import com.branodex.hy.activity.JZVideoPlayActivity;
import com.branodex.hy.activity.MyCourse;
import com.branodex.hy.activity.MyCourseFragment;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.PaymentCenter;
import com.branodex.hy.activity.PurchasedCourse;
import com.branodex.hy.activity.SearchCourse;
import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.CourseReview;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.utils.CallWebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18 the course shop (search, the course pager, collecting, the cart, rating) and J19 the payment centre and paying. */
public class ShopJobsTest extends AppTestBase {
	/** Opens a course's pager as SearchCourse does (prefs cid, cname) and waits until both of its state requests have answered. */
	static MyCourseFragment openCourse(String cid, String name) {
		// Both keys are written before the activity is built, as its setup reads the course to
		// show.
		OPlayerApplication.getApplication().pref.putStringAndCommit("cid", cid);
		OPlayerApplication.getApplication().pref.putStringAndCommit("cname", name);
		MyCourseFragment course = Robolectric.buildActivity(MyCourseFragment.class).setup().get();
		// cState other than -1 means the state reply has been applied, count is -1 while the
		// courseware list has no adapter, and appWorkerRunning covers any request still running.
		waitUntil(() -> course.cState != -1 && count(course, R.id.listkj) >= 0 && !appWorkerRunning());
		return course;
	}

	static int count(android.app.Activity screen, int listId) {
		ListView list = screen.findViewById(listId);
		// Returns -1 for a missing list or one with no adapter yet, so waits can tell "not loaded"
		// from an empty list (0).
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static String label(MyCourseFragment course) {
		// shouchang is the button whose label follows the course state: collect, add to cart, buy,
		// or blank for a bought course.
		return course.shouchang.getText().toString();
	}

	static JSONObject call(String method, Object... keyValues) throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			param.put((String) keyValues[i], keyValues[i + 1]);
		}
		// Unlike the order tests' helper, the reply string is parsed here with new JSONObject
		// directly.
		return new JSONObject(new CallWebService().call(method, param));
	}

	/**
	 * Searches by keyword from the training screen, opens a bought course, and checks its
	 * courseware, detail text and reviews.
	 */
	@Test
	public void searchFromTrainingScreenOpensBoughtCourseWithCoursewareDetailAndReviews() {
		logIn("zhangsan", "123456");
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.radio1).performClick();
		idleFor(500);
		main.findViewById(R.id.btn_traininginfo).performClick();
		MyCourse training = follow(main);
		training.opensearch(null);
		SearchCourse search = follow(training);
		((EditText) search.findViewById(R.id.searchtxt)).setText("王立");
		search.onsearch(null);
		// The keyword finds two courses; item 1 is the one opened next.
		waitUntil(() -> count(search, android.R.id.list) == 2);
		ListView results = search.findViewById(android.R.id.list);
		assertEquals("新收入准则专题解读", ((OnlineVideo) results.getAdapter().getItem(1)).title);
		results.performItemClick(null, 1, 1);

		MyCourseFragment course = follow(search);
		TextView detail = course.findViewById(R.id.xiangqing);
		// cState 4 goes with a blank label, the state of a course already bought.
		waitUntil(() -> course.cState == 4 && count(course, R.id.listkj) == 2 && detail.getText().toString().contains("五步法模型"));
		assertEquals("", label(course));
		ListView wares = course.findViewById(R.id.listkj);
		// Item 0 is a video and starts the player with its path; item 1 is a document and loads
		// into the page's WebView instead of starting a screen.
		wares.performItemClick(null, 0, 0);
		Intent play = shadowOf(course).getNextStartedActivity();
		assertEquals(JZVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://www.coursesite.example/UpLoad/Video/3031.flv", play.getStringExtra("path"));
		wares.performItemClick(null, 1, 1);
		assertEquals("http://www.coursesite.example/UpLoad/Doc/3032.html",
				shadowOf((WebView) course.findViewById(R.id.webview)).getLastLoadedUrl());

		course.findViewById(R.id.radio_review).performClick();
		// The review tab loads its own list, here one review.
		waitUntil(() -> count(course, R.id.listreview) == 1);
		ListView reviews = course.findViewById(R.id.listreview);
		assertEquals("张三", ((CourseReview) reviews.getAdapter().getItem(0)).getRealName());
	}

	/**
	 * A guest gets a toast for an empty keyword and can search and open a course, but watching
	 * raises a login dialog and the cart button opens the login screen.
	 */
	@Test
	public void guestSearchesFromTrainingInfoAndMustLogInToWatchOrBuy() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.btn_training_info).performClick();
		MyCourse info = follow(main);
		info.opensearch(null);
		SearchCourse search = follow(info);
		search.onsearch(null);
		assertEquals("请输入要查询的关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.searchtxt)).setText("汇算");
		search.onsearch(null);
		waitUntil(() -> count(search, android.R.id.list) == 1);
		((ListView) search.findViewById(android.R.id.list)).performItemClick(null, 0, 0);

		MyCourseFragment course = follow(search);
		// cState 0 for a guest shows the add-to-cart label.
		waitUntil(() -> course.cState == 0 && count(course, R.id.listkj) == 2);
		assertEquals("加入购物车", label(course));
		((ListView) course.findViewById(R.id.listkj)).performItemClick(null, 0, 0);
		assertEquals("观看课程需要登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		course.shouchang(null);
		assertEquals(login.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Collecting a free course and carting a paid one each fail once under a canned reply, then
	 * succeed against the service; reopening shows the stored state, and paid courseware stays
	 * locked.
	 */
	@Test
	public void collectingAndTheCartFollowTheCourseStateAndThePaywallHolds() throws Exception {
		logIn("zhangsan", "123456");
		MyCourseFragment free = openCourse("301", "Excel在财务工作中的应用");
		assertEquals("收藏课程", label(free));
		// A reply that collects nothing (Exists 0) keeps the label and says so.
		replyToEveryCall("{\"Return\":0,\"Exists\":0}");
		free.shouchang(null);
		// Waits for the progress dialog to close, so label and toast are read after the reply.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("收藏课程", label(free));
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		serveFromService();
		free.shouchang(null);
		waitUntil(() -> label(free).equals("已收藏"));
		// Opening the course again reads the collected state back from the service.
		assertEquals("已收藏", label(openCourse("301", "Excel在财务工作中的应用")));

		MyCourseFragment paid = openCourse("302", "企业所得税汇算清缴实务");
		assertEquals("加入购物车", label(paid));
		replyToEveryCall("{\"Return\":0,\"Exists\":0}");
		paid.shouchang(null);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加入购物车", label(paid));
		serveFromService();
		paid.shouchang(null);
		waitUntil(() -> label(paid).equals("已加入购物车"));
		// The courseware list can arrive after the label changes, so it is waited on separately.
		waitUntil(() -> count(paid, R.id.listkj) == 2);
		((ListView) paid.findViewById(R.id.listkj)).performItemClick(null, 0, 0);
		// A paid course not yet bought refuses playback with a toast and starts nothing.
		assertEquals("收费课程，请购买后再看", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(paid).getNextStartedActivity());

		MyCourseFragment again = openCourse("302", "企业所得税汇算清缴实务");
		// Once carted the course has cState 2, and the button offers purchase, which opens the
		// purchase screen.
		assertEquals(2, again.cState);
		assertEquals("购买课程", label(again));
		again.shouchang(null);
		// A user with no profile on the server gets empty invoice fields.
		replyToEveryCall("{\"Return\":0,\"focusInformation\":[]}");
		// The canned reply is in place before the purchase screen is followed, so its profile
		// request gets the empty list; the service is restored only after that request has ended
		// and the queue has run.
		PurchasedCourse buy = follow(again);
		waitUntil(() -> !appWorkerRunning());
		idleFor(10);
		serveFromService();
		// An empty profile leaves the invoice company blank, but the screen stays open with the
		// course's name, price and ucid.
		assertEquals("", text(buy, R.id.txt_companname));
		assertFalse(buy.isFinishing());
		assertEquals("企业所得税汇算清缴实务", ((TextView) buy.findViewById(R.id.txtcoursename)).getText().toString());
		assertEquals("￥199.0", ((TextView) buy.findViewById(R.id.txtprice)).getText().toString());
		assertEquals("302", buy.getIntent().getStringExtra("ucid"));

		// The server's fee list now has this course as its fourth entry, unpaid.
		JSONObject fees = call("Pay_BePaid", "SessionID", "device-1", "uId", 1001);
		assertEquals("302", fees.getJSONArray("PayBePaid").getJSONObject(3).getString("ucid"));
		assertEquals(0, fees.getJSONArray("PayBePaid").getJSONObject(3).getInt("isPay"));
	}

	/**
	 * With every reply not JSON and no login, the course screen finishes and shows a network-error
	 * toast.
	 */
	@Test
	public void aReplyThatIsNotJsonLeavesTheCourseAsANetworkError() throws Exception {
		OPlayerApplication.getApplication().pref.putStringAndCommit("cid", "301");
		// Set before building, so the very first requests already get the non-JSON text.
		replyToEveryCall("服务器忙，请稍后再试");
		MyCourseFragment course = Robolectric.buildActivity(MyCourseFragment.class).setup().get();
		course.findViewById(R.id.radio_review).performClick();
		waitUntil(() -> !appWorkerRunning());
		idleFor(10);
		assertTrue(course.isFinishing());
		assertTrue(ShadowToast.showedToast("网络错误"));
	}

	/**
	 * A user who collected the course may rate it and sees the new review at the top; with a
	 * session the server does not know the rating is refused; a third user is refused outright.
	 */
	@Test
	public void ratingByACollectorShowsTheNewReviewOthersAreRefused() throws Exception {
		logIn("lisi", "654321");
		MyCourseFragment course = openCourse("301", "Excel在财务工作中的应用");
		course.findViewById(R.id.radio_review).performClick();
		waitUntil(() -> count(course, R.id.listreview) == 2);
		course.findViewById(R.id.rl_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) dialog.findViewById(R.id.jianyi)).setText("讲义很清楚");
		dialog.findViewById(R.id.button1).performClick();
		// Three reviews: the two earlier ones plus this one, at position 0.
		waitUntil(() -> count(course, R.id.listreview) == 3);
		ListView reviews = course.findViewById(R.id.listreview);
		CourseReview mine = (CourseReview) reviews.getAdapter().getItem(0);
		assertEquals("李四", mine.getRealName());
		assertEquals("讲义很清楚", mine.getComment());
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, reviews.getVisibility());
		// The list's sibling loading view is hidden once the reviews show.
		assertEquals(View.GONE, ((View) reviews.getParent()).findViewById(R.id.loading).getVisibility());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the password was changed on another device and this session ran out: the new login is refused, and given up
		assertEquals(0, call("Other_ChangePassword", "uId", 1002, "SessionID", "device-1", "OldPassword", "654321", "NewPassword", "654322")
				.getInt("Return"));
		// Replaces the stored session with one the server does not know, so the next request fails
		// on the session.
		OPlayerApplication.getApplication().setSession("expired");
		course.findViewById(R.id.rl_layout).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((RatingBar) again.findViewById(R.id.ratingBar)).setRating(5);
		((EditText) again.findViewById(R.id.jianyi)).setText("再评一次");
		again.findViewById(R.id.button1).performClick();
		waitUntil(() -> "会话超时，正在重新连接，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// Waits for the worker so the app's retry is over before the next login.
		waitUntil(() -> !appWorkerRunning());

		logIn("wangwu", "wangwu2024");
		MyCourseFragment other = openCourse("301", "Excel在财务工作中的应用");
		other.findViewById(R.id.radio_review).performClick();
		waitUntil(() -> count(other, R.id.listreview) == 3);
		other.findViewById(R.id.rl_layout).performClick();
		// This user can see the reviews but not rate.
		assertEquals("不能评价，没有登录或者是收费课程", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Pays an open fee from the payment centre: the invoice options add a charge, an empty company
	 * name is refused, and the provider page is loaded with the amount while the fee stays unpaid.
	 */
	@Test
	public void payingFromThePaymentCentreOpensTheProviderPageAndMarksNothingPaid() throws Exception {
		logIn("zhangsan", "123456");
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.radio1).performClick();
		idleFor(500);
		main.findViewById(R.id.btn_payment_center).performClick();
		PaymentCenter centre = follow(main);
		// Three fees; row 1's button is disabled and row 0's enabled.
		waitUntil(() -> count(centre, android.R.id.list) == 3);
		ListView fees = centre.findViewById(android.R.id.list);
		assertFalse(fees.getAdapter().getView(1, null, fees).findViewById(R.id.buttonlis).isEnabled());
		Button pay = fees.getAdapter().getView(0, null, fees).findViewById(R.id.buttonlis);
		assertTrue(pay.isEnabled());
		pay.performClick();

		PurchasedCourse buy = follow(centre);
		assertEquals("￥680.0", ((TextView) buy.findViewById(R.id.txtprice)).getText().toString());
		EditText company = buy.findViewById(R.id.txt_companname);
		// The company name comes from the user's profile, fetched after the screen opens.
		waitUntil(() -> company.getText().toString().equals("北京华信商贸有限公司"));
		buy.findViewById(R.id.checkBox1).performClick();
		buy.findViewById(R.id.checkBox2).performClick();
		// Ticking both boxes raises the total from 680.0 to 686.0, 6.0 more.
		assertEquals("￥686.0", ((TextView) buy.findViewById(R.id.txtprice2)).getText().toString());
		((EditText) buy.findViewById(R.id.txt_post)).setText("100022");
		// With the company cleared, pay refuses with a toast and starts nothing until the name is
		// restored.
		company.setText("");
		buy.findViewById(R.id.btpay).performClick();
		assertEquals("发票抬头不能不空！", ShadowToast.getTextOfLatestToast());
		company.setText("北京华信商贸有限公司");
		buy.findViewById(R.id.btpay).performClick();
		// Pay starts the next screen only after its request returns, hence the wait.
		waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);

		Alipay page = follow(buy);
		WebView web = page.findViewById(R.id.webview);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page URL carries ucid, uid and the amount to two decimals, 686.00 for 686.0.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Pay/Alipay.aspx?ucid=9001&uid=1001&amount=686.00"));
		// Loading the provider page does not mark the fee paid on the server.
		assertTrue(call("Pay_BePaid", "SessionID", "device-1", "uId", 1001).getJSONArray("PayBePaid").getJSONObject(0).getInt("isPay") == 0);
	}

}

/*
 * Drives the account screens under Robolectric against the in-process training service:
 * registration, password recovery through the security question, setting the question and changing
 * the password, editing personal information, and the More menu. Small helpers type into fields,
 * tap controls by their label, open the screen a click started, and poll for toasts while the main
 * looper runs. Steps in a test share the service's seeded data, and changes made through one
 * screen are confirmed through another, most often by logging in again. Steps that need a service
 * reply wait with waitUntil or waitForToast. Checks done on the device are asserted straight after
 * the tap.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branodex.hy.activity.About;
import com.branodex.hy.activity.AccountSecurity;
import com.branodex.hy.activity.Appstart;
import com.branodex.hy.activity.AccountSetting;
import com.branodex.hy.activity.ContactInformation;
import com.branodex.hy.activity.FanKui;
import com.branodex.hy.activity.GetBackPassword;
import com.branodex.hy.activity.JudgmentSecurity;
import com.branodex.hy.activity.ModifyPassword;
import com.branodex.hy.activity.More;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.PersonInfo;
import com.branodex.hy.activity.RegUser;
import com.branodex.hy.activity.ResetPassword;
import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J3-J7: registering, the forgotten password, security question and password change, personal information, settings. */
public class AccountJobsTest extends AppTestBase {
	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Has the same signature as the static text(Activity, int) in AppTestBase, so calls inside
	 * this class use this one.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the control showing this text, as the user does with buttons that have no id. */
	static void tap(Activity a, String label) {
		// The search starts at the activity's own decor view, so controls in dialogs, which have
		// their own windows, are not found.
		View v = find(a.getWindow().getDecorView(), label);
		// Naming the screen in the failure shows where a label was missing or not clickable.
		if (v == null) throw new AssertionError("no \"" + label + "\" on " + a.getClass().getSimpleName());
		v.performClick();
	}

	private static View find(View v, String label) {
		// Depth first, and the first match in child order wins. The control must be clickable, so
		// a plain label with the same text is skipped. The text must match exactly.
		if (v instanceof TextView && v.isClickable() && label.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Unlike follow, this checks the expected screen class and returns the controller, so the test
	 * can drive the screen's lifecycle later. getNextStartedActivity consumes the intent, so a
	 * second call sees the next one.
	 */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static NewMainActivity accountTab() {
		// Each call builds a fresh main screen. radio2 selects the account tab, and the half
		// second of looper time lets the tab's delayed posts run.
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.radio2).performClick();
		idleFor(500);
		return main;
	}

	static void tile(NewMainActivity main, int position) {
		GridView grid = main.findViewById(R.id.gridView1);
		// The item view comes from the adapter and is passed in, so the click listener receives a
		// real row even though the grid was never laid out.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * A fresh login screen is used and is not expected to finish; the wrong-credentials toast is
	 * the only signal awaited.
	 */
	static void loginFails(String user, String password) {
		login screen = Robolectric.buildActivity(login.class).setup().get();
		type(screen, R.id.editText1, user);
		type(screen, R.id.editText2, password);
		screen.findViewById(R.id.button1).performClick();
		waitForToast("用户名或密码错误");
	}

	@Test
	public void registerFromLoginThenTheNewUserLogsIn() {
		login screen = Robolectric.buildActivity(login.class).setup().get();
		// This link on the login screen starts registration, and follow opens whatever it started.
		screen.findViewById(R.id.txtbutton).performClick();
		RegUser reg = follow(screen);
		type(reg, R.id.reg_username, "zhouqi");
		type(reg, R.id.reg_pwd, "zhouqi7");
		type(reg, R.id.reg_pwd2, "zhouqi7");
		type(reg, R.id.reg_realname, "周七");
		type(reg, R.id.reg_card, "330106199405060078");
		type(reg, R.id.reg_phone, "13500135007");
		type(reg, R.id.reg_mailbox, "zhouqi@mail.example");
		type(reg, R.id.reg_city, "杭州市");
		type(reg, R.id.reg_ano, "310012");
		((Spinner) reg.findViewById(R.id.reg_gender)).setSelection(1);
		tap(reg, "注册");
		// A successful registration closes the form, and the success toast is checked only after
		// that.
		waitUntil(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		logIn("zhouqi", "zhouqi7");
		// The uid the service gives the new account is expected to be 1005.
		assertEquals(1005, OPlayerApplication.getApplication().getUid());
		// The real name is expected in local preferences once login completes.
		assertEquals("周七", new OPreference(reg).getString("realname"));
		PersonInfo info = Robolectric.buildActivity(PersonInfo.class).setup().get();
		// Personal information arrives asynchronously. Once one field shows its value, the other
		// fields are read, so they are expected to fill in the same step.
		waitUntil(() -> text(info, R.id.txt_ano).equals("310012"));
		assertEquals("330106199405060078", text(info, R.id.txt_card));
		assertEquals("杭州市", text(info, R.id.txt_city));
		// The gender picked by index 1 at registration comes back as the selected item.
		assertEquals("女", ((Spinner) info.findViewById(R.id.spinner5)).getSelectedItem());
	}

	/**
	 * The first two refusals are local checks and are asserted at once. The third needs the
	 * service, so it is awaited.
	 */
	@Test
	public void registerRefusesMismatchedPasswordsNoIdCardAndATakenCertificateNumber() {
		RegUser reg = Robolectric.buildActivity(RegUser.class).setup().get();
		type(reg, R.id.reg_username, "zhangsan");
		type(reg, R.id.reg_pwd, "abc");
		type(reg, R.id.reg_pwd2, "abd");
		type(reg, R.id.reg_realname, "张三");
		type(reg, R.id.reg_phone, "13800000000");
		tap(reg, "注册");
		assertEquals("两次输入的密码不一致，请重输！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_pwd2, "abc");
		tap(reg, "注册");
		assertEquals("身份证号不能为空！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_card, "110105199001010000");
		tap(reg, "注册");
		waitForToast("该会计证号已注册");
		assertFalse(reg.isFinishing());
		// The refused registration must not have created the account.
		loginFails("zhangsan", "abc");
	}

	@Test
	public void forgottenPasswordIsResetThroughTheSecurityQuestionThenLogsIn() {
		login screen = Robolectric.buildActivity(login.class).setup().get();
		screen.findViewById(R.id.txtforgetpwd).performClick();
		ActivityController<GetBackPassword> back = open(GetBackPassword.class, screen);
		type(back.get(), R.id.txtname, "张三");
		type(back.get(), R.id.txtano, "zhangsan");
		tap(back.get(), "下一步");
		// Peeking leaves the intent in place until the service reply makes the screen start, and
		// open then consumes it.
		waitUntil(() -> shadowOf(back.get()).peekNextStartedActivity() != null);
		JudgmentSecurity judge = open(JudgmentSecurity.class, back.get()).get();
		waitUntil(() -> text(judge, R.id.txtproblem).equals("您母亲的姓名是？"));
		type(judge, R.id.txtanswer, "王芳");
		tap(judge, "提交");
		waitUntil(judge::isFinishing);
		ResetPassword reset = open(ResetPassword.class, judge).get();
		type(reset, R.id.txtpwd1, "zs-2024");
		type(reset, R.id.txtpwd2, "zs-2024");
		tap(reset, "确定");
		waitUntil(reset::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// Bringing the recovery screen back to the front after the reset is expected to close it.
		back.pause().stop().restart();
		assertTrue(back.get().isFinishing());

		// The seeded password no longer works and the new one does, which shows the reset reached
		// the service.
		loginFails("zhangsan", "123456");
		logIn("zhangsan", "zs-2024");
		assertEquals(1001, OPlayerApplication.getApplication().getUid());
	}

	@Test
	public void forgottenPasswordStopsAtAWrongNameOrAnswerAndAUserWithoutQuestion() {
		GetBackPassword back = Robolectric.buildActivity(GetBackPassword.class).setup().get();
		type(back, R.id.txtname, "李四");
		type(back, R.id.txtano, "zhangsan");
		tap(back, "下一步");
		waitForToast("会计证号或者姓名不存在，请重新输入");
		// No screen may start when the name and id do not match.
		assertNull(shadowOf(back).getNextStartedActivity());

		// The uid is passed as a string extra. For this seeded account the screen is expected to
		// close with a message because no question is set.
		Intent lisi = new Intent(RuntimeEnvironment.getApplication(), JudgmentSecurity.class).putExtra("uid", "1002");
		JudgmentSecurity none = Robolectric.buildActivity(JudgmentSecurity.class, lisi).setup().get();
		waitUntil(none::isFinishing);
		assertEquals("此用户未设置密保，请联系管理员！", ShadowToast.getTextOfLatestToast());

		Intent wangwu = new Intent(RuntimeEnvironment.getApplication(), JudgmentSecurity.class).putExtra("uid", "1003");
		JudgmentSecurity judge = Robolectric.buildActivity(JudgmentSecurity.class, wangwu).setup().get();
		waitUntil(() -> text(judge, R.id.txtproblem).equals("您的出生地是？"));
		type(judge, R.id.txtanswer, "北京");
		tap(judge, "提交");
		waitForToast("密保答案错误！");
		assertFalse(judge.isFinishing());
		assertNull(shadowOf(judge).getNextStartedActivity());
	}

	@Test
	public void accountSecuritySetsTheQuestionAndChangesThePassword() {
		logIn("lisi", "654321");
		NewMainActivity main = accountTab();
		// Grid position 1 opens account security.
		tile(main, 1);
		ActivityController<AccountSecurity> controller = open(AccountSecurity.class, main);
		AccountSecurity security = controller.get();
		Button button = security.findViewById(R.id.btn_security);
		// The button text is read only after the loading view is gone, because the question state
		// arrives from the service.
		waitUntil(() -> security.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("密保设置", button.getText().toString());
		button.performClick();
		AccountSetting setting = follow(security);
		type(setting, R.id.txtproblem, "您的小学校名？");
		type(setting, R.id.txtanswer, "实验小学");
		tap(setting, "保存");
		waitUntil(setting::isFinishing);
		assertEquals("密保设置成功", ShadowToast.getTextOfLatestToast());
		// Cycling the controller back to resumed makes the screen load again. The button then
		// reports the question as set and stops taking clicks.
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> "密保已设置".equals(button.getText().toString()));
		assertFalse(button.isClickable());

		// Opening recovery for the same uid confirms the service stored the new question.
		Intent forgot = new Intent(security, JudgmentSecurity.class).putExtra("uid", "1002");
		JudgmentSecurity judge = Robolectric.buildActivity(JudgmentSecurity.class, forgot).setup().get();
		waitUntil(() -> text(judge, R.id.txtproblem).equals("您的小学校名？"));

		// The security screen is still alive under the finished setting screen, so its second
		// control can be tapped.
		tap(security, "修改密码");
		ModifyPassword modify = follow(security);
		type(modify, R.id.oldpwd, "654321");
		type(modify, R.id.txtpwd1, "lisi-new");
		type(modify, R.id.txtpwd2, "lisi-new");
		tap(modify, "确定");
		waitUntil(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		loginFails("lisi", "654321");
		logIn("lisi", "lisi-new");
		assertEquals(1002, OPlayerApplication.getApplication().getUid());
	}

	@Test
	public void passwordChangeChecksTheOldPasswordAndAnExpiredSessionIsRefused() {
		logIn("zhangsan", "123456");
		ModifyPassword modify = Robolectric.buildActivity(ModifyPassword.class).setup().get();
		type(modify, R.id.oldpwd, "654321");
		type(modify, R.id.txtpwd1, "x1");
		type(modify, R.id.txtpwd2, "x1");
		tap(modify, "确定");
		// Only the confirmation field changes here, which turns the old-password failure into a
		// mismatch failure.
		assertEquals("原密码错误！", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.oldpwd, "123456");
		type(modify, R.id.txtpwd2, "x2");
		tap(modify, "确定");
		assertEquals("两次输入的密码不一致，请重输！", ShadowToast.getTextOfLatestToast());

		// With a session value the service does not know, the next request is expected to be
		// refused as expired.
		OPlayerApplication.getApplication().setSession("expired");
		type(modify, R.id.txtpwd2, "x1");
		tap(modify, "确定");
		waitForToast("登录已失效，请重新登录");
		assertFalse(modify.isFinishing());
		AccountSecurity security = Robolectric.buildActivity(AccountSecurity.class).setup().get();
		// The security screen is expected to close itself when its load is refused for the same
		// reason.
		waitUntil(security::isFinishing);
		logIn("zhangsan", "123456");
	}

	@Test
	public void personalInformationShowsTheStoredFieldsAndSavesTheEditedOnes() {
		logIn("zhangsan", "123456");
		NewMainActivity main = accountTab();
		main.findViewById(R.id.btn_username).performClick();
		PersonInfo info = follow(main);
		waitUntil(() -> info.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("张三", text(info, R.id.txt_username));
		assertEquals("100022", text(info, R.id.txt_ano));
		assertEquals("zhangsan@mail.example", text(info, R.id.txt_mailbox));
		assertEquals("中级会计师", ((Spinner) info.findViewById(R.id.spinner4)).getSelectedItem());
		Button modify = info.findViewById(R.id.btn_modify);
		// The first click switches the form into editing and relabels the button. The second click
		// saves.
		modify.performClick();
		assertEquals("保存", modify.getText().toString());
		type(info, R.id.txt_ano, "100020");
		type(info, R.id.txt_addres, "北京市朝阳区光华路1号");
		((Spinner) info.findViewById(R.id.spinner4)).setSelection(3);
		modify.performClick();
		waitForToast("修改成功！");
		assertEquals("修改", modify.getText().toString());
		// A saved address is also expected in local preferences, not only on the service.
		assertEquals("北京市朝阳区光华路1号", new OPreference(info).getString("address"));

		// A freshly built screen reads back from the service, confirming each edited field,
		// including the title picked at index 3.
		PersonInfo again = Robolectric.buildActivity(PersonInfo.class).setup().get();
		waitUntil(() -> again.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("100020", text(again, R.id.txt_ano));
		assertEquals("北京市朝阳区光华路1号", text(again, R.id.txt_addres));
		assertEquals("高级会计师", ((Spinner) again.findViewById(R.id.spinner4)).getSelectedItem());
	}

	@Test
	public void moreChecksForUpdatesShowsAboutFeedbackAndContactThenLogsOut() {
		// ANDROID_ID gets the same value logIn stores as sessionid.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Appstart splash = Robolectric.buildActivity(Appstart.class).setup().get();
		OPreference pref = new OPreference(splash);
		// The splash screen fetches the contact text. The test waits until it is stored, because
		// the contact screen is compared against it later.
		waitUntil(() -> pref.getString("scrollinfo").length() > 0);
		logIn("wangwu", "wangwu2024");
		NewMainActivity main = accountTab();
		// Grid position 2 opens the More screen.
		tile(main, 2);
		More more = follow(main);

		tap(more, "检查更新");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否下载？", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog is expected to start a VIEW intent for the download.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download/hy-2.apk", download.getDataString());
		// With the app's version code raised to 2, the same check reports that the app is already
		// current.
		OPlayerApplication.getApplication().setVcode(2);
		tap(more, "检查更新");
		waitForToast("当前已是最新版本");

		tap(more, "关于我们");
		About about = follow(more);
		assertEquals("版本号：1.0", text(about, R.id.about_version));
		tap(more, "意见反馈");
		FanKui fanKui = follow(more);
		type(fanKui, R.id.jianyi, "希望增加夜间模式");
		// A seven-digit contact number is refused locally, and the eleven-digit one passes.
		type(fanKui, R.id.callnumber, "1370013");
		tap(fanKui, "提交");
		assertEquals("联系方式不正确", ShadowToast.getTextOfLatestToast());
		type(fanKui, R.id.callnumber, "13700137003");
		tap(fanKui, "提交");
		// The feedback screen is asserted finished straight after the tap, with no wait.
		assertTrue(fanKui.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

		// The main screen built earlier is still alive and opens the contact screen.
		main.findViewById(R.id.txtinfo).performClick();
		ContactInformation contact = follow(main);
		assertEquals(pref.getString("scrollinfo"), text(contact, R.id.contacttxt));

		// Logging out starts the login screen and clears the stored password to an empty string.
		tap(more, "退出登录");
		Intent toLogin = shadowOf(more).getNextStartedActivity();
		assertEquals(login.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("", pref.getString("pwd"));
	}
}

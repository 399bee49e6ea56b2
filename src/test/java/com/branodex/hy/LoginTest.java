/*
 * Exercises the login screen reached from the account tab: keeping the password only when asked,
 * showing the name on the tab, and logging out, which clears both. It also checks the refusals on
 * the way: empty fields, a wrong password and no network. Each login runs with a sessionid
 * preference already stored, and the ConnectivityManager shadow is switched off and on to simulate
 * the network.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2: logging in from the account tab, remembering the password, logging out; the checks on the way. */
public class LoginTest extends AppTestBase {
	/**
	 * Sets both fields in one step; empty strings are used for the empty-field checks.
	 */
	private static void type(login screen, String user, String password) {
		((EditText) screen.findViewById(R.id.editText1)).setText(user);
		((EditText) screen.findViewById(R.id.editText2)).setText(password);
	}

	@Test
	public void logInFromAccountTabRememberPasswordAndLogOut() {
		OPreference pref = new OPreference(RuntimeEnvironment.getApplication());
		pref.putStringAndCommit("sessionid", "device-1");
		// The controller is kept so the same main screen can later be taken through a lifecycle
		// cycle.
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		NewMainActivity main = controller.get();
		main.findViewById(R.id.radio2).performClick();
		idleFor(500);
		Button name = main.findViewById(R.id.btn_username);
		assertEquals("请登录", name.getText().toString());
		name.performClick();

		login screen = follow(main);
		type(screen, "zhangsan", "123456");
		((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(true);
		screen.findViewById(R.id.button1).performClick();
		waitUntil(screen::isFinishing);
		assertEquals(1001, OPlayerApplication.getApplication().getUid());
		assertEquals("123456", pref.getString("pwd"));

		// Stopping and resuming the main screen makes it refresh the name button from the new
		// login.
		controller.pause().stop().restart().start().resume();
		assertEquals("张三", name.getText().toString());

		// A fresh login screen pre-fills the password stored because remember was checked.
		login again = Robolectric.buildActivity(login.class).setup().get();
		assertEquals("123456", ((EditText) again.findViewById(R.id.editText2)).getText().toString());

		// Logging out resets the name, empties the stored password and opens the login screen.
		main.findViewById(R.id.btn_logout).performClick();
		assertEquals("请登录", name.getText().toString());
		assertEquals("", pref.getString("pwd"));
		assertEquals(login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldsNoNetworkAndWrongPasswordAreRefusedAndAnUnrememberedPasswordIsNotKept() {
		new OPreference(RuntimeEnvironment.getApplication()).putStringAndCommit("sessionid", "device-1");
		login screen = Robolectric.buildActivity(login.class).setup().get();
		Button button = screen.findViewById(R.id.button1);
		// The user name is checked before the password, each with its own message, and the button
		// stays usable after both refusals.
		type(screen, "", "");
		button.performClick();
		assertEquals(screen.getString(R.string.nousername), ShadowToast.getTextOfLatestToast());
		type(screen, "zhangsan", "");
		button.performClick();
		assertEquals(screen.getString(R.string.nopwd), ShadowToast.getTextOfLatestToast());
		assertTrue(button.isClickable());

		type(screen, "zhangsan", "bad");
		button.performClick();
		// A wrong password is reported only after the service replies, and the screen stays open
		// for another try.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isClickable());
		assertFalse(screen.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the refusal comes at once and the progress dialog is no longer showing.
		shadowOf(cm).setDefaultNetworkActive(false);
		type(screen, "zhangsan", "123456");
		button.performClick();
		assertEquals("newwork error", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// without "remember password" the login holds for this run only: no password is stored
		shadowOf(cm).setDefaultNetworkActive(true);
		// The same input logs in once the network is back.
		button.performClick();
		waitUntil(screen::isFinishing);
		assertEquals("", new OPreference(screen).getString("pwd"));
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.radio2).performClick();
		idleFor(500);
		// The name still shows, so the login is held in memory even though no password was stored.
		assertEquals("张三", ((Button) main.findViewById(R.id.btn_username)).getText().toString());
	}
}

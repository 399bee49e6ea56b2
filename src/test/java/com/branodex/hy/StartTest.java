/*
 * Runs the splash and main activities under Robolectric against the local service that the base
 * class provides. The first test fixes the device's ANDROID_ID and waits until the scrolling
 * notice is stored in preferences. It then advances the clock by 3000 ms and checks that the
 * splash is finishing and the main screen shows FragmenthyMain. It repeats the start with the
 * service stopped and checks that NewMainActivity is started exactly once. The second test stores
 * a session, a user name and a password, and waits for the background login to set uid 1001. It
 * then stores a wrong password and waits until that password is cleared.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.branodex.hy.activity.Appstart;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.fragment.FragmenthyMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the splash fetches the scrolling notice and opens the main screen; stored credentials log in again. */
public class StartTest extends AppTestBase {
	@Test
	public void splashFetchesNoticeThenOpensMainScreenOnHomeTab() {
		// The ANDROID_ID is set before the splash is built, because the sessionid assertion below
		// expects this same value back.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Appstart splash = Robolectric.buildActivity(Appstart.class).setup().get();
		OPreference pref = new OPreference(splash);
		waitUntil(() -> pref.getString("scrollinfo").length() > 0);
		assertTrue(pref.getString("scrollinfo").startsWith("欢迎使用"));
		assertEquals("device-1", pref.getString("sessionid"));
		idleFor(3000);
		NewMainActivity main = follow(splash);
		assertTrue(splash.isFinishing());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmenthyMain);

		// without the service the notice is not fetched; the main screen still opens, once
		service.stop();
		Appstart offline = Robolectric.buildActivity(Appstart.class).setup().get();
		// The failed notice request has to end before the clock is advanced, so the started
		// activity checked below comes after it.
		waitUntil(() -> !appWorkerRunning());
		idleFor(3000);
		assertEquals(NewMainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		// A second null result shows that the main screen was started only once, not again after
		// the failed fetch.
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void storedCredentialsLogInAgainAndARejectedOneIsForgotten() {
		OPreference pref = new OPreference(RuntimeEnvironment.getApplication());
		pref.putStringAndCommit("sessionid", "device-1");
		pref.putStringAndCommit("user", "zhangsan");
		pref.putStringAndCommit("pwd", "123456");
		Robolectric.buildActivity(NewMainActivity.class).setup();
		waitUntil(() -> OPlayerApplication.getApplication().getUid() == 1001);
		assertEquals("device-1", OPlayerApplication.getApplication().getSession());

		// This overwrites only the password, so the stored user and session from the first half
		// stay in place.
		pref.putStringAndCommit("pwd", "wrong");
		Robolectric.buildActivity(NewMainActivity.class).setup();
		waitUntil(() -> pref.getString("pwd").isEmpty());
	}
}

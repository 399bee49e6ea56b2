package com.branodex.hy;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in Robolectric against the service replacement, from the launcher activity the
 * manifest names, lets the splash's delay run, follows to the main screen, opens each tab and saves a screenshot of
 * each screen to target/screens/. Run by `mvn test -Dtest=StartApp`; its name keeps it out of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
		waitUntil(() -> true);
		Thread.sleep(500);
		idleFor(100);
		screenshot(splash, "01-splash");
		idleFor(3000);
		Activity main = follow(splash);
		idleFor(500);
		screenshot(main, "02-main");
		int[] tabs = {R.id.radio1, R.id.radiobook, R.id.radio2, R.id.radio0};
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) main.findViewById(tabs[i])).setChecked(true);
			idleFor(1000);
			screenshot(main, "03-tab-" + (i + 1));
		}
	}
}

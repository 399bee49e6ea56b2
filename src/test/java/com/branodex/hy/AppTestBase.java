package com.branodex.hy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.utils.CallWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trainingservice.TrainingService;

/** Runs the app under Robolectric against the training service replacement, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected TrainingService service;
	private HttpServer fixedReply;

	@Before
	public void startService() throws Exception {
		// Images stay unloaded: the image hosts the code names are never called.
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).imageDownloader(new BaseImageDownloader(context) {
			@Override
			protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
				throw new IOException("offline");
			}
		}).build());
		service = TrainingService.start(0, Paths.get("stubs/service/seed.json"));
		CallWebService.setservice(service.url());
	}

	@After
	public void stopService() {
		// The app's worker threads end within this test, their replies handled here, so none acts in the next.
		long end = System.currentTimeMillis() + 8000;
		while (appWorkerRunning() && System.currentTimeMillis() < end) {
			idleFor(50);
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
		service.stop();
		if (fixedReply != null) fixedReply.stop(0);
	}

	/** From now on every web method gets this result text, as a reply of the service would hold it; serveFromService() turns back. */
	void replyToEveryCall(String result) throws IOException {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<Response><Result>" + result.replace("&", "&amp;").replace("<", "&lt;") + "</Result></Response></soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		fixedReply = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fixedReply.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fixedReply.start();
		CallWebService.setservice("http://127.0.0.1:" + fixedReply.getAddress().getPort() + "/WService.asmx");
	}

	void serveFromService() {
		fixedReply.stop(0);
		fixedReply = null;
		CallWebService.setservice(service.url());
	}

	/** Whether an app thread or an AsyncTask (running, or handing on to the next queued one) is still at work. */
	static boolean appWorkerRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) continue;
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("com.branodex.hy.") || frame.getClassName().startsWith("android.os.AsyncTask")) return true;
			}
		}
		return false;
	}

	/** Runs the main looper, with its delays, until cond holds: the app's worker threads post their replies there. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Lets the main looper's clock run on by ms, with what it posts. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Opens the screen that from started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the login screen, as a user does, and waits until it closes; replies still on the way land first. */
	public static void logIn(String user, String password) {
		waitUntil(() -> !appWorkerRunning());
		new OPreference(RuntimeEnvironment.getApplication()).putStringAndCommit("sessionid", "device-1");
		login screen = Robolectric.buildActivity(login.class).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText(user);
		((EditText) screen.findViewById(R.id.editText2)).setText(password);
		screen.findViewById(R.id.button1).performClick();
		waitUntil(screen::isFinishing);
	}

	/** The list's own adapter, without the header and footer views. */
	static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A row as the list draws it, with its listeners; i counts from the first row after the headers. */
	static View row(ListView lv, int i) {
		return adapter(lv).getView(i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Draws the screen into target/screens/name.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

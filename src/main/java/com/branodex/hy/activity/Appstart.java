/*
 * Splash screen that stores startup values in preferences, then fetches the scrolling notice on a
 * background thread through `MyThread` and `InfoData`. `start` opens `NewMainActivity` after 3000
 * ms and closes this screen. The `started` flag keeps `start` from scheduling twice when the
 * handler calls it again. A failed fetch only logs and reports, because `InfoData` turns every
 * error into a message with `what` 0 and `start` then returns at once.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

public class Appstart extends Activity {
	private OPreference pref;
    String phone;
	String domainid;
	boolean loginstatus;
	String id;
	boolean started;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("eric", "appstartoncreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		Log.i("eric", "phone=" + phone);
		pref = new OPreference(Appstart.this);
		pref.putStringAndCommit("urlhead", "http://wap.training.example");
		if(phone!=null)     pref.putStringAndCommit("phone", phone);
		domainid=pref.getString("domainid", "");
		loginstatus=pref.getBoolean("iflogin", false);
		// ANDROID_ID serves as the session id
		id=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Saved under `sessionid` before the fetch begins, so the request can read it.
		pref.putStringAndCommit("sessionid", id);
		OPlayerApplication.getApplication().setver();
		initdata();
		start();
		
	}

	
	// onCreate starts the delayed launch; a later call from the handler adds no second one.
	public void start() {
		if (started) return;
		started = true;
		// The runnable is bound to the main looper, so the launch and `finish` happen on the UI
		// thread after 3 seconds.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				Intent intent = new Intent(Appstart.this,
						NewMainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

	@SuppressWarnings("deprecation")
	public void initdata() {
		InfoData infodata = new InfoData();
		// `MyThread` calls the service named by `method` on the new thread and hands the reply to
		// `infodata`, which reports through `handler`.
		MyThread runable = new MyThread(handler);
		runable.method = "Other_ScrollInformation";
		runable.setWebdata(infodata);
		Thread thread = new Thread(runable);
		thread.start();
	}
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every case except 1 calls `start`, and case 2 also shows a toast. None of them can
			// launch twice because of the `started` check.
			switch (msg.what) {
			case 0:
				start();
				break;
			case 1:
				break;
			case 2:
				Toast.makeText(Appstart.this, "正在启动", Toast.LENGTH_SHORT).show();
				start();
				break;
			default:
				start();
				break;
			}
		}
	};
	/**
	 * 获取滚动消息
	 *
	 */
	public class InfoData extends DoMydata {
		public void getdata(Handler handler, JSONObject resultObj) {
			try {
				if (resultObj != null) {
					int sucess = resultObj.getInt("Return");
					// Only a `Return` of 0 stores `ScrollInformation`. A non-zero code or a null
					// reply is thrown as a plain `Exception`, so it reaches the network-failure
					// branch below.
					if (sucess == 0) {
						String info = resultObj.getString("ScrollInformation");
						pref.putStringAndCommit("scrollinfo", info);
					} else {
						throw new Exception();
					}
				} else {
					throw new Exception();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				// JSON errors and network errors both send `what` 0, so the handler treats them
				// the same way and calls `start`.
				msg.what = 0;
				msg.obj = "json数据有误 ，请联系管理员";
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("eric", "network faile");
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg);
			}
		}
	}

}

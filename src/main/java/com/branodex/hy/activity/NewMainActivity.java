/*
 * Hosts the main screen, where a radio-button tab bar swaps one of four fragments into the content
 * container with a slide animation. When the screen opens it logs in again using credentials kept
 * in preferences. onCreate reads the train extra, finds the tabs and shows FragmenthyMain, then
 * loads animations, hooks the tab listener and calls login. login runs User_Login_new on a worker
 * thread. The domydata callback either copies the user's data into the application object and
 * preferences, or clears the stored password and posts code 0, which the handler shows as a toast.
 */
package com.branodex.hy.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.fragment.FragmentBook;
import com.branodex.hy.fragment.FragmentDiPan;
import com.branodex.hy.fragment.FragmentDiscovery;
import com.branodex.hy.fragment.FragmenthyMain;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String TAG = NewMainActivity.class.getSimpleName();
	private NewMainActivity mp = this;
	/**
	 * Value of the train intent extra, 0 when the extra is absent.
	 */
	private int train;
	private Context mContext = this;
	private FragmentManager fm;
	private OPreference pref;
	private List<Fragment> fragments;

	private RadioGroup radioGroup1;
	private RadioButton radio0, radio1, radio2,radiobook;

	private Animation left_in, left_out, right_in, right_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main);
		pref = new OPreference(mp);
		train = getIntent().getIntExtra("train", 0);
		// initView has to run before initListener so radioGroup1 is set, and initData sets fm
		// before any tab change can call replace.
		initView();
		initData();
		prepareAnim();
		initListener();
		login();
	}

	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
	}

	private void initView() {
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radiobook= (RadioButton) findViewById(R.id.radiobook);
	}

	private void initData() {
		fm = getSupportFragmentManager();
		// The first fragment is shown with forward false, which selects the
		// push_right_in/push_right_out pair.
		replace(new FragmenthyMain(), false);
	}

	private void initListener() {
		radioGroup1.setOnCheckedChangeListener(this);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean forward;
		// Direction comes from comparing the numeric view ids of the new and the previous checked
		// button: a larger new id slides left, anything else slides right. For example, going from
		// radio0 to radio1 counts as forward only if radio1's generated id is the larger number.
		if (mCurTabId < checkedId) {
			forward = true;
		} else {
			forward = false;
		}
		switch (checkedId) {
		case R.id.radio0:
			// Each tab change creates a new fragment instance and replaces the old one without a
			// back stack entry, so Back never returns to the previous tab.
			replace(new FragmenthyMain(), forward);
			break;
		case R.id.radio1:
			replace(new FragmentDiscovery(), forward);
			break;
		case R.id.radio2:
			replace(new FragmentDiPan(),forward);
			break;
		case R.id.radiobook:
			replace(new FragmentBook(), forward);
			break;
		default:
			break;
		}
		// Recorded after the switch so the next change compares against this tab; an id not in the
		// switch is still stored.
		mCurTabId = checkedId;
	}

	private void replace(Fragment fragment, boolean forward) {
		FragmentTransaction transaction;
		if (forward) {
			transaction = fm.beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			transaction = fm.beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		}
		transaction.replace(R.id.content, fragment);
		// commit is asynchronous, so the fragment swap happens on a later pass of the main thread,
		// not before this method returns.
		transaction.commit();

	}

	/**
	 * Starts at radio0, matching the fragment that initData shows first.
	 */
	int mCurTabId = R.id.radio0;

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and worker
	 * messages are handled on the UI thread; only code 0 does anything, by showing its text as a
	 * toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	public void login() {
		String user = OPlayerApplication.getApplication().pref.getString("user", "");
		String pwd = OPlayerApplication.getApplication().pref.getString("pwd", "");
		String sessionid = OPlayerApplication.getApplication().pref.getString("sessionid", "");
		String phone = OPlayerApplication.getApplication().pref.getString("phone", "");
		// A login is sent only when both user and pwd are stored and non-empty; otherwise nothing
		// is requested and no message appears.
		if (user.length() > 0 && pwd.length() > 0) {
			domylogindata = new domydata();

			MyThread runable = new MyThread(handler);
			runable.method = "User_Login_new";
			runable.param.put("idNum", user);
			runable.param.put("Name", pwd);
			runable.param.put("SessionID", sessionid);
			Log.i("eric", "vphone=" + phone);
			runable.setWebdata(domylogindata);

			Thread thread = new Thread(runable);
			thread.start();
		}
	}

	private domydata domylogindata;

	/**
	 * Runs on the worker thread; a successful login posts no message and only updates shared
	 * state.
	 */
	class domydata extends DoMydata {
		@Override
		public void getdata(Handler handler, JSONObject resultObj) {

			try {
				if (resultObj != null) {
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						JSONObject json = resultObj.getJSONObject("User");
						int uid = json.getInt("Id");
						String address = json.getString("Address");
						// The session id is not taken from the response: the same value sent with
						// the request is read back from preferences and set on the application
						// object.
						String sessionid = OPlayerApplication.getApplication().pref.getString("sessionid", "");
						OPlayerApplication.getApplication().setSession(sessionid);
						// The uid goes both to the application preferences and to the application
						// object, while the address is saved through this activity's own
						// OPreference.
						OPlayerApplication.getApplication().pref.putIntAndCommit("uid", uid);
						pref.putStringAndCommit("address", address);
						OPlayerApplication.getApplication().setUid(uid);
						String user = OPlayerApplication.getApplication().pref.getString("user", "");
						OPlayerApplication.getApplication().setAccount(user);
						String passwd = OPlayerApplication.getApplication().pref.getString("pwd", "");
						OPlayerApplication.getApplication().setPasswd(passwd);
					} else {
						// Login rejected: forget the stored password and show the server's message
						OPlayerApplication.getApplication().pref.putStringAndCommit("pwd", "");
						OPlayerApplication.getApplication().setPasswd("");

						Message msg = new Message();
						msg.what = 0;
						if (resultObj.has("Message")) {
							msg.obj = resultObj.getString("Message");
						} else {
							msg.obj = "登录失败，请联系管理员";
						}

						handler.sendMessage(msg);
					}

				} else {
					// A null response is thrown on purpose so the general catch reports it as a
					// network failure.
					throw new Exception();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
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

	/**
	 * Holds the time in milliseconds of the last back press that showed the exit prompt.
	 */
	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key's down event is consumed here; every other key event goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// The two-second window restarts at each prompt. For example, presses at t and
				// t+1500 exit, while presses at t and t+2500 each show the prompt.
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process after finish, so other activities and any
				// worker threads stop with it.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

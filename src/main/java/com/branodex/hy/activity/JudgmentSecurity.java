/*
 * Security-question step of password recovery, overriding the setup, data, update and message
 * hooks of ModifyPassword. On view setup it fetches the user's question with BackPasswordSecurity
 * on a new thread, and a typed answer is checked with JudgmentSecurity the same way. Each
 * background callback stores its result in a field and then posts a code to the handler: 0 for any
 * failure, with a text to show, 1 once the question is stored, and 2 once the password is stored.
 * handlermessage reacts to those codes. Code 2 with a password opens ResetPassword, passing the
 * old password and uid.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgmentSecurity extends ModifyPassword {
	private TextView txtproblem;
	private View mloading;
	private String problem, oldpass;
	private EditText answeredit;
	private String answer;
	/**
	 * User id from the intent; sent with both requests and passed on to ResetPassword.
	 */
	private String uid;
	private JudgmentSecurity mp=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initview() {
		setContentView(R.layout.judgment_security);
		txtproblem = (TextView) findViewById(R.id.txtproblem);
		mloading = findViewById(R.id.loading);
		answeredit=(EditText) findViewById(R.id.txtanswer);
		// Read before initdata, which sends it.
		uid=getIntent().getStringExtra("uid");
		initdata();

	}

	@Override
	public void update(View v) {
		answer=answeredit.getText().toString();
		// An empty answer is rejected with a toast before any request is made.
		if(answer==null||answer.length()<=0)
		{
			Toast.makeText(mp, "\u5bc6\u4fdd\u7b54\u6848\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165\uff01", Toast.LENGTH_SHORT).show();
			return ;
		}
		submitanswer();

	}

	@Override
	public void handlermessage(Message msg) {
		// Every code first closes the request dialog opened by submitanswer, if it is showing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		switch (msg.what) {
		// Code 0 carries the text to show in obj and then calls onBackPressed.
		case 0:
			Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			onBackPressed();
			break;
		case 1:
			mloading.setVisibility(View.GONE);
			
			// A success reply with an empty question also leaves, since there is nothing to
			// answer.
			if (problem == null || problem.length() < 1) {
				Toast.makeText(mp, "\u6b64\u7528\u6237\u672a\u8bbe\u7f6e\u5bc6\u4fdd\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01", Toast.LENGTH_SHORT).show();
				onBackPressed();
				return;
			}
			txtproblem.setText(problem);

			break;

		case 2: // 提交答案
			// Success with an empty password is treated as a wrong answer, and the user stays to
			// try again.
			if (oldpass == null || oldpass.length() < 1) {
				Toast.makeText(mp, "\u5bc6\u4fdd\u7b54\u6848\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(mp, ResetPassword.class);
			i.putExtra("oldpass", oldpass);
			i.putExtra("uid", uid);
			startActivity(i);
			// This screen is finished, so going back from ResetPassword does not return here.
			mp.finish();
			break;

		}

	}

	@Override
	protected void initdata() {
		mloading.setVisibility(View.VISIBLE);
		MyThread runable = new MyThread(handler);
		runable.method = "BackPasswordSecurity";
		runable.param.put("uId", uid);
		doSetting = new DoMydata() {
			@Override
			public void getdata(Handler handler, JSONObject resultObj) {
				Message msg;
				try {
					// A missing reply jumps to the last catch, which logs a network failure and
					// posts code 0 with its fixed text.
					if (resultObj == null)
						throw new Exception();
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						// problem is set before the message is sent, so case 1 finds it filled.
						problem = resultObj.getString("PasswordSecurity");
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg = new Message();
						msg.what = 0;
						// The server's Message is shown when present; otherwise a fixed text is
						// used.
						if (resultObj.has("Message"))
							msg.obj = resultObj.getString("Message");
						else
							msg.obj = "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458";
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg = new Message();
					msg.what = 0;
					msg.obj = "json\u6570\u636e\u6709\u8bef \uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458";
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("eric", "network faile");
					msg = new Message();
					msg.what = 0;
					msg.obj = "\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25\u6216\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
					handler.sendMessage(msg);
				}

			}
		};
		runable.setWebdata(doSetting);
		Thread t = new Thread(runable);
		t.start();

	}

	/**
	 * Same reply handling as initdata, except that success stores Password in oldpass and posts
	 * code 2.
	 */
	public void submitanswer() {
		showRequestDialog();
		MyThread runable = new MyThread(handler);
		runable.method = "JudgmentSecurity";
		runable.param.put("uId", uid);
		runable.param.put("Answer", answer);
		doSetting = new DoMydata() {
			@Override
			public void getdata(Handler handler, JSONObject resultObj) {
				Message msg;
				try {
					if (resultObj == null)
						throw new Exception();
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						oldpass = resultObj.getString("Password");
						msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						msg = new Message();
						msg.what = 0;
						if (resultObj.has("Message"))
							msg.obj = resultObj.getString("Message");
						else
							msg.obj = "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458";
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg = new Message();
					msg.what = 0;
					msg.obj = "json\u6570\u636e\u6709\u8bef \uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458";
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("eric", "network faile");
					msg = new Message();
					msg.what = 0;
					msg.obj = "\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25\u6216\u670d\u52a1\u5668\u65e0\u54cd\u5e94";
					handler.sendMessage(msg);
				}

			}
		};
		runable.setWebdata(doSetting);
		Thread t = new Thread(runable);
		t.start();

	}

}

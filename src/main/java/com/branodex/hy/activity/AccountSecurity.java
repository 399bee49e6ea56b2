/*
 * Account-security screen that, on every start, sends the user id and session to a remote method
 * on a worker thread and uses the reply to decide whether the security button stays usable. The
 * parsing callback stores the reply's reust value in result and posts what 1 on success, or what 0
 * with a text otherwise. handlermessage then either hides the spinner and locks the button when
 * result is above zero, or shows the text and closes the screen.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurity extends ModifyPassword {
	private AccountSecurity mp=this;
	/**
	 * Written on the worker thread before what 1 is sent, read on the main thread in
	 * handlermessage; zero or below leaves the button clickable.
	 */
	int result;
	Button btnsecurity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	View mloading;

	@Override
	protected void initview() {
		setContentView(R.layout.account_security);
		mloading=findViewById(R.id.loading);
		btnsecurity=(Button)findViewById(R.id.btn_security);
	}

	@Override
	public void handlermessage(Message msg) {
		// Any dialog left from the base class is closed first, whatever outcome arrived.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		switch (msg.what) {
		// Every failure, from the server, the JSON or the network, shows its text and then closes
		// the screen.
		case 0:
			Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		case 1:
			mloading.setVisibility(View.GONE);
			// Example: reust 2 gives result 2, so the button reads as set and stops taking clicks;
			// reust 0 leaves it as the layout defines it.
			if(result>0){
				btnsecurity.setText("密保已设置");
				btnsecurity.setClickable(false);
			}
			break;

		}
	}

	@Override
	protected void onStart() {
		// Running the query here rather than in onCreate means returning from AccountSetting
		// refreshes the button state.
		super.onStart();
		Log.i("eric", "onstart");
		initdata();//获取该用户所有密保
	}
	

	@Override
	protected void initdata() {
		// mloading must already be assigned by initview, or this line throws.
		mloading.setVisibility(View.VISIBLE);
		MyThread runable = new MyThread(this.handler);
		runable.method = "Other_IsPerfectRegister";
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("SessionID",
				OPlayerApplication.getApplication().getSession());
		doSetting = new DoMydata() {

			@Override
			public void getdata(Handler handler, JSONObject resultObj) {

				Message msg;
				try {
			
					// A null reply is sent to the generic catch below and reported as a network
					// failure.
					if (resultObj == null)
						throw new Exception();
					int sucess = resultObj.getInt("Return");
					// Return 0 means success; any other code uses the server's Message text if
					// present, else a fixed fallback.
					if (sucess == 0) {
						result=resultObj.getInt("reust");
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						
					} else {
						msg = new Message();
						msg.what = 0;
						if (resultObj.has("Message"))
							msg.obj = resultObj.getString("Message");
						else
							msg.obj = "登录失败，请联系管理员";
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();

					msg = new Message();
					msg.what = 0;
					msg.obj = "json数据有误 ，请联系管理员";
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg1;
					Log.i("eric", "network faile");
					msg1 = new Message();
					msg1.what = 0;
					msg1.obj = "访问网络失败或服务器无响应";
					handler.sendMessage(msg1);
				}

			}

		};
		runable.setWebdata(doSetting);
		Thread thread = new Thread(runable);
		thread.start();
	}
	public void goback(View v) {
		onBackPressed();
	}
	public void modifypassword(View v){
		Intent i = new Intent(mp, ModifyPassword.class);
		startActivity(i);
	}
	public void securitysetting(View v){
		Intent i = new Intent(mp, AccountSetting.class);
		startActivity(i);
	}
}

/*
 * Reuses the ModifyPassword flow but supplies its own layout, request and result handling. The
 * user types a new password twice; update checks the two entries and sends UpdataPassware. On
 * success the application is marked as reset and the screen goes back.
 */
package com.branodex.hy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password-reset screen built on ModifyPassword. It takes the user id and the old password from the
 * intent extras "uid" and "oldpass" and asks only for the new one, twice.
 */
public class ResetPassword extends ModifyPassword {
	private EditText pwd1edit, pwd2edit;
	private ResetPassword mp =this;
	/**
	 * pwd1 is written by update and read by initdata, so initdata must run after update has filled
	 * it.
	 */
	private String pwd1, pwd2, oldpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initview() {
		setContentView(R.layout.reset_password);
		pwd1edit = (EditText) findViewById(R.id.txtpwd1);
		pwd2edit = (EditText) findViewById(R.id.txtpwd2);
		// oldpass is read once when the view is built, while the uid is read from the intent each
		// time a request is made.
		oldpass= getIntent().getStringExtra("oldpass");
	}

	// 接口数据
	@Override
	public void handlermessage(Message msg) {
		// A failure only shows the message and keeps the screen open so the user can try again.
		// Success sets the application's reset flag and then goes back.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		switch (msg.what) {
		case 0:// 失败
			Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 1:// 成功
			Toast.makeText(mp,"密码重置成功", Toast.LENGTH_SHORT).show();
			OPlayerApplication.getApplication().setIfreset(true);
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initdata() {
		MyThread runable = new MyThread(handler);
		runable.method = "UpdataPassware";
		runable.param.put("uId", getIntent().getStringExtra("uid"));
		runable.param.put("OldPassword", oldpass);
		runable.param.put("NewPassword", pwd1);
		// 网络接口调用
		doSetting = new DoMydata() {
			@Override
			public void getdata(Handler handler, JSONObject resultObj) {
				Message msg;
				try {
					// A null result becomes a generic exception, so it is reported as a network
					// failure rather than as a data error.
					if (resultObj == null)
						throw new Exception();
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						Message msg1 = new Message();
						msg1.what = 1;
						handler.sendMessage(msg1);
					} else {
						msg = new Message();
						msg.what = 0;
						if (resultObj.has("Message")) {
							msg.obj = resultObj.getString("Message");
						} else {
							msg.obj = "登录失败，请联系管理员";
						}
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
					Log.i("devlog", "network faile");
					Message msg1 = new Message();
					msg1.what = 0; // 表示提示一下用户网络超时
					msg1.obj = "访问网络失败或服务器无响应";
					handler.sendMessage(msg1);
				}
			}
		};
		runable.setWebdata(doSetting);
		Thread thread = new Thread(runable);
		thread.start();
	}
	@Override
	public void update(View v) {
		pwd1 = pwd1edit.getText().toString();
		pwd2 = pwd2edit.getText().toString();

		// Both fields must be non-empty and equal before the dialog is shown and the request is
		// sent. For example, "abc" and "abd" produce only the mismatch toast.
		if (pwd1.length() > 0 && pwd2.length() > 0) {
			if (pwd1.equals(pwd2)) {
				showRequestDialog();
				initdata();
			} else {
				Toast.makeText(mp, "两次输入的密码不一致，请重输！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mp, "密码不能为空！", Toast.LENGTH_SHORT).show();
		}

	}
}

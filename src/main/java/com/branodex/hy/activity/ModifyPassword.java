/*
 * Validates a password-change form, sends the change to the service on a background thread and
 * reports the outcome on the UI thread. update() checks the fields and only when every check
 * passes shows the request dialog and calls initdata(). initdata() fills a MyThread with the
 * service method name and parameters and attaches a DoMydata that turns the JSON reply into one
 * Message for handler. handlermessage() dismisses the dialog, then shows the failure text for what
 * 0 or applies the new password for what 1. The fields oldpwd and pass1 are written by update()
 * before the thread starts and read again on success.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for changing the password. The old password is checked against the one the user logged
 * in with before anything is sent to the server.
 */
public class ModifyPassword extends Activity {
	/**
	 * Alias of this, used as the Context for Toasts inside anonymous classes, where this would
	 * refer to the inner object.
	 */
	private ModifyPassword mp=this;
	/**
	 * Refilled from the EditTexts on every tap of update(); initdata() sends oldpwd and pass1, and
	 * handlermessage() stores pass1 on success.
	 */
	private String oldpwd,pass1,pass2;
	private EditText oldpass,pwd1,pwd2;
	/**
	 * Replaced with a new instance on each initdata() call.
	 */
	protected DoMydata doSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 initview();
	}
	protected  void initview(){
		setContentView(R.layout.modify_password);
		oldpass=(EditText)findViewById(R.id.oldpwd);
		pwd1=(EditText)findViewById(R.id.txtpwd1);
		pwd2=(EditText)findViewById(R.id.txtpwd2);
	
	}
	public void update(View v){
		String pwd=OPlayerApplication.getApplication().getPasswd();
		oldpwd=oldpass.getText().toString();
		pass1=pwd1.getText().toString();
		pass2=pwd2.getText().toString();	

		// Checks run in this order and stop at the first failure, each with its own Toast: empty
		// old password, old password not matching the stored one, an empty new field, then the two
		// new fields differing.
		if(oldpass.getText().toString().length()<1){
			Toast.makeText(mp, "请输入原密码", Toast.LENGTH_SHORT).show();
		}else{
		
		if(!pwd.equalsIgnoreCase(oldpwd)){
			Toast.makeText(mp, "原密码错误！", Toast.LENGTH_SHORT).show();

		}else{	
			
	if(pass1.length()<1||pass2.length()<1){
		Toast.makeText(mp, "密码不能为空！", Toast.LENGTH_SHORT).show();
		
	}else{
	   if(!pass1.equalsIgnoreCase(pass2))
	{
		Toast.makeText(mp, "两次输入的密码不一致，请重输！", Toast.LENGTH_SHORT).show();
	}else{	
		// handlermessage() dismisses this dialog whichever way the request ends.
		showRequestDialog();
		initdata();
		
	   }
	}
	
	}
	}
	}
	public void goback(View v){
		onBackPressed();
	}
	
	
	protected void initdata() {
		MyThread runable = new MyThread(handler);
		runable.method = "Other_ChangePassword";
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("SessionID", OPlayerApplication.getApplication()
				.getSession());
		runable.param.put("OldPassword", oldpwd);
		runable.param.put("NewPassword", pass1);

		doSetting = new DoMydata() {

			@Override
			public void getdata(Handler handler, JSONObject resultObj) {
				Message msg;
				try {
					// A null reply is turned into an exception so it reaches the generic catch and
					// is reported as a network failure rather than as bad JSON.
					if(resultObj == null) {
						throw new Exception();
					}
				// Return 0 becomes what 1; any other value becomes what 0 carrying the service's
				// Message text, or the fixed fallback when the reply has none.
				int	sucess = resultObj.getInt("Return");
					if(sucess == 0) {
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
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
					Log.i("eric", "network faile");
					msg = new Message();
					msg.what = 0;
					msg.obj = "访问网络失败或服务器无响应";
					handler.sendMessage(msg);
				}

			}
		};
		runable.setWebdata(doSetting);
		Thread th1 = new Thread(runable);
		// The request runs off the UI thread; its result comes back only as a Message to handler.
		th1.start();
		
	}
	
	
	
	protected  Dialog mDialog = null;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and show Toasts.
	 */
	protected  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			handlermessage(msg);
		}
	};
    /**
     * Any earlier dialog is dismissed first so repeated taps do not stack dialogs.
     */
    protected void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在发送请求...");
        mDialog.show();
    }
	public void handlermessage(Message msg) {

		if (this.mDialog != null && this.mDialog.isShowing()) {
			this.mDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			Toast.makeText(mp,  msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
	
			break;
	
		case 1:
			Toast.makeText(mp, "修改成功", Toast.LENGTH_SHORT).show();
			// The new password goes to the application object, so the next update() compares against
			// it, and to both preference keys only when the user chose to remember the password.
			if (OPlayerApplication.getApplication().pref.getBoolean("rememberpass", false)) {
				OPlayerApplication.getApplication().pref.putStringAndCommit("pwd", pass1);
				OPlayerApplication.getApplication().pref.putStringAndCommit("pass", pass1);
			}
			OPlayerApplication.getApplication().setPasswd(pass1);		
			// The screen closes only on success; after a failure the user stays on it to retry.
			onBackPressed();
			break;	

		}
	}
	
}

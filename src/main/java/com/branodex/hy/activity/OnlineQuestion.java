/*
 * Collects a consultation question and its content, checks that both are filled in, then sends
 * them with the user id to the remote method Other_submitQuestion on a new MyThread while a
 * progress dialog is shown. Questiondata turns the JSON reply into a Message whose what is 1 for
 * success or 0 for failure, with the text to show in obj, and sends it to the activity's handler.
 * The handler closes the dialog and shows that text. On success it also clears the fields and
 * finishes the activity.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineQuestion extends Activity implements View.OnClickListener {

	private EditText problem;
	private EditText content;
	private Button submit_btn,my_problem;
	private String mproblem,mcontent;

	private Dialog mDialog = null;

	/**
	 * Any dialog still open is dismissed before a new one is made, so a second submit does not
	 * leave the earlier dialog showing with no reference left to close it.
	 */
	private void showRequestDialog() {
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在提交...");
		mDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_answer_question);
		initView();
	}

	private void initView() {
		
		problem=(EditText)findViewById(R.id.consultation_problem);
		content=(EditText)findViewById(R.id.consultation_content);
		
    	submit_btn= (Button) findViewById(R.id.submit_btn);
    	submit_btn.setOnClickListener(this);
	}
	
	public void goback(View v) {
		 super.onBackPressed();
	}
	

	/**
	 * The handler is created as a field, so it is bound to the looper of the thread that
	 * constructs the activity. Replies sent to it from another thread are handled there, where the
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 提交成功
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(OnlineQuestion.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				// Only on success are the inputs cleared and the screen closed. On failure (case
				// 0) the typed text stays, so the user can submit again.
				problem.setText("");
				content.setText("");
				finish();
				break;
			
			case 0:
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(OnlineQuestion.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			mproblem =problem.getText().toString();
			mcontent = content.getText().toString();
			
			// Both texts are read again on each click. The problem is checked first, so when both
			// are empty only the problem message is shown.
			if (mproblem.isEmpty()) {
				ToastUtils.showLongToast("咨询问题不能为空");
			} else if (mcontent.isEmpty()) {
				ToastUtils.showLongToast("咨询内容不能为空");
			} else {

				showRequestDialog();

				// 启动线程
				MyThread runable = new MyThread(handler);
				// The request carries the two texts and the user id taken from the application
				// object. Questiondata is attached to interpret the reply.
				runable.method = "Other_submitQuestion";
				runable.param.put("OnlineProblem",mproblem );
				runable.param.put("OnlineContent", mcontent);
				runable.param.put("uId", OPlayerApplication.getApplication()
						.getUid());
				Questiondata mydata = new Questiondata();
				runable.setWebdata(mydata);
				new Thread(runable).start();
			}
			break;
		
		}
	}

	// 提交数据
	public class Questiondata extends DoMydata {
		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			// A null reply counts as a network failure. The exception is thrown only so that it
			// gets logged, and the early return keeps the JSON parsing below from ever seeing
			// null.
			if (resultObj == null) {
				try {
					throw new Exception();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("eric", "network faile");
					msg = new Message();
					msg.what = 0;
					msg.obj = "访问网络失败或服务器无响应";
					handler.sendMessage(msg);
					return;
				}
			}
			try {
				// The Return field decides the outcome. A value of 0 means success. Any other
				// value is a failure, shown with the server's Message text when present and a
				// fixed text otherwise. A missing or non-integer Return throws JSONException,
				// which also ends in what 0.
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					msg = new Message();
					msg.what = 1;
					msg.obj = "成功";
					handler.sendMessage(msg);
				} else {
					// 返回错误
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message")) {
						msg.obj = resultObj.getString("Message");
					}else{
						msg.obj = "登录失败，请联系管理员";
					}
					
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				// json转换错误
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
	}
	
}

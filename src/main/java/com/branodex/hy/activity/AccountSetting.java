package com.branodex.hy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.utils.ReturnData;


/**
 * Security question setup, opened from AccountSecurity. It saves the one question and answer
 * that the forgotten-password flow reads back (BackPasswordSecurity shows the question,
 * JudgmentSecurity checks the answer). Reuses ModifyPassword's dialog, handler and thread flow.
 */
public class AccountSetting extends ModifyPassword {
	private AccountSetting mp = this;
	private EditText problemedit, answeredit;
	private String problem, answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initview() {
		setContentView(R.layout.account_setting);
		problemedit = (EditText) findViewById(R.id.txtproblem);
		answeredit = (EditText) findViewById(R.id.txtanswer);
	}

	@Override
	public void update(View v) {
		problem = problemedit.getText().toString();
		answer = answeredit.getText().toString();
		if (problem.length() < 1) {
			Toast.makeText(mp, "密保问题不能为空！", Toast.LENGTH_SHORT).show();
		} else if (answer.length() < 1) {
			Toast.makeText(mp, "密保答案不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			showRequestDialog();
			initdata();
		}
	}

	@Override
	public void handlermessage(Message msg) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// AccountSecurity checks again in onStart and then shows the question as set.
			Toast.makeText(mp, "密保设置成功", Toast.LENGTH_SHORT).show();
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initdata() {
		MyThread runable = new MyThread(handler);
		runable.method = "Other_PerfectRegister";
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("PasswordSecurity", problem);
		runable.param.put("Answer", answer);
		doSetting = new ReturnData("设置成功", "设置失败，请联系管理员");
		runable.setWebdata(doSetting);
		Thread thread = new Thread(runable);
		thread.start();
	}
}

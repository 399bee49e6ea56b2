/*
 * First step of password recovery: the user enters a name and the ano field. update checks that
 * both are non-empty and then calls initdata. initdata shows a request dialog and starts a worker
 * thread that calls the "BackPassword" web method. The reply callback stores the returned uId and
 * sends what=1, or sends what=0 with error text. handlermessage dismisses the dialog and either
 * opens JudgmentSecurity with the uid or shows a toast. onRestart closes this screen once a later
 * step has set the application's reset flag.
 */
package com.branodex.hy.activity;

import android.content.Intent;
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

public class GetBackPassword extends ModifyPassword{
	private GetBackPassword mp=this;
	private EditText anoedit,nameedit;
	/**
	 * uid is written on the worker thread before the what=1 message is sent, and read later by
	 * handlermessage.
	 */
	private String username,ano,uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initview()
	{
		setContentView(R.layout.get_back_password);
		anoedit=(EditText)findViewById(R.id.txtano);
		nameedit=(EditText)findViewById(R.id.txtname);
	}
	public void update(View v)
	{
		username=nameedit.getText().toString();
		ano=anoedit.getText().toString();
		// The name is checked first, so when both fields are empty only the name toast appears.
		if(username!=null&&username.length()>=1)
		{
			if(ano!=null&&ano.length()>=1)
			{
				initdata();
			}
			else
			{
				Toast.makeText(mp, "会计证号不能为空！", Toast.LENGTH_SHORT).show();				
			}
		}
		else
		{
			Toast.makeText(mp, "姓名不能为空！", Toast.LENGTH_SHORT).show();	
		}
		
					
	}
/* 重置修改密码*/
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before leaving so that the screen closes only once per reset.
		if(OPlayerApplication.getApplication().isIfreset()==true)
		{
			OPlayerApplication.getApplication().setIfreset(false);
			onBackPressed();
		}
	}
	/*处理找回密码结果*/
	public void handlermessage(Message msg)
	{
		// The request dialog is dismissed for every result, success or failure.
		if(mDialog!=null&&mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		switch(msg.what)
		{
			case 0:
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:	
				// A uid of 0 or below shows the not-found toast. Integer.valueOf throws
				// NumberFormatException if uid is not numeric text.
				if(Integer.valueOf(uid)>0)
				{
					Intent i=new Intent(mp,JudgmentSecurity.class);
					i.putExtra("uid",uid);
					startActivity(i);	
				}	
				else
				{
					Toast.makeText(mp, "会计证号或者姓名不存在，请重新输入", Toast.LENGTH_SHORT).show();	 
				}						
				break;
		}
	}
	@Override
	protected void initdata() {	
		// The dialog stays up from here until handlermessage receives a result.
		showRequestDialog();
		MyThread runable=new MyThread(handler);
		runable.method="BackPassword";		
		runable.param.put("ANO", ano);
		runable.param.put("Name", username);
		doSetting = new DoMydata() {					 
			@Override
			public void getdata(android.os.Handler handler, JSONObject resultObj) {
				Message msg;
				try
				{
					if(resultObj==null)
					{
						// A null reply goes to the generic catch and is reported as a network
						// failure.
						throw new Exception();
					}
					int sucess=resultObj.getInt("Return");
					if(sucess==0)
					{
						// The uid is stored before the message is sent, so case 1 of
						// handlermessage can read it.
						uid=resultObj.getString("uId");
						Message msg1;
						msg1=new Message();
						msg1.what=1;						
						handler.sendMessage(msg1);
					}
					else
					{
						msg=new Message();
						msg.what=0;
						if(resultObj.has("Message"))
						{
							msg.obj=resultObj.getString("Message");
						}
						else
						{
							msg.obj="登录失败，请联系管理员";
						}
						handler.sendMessage(msg);
					}
				}
				catch(JSONException e)
				{
					// A missing key or wrong type in the reply is reported with the JSON-error
					// text instead of the network-failure text.
					e.printStackTrace();
					msg=new Message();
					msg.what=0;
					msg.obj="json数据有误 ，请联系管理员";
					handler.sendMessage(msg);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.i("eric", "network faile");
					msg=new Message();
					msg.what=0;
					msg.obj="访问网络失败或服务器无响应";
					handler.sendMessage(msg);
				}
			}
		};
		runable.setWebdata(doSetting);
		Thread thread = new Thread(runable);
		thread.start();
	}
}

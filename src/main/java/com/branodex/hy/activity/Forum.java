/*
 * Shows a list of forum posts and opens the chosen one in ForumDetail. It reuses its parent's list
 * screen, setting its own title text and banner. initdata shows the loading view and starts a
 * worker thread that calls the "Other_StudentsVoice" web method. The reply callback fills
 * paperlist on that thread. It then sends a message to the inherited handler: what=1 on success,
 * or what=0 with error text. Each list row carries the post title, id and a page address stored in
 * pid, which the click listener passes on as extras.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Forum extends AccountingInfo{

	/**
	 * The anonymous click listener cannot use a bare this for the activity, so it uses this
	 * reference as the Intent context.
	 */
	private Forum mp=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initview()
	{
		setContentView(R.layout.accountinginfo);
		view=this.findViewById(R.id.loading);
		titleview=(TextView)findViewById(R.id.noticetitle);
		titleview.setText("讲师论坛");
		image=(ImageView) findViewById(R.id.imageView1);
		image.setBackgroundResource(R.drawable.banner_b);
		mListView=(ListView)findViewById(R.id.collectlist);
		// The clicked row is read back from mAdapter by position. Its pid holds the full page
		// address built in initdata, so ForumDetail gets a loadable address under the "pid" extra.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Papers item=mAdapter.getItem(position);
				Intent i=new Intent(mp,ForumDetail.class);
				i.putExtra("title",item.ArrangeName);
				i.putExtra("id", item.id);
				i.putExtra("pid", item.pid);
				startActivity(i);
			}
		});
	}
	@Override
	public void initdata()
	{
		// The loading view is shown before the worker thread starts, so it is already visible
		// while the request is pending.
		view.setVisibility(view.VISIBLE);
		MyThread runable=new MyThread(handler);
		runable.method="Other_StudentsVoice";
		runable.param.put("type", 2);
		AccountData mydata=new AccountData(){
			@Override
			public void getdata(android.os.Handler handler, JSONObject resultObj) {
				Message msg;
				try
				{
					// A null reply is thrown into the generic catch below, so a missing response
					// is reported as a network failure, not as bad JSON.
					if(resultObj==null)
					{
						throw new Exception();
					}
					int sucess=resultObj.getInt("Return");
					// Only a Return of 0 counts as success. Any other value sends what=0 with the
					// server's Message text, or a fallback text when the reply has none.
					if(sucess==0)
					{
						// A fresh list replaces the old one on each load, and it is filled
						// completely before the what=1 message is sent, so the handler never sees
						// a partial list.
						paperlist=new ArrayList<Papers>();
						resultArray=resultObj.getJSONArray("StudentsVoice");
						JSONObject item;
						Papers exam;
						for(int i=0;i<resultArray.length();i++)
						{
							exam =new Papers();
							item=resultArray.getJSONObject(i);
							exam.id=item.getString("Id");
							exam.ArrangeName=item.getString("NoticeTitle");
							// The scheme is prepended to the server's url field, so that field is
							// expected to arrive without one.
							exam.pid="http://"+item.getString("url");
							exam.category=3;
							paperlist.add(exam);
						}
						Message msg2;
						msg2=new Message();
						msg2.what=1;
						msg2.obj="成功";
						handler.sendMessage(msg2);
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
					// A missing key or wrong type in any one item abandons the whole load with the
					// JSON-error text, even if earlier items parsed.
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
		runable.setWebdata(mydata);
		new Thread(runable).start();
	}
}

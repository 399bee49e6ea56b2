/*
 * Shows a list of student-voice articles and opens one when it is tapped. initview sets the layout
 * and the list click handler. initdata shows the loading view, then runs a MyThread request for
 * method Other_StudentsVoice with type 1 on a new thread. The AccountData callback turns the
 * StudentsVoice array into Papers in paperlist and reports through handler: what 1 on success, or
 * what 0 with an error text. A tapped row's title, id and link go to StudentsVoiceDetail as
 * extras.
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

public class StudentsVoice extends AccountingInfo {

	private StudentsVoice mp= this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initview() {
		setContentView(R.layout.accountinginfo);
		view=findViewById(R.id.loading);
		titleview=(TextView) findViewById(R.id.noticetitle);
		titleview.setText("学员心声");
		image=(ImageView)findViewById(R.id.imageView1);
		image.setBackgroundResource(R.drawable.banner_xsheng);
		mListView=(ListView) findViewById(R.id.collectlist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Papers item=mAdapter.getItem(position);
				Intent i =new Intent(mp,StudentsVoiceDetail.class);
				i.putExtra("title", item.ArrangeName);
				// The link travels under the pid key, which StudentsVoiceDetail reads back into
				// its url field.
				i.putExtra("id", item.id);
				i.putExtra("pid", item.pid);
				startActivity(i);
				
			}
		});
	}

	public void initdata() {
		view.setVisibility(view.VISIBLE);
		MyThread runable=new MyThread(handler);
		runable.method="Other_StudentsVoice";
		runable.param.put("type", 1);
		AccountData mydata=new AccountData(){
			public void getdata(Handler handler ,JSONObject resultObj) {
				try {
					if (resultObj == null) {
						// A null result is thrown as a plain Exception so that it lands in the
						// second catch and reports a network failure.
						throw new Exception();
					}
				
					// A Return of 0 means success; a missing Return key throws JSONException and
					// gives the bad-data message.
					int sucess=resultObj.getInt("Return");
					if(sucess==0){

						paperlist=new ArrayList<Papers>();
						resultArray=resultObj.getJSONArray("StudentsVoice");
						for(int i=0;i<resultArray.length();i++){
							Papers exam=new Papers();
							JSONObject item = resultArray.getJSONObject(i);
							exam.id=item.getString("Id");
							exam.ArrangeName=item.getString("NoticeTitle");
							exam.pid="http://"+item.getString("url");
							exam.category=2;
							paperlist.add(exam);
						}
						
						Message msg = new Message();
						msg.what = 1;
						msg.obj="成功";
						handler.sendMessage(msg);
				
					}else{
						Message msg = new Message();
						msg.what = 0;
						if(resultObj.has("Message")){
							msg.obj = resultObj.getString("Message");
						}else{
							msg.obj = "登录失败，请联系管理员";
						}
						handler.sendMessage(msg);		
					}				

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "json数据有误 ，请联系管理员";
					handler.sendMessage(msg);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("eric", "network faile");
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "访问网络失败或服务器无响应";
					handler.sendMessage(msg);
					return;
				}
				
			}
		};
		
		runable.setWebdata(mydata);
		new Thread(runable).start();

	}	
	
}

/*
 * Loads the user's training report for the id stored under the "aid" preference and fills a
 * certificate-style screen with it. onCreate shows the loading view and calls getdetail(), which
 * starts a MyThread for the report service with a detaildata parser. detaildata copies each
 * record's fields into the shared certdata instance exam on the worker thread, then sends what 1.
 * handler, on the main thread, reads exam to fill the name, region, file number and a formatted
 * paragraph. Failures arrive as what 0 with a message text.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.view.MyTextView2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCertificates extends Activity {
	protected TextView ctxt,addtxt,alert,NOtxt;
	/**
	 * Set in onCreate and used as the Context for Toasts and Intents inside the handler.
	 */
	private MyCertificates mp;
	private MyTextView2 contenttxt;
	protected MyExamlh.DaAdapter mAdapter;
	protected List<Papers> paperlist;
	protected View mLoading;
	/**
	 * Written by detaildata on the worker thread before it sends what 1, and read by handler only
	 * after that message arrives.
	 */
	private certdata exam = new certdata();
	private String aname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mp=this;
		setContentView(R.layout.my_certificates);
		ctxt=(TextView)findViewById(R.id.ctxt);
			addtxt=(TextView)findViewById(R.id.addtxt);
			contenttxt = (MyTextView2)findViewById(R.id.contenttxt);
			NOtxt = (TextView)findViewById(R.id.NOtxt);
			mLoading = findViewById(R.id.loading);
			// Stays visible until a what 1 message hides it.
			mLoading.setVisibility(View.VISIBLE);
			// An absent "aid" preference sends an empty id to the service.
			String aid = OPlayerApplication.getApplication().pref.getString("aid","");
			getdetail(aid);
			

	}
	public void getdetail(String id){
		MyThread runable=new MyThread(handler);
		runable.method="Course_GetMySchoolReport";
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("uId",OPlayerApplication.getApplication().getUid());
		runable.param.put("aId",id);
		detaildata webdata = new detaildata();
		runable.setWebdata(webdata);
		Thread thread=new Thread(runable);
		thread.start();	
    }
	protected Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
				switch(msg.what){
				case 0:
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				
				case 1:
					// Hides the loading view, reveals the name field and fills every field from
					// exam.
					mLoading.setVisibility(View.GONE);	
					ctxt.setVisibility(View.VISIBLE);	
					ctxt.setText("姓名：" + exam.UserName);
					addtxt.setText("地区：" + exam.Region);
					NOtxt.setText(exam.FileNO);
					// The three %s slots take the course name, the required hours and the study
					// time; %d takes AutoScore, an int, so a score of 85 prints as "85" before the
					// closing words.
					String str = String.format(
							"        该学员参加了示例机构组织的会计继续教育课程："
									+ "%s"
									+ " 的学习，完成了规定的"
									+ "%s"
									+ "学时的学习，学习时长 "
									+ "%s" + "小时，综合成绩："
									+ "%d 合格。", exam.ArrangeName, exam.TrainTime,
							exam.LongTime, exam.AutoScore);

					contenttxt.setText(str);
		     	
				
					break;
			
				case 2:
				
					Intent i=new Intent(mp,TiKuDetail.class);
					i.putExtra("text","");
					i.putExtra("title", "");
					startActivity(i);
					break;

				}
		
			
		}
		
	};


	public void goback(View v){
		super.onBackPressed();
	}

/**
 * Parses the report reply: Return 0 copies ExamRecordList into exam and sends what 1; any other
 * Return sends what 0 with the service's Message or a fallback. A null reply goes to the generic
 * catch and is reported as a network failure.
 */
class detaildata extends DoMydata {
	@Override
	public void getdata(Handler handler, JSONObject resultObj) {
		Message msg;
		try{
			if (resultObj == null) {
				throw new Exception();
			}
		
		   int sucess = resultObj.getInt("Return");
			if (sucess == 0) {
				// resultArray is not declared in this class, so it is the field inherited from
				// DoMydata.
				resultArray = resultObj.getJSONArray("ExamRecordList");
				
				// Each record overwrites the same fields of exam, so with several records the last
				// one is shown; an empty array writes nothing and still sends what 1.
				for(int i = 0; i < resultArray.length(); i++) {
					JSONObject arrayjson = resultArray.getJSONObject(i);
					// A missing key makes getString or getInt throw JSONException, which ends the
					// loop and reports bad JSON instead.
					exam.TrainTime = arrayjson.getString("TrainTime");

					exam.ArrangeName = arrayjson.getString("ArrangeName");
					exam.AutoScore = arrayjson.getInt("AutoScore");
					exam.FileNO = arrayjson.getString("FileNO");
					exam.LongTime = arrayjson.getString("LongTime");
					exam.Region = arrayjson.getString("Region");
					exam.UserName = arrayjson.getString("UserName");
					exam.FreeHourse = arrayjson.getString("FreeHourse");

				}
				msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);	
				
			} else {
				msg = new Message();
				msg.what = 0;
				if(resultObj.has("Message")) {
					msg.obj = resultObj.getString("Message");
				}else{
					msg.obj = "访问失败，请联系管理员";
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
			msg.what=0;
			msg.obj="访问网络失败或服务器无响应";
		handler.sendMessage(msg);
		
		}
		
	}
	
}
/**
 * Holder for one record's fields, filled by detaildata and read by handler.
 */
class certdata {
	String ArrangeName;
	int AutoScore;
	String FileNO;
	String LongTime;
	String Region;
	String TrainTime;
	String UserName;
	String FreeHourse;

}




}

/*
 * Shows the signed-in user's exam arrangements in a list and lets each row lead to a certificate
 * screen or to a pre-exam tip. initdata starts a MyThread request for GetExamList_H5 with an
 * examdata parser. That parser fills paperlist and posts a message to handler, whose handmessage
 * then builds DaAdapter and binds it to the list. Tapping an exam row calls getdetail, whose
 * detaildata parser stores the tip in desc and posts a message that opens TiKuDetail with desc and
 * title. In both parsers message code 0 means failure: it shows the text in msg.obj and leaves the
 * screen.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExamlh extends Activity{
	
	/**
	 * Kept so that inner classes and listeners can pass the activity as a Context without writing
	 * MyExamlh.this.
	 */
	private MyExamlh mp=this;
	/**
	 * Loading indicator: made visible when the list request starts and hidden once the list
	 * arrives.
	 */
	protected View view;
	protected Dialog mDialog = null;
	protected ListView mListView;
	protected GridView gv_help;
	protected List<Papers> paperlist;
	protected DaAdapter mAdapter;
	protected TextView titleview;
	protected Button button;
	// indexed by the letters of CommentType ('A' is the first entry)
	private String[] common ={"课程总学时长达到规定学习时长（没达到）","课程总学时长达到规定学习时长",
    		                  "必修课程全部完成,总时间达到规定时长（没达到）","必修课程全部完成,总时间达到规定时长",
    		                  "必修课程中的必修课件全部完成,总时间达到规定时长（没达到）","必修课程中的必修课件全部完成,总时间达到规定时长",
    		                  "完成必修课程中的全部课件（没达到）","完成必修课程中的全部课件",
    		                  "必修课程总学时长达到规定学时（没达到）","必修课程总学时长达到规定学时",
    		                  "选修课程中必修课件全部完成总时间达到规定时长（没达到）","选修课程中必修课件全部完成总时间达到规定时长",
    		                  "选修课程的课件全部完成（没达到）","选修课程的课件全部完成",
    		                  "选修课总学时长达到规定学习时长（没达到）","选修课总学时长达到规定学习时长"
		                    };
	/**
	 * Title of the arrangement last tapped and the tip text returned for it; both go to TiKuDetail
	 * when message 2 arrives.
	 */
	String title;
	String desc;
	/**
	 * Dismisses any dialog still showing before creating a new one, so a second request does not
	 * stack a dialog over the first.
	 */
	public void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在发送请求...");
		mDialog.show();
	}

	
    /**
     * Created with the default constructor, so it delivers messages on the looper of the thread
     * that builds the activity. The examdata and detaildata parsers send their results here, and
     * handmessage runs them on that thread.
     */
    protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null){
				handmessage(msg);
			}
		}
	};
	
	
	/**
	 * Every reply first ends the request dialog. Code 0 carries a text to show and then goes back,
	 * 1 means paperlist has been filled, and 2 means desc holds the tip for the tapped
	 * arrangement.
	 */
	public void  handmessage(Message msg){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		} 
		switch(msg.what)
		{
		case 0:
			
			Toast.makeText(mp,msg.obj.toString(), Toast.LENGTH_SHORT).show();	
			try{
				this.onBackPressed();} catch(Exception e){}
			break;
		case 1:

	
			view.setVisibility(view.GONE);
			// The adapter has to be built after paperlist is replaced, because it takes the list
			// that is handed to its constructor.
			adapterinit();
			initlist();

			break;
		case 2:
			Intent i = new Intent(mp,TiKuDetail.class);
			i.putExtra("text", desc);
			i.putExtra("title", title);
			startActivity(i);
			break;
		
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		initview();
		initdata();
	}

	public void initview(){
		this.setContentView(R.layout.my_examlh);
		view = this.findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.collectlist);
		gv_help = (GridView)findViewById(R.id.gv_help);
		
		
	}

	public void open(View v){
		Intent i = new Intent(mp,Myexamrecord.class);
		startActivity(i);
		
		
	}
	public void goback(View v){
		
		super.onBackPressed();
	}
	/**
	 * Sends the session and user id with the request; examdata, not this method, parses the reply.
	 */
	public void  initdata(){
		
	
		view.setVisibility(view.VISIBLE);
		MyThread runable = new MyThread(handler);
		runable.method = "GetExamList_H5";
		runable.param.put("SessionID",  OPlayerApplication.getApplication().getSession());
		runable.param.put("uId",  OPlayerApplication.getApplication().getUid());
		examdata mydata = new examdata();
		runable.setWebdata(mydata);
		new Thread(runable).start();
		
		
	}

	public void adapterinit(){
		
		mAdapter = new DaAdapter(mp, paperlist);
	}
	protected void initlist() {
	
		
		mListView.setAdapter(mAdapter);
		
	}
	

	/**
	 * 适配器
	 */
	protected class DaAdapter extends ArrayAdapter<Papers> {
		public DaAdapter(Context ctx, List<Papers> root) {
			super(ctx, root);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Papers item = getItem(position);
			View view = null;
			if(convertView==null)
				view = 	MyExamlh.this.getLayoutInflater().inflate(R.layout.fragment_exam_item, null);
			else 
				view = 	convertView;
			Button button = (Button)view.findViewById(R.id.buttonlis);
			button.setFocusable(false);
			// The listener captures item and position. Category above 1 asks for the exam tip
			// first, category 1 opens the certificate screen, and category 0 rows have their
			// button hidden.
			button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					

				
					if(item.category>1){
						Papers root = mAdapter.getItem(position);
						OPlayerApplication.getApplication().pref.putStringAndCommit("paperid", root.id);
						getdetail(root.id);
						OPlayerApplication.getApplication().setArrangeId(root.id);
						title =root.ArrangeName;
						
					}else if(item.category==1){
						Papers root = mAdapter.getItem(position);
						// The intent carries no extras; the arrangement id is left in preferences
						// under "aid".
						OPlayerApplication.getApplication().pref.putStringAndCommit("aid", root.id);
						Intent i = new Intent(mp,MyCertificates.class);
						startActivity(i);
						
					}

				}});
				
			
			TextView tit = (TextView)view.findViewById(R.id.title);
			TextView studytime = (TextView)view.findViewById(R.id.studytime);
			TextView learntime =(TextView)view.findViewById(R.id.learntime);
			TextView learnedtime =(TextView)view.findViewById(R.id.learnedtime);
			TextView tip1 =(TextView)view.findViewById(R.id.tip1);
			TextView tip2 =(TextView)view.findViewById(R.id.tip2);
			
			
			tit.setText(item.ArrangeName);
			// Keeps the first ten characters of each time, so BeginTime and EndTime must be at
			// least ten characters long or substring throws.
			studytime.setText("学习时间："+item.BeginTime.substring(0, 10)+"~"+item.EndTime.substring(0, 10));
			learntime.setText(item.LearnTime);
			learnedtime.setText(item.LearnedTime);
			// Category 0 hides the button and uses the weida_s icon; every other value shows a
			// labelled button and the pass icon.
			if(item.category==0){
				button.setVisibility(button.INVISIBLE);
				Drawable drawable= MyExamlh.this.getResources().getDrawable(R.drawable.weida_s);
		        // setCompoundDrawables draws nothing without bounds, so the drawable is first
		        // sized to its minimum width and height.
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        tip1.setCompoundDrawables(drawable, null, null, null);
		        // Each of the first two letters of CommentType picks a note from common. For
		        // example, "BD" shows entry 1 in tip1 and entry 3 in tip2, a one-letter code hides
		        // tip2, and an empty code hides both.
		        int number = item.CommentType.length();
				if(number>0){
					tip1.setVisibility(tip1.VISIBLE );
					tip1.setText(common[item.CommentType.charAt(0)-(int)'A']);
				}else{
					tip1.setVisibility(tip1.GONE);
				}
				if(number>1){
					tip2.setVisibility(tip2.VISIBLE );
					tip2.setText(common[item.CommentType.charAt(1)-(int)'A']);
				}else{
					tip2.setVisibility(tip2.GONE);
				}
				
				
			}else{
				// A recycled row may come from a category 0 item, so the button is shown and
				// labelled again.
				button.setVisibility(button.VISIBLE);
				// Category 0 never reaches this branch, so values below 2 here get the
				// view-certificate label and values of 2 and above get the enter-exam label.
				if(item.category<2)
					button.setText("查看证书");
				else
					button.setText("进入考试");
				Drawable drawable= MyExamlh.this.getResources().getDrawable(R.drawable.pass);
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        tip1.setCompoundDrawables(drawable, null, null, null);
		        
		        int number = item.CommentType.length();
				if(number>0){
					tip1.setVisibility(tip1.VISIBLE );
					tip1.setText(common[item.CommentType.charAt(0)-(int)'A']);
				}else{
					tip1.setVisibility(tip1.GONE);
				}
				if(number>1){
					tip2.setVisibility(tip2.VISIBLE );
					tip2.setText(common[item.CommentType.charAt(1)-(int)'A']);
				}else {
					// A passed arrangement with fewer than two codes fills tip2 with a passed-exam
					// notice instead of hiding it.
					if(item.category==1){
						tip2.setVisibility(tip2.VISIBLE );
						tip2.setText("已通过考试！");
					}else
					tip2.setVisibility(tip2.GONE);
				}
				
				
			}
			
			
				
			return view;
		}

		
		
	}
	/**
	 * Shows the request dialog, which handmessage dismisses when any reply arrives, then asks
	 * Exam_BeforeTip for the tip of the given arrangement.
	 */
	public void getdetail(String id){
		showRequestDialog();
		MyThread runable = new MyThread(handler);
		runable.method = "Exam_BeforeTip";
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("arrangeId", id);
		
		detaildata mydata = new detaildata();
		runable.setWebdata(mydata);
		new Thread(runable).start();
		
		
	}
	class detaildata  extends DoMydata{

		
		
		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
		
			Message msg;
			
			try {
				if (resultObj == null)
					throw new Exception();
				
					int sucess = resultObj.getInt("Return");
					
					if(sucess==0){
				
						desc=resultObj.getString("Tip");
						msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}else{
						msg = new Message();
						msg.what = 0;
						if(resultObj.has("Message"))
							msg.obj = resultObj.getString("Message");
						else
							msg.obj = "访问失败，请联系管理员";
						handler.sendMessage(msg);
					}
				
					
		
			}catch(JSONException e){
				// A missing or mistyped field lands here and becomes message 0 with a data-error
				// text; the generic catch below covers the null result and other exceptions.
				e.printStackTrace();
				msg = new Message();
				msg.what =0;
				msg.obj ="json数据有误 ，请联系管理员";
				handler.sendMessage(msg);
			}
			
			catch (Exception e) {
				
				e.printStackTrace();
				Log.i("eric","network faile");
				msg = new Message();
				msg.what = 0;
				msg.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg);
				
			}
			
		}
		
		
	}
	


	/**
	 * Parses the list reply and sends message 1 only after every Data element has become a Papers
	 * entry, so the list is complete when handmessage builds the adapter.
	 */
	public class examdata  extends DoMydata{

	@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			
		
			try {
				if (resultObj == null)
					throw new Exception();
				
					int sucess = resultObj.getInt("Return");
					
					if(sucess==0){
				
						// Each successful reply makes a fresh list, replacing any earlier one
						// rather than appending to it.
						paperlist = new ArrayList<Papers>();
						resultArray = resultObj.getJSONArray("Data");
						for(int i=0;i<resultArray.length();i++){
							Papers exam = new Papers();
							JSONObject item = resultArray.getJSONObject(i);
							exam.id = item.getString("ArrangeId");
							exam.ArrangeName=item.getString("ArrangeName");
							exam.BeginTime =item.getString("BeginTime");
							exam.EndTime =item.getString("EndTime");
							exam.LearnedTime=item.getString("LearnedTime");
							exam.LearnTime=item.getString("LearnTime");
							// The Result field becomes category, which decides each row's button,
							// label and icon in DaAdapter.
							exam.category =item.getInt("Result");
							exam.CommentType=item.getString("CommentType");
							paperlist.add(exam);
						}
						msg = new Message();
						msg.what = 1;
						msg.obj = "成功";
						handler.sendMessage(msg);
					}else{
						msg = new Message();
						msg.what = 0;
						if(resultObj.has("Message"))
							msg.obj = resultObj.getString("Message");
						else
							msg.obj = "登录失败，请联系管理员";
						handler.sendMessage(msg);
					}
				
					
		
			}catch(JSONException e){
				// A bad field in any element abandons the whole load: paperlist may be partly
				// filled, but this path sends message 0, not 1.
				e.printStackTrace();
				msg = new Message();
				msg.what =0;
				msg.obj ="json数据有误 ，请联系管理员";
				handler.sendMessage(msg);
			}
			
			catch (Exception e) {
				
				e.printStackTrace();
				Log.i("eric","network faile");
				msg = new Message();
				msg.what = 0;
				msg.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg);
				
			}
			
		}
		
		
	}
	
	}

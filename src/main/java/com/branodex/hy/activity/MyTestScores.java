/*
 * Fetches the exam scores for the session and user id held by the application and shows them as a
 * list. A loading view stays up until the reply arrives, and an alert view appears when the list
 * is empty. initdata starts a MyThread on a new Thread with an examdata parser. That parser fills
 * paperlist and posts a message to handler, which swaps the loading view for the ListView and
 * binds a DaAdapter over paperlist. Both parsers report failures as what 0 with a text that
 * handler shows as a toast.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTestScores extends Activity{

	/**
	 * The activity itself, kept for inner and anonymous classes that need it as a Context.
	 */
	private MyTestScores mp = this;
	/**
	 * The request dialog: showRequestDialog replaces it, and handler dismisses it on any message.
	 */
	private Dialog mDialog = null;
	private View view;
	protected ListView mListView;
	protected DaAdapter mAdapter;
	protected TextView alert;
	String desc;
	String title;

	protected View mLoading;
	/**
	 * Written by examdata.getdata before it posts what 1, and read by handler in that case. It is
	 * null until a successful reply.
	 */
	protected List<Papers> paperlist;
	/**
	 * A Handler built with no Looper argument binds to the thread creating the activity, the main
	 * thread, so handleMessage may touch views. Code 0 carries an error text in obj; code 1 means
	 * paperlist is ready.
	 */
	protected Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Dismissing before the switch closes the dialog for every outcome, success or error.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what)
			{
			case 0:
				// Every what 0 message built by the parsers here sets obj to a String.
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				mLoading.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// A new adapter is built over the current paperlist on each reply. Its resource 0
				// is never inflated because getView inflates its own row layout.
				mAdapter = new DaAdapter(mp, 0, paperlist);
				// The alert shows only when the server returned an empty list.
				if (mAdapter.getCount() == 0) {
					alert.setVisibility(View.VISIBLE);
				}
				else
				alert.setVisibility(View.GONE);
				mListView.setAdapter(mAdapter);
				break;
			}
		};

	};


	/**
	 * Any earlier dialog is dismissed first, so two never stack and mDialog always refers to the
	 * one on screen.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(mp, "正在发送请求...");
		mDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initview must come first, because handler uses the views it looks up once the reply
		// arrives.
		initview();
		initdata();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void getmyexam(View v) {

	}

	public void initview() {
		setContentView(R.layout.mytestscore);

		alert = (TextView) findViewById(R.id.alert);
		mListView = (ListView) findViewById(android.R.id.list);
		mLoading = findViewById(R.id.loading);
		// The loading view is shown and the list hidden until handler case 1 swaps them.
		mLoading.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	public void initdata() {
		MyThread runable = new MyThread(handler);
		runable.method = "Course_GetMyAllSchoolReport";
		runable.param.put("SessionID", OPlayerApplication.getApplication()
				.getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		examdata mydata = new MyTestScores.examdata();
		runable.setWebdata(mydata);
		// The request runs off the main thread, and its result comes back only through handler
		// messages.
		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * Sends id as arrangeId. The request dialog shown first is dismissed by handler on the first
	 * message that comes back.
	 */
	public void getdetail(String id) {
		showRequestDialog();
		MyThread runable = new MyThread(handler);
		runable.method = "Exam_BeforeTip";
		runable.param.put("SessionID", OPlayerApplication.getApplication()
				.getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("arrangeId", id);
		detaildata webdata = new MyTestScores.detaildata();
		runable.setWebdata(webdata);
		Thread thread = new Thread(runable);
		thread.start();
	}

	public void goback(View v) {
		super.onBackPressed();
	}

	/**
	 * Renders each Papers item as one row showing its ArrangeName and score.
	 */
	private class DaAdapter extends ArrayAdapter<Papers> {

		public DaAdapter(Context context, int resource, List<Papers> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Papers item = getItem(position);

			// A row is inflated only when no recycled view is passed in. Both texts are set on
			// every call, so a reused row never shows an earlier item's values.
			if (convertView == null) {
				convertView = mp.getLayoutInflater().inflate(
						R.layout.my_test_score, null);
			}

			TextView learnedtime = (TextView) convertView.findViewById(R.id.test_tx);
			TextView score = (TextView) convertView.findViewById(R.id.test_score_tx);
			learnedtime.setText(item.ArrangeName);
			// The score is shown with a unit character appended, so an AutoScore of 85 becomes
			// "85" followed by that character.
			score.setText(item.AutoScore+"分");

			return convertView;
		}

	}
	/**
	 * Parses the reply for getdetail. Return 0 stores Tip in desc and posts what 2; any other
	 * Return posts what 0 with the server's Message or a fallback text.
	 */
	class detaildata extends DoMydata{

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			try {
				// A null result is routed to the generic catch and reported as a network failure.
				if (resultObj == null) {
					throw new Exception();
				}
				// A missing Return key throws JSONException, which is reported with the JSON error
				// text instead.
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					desc=resultObj.getString("Tip");
					Message msg1 = new Message();
					msg1.what = 2;
					handler.sendMessage(msg1);
				} else {
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message")) {
						msg.obj = resultObj.getString("Message");
					} else {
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
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg1);
			}
		}

	}
	/**
	 * Parses the score list reply and hands it to handler as what 1.
	 */
	public class examdata extends DoMydata
	{

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			try {
				if (resultObj == null) {
					throw new Exception();
				}
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					// A new list is made on each success, so a reply replaces the rows instead of
					// appending to them.
					paperlist=new ArrayList<Papers>();
					resultArray = resultObj.getJSONArray("MyAllSchoolReportList");
					for(int i=0;i<resultArray.length();i++)
					{
						Papers exam = new Papers();
						JSONObject item=resultArray.getJSONObject(i);
						// Every item needs both keys. One missing key aborts the whole parse with
						// the JSON error text, and no what 1 is sent.
						exam.ArrangeName = item.getString("ArrangeName");
						exam.AutoScore=item.getInt("AutoScore");
						paperlist.add(exam);
					}
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.obj="成功";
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
				Log.i("eric", "network faile");
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg1);
			}

		}

	}
}

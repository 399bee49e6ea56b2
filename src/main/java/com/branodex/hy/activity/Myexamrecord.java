/*
 * Loads the signed-in user's exam records from the service and lists them, letting each row open a
 * review screen. initdata shows the loading view and runs a MyThread on a new thread for
 * Exam_GetRecord with the session, the user id and one page of up to 1000 records. Its DoMydata
 * callback turns the ExamRecordList array into ExamRecord objects and posts what=1, or what=0 with
 * a message. handmessage reacts to those codes on the handler's thread, so the list field is
 * written on the worker thread and read there afterwards.
 */
package com.branodex.hy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.ExamRecord;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Myexamrecord extends MyExamlh {
	private List<ExamRecord> list;
	private ListView mListView;
	/**
	 * Keeps a reference to the activity for use as a Context inside anonymous and inner classes,
	 * where this would be the inner object.
	 */
	private Myexamrecord mp = this;
	private DaAdapter mAdapter;
	private DoMydata doSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handmessage(Message msg) {
		// Any progress dialog is closed before every message code is handled, so it never stays up
		// after a result or an error.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		switch (msg.what) {
		case 1:
			view.setVisibility(view.GONE);
			// The adapter must be built from list before initlist attaches it to mListView; in the
			// other order setAdapter would receive null.
			adapterinit();
			initlist();
			break;
		case 0:
			Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			// An error closes the screen, so a failed load never leaves an empty list showing.
			finish();
			break;
		case 2:
			// The callback in initdata posts only codes 1 and 0; code 2 uses the desc and title
			// fields inherited from the base class.
			Intent i = new Intent(mp, TiKuDetail.class);
			i.putExtra("text", desc);
			i.putExtra("title", title);
			startActivity(i);

			break;
		default:
			break;
		}
	}

	@Override
	public void adapterinit() {
		mAdapter = new DaAdapter(this, list);
	}

	@Override
	public void initdata() {
		view.setVisibility(view.VISIBLE);
		MyThread runable = new MyThread(handler);
		runable.method = "Exam_GetRecord";
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		// pageSize 1000 with pageIndex 1 asks for every record in a single page as long as there
		// are at most 1000; no later pages are requested.
		runable.param.put("pageSize", 1000);
		runable.param.put("pageIndex", 1);
		doSetting = new DoMydata() {
			@Override
			public void getdata(Handler handler, JSONObject resultObj) {
				try {
					if (resultObj != null) {
						int sucess = resultObj.getInt("Return");
						if (sucess == 0) {
							// A fresh list is built for each successful reply, so the adapter
							// shows exactly this reply's records; an empty array gives an empty
							// list and still posts code 1.
							list = new ArrayList<ExamRecord>();
							resultArray = resultObj.getJSONArray("ExamRecordList");
							for (int i = 0; i < resultArray.length(); i++) {
								ExamRecord exam = new ExamRecord();
								JSONObject item = resultArray.getJSONObject(i);
								// Every field is read with getString, so one missing key throws
								// JSONException and the whole load ends with the JSON error
								// message.
								exam.ArrangeId = item.getString("ArrangeId");
								exam.ArrangeName = item.getString("ArrangeName");
								exam.ExamTime = item.getString("ExamTime");
								exam.GUID = item.getString("GUID");
								exam.IsPass = item.getString("IsPass");
								exam.PaperId = item.getString("PaperId");
								exam.Score = item.getString("Score");
								exam.TotalPassScore = item.getString("TotalPassScore");
								exam.UserTimed = item.getString("UserTimed");
								list.add(exam);
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = "成功";
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 0;
							if (resultObj.has("Message")) {
								msg.obj = resultObj.getString("Message");
							} else {
								msg.obj = "登录失败，请联系管理员";
							}

							handler.sendMessage(msg);
						}
					} else {
						// A null response is thrown on purpose so the general Exception handler
						// below reports it as a network failure.
						throw new Exception();
					}
				} catch (JSONException e) {
					// JSONException is caught ahead of the general handler, so malformed or
					// missing fields get their own message rather than the network one.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "json数据有误 ，请联系管理员";
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("eric", "network faile");
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "访问网络失败或服务器无响应";

					handler.sendMessage(msg);

				}
			}
		};
		runable.setWebdata(doSetting);
		// The request runs off the main thread; results come back only through the handler
		// messages posted by the callback.
		Thread thread = new Thread(runable);
		thread.start();
	}

	@Override
	public void goback(View v) {
		// Takes a View so it can serve as a click callback, and simply falls back to the standard
		// back-key behaviour.
		super.onBackPressed();
	}

	@Override
	protected void initlist() {
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Builds one row per exam record; because rows are recycled through convertView, every call
	 * resets all texts and the click listener.
	 */
	private class DaAdapter extends ArrayAdapter<ExamRecord> {

		public DaAdapter(Context ctx, List<ExamRecord> root) {
			super(ctx, root);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ExamRecord item = getItem(position);
			View view = convertView;

			if (view == null) {
				// Inflating with a null parent means the row root's layout params are not resolved
				// against the ListView.
				view = getLayoutInflater().inflate(R.layout.my_exam_record, null);
			}

			Button button = (Button) view.findViewById(R.id.check_btn);
			// A focusable button inside a row stops the row itself from receiving item clicks, so
			// the button is made non-focusable.
			button.setFocusable(false);
			// A new listener is set on each bind so that a recycled row opens the record it now
			// shows, captured through the final item.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The record's GUID, paper id and mode 3 go into application-wide state rather
					// than intent extras, so they must be set before FlipHorizontalLayoutActivity
					// starts.
					OPlayerApplication.getApplication().setGuid(item.GUID);
					OPlayerApplication.getApplication().setPaperid(item.PaperId);
					OPlayerApplication.getApplication().setType(3);

					Intent i = new Intent(mp, FlipHorizontalLayoutActivity.class);
					startActivity(i);
				}
			});
			TextView tit = (TextView) view.findViewById(R.id.exam_title);
			TextView totalscore = (TextView) view.findViewById(R.id.zongfen_tx);
			TextView date = (TextView) view.findViewById(R.id.tijiao_tiem);
			TextView score = (TextView) view.findViewById(R.id.fenshu);
			TextView usertime = (TextView) view.findViewById(R.id.kaos_time);

			tit.setText(item.ArrangeName);
			date.setText("考试时间：" + item.ExamTime + "   ");
			totalscore.setText("总分/及格：" + item.TotalPassScore);
			score.setText(item.Score);
			usertime.setText(item.UserTimed);
			return view;
		}
	}

	@Override
	public void initview() {
		// Reuses the my_examlh layout and assigns the base-class fields view, button and
		// titleview; button1 is hidden on this screen.
		setContentView(R.layout.my_examlh);
		view = findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.collectlist);
		button = (Button) findViewById(R.id.button1);
		titleview = (TextView) findViewById(R.id.title);
		titleview.setText("考试记录");

		button.setVisibility(View.GONE);
	}
}

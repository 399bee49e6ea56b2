/*
 * Shows the list of notices by reusing AccountingInfo's screen logic, with its own layout, request
 * and parser. initview sets up the layout and title, and opens NoticeDetail with the tapped item's
 * title, id and URL. initdata shows the loader and runs Other_Notice on a worker thread.
 * NoticetData fills paperlist with one Papers object per notice, then posts 1 on success or 0 with
 * a message otherwise.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends AccountingInfo {
	private TextView titleview;
	private Notice mp = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initview() {
		setContentView(R.layout.accountinginfo);
		view = findViewById(R.id.loading);
		titleview = (TextView) findViewById(R.id.noticetitle);
		titleview.setText("通知公告");

		mListView = (ListView) findViewById(R.id.collectlist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// mAdapter comes from the base class; position indexes its items, so the tapped
				// row's Papers object supplies the extras.
				final Papers item = mAdapter.getItem(position);
				Intent i = new Intent(mp, NoticeDetail.class);
				i.putExtra("title", item.ArrangeName);
				// pid carries the URL built in NoticetData, and NoticeDetail reads it back from
				// the pid key into its url field.
				i.putExtra("id", item.id);
				i.putExtra("pid", item.pid);
				startActivity(i);

			}
		});
	}

	@Override
	public void initdata() {
		view.setVisibility(view.VISIBLE);
		MyThread runable = new MyThread(handler);
		// No param entries are added for this call, unlike the other requests, which send a
		// SessionID.
		runable.method = "Other_Notice";
		DoMydata mydata = new NoticetData();
		runable.setWebdata(mydata);
		Thread thread = new Thread(runable);
		thread.start();
	}

	@Override
	protected void initlist() {
		super.initlist();
	}

	public class NoticetData extends DoMydata {

		public void getdata(Handler handler, JSONObject resultObj) {
			try {
				if (resultObj != null) {
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						// A fresh list is built for each successful reply; an empty Notice array
						// leaves it empty and still posts code 1.
						paperlist = new ArrayList<Papers>();
						resultArray = resultObj.getJSONArray("Notice");
						for (int i = 0; i < resultArray.length(); i++) {
							Papers exam = new Papers();
							JSONObject item = resultArray.getJSONObject(i);
							// Notice fields are stored in Papers slots: the title goes into
							// ArrangeName, the date into SubmitTime, the content into name and the
							// count into Price.
							exam.id = item.getString("Id");
							exam.ArrangeName = item.getString("NoticeTitle");
							exam.SubmitTime = item.getString("NoticeDate");
							exam.pid = "http://" + item.getString("url");
							exam.name = item.getString("NoticeContent");
							exam.Price = item.getString("NoticeCount");

							exam.category = 1;
							paperlist.add(exam);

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
					// A null response is thrown on purpose so the general catch reports it as a
					// network failure.
					throw new Exception();
				}
			} catch (JSONException e) {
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

	}

}

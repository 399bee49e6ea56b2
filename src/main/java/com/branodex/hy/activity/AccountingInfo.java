/*
 * Shows a list of accounting information entries and opens a detail screen for the tapped one.
 * initdata shows the loading view and starts a MyThread on a new thread, giving it an AccountData
 * parser for the "Other_Information" method. AccountData fills paperlist from the JSON reply and
 * reports to the handler: what 1 on success, or what 0 with a message text on failure. adapterinit
 * wraps paperlist in a DaAdapter, initlist attaches that adapter to the list, and the item click
 * listener reads the tapped Papers back from the adapter.
 */
package com.branodex.hy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountingInfo extends MyExamlh {
	/**
	 * Holds the activity so the anonymous click listener can pass it as the Intent context, since
	 * this inside the listener refers to the listener itself.
	 */
	private AccountingInfo mp = this;
	/**
	 * Five thumbnails that rows cycle through by position modulo 5.
	 */
	private int[] imageArry = {R.drawable.ta1, R.drawable.ta2, R.drawable.ta3,
			R.drawable.ta4, R.drawable.ta5};
	protected DaAdapter mAdapter;
	public ImageView image;
	public TextView titleview;
	public int top;
	public int bottom;
	public int left;
	public int right;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Vertical padding in pixels for each row's tit view, computed once here from 10 dp.
		top = Dp2Px(this, 10);
		bottom = Dp2Px(this, 10);


	}

	/**
	 * Converts dp to whole pixels by scaling with the display density and adding 0.5 before the
	 * int cast, which rounds to nearest for positive values; 10 dp at density 2.0 gives 20.5, cast
	 * to 20, and at density 1.5 gives 15.5, cast to 15.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);

	}

	@Override
	public void initview() {
		setContentView(R.layout.accountinginfo);
		view = findViewById(R.id.loading);
		image = (ImageView) findViewById(R.id.imageView1);
		titleview = (TextView) findViewById(R.id.noticetitle);
		titleview.setText("会计信息");
		mListView = (ListView) findViewById(R.id.collectlist);
		// Tapping a row passes the entry's title, id and pid to AccountingDetail; pid holds the
		// http-prefixed url built in getdata.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				Papers item = mAdapter.getItem(position);
				Intent i = new Intent(mp, AccountingDetail.class);
				i.putExtra("title", item.ArrangeName);
				i.putExtra("id", item.id);
				i.putExtra("pid", item.pid);
				startActivity(i);
			}
		});
	}

	@Override
	public void initdata() {
		// The loading view is made visible before the request starts; nothing in this method hides
		// it again.
		view.setVisibility(view.VISIBLE);
		MyThread runable = new MyThread(handler);
		runable.method = "Other_Information";
		AccountData mydata = new AccountData();
		runable.setWebdata(mydata);
		new Thread(runable).start();
	}

	/**
	 * Installs whatever mAdapter holds at the time of the call, so adapterinit has to run first.
	 */
	protected void initlist() {

		mListView.setAdapter(this.mAdapter);
	}

	@Override
	public void adapterinit() {
		// The adapter is built around the list object that paperlist refers to at this moment.
		// getdata assigns a new list, so this must run after a successful reply for the new rows
		// to show.
		mAdapter = new DaAdapter(this, paperlist);
	}

	public class AccountData extends DoMydata {
		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg = null;
			try {
				if (resultObj == null) {
					// A missing reply is thrown as a plain Exception, so it lands in the
					// network-failure branch below rather than the JSON one.
					throw new Exception();
				}
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					// A fresh list replaces any earlier one before parsing begins.
					paperlist = new ArrayList<Papers>();
					resultArray = resultObj.getJSONArray("Information");
					for (int i = 0; i < resultArray.length(); i++) {
						Papers exam = new Papers();
						JSONObject item = resultArray.getJSONObject(i);
						exam.id = item.getString("Id");
						exam.ArrangeName = item.getString("JuniorTitle");
						// Category 0 selects the text-row branch in DaAdapter.getView.
						exam.category = 0;
						exam.pid = "http://" + item.getString("url");
						exam.name = item.getString("JuniorContent");
						exam.Price = item.getString("JuniorCount");
						exam.EndTime = item.getString("JuniorDate");
						paperlist.add(exam);
					}
					msg = new Message();
					msg.what = 1;
					msg.obj = "成功";
					handler.sendMessage(msg);
				} else {
					msg = new Message();
					msg.what = 0;
					// The server's Message text is used when present; otherwise a fixed fallback
					// text is sent.
					if (resultObj.has("Message")) {
						msg.obj = resultObj.getString("Message");
					} else {
						msg.obj = "登录失败，请联系管理员";
					}
					handler.sendMessage(msg);

				}

			} catch (JSONException e) {
				// Malformed replies and missing keys end up here and are reported with what 0 and
				// a data-error text.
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
				msg.obj = "访问网络失败或服务器无响应,请重试...";
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * Builds rows from the fragment_hy_item layout. Each entry's category decides which views show
	 * and which image the thumbnail gets.
	 */
	protected class DaAdapter extends ArrayAdapter<Papers> {
		public DaAdapter(Context ctx, List<Papers> root) {
			super(ctx, root);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Papers item = getItem(position);
			// A row is inflated only when no recycled one is given. A recycled row keeps the
			// visibility and text set for its earlier item unless they are reset below.
			if (convertView == null) {
				LayoutInflater mInflater = getLayoutInflater();
				convertView = mInflater.inflate(R.layout.fragment_hy_item, null);
			}
			ImageView thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			ImageView image_right = (ImageView) convertView
					.findViewById(R.id.image_right);
			TextView tit = (TextView) convertView.findViewById(R.id.title);
			TextView titl = (TextView) convertView.findViewById(R.id.titlel);
			TextView fabu_time = (TextView) convertView
					.findViewById(R.id.fabu_time);
			TextView fangwen_l = (TextView) convertView
					.findViewById(R.id.fangwen_l);
			TextView neirong_tx = (TextView) convertView
					.findViewById(R.id.neirong_tx);
			TextView studytime = (TextView) convertView
					.findViewById(R.id.studytime);




			// Entries built by AccountData all have category 0. The thumbnail comes from
			// imageArry[position % 5], so row 7 gets imageArry[2], ta3.
			switch (item.category) {
				case 0:
					for (int j = 0; j < mObjects.size(); j++) {
						thumbnail.setImageResource(imageArry[position % 5]);

					}
					fabu_time.setVisibility(View.VISIBLE);
					fangwen_l.setVisibility(View.VISIBLE);
					neirong_tx.setVisibility(View.VISIBLE);
					image_right.setVisibility(View.VISIBLE);
					fabu_time.setText(item.EndTime);
					// An empty count is shown as "0".
					fangwen_l.setText(item.Price.equals("") ? "0" : item.Price);
					// Tab characters are stripped from the content before it is shown.
					neirong_tx.setText(item.name.replace("\t", ""));
					// INVISIBLE keeps tit's space in the layout while titl shows the title;
					// studytime is GONE and takes no space.
					tit.setVisibility(View.INVISIBLE);
					titl.setVisibility(View.VISIBLE);
					studytime.setVisibility(View.GONE);
					titl.setText(item.ArrangeName);
					break;
				case 1:
					for (int j = 0; j < imageArry.length; j++) {
						thumbnail.setImageResource(imageArry[position % 5]);
					}
					fabu_time.setText(item.SubmitTime);
					fangwen_l.setText(item.Price.equals("") ? "0" : item.Price);
					neirong_tx.setText(item.name.replace("\t", ""));
					fabu_time.setVisibility(View.VISIBLE);
					fangwen_l.setVisibility(View.VISIBLE);
					neirong_tx.setVisibility(View.VISIBLE);
					image_right.setVisibility(View.VISIBLE);
					tit.setVisibility(View.INVISIBLE);
					studytime.setVisibility(View.GONE);
					titl.setVisibility(View.VISIBLE);
					titl.setText(item.ArrangeName);
					break;
				// Cases 2, 3, 4 and 7 set a fixed image as the thumbnail background instead of
				// picking from imageArry.
				case 2:
					image_right.setVisibility(View.VISIBLE);
					studytime.setVisibility(View.GONE);
					thumbnail.setBackgroundResource(R.drawable.xinsheng_a);
					break;
				case 3:

					thumbnail.setBackgroundResource(R.drawable.luntan_a);
					studytime.setVisibility(View.GONE);
					image_right.setVisibility(View.VISIBLE);
					break;
				case 4:
					studytime.setVisibility(View.GONE);
					image_right.setVisibility(View.VISIBLE);
					thumbnail.setBackgroundResource(R.drawable.zhuce_a);
					break;
				case 7:
					image_right.setVisibility(View.VISIBLE);
					studytime.setVisibility(View.GONE);
					thumbnail.setBackgroundResource(R.drawable.kuaijixinxi);
					break;
				default:
					break;
			}
			Button button = (Button) convertView.findViewById(R.id.buttonlis);
			// A focusable button in a row would take the touch and stop the ListView's item click
			// from firing; the button is also hidden.
			button.setFocusable(false);
			button.setVisibility(View.GONE);
			TextView learntime = (TextView) convertView
					.findViewById(R.id.learntime);
			TextView learnedtime = (TextView) convertView
					.findViewById(R.id.learnedtime);
			TextView tip1 = (TextView) convertView.findViewById(R.id.tip1);
			TextView tip2 = (TextView) convertView.findViewById(R.id.tip2);
			tip1.setVisibility(View.GONE);
			tip2.setVisibility(View.GONE);
			// tit gets the title and the dp-based padding in every case, even where case 0 makes
			// it invisible.
			tit.setText(item.ArrangeName);
			tit.setPadding(0,top, 0, bottom);
			learntime.setVisibility(View.GONE);
			learnedtime.setVisibility(View.GONE);
			return convertView;
		}

	}


}

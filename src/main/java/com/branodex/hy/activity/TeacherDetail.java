/*
 * Shows one instructor's profile fetched by id. onCreate calls initview before initdata, because
 * initdata shows the loading view that initview looks up. initdata sends an
 * Other_InstructorTeamInfo request for the Id extra on a new thread. There, TeacherData parses the
 * reply into the shared teacher field and posts a message to handler. Message 1 hides the loading
 * view and fills the screen through layoutdata; message 0 shows its text as a toast.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetail extends Activity {
	TeacherDetail mp = this;
	private TextView teachername;
	private TextView feature;
	private TextView summary;
	private ImageView teach_ic;
	/**
	 * TeacherData writes this on the worker thread before the what-1 message is sent, and only
	 * layoutdata reads it, on the UI thread, after that message arrives.
	 */
	OnlineVideo teacher;
	View view;
	/**
	 * It is created in a field initializer while the activity is constructed, so it binds to the
	 * main thread's looper and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				mp.view.setVisibility(mp.view.GONE);
				layoutdata();
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initview();
		initdata();
	}

	public void layoutdata() {
		// The OnlineVideo fields hold team data here: id carries TeamTitle, ArrangeName holds
		// TeamCharacteristic, desc holds TeamContent as HTML, and url holds TeamImage.
		teachername.setText(teacher.id);
		feature.setText("   " + teacher.ArrangeName);

		summary.setText("   " + Html.fromHtml(teacher.desc));
		System.out.println("url=" + teacher.url);
		// TeamImage is appended to a fixed media host prefix to form the image address.
		ImageLoader.getInstance().displayImage(
				"http://media.example/" + teacher.url, teach_ic);
	}

	/**
	 * It takes a View so that it fits a click-handler signature, and it runs the standard back
	 * action.
	 */
	public void goback(View v) {
		super.onBackPressed();
	}

	public void initview() {
		setContentView(R.layout.teacher_detail);
		teachername = (TextView) findViewById(R.id.teachname);
		feature = (TextView) findViewById(R.id.featuretxt);
		teach_ic = (ImageView) findViewById(R.id.teach_ic);
		summary = (TextView) findViewById(R.id.summarytxt);
		view = findViewById(R.id.loading);
	}

	public void initdata() {
		String id = getIntent().getStringExtra("id");
		view.setVisibility(view.VISIBLE);
		MyThread runable = new MyThread(handler);
		runable.method = "Other_InstructorTeamInfo";
		runable.param.put("Id", id);
		TeacherData mydata = new TeacherData();
		runable.setWebdata(mydata);
		new Thread(runable).start();
	}

	public class TeacherData extends DoMydata {
		public void getdata(Handler handler, JSONObject resultObj) {
			try {
				if (resultObj == null) {
					throw new Exception();
				}

				// A Return of 0 means success; any other value shows the server's Message, or a
				// fallback text if there is none.
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					teacher = new OnlineVideo();
					resultArray = resultObj.getJSONArray("InstructorTeamInfo");
					// An empty array holds no teacher to show, so it is reported as bad data.
					if (resultArray.length() == 0)
						throw new JSONException("InstructorTeamInfo is empty");
					// Each entry overwrites the same object, so only the last one is shown.
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject item = resultArray.getJSONObject(i);
						teacher.id = item.getString("TeamTitle");
						teacher.ArrangeName = item
								.getString("TeamCharacteristic");
						teacher.desc = item.getString("TeamContent");
						teacher.url = item.getString("TeamImage");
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
	}
}

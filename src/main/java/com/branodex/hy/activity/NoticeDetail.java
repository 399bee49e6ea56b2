/*
 * Shows a single notice by reusing AccountingDetail's web-view screen, taking the notice id, URL
 * and title from the launching intent. initview has to run before initdata, because it reads the
 * id and finds mLoading, and initdata uses both. initdata requests Other_NoticeInfo with that id
 * on a worker thread. DetailData then stores the NoticeContent into desc and posts code 2.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetail extends AccountingDetail {
	private NoticeDetail mp=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void initview() {
		Intent i=getIntent();
		// These keys match the extras that Notice puts; the url field is read from the pid key.
		id=i.getStringExtra("id");
		url=i.getStringExtra("pid");
		title=i.getStringExtra("title");
		setContentView(R.layout.accountingdetail);
		alert = (TextView) findViewById(R.id.alert);
		titleview=(TextView)findViewById(R.id.title);
		titleview.setText("通知公告");
		 mWebView = (WebView) findViewById(R.id.webview);
	     mUrl = (TextView) findViewById(R.id.url);
	     mLoading = findViewById(R.id.loading);

	     initWebView();


	}

	@Override
	protected void clearAndLoad(String url) {
		mLoading.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mHistory.clear();
		//noinspection deprecation
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.clearView();
		mWebView.loadUrl(url);
	}

	@Override
	public void initdata() {
		mLoading.setVisibility(View.VISIBLE);
		MyThread runable = new MyThread(handler);
		runable.method = "Other_NoticeInfo";
		runable.param.put("Id", id);
		DoMydata  detaildata=new DetailData();
		runable.setWebdata(detaildata);
		Thread thread = new Thread(runable);
		thread.start();
	}

	public class DetailData extends DoMydata {

		public void getdata(Handler handler, JSONObject resultObj) {
			try {
				if (resultObj != null) {
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						resultArray = resultObj.getJSONArray("NoticeInfo");
						// When several entries come back, each one overwrites desc, so only the
						// last NoticeContent is kept; an empty array leaves desc unchanged but
						// code 2 is still posted.
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject item = resultArray.getJSONObject(i);
							desc= item.getString("NoticeContent");
						}
						Message msg = new Message();
						msg.what = 2;
						msg.obj = "成功";
						handler.sendMessage(msg);
					} else {
						// A non-zero Return is thrown into the general catch and shown as the
						// network-failure text; the server's Message field is never read here.
						throw new Exception();
					}
				} else {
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

/*
 * Payment-details screen built on `MyCourse`'s layout fields and request task. `initlist` binds
 * the views, reads the `ucid` and `cash` extras, picks `cashType` and its title, and then requests
 * `Pay_Details` for that `ucId` with the session and user id.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.utils.ActivityCollector;

import java.util.HashMap;

public class Alipay extends MyCourse {
	private TextView chatname;
	private String ucId;
	private String cash;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initlist() {
		setContentView(R.layout.alipay);
		pref = new OPreference(this);
		alert = (TextView) findViewById(R.id.alert);
		chatname = (TextView) findViewById(R.id.chatname);
		souchang = (ImageButton) findViewById(R.id.soucang);
		mListView = (ListView) findViewById(android.R.id.list);
		mWebView = (WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading = findViewById(R.id.loading);
		Intent i=getIntent();
		ucId=i.getStringExtra("ucid");
		cash=i.getStringExtra("cash");
		// Any `cash` value other than "1" selects `cashType` 2.
		if (cash.equals("1")) {
			cashType=1;
			chatname.setText("支付宝");
		}else {
			cashType=2;
			chatname.setText("网付通");
		}
		initWebView();
		method = "Pay_Details";
		param = new HashMap<String, Object>();
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
		param.put("ucId", ucId);
		// The inherited task sends the `method` and `param` set just above.
		new MyCourse.DataTask().execute();
	}

	/**
	 * Finishes every activity held by `ActivityCollector` and then this one.
	 */
	public void closepayui() {

		ActivityCollector.finishAll();
		this.finish();
	}

	/**
	 * Runs the parent's handling first and then closes this screen.
	 */
	public void backuppayui() {
		super.backuppayui();
		this.finish();
	}

}

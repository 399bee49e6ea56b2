/*
 * Reuses the list and web-view screen of MyCourse for the payment center, with its own layout and
 * its own remote request.
 */
package com.branodex.hy.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;

import java.util.HashMap;

public class PaymentCenter extends MyCourse {

	private PaymentCenter mp = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initlist() {
		setContentView(R.layout.my_colectvideolh);
		pref = new OPreference(mp);
		mListView = (ListView) findViewById(android.R.id.list);
		mWebView = (WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading = findViewById(R.id.loading);
		alert = (TextView) findViewById(R.id.alert);
		mListView.setOnItemClickListener(this);
		initWebView();

		// The parent's fields are filled here: an adapter over root, level 1, the method name
		// Pay_BePaid, and a parameter map holding the session id and the user id from the
		// application object.
		mAdapter = new DataAdapter(this, root);

		level = 1;
		method = "Pay_BePaid";
		param = new HashMap<String, Object>();

		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
	}
}

/*
 * Shows one forum post in the parent's web-page screen. It reads the id, the page address (sent
 * under "pid") and the title from the launching Intent, binds the detail layout's views, sets its
 * own title text and hands off to the inherited initWebView.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.branodex.hy.R;

public class ForumDetail extends AccountingDetail{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initview()
	{
		Intent i=getIntent();
		id=i.getStringExtra("id");
		url=i.getStringExtra("pid");
		title=i.getStringExtra("title");
		setContentView(R.layout.accountingdetail);
		alert=(TextView)findViewById(R.id.alert);
		titleview=(TextView)findViewById(R.id.title);
		mWebView=(WebView)findViewById(R.id.webview);
		mUrl=(TextView)findViewById(R.id.url);
		mLoading=findViewById(R.id.loading);
		titleview.setText("讲师论坛");
		initWebView();
	}
}

/*
 * Opens one student-voice article. It reads the id, the link sent as pid and the title from the
 * intent, binds the detail layout under a fixed heading, then calls initWebView.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.branodex.hy.R;

public class StudentsVoiceDetail extends AccountingDetail {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initview() {
		Intent i =getIntent();
		id=i.getStringExtra("id");
		url=i.getStringExtra("pid");
		title=i.getStringExtra("title");
		setContentView(R.layout.accountingdetail);
		alert=(TextView) findViewById(R.id.alert);
		titleview=(TextView) findViewById(R.id.title);
		mWebView=(WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading=findViewById(R.id.loading);
		
		titleview.setText("学员心声");
		// This call comes last, after url and every view field have been assigned.
		initWebView();
	}


}

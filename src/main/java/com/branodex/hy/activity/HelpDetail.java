/*
 * Shows one help page in the parent's web-page screen. It reads the id, address (from "pid") and
 * title extras, binds the views and sets its own title text. It also overrides clearAndLoad.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branodex.hy.R;

public class HelpDetail extends AccountingDetail{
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
		mWebView=(WebView)findViewById(R.id.webview);
		titleview=(TextView)findViewById(R.id.title);
		mUrl=(TextView)findViewById(R.id.url);
		titleview.setText("帮助中心");
		mLoading=findViewById(R.id.loading);
		initWebView();
		
	}
	   /**
	    * Shows the loading view and hides the WebView until the page is ready. It empties
	    * mHistory, turns on wide-viewport layout, clears the current view and then loads the new
	    * address.
	    */
	   protected void clearAndLoad(String url) {		
			mLoading.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			mHistory.clear();	
			mWebView.getSettings().setUseWideViewPort(true);//自适应屏幕
			mWebView.clearView();		 
			mWebView.loadUrl(url);			
		}
}

/*
 * Shows the page named by the imageUrl extra in a WebView with JavaScript, plugins, file access
 * and cookies enabled, plus a progress bar that hides at 100. Links clicked in the page load in
 * the same view and are pushed onto mHistory, newest first. The WebView's back-key listener walks
 * that list instead of the WebView's own history. When the listener declines the key, the
 * activity's back handling either finishes or opens NewMainActivity, depending on the tag extra.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branodex.hy.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingWebview extends Activity {

	private WebView mWebView;

	/**
	 * Newest URL at index 0; the starting URL is the last entry and is never removed by back.
	 */
	private List<String> mHistory = new ArrayList<String>();
	private String imageUrl = "";
	/**
	 * 0, also the default when the extra is missing, means back finishes; any other value opens
	 * NewMainActivity instead.
	 */
	private int Tag;
	private ProgressBar pg1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		Tag = getIntent().getIntExtra("tag", 0);
		imageUrl = getIntent().getStringExtra("imageUrl");
		System.out.println("imageUrl=" + imageUrl);

		pg1 = (ProgressBar) findViewById(R.id.progressBar1);
		mWebView = (WebView) findViewById(R.id.webview);
		initWebView();

		System.out.println();
		clearAndLoad(imageUrl);
	}

	private void initWebView() {
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		mWebView.getSettings().setJavaScriptEnabled(true);
		WebSettings settings = mWebView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webSettings.setAllowFileAccess(true);
		CookieManager.getInstance().setAcceptCookie(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& mWebView != null && mWebView.canGoBack()) {
					// Example: after pages a, b and c, the list is [c, b, a], and back removes c
					// and loads b. loadUrl does not pass through shouldOverrideUrlLoading, so b is
					// not added again. With one entry left, false hands the key on to onKeyDown.
					if (mHistory.size() > 1) {
						mHistory.remove(0);
						mWebView.loadUrl(mHistory.get(0));
						return true;
					}
				}
				return false;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 最近的页面在前，返回键退回下一条
				mHistory.add(0, url);
				// Returning true after loading the URL itself keeps the navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});

		// web的该方法监听进度

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress == 100) {
					pg1.setVisibility(View.GONE);// 加载完网页进度条消失
				} else {

					pg1.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					pg1.setProgress(newProgress);// 设置进度值
				}

			}
		});
	}

	private void clearAndLoad(String url) {
		mHistory.clear();
		mWebView.clearView();
		mWebView.loadUrl(url);
		// History restarts with only this URL.
		mHistory.add(url);
	}

	/**
	 * 返回
	 */
	public void goback(View v) {
		if (Tag == 0) {
			finish();
		} else {
			Intent intent = new Intent(this, NewMainActivity.class);
			// Unlike the back key, the back view adds train = 1 to the intent; neither branch
			// finishes this activity.
			intent.putExtra("train", 1);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Tag == 0) {
				finish();
			} else {
				Intent intent = new Intent(this, NewMainActivity.class);
				startActivity(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

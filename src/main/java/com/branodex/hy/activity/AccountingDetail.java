/*
 * Information-page screen: initview reads id, pid and title from the launching intent, builds the
 * layout and configures the WebView, then onCreate loads the pid value as a URL. The WebView
 * client keeps its own list of visited URLs in mHistory, which the back key walks instead of the
 * WebView's history, and it intercepts media links with a play/download dialog. A second path,
 * initdata, fetches an item's HTML body on a worker thread through DetailData and passes it to the
 * handler, which renders it with Html.fromHtml and placeholder images.
 */
package com.branodex.hy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.FileUtils;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountingDetail extends Activity {
	protected WebView mWebView;
	protected TextView mUrl;
	protected View mLoading;
	/**
	 * Newest first: index 0 is the page on screen. A URL already in the list keeps its old
	 * position instead of being added again.
	 */
	protected List<String> mHistory = new ArrayList<String>();
	ArrayList<Papers> root = new ArrayList<Papers>();
	AccountingDetail mp = this;
	protected String url, id;
	protected String title;
	protected TextView alert, titleview;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initview();// 初始化控件

		// initview must run first: it sets url from the intent and creates mWebView and mLoading,
		// which clearAndLoad uses.
		clearAndLoad(url);

		Log.i("eric", "aurl="+url);
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	protected void initWebView() {
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setAllowFileAccess(true);
		CookieManager.getInstance().setAcceptCookie(true);

		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Density buckets other than these three keep MEDIUM; for example a DENSITY_XXHIGH screen
		// matches no case and stays at MEDIUM.
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		}
		mWebView.getSettings().setDefaultZoom(zoomDensity);

		mWebView.setWebViewClient(new WebViewClient() {

			/**
			 * 接收到网络链接时的回调
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mUrl.setText(url);
				mUrl.setVisibility(View.VISIBLE);
			}

			/******
			 * 页面加载完成时的回调
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Reverses what clearAndLoad hid and showed, so the page appears only once its
				// first load finishes.
				mLoading.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);

				if (!mHistory.contains(url)) {
					mHistory.add(0, url);
				}
				// Kept for the media dialog, where it becomes the player's display name and the
				// base of the download file name.
				mTitle = view.getTitle();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Log.i("eric", "alipayurl=" + url);
				// Media URLs are handled here and return true so the WebView does not navigate to
				// them; any other URL returns false and loads normally.
				if (FileUtils.isVideoOrAudio(url)) {
				
					Dialog dialog = new AlertDialog.Builder(mp)
							.setIcon(android.R.drawable.btn_star)
							.setTitle("播放/下载")
							.setMessage(url)
							.setPositiveButton("播放",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(mp,
													JZVideoPlayActivity.class);
											// The player receives the raw link as path and the
											// current page title as displayName.
											intent.putExtra("path", url);
											intent.putExtra("displayName", mTitle);
											startActivity(intent);
										}
									})
							.setNeutralButton("下载",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String savePath = "";
											// 检查是否有存储卡
											boolean hasSDCard = Environment.MEDIA_MOUNTED
													.equals(Environment
															.getExternalStorageState());
											// Without mounted external storage only a toast is
											// shown; with it, the name is the storage root plus
											// the page title and the URL's extension, or the URL's
											// own file name when the title is empty.
											if (hasSDCard) {
												savePath = Environment
														.getExternalStorageDirectory()
														+ "/";
												String fileName = TextUtils
														.isEmpty(mTitle) ? (savePath + FileUtils
														.getUrlFileName(url))
														: (savePath
																+ mTitle
																+ "."
																+ FileUtils
																		.getUrlExtension(url));
											} else {
												Toast.makeText(mp,
														"请检测SD卡!",
														Toast.LENGTH_LONG)
														.show();
											}
										}
									})
							.setNegativeButton("取消", null)
							.create();
					dialog.show();
					return true;
				}
				return false;
			}
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView != null) {
					// Acts on the key's press only. Needs at least two entries: drops the current page
					// and loads the one before it. Otherwise the key falls through to the default back
					// action.
					if (mWebView.canGoBack() && mHistory.size() > 1) {
						// Example: history [C, B, A] becomes [B, A] and B is loaded; when B
						// finishes, onPageFinished finds it already present, so the list stays [B,
						// A].
						mHistory.remove(0);
						mWebView.loadUrl(mHistory.get(0));
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Starts a fresh load: the spinner shows and the WebView hides until onPageFinished reverses
	 * both, and the history is emptied so back cannot reach pages from before this load.
	 */
	protected void clearAndLoad(String url) {
		mLoading.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mHistory.clear();
		mWebView.clearView();
		mWebView.loadUrl(url);
	}

	TextView txtview;
	private TextView tv;
	String desc;

	/**
	 * Created on the activity's thread, so worker results land here: what 0 shows the error text,
	 * 1 only hides the spinner, and 2 renders desc, which DetailData wrote before sending it.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(AccountingDetail.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				mLoading.setVisibility(View.GONE);
				break;
			case 2:
				mLoading.setVisibility(View.GONE);
				// NetworkImageGetter takes its Context from tv, so tv is set before fromHtml calls
				// getDrawable.
				tv = txtview;
				NetworkImageGetter imageGetter = new NetworkImageGetter();
				Spanned spanned = Html.fromHtml(desc, imageGetter, null);
				txtview.setText(spanned);
				break;

			}
		}
	};

	/**
	 * Fetches the detail for the intent's id; the reply is parsed by DetailData on the worker
	 * thread and reported to handler.
	 */
	public void initdata() {
		mLoading.setVisibility(View.VISIBLE);
		MyThread runable = new MyThread(handler);
		runable.method = "Other_InformationInfo";
		runable.param.put("Id", id);
		DetailData detaildata = new DetailData();
		runable.setWebdata(detaildata);
		Thread thread = new Thread(runable);
		thread.start();
	}

	public class DetailData extends DoMydata {
		@Override
		public void getdata(Handler handler, JSONObject resultObj) {

			JSONObject items;
			Message msg;
			try {
				if (resultObj == null)
					throw new Exception();
				int sucess = resultObj.getInt("Return");
				// A non-zero Return is sent to the generic catch, so it is reported as a network
				// failure, not as bad JSON.
				if (sucess != 0)
					throw new Exception();
				resultArray = resultObj.getJSONArray("Information");
				// Each element overwrites desc, so only the last JuniorContent is kept; an empty
				// array leaves desc unchanged yet still sends what 2.
				for (int y = 0; y < resultArray.length(); y++) {
					items = resultArray.getJSONObject(y);
					desc = items.getString("JuniorContent");
				}
				msg = new Message();
				msg.what = 2;
				msg.obj = "成功";
				handler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();

				msg = new Message();
				msg.what = 0;
				msg.obj = "json数据有误 ，请联系管理员";
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg1;
				Log.i("eric", "network faile");
				msg1 = new Message();
				msg1.what = 0;
				msg1.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg1);
			}
		}
	}

	public void goback(View v) {
		super.onBackPressed();
	}

	public void initview() {
		Intent i = getIntent();
		// pid holds the URL loaded in onCreate; id is sent only by initdata.
		id = i.getStringExtra("id");
		url = i.getStringExtra("pid");
		title = i.getStringExtra("title");
		setContentView(R.layout.accountingdetail);
		alert = (TextView) findViewById(R.id.alert);

		titleview = (TextView) findViewById(R.id.title);
		mWebView = (WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading = findViewById(R.id.loading);
		titleview.setText("会计信息");
		initWebView();
	}

	/**
	 * Binds a Papers item into fragment_exam_item: title, view count, provider name and price,
	 * with the row button and the tiankong and wenda fields hidden.
	 */
	class DataAdapter extends ArrayAdapter<Papers> {

		public DataAdapter(Context ctx, List<Papers> root) {
			super(ctx, root);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Papers item = getItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.fragment_exam_item, null);
			}
			Button button = (Button) convertView.findViewById(R.id.buttonlis);
			TextView view = (TextView) convertView.findViewById(R.id.title);
			TextView dan = (TextView) convertView.findViewById(R.id.danxuan);
			TextView duo = (TextView) convertView.findViewById(R.id.duoxuan);
			TextView pan = (TextView) convertView.findViewById(R.id.panduan);
			button.setVisibility(View.INVISIBLE);
			((TextView) convertView.findViewById(R.id.title)).setText(item.title);
			((TextView) convertView.findViewById(R.id.danxuan)).setText("浏览次数： "
					+ item.ViewedCount);
			((TextView) convertView.findViewById(R.id.duoxuan)).setText(item.SellOrgName
					+ "提供");
			// Price is compared as text, so only the exact string 0.00 (ignoring case) shows as
			// free; a value such as 0 or 0.0 is shown with the yuan sign.
			if (item.Price.equalsIgnoreCase("0.00"))
				pan.setText("免费");
			else
				pan.setText("￥" + item.Price);

			((TextView) convertView.findViewById(R.id.tiankong))
					.setVisibility(View.INVISIBLE);
			((TextView) convertView.findViewById(R.id.wenda))
					.setVisibility(View.INVISIBLE);
			// Fixed em widths keep the view-count and provider columns aligned from row to row.
			dan.setEms(8);
			duo.setEms(10);
			return convertView;
		}
	}

	/** 为网页中的图片返回占位图 */

	public final class NetworkImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			// Relative sources get a fixed host prefix; a source already starting with http, which
			// includes https, is left unchanged. Example: /img/a.png becomes the prefix followed
			// by /img/a.png.
			if (!source.startsWith("http")) {
				source = "http://content-host.example:8888" + source;
			}
			Log.i("ericurl", "texturl=" + source);
			// Returns a single-level drawable holding the load_p image, sized to that image's
			// intrinsic width and height; the resolved source is only logged.
			LevelListDrawable d = new LevelListDrawable();
			Drawable empty = tv.getContext().getResources()
					.getDrawable(R.drawable.load_p);
			d.addLevel(1, 1, empty);
			d.setBounds(0, 0, empty.getIntrinsicWidth(),
					empty.getIntrinsicHeight());
			d.setLevel(1);
			return d;
		}

	};

}

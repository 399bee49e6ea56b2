/*
 * Reuses the MyCourse screen logic with its own layout and the "Course_GetMyArrange" request,
 * which sends the session and user id. When the application holds no download list yet, a
 * background thread loads the files being downloaded, sets each one whose state is not 6 to state
 * 3, and stores the result in the application.
 */
package com.branodex.hy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.POMedia;
import com.branodex.hy.business.FileBusiness;

import java.util.HashMap;
import java.util.List;

public class MyCourselh extends MyCourse {
	private MyCourselh mp = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initlist() {
		setContentView(R.layout.my_courselh);
		pref = new OPreference(mp);
		alert = (TextView) findViewById(R.id.alert);
		souchang = (ImageButton) findViewById(R.id.soucang);
		mListView = (ListView) findViewById(android.R.id.list);
		mWebView = (WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading = findViewById(R.id.loading);
		initWebView();
		
		
		// The load runs only while the application holds no list. A null result leaves the list
		// unset, so the next call loads again.
		if (OPlayerApplication.getApplication().getDownloadItems() == null) {
			new Thread() {
				@Override
				public void run() {
					List<POMedia> result = FileBusiness.getFilesdownloading();
					if (result != null && result.size() > 0) {
						for (int i = 0; i < result.size(); i++) {
							if (result.get(i).getDownloadState().intValue() != 6) {
								result.get(i).setDownloadState(3);
							}
						}
					}
					OPlayerApplication.getApplication().setDownloadItems(result);
				};
			}.start();
		}
		mListView.setOnItemClickListener(this);
		initWebView();
		mAdapter = new DataAdapter(this,root);
		method = "Course_GetMyArrange";
		param = new HashMap<String, Object>();
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the list every time the screen becomes visible.
		new DataTask().execute();
	}

	@Override
	public void goback(View v) {
		super.onBackPressed();
		
	}
}

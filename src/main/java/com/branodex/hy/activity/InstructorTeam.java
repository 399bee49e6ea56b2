/*
 * Shows the instructor team as a list fetched by the Other_InstructorTeam call, reusing the
 * screen, fields, DataAdapter and DataTask it inherits from MyCourse; a tap opens TeacherDetail
 * with the item's id. Setup happens in initlist, not onCreate. It loads the my_course layout and
 * sets the title. If the application holds no download records, it loads them once. Then it builds
 * the adapter and starts the request.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.bean.POMedia;
import com.branodex.hy.business.FileBusiness;

import java.util.HashMap;
import java.util.List;

/**
 * 讲师团
 *
 */
public class InstructorTeam extends MyCourse{
	private InstructorTeam mp = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initlist() {
		setContentView(R.layout.my_course);
		pref = new OPreference(mp);
		urlhead = pref.getString("urlhead");
		souchang = (ImageButton) findViewById(R.id.soucang);
		alert = (TextView) findViewById(R.id.alert);
		mListView = (ListView) findViewById(android.R.id.list);
		mLoading = findViewById(R.id.loading);
		mWebView = (WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		TextView chatname = (TextView) findViewById(R.id.chatname);
		chatname.setText("专业团队");
		initWebView();
		// Runs off the main thread and stores whatever list comes back, null or empty included.
		if (OPlayerApplication.getApplication().getDownloadItems() == null) {
			new Thread() {
				@Override
				public void run() {
					List<POMedia> result = FileBusiness.getFilesdownloading();
					if (result != null && result.size() > 0) {
						// unfinished downloads (state 6 = done) are reset to state 3
						for (int i = 0; i < result.size(); i++) {
							if (result.get(i).getDownloadState().intValue() != 6)
								result.get(i).setDownloadState(3);
						}
					}
					OPlayerApplication.getApplication().setDownloadItems(result);
				}
			}.start();
		}
		mListView.setOnItemClickListener(this);
		initWebView();
		mAdapter = new DataAdapter(this,root);
		method = "Other_InstructorTeam";
		param = new HashMap<>();
		new DataTask().execute();
		
	}
	/**
	 * 跳转详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads mAdapter, which initlist builds before any request, so the position refers to its
		// list.
		OnlineVideo item = mAdapter.getItem(position);
		Intent i = new Intent(mp, TeacherDetail.class);
		i.putExtra("id", item.id);
		startActivity(i);
	}
}

/*
 * Free-trial course browser built on `MyCourselh`. It reuses `MyCourse`'s adapter and request task
 * to walk a four-level tree: a list of trials, then courses, then courseware, then playing the
 * chosen item. `initlist` binds the views and requests the top level. If the application has no
 * download list yet, it also loads one on a background thread. `onItemClick` moves `level` one
 * step deeper, records `aid` and `cid` for the final step, and refetches with the next method.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class AuditionTraining extends MyCourselh {
	private TextView titleview;
	AuditionTraining mp=this;
	@Override
	public void initlist() {
		setContentView(R.layout.my_courselh);
		pref = new OPreference(mp);
		alert = (TextView) findViewById(R.id.alert);
		titleview=(TextView) findViewById(R.id.coursename);
		titleview.setText("免费试听");
		souchang = (ImageButton) findViewById(R.id.soucang);
		mListView = (ListView) findViewById(android.R.id.list);;
		(((ImageView) findViewById(R.id.shiting_image))).setBackgroundResource(R.drawable.banner_sting);
		mWebView = (WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading = findViewById(R.id.loading);
		initWebView();
		// When the list is first loaded, every entry whose download state isn't 6 is set to 3
		// before it is stored on the application.
		if (OPlayerApplication.getApplication().getDownloadItems() == null) {
			new Thread() {
				public void run() {
					List<POMedia> result = FileBusiness.getFilesdownloading();
					if (result != null && result.size() > 0) {
						for (int i = 0; i < result.size(); i++) {
							if (result.get(i).getDownloadState() != 6) {
								result.get(i).setDownloadState(3);
							}
						}
					}
					OPlayerApplication.getApplication().setDownloadItems(result);
				};
			}.start();
		}
		mListView.setOnItemClickListener(AuditionTraining.this);
		initWebView();
		mAdapter = new MyCourse.DataAdapter(this, root);
		method = "Other_AuditionTraining";
		param = new HashMap<String, Object>();
		// The top-level request sends an empty parameter map.
		new MyCourse.DataTask().execute();

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OnlineVideo item = mAdapter.getItem(position);
		Log.i("eric-level=", level + "");
		// Items at level 4 are leaves, and a click on them does nothing.
		if (!(item.level == 4)) {
			if (item.level == 1) {
				level = 2;
				param = new HashMap<String, Object>();
				method = "Other_AuditionCourse";
				param.put("Id", item.id);
				// Kept in a field because the level-3 click needs this trial id after `param` has
				// been replaced.
				aid = item.id;
			} else if (item.level == 2) {
				level = 3;
				OPlayerApplication.getApplication().pref.putStringAndCommit("cid", item.id);
				method = "Other_AuditionCourseWare";
				param = new HashMap<String, Object>();
				param.put("Id", item.id);
				cid=item.id;
			} else if (item.level == 3) {
				level = 4;
				OPlayerApplication.getApplication().pref.putStringAndCommit("aid", aid);
				OPlayerApplication.getApplication().pref.putStringAndCommit("cwid", item.id);
				// The playback address is the stored `urlhead` followed by `item.url`. An address
				// ending in "html" or "htm" is shown in the embedded web view; any other address
				// opens `JZVideoPlayActivity` with `aid`, `cid`, the courseware id and the title.
				String url=pref.getString("urlhead", "")+item.url;
				if (item.url.endsWith("html")||item.url.endsWith("htm")) {
					clearAndLoad(url);
					return;
				}
				Log.i("ericurl", "url=" + url);
				Intent intent = new Intent(this, JZVideoPlayActivity.class);
				intent.setData(Uri.parse(url));
				intent.putExtra("path", url);
				intent.putExtra("aid", aid);
				intent.putExtra("cid", cid);
				intent.putExtra("cwid", item.id);
				intent.putExtra("displayName", item.title);
				startActivity(intent);
				return;
			}
			// Only reached from levels 1 and 2, because level 3 always returns above. It fetches
			// the next level with the `method` and `param` just set.
			new MyCourse.DataTask().execute();
		}

	}
	
}

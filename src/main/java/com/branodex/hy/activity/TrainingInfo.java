/*
 * Reuses MyCourse's list screen to show training arrangements. initlist swaps in the my_course
 * layout, binds the inherited fields, sets the title text and runs the inherited DataTask with
 * method Course_GetArrange. Tapping an entry opens TrainingDetail for that entry's id.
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
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.OnlineVideo;

import java.util.HashMap;

public class TrainingInfo extends MyCourse{
	
	private TrainingInfo mp = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initlist() {
			this.setContentView(R.layout.my_course);
			pref = new OPreference(mp);
			souchang = (ImageButton) this.findViewById(R.id.soucang);
			mListView = (ListView) this.findViewById(android.R.id.list);
			mLoading = this.findViewById(R.id.loading);
	
			alert = (TextView) this.findViewById(R.id.alert);
			((TextView)this.findViewById(R.id.chatname)).setText("培训信息");
			mWebView = (WebView) this.findViewById(R.id.webview);
			mUrl = (TextView) this.findViewById(R.id.url);
			initWebView();
			mListView.setOnItemClickListener(this);
			initWebView();
			mAdapter = new DataAdapter(mp,root);
	
			method = "Course_GetArrange";			
			param = new HashMap<String, Object>();
			// SessionID and uId are sent as 0 rather than the logged-in user's values.
			param.put("SessionID",0);
			param.put("uId",0);	
			
			new DataTask().execute();
		
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// After MyCourse's own handling runs, the tapped item's id is passed as the "id" extra
		// that TrainingDetail reads.
		super.onItemClick(parent, view, position, id);
		
		
		OnlineVideo item = mAdapter.getItem(position);
		Intent intent = new Intent(mp, TrainingDetail.class);
		intent.putExtra("id", item.id);
		startActivity(intent);
	}

}

/*
 * Activity screen that searches purchasable courses by a keyword, reusing the list, loading view,
 * adapter and tvslist fields it inherits. initlist builds the layout and an adapter over an empty
 * list. onsearch checks the keyword, shows the loading view and runs the web call on a worker
 * thread. The worker parses the JSON reply into OnlineVideo items and posts a message to handler,
 * which updates the views on the main thread. Tapping a result saves its id and title in
 * preferences and opens MyCourseFragment.
 */
package com.branodex.hy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.utils.CallWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCourse extends MyCourse {

	protected EditText sechtxt;
	/**
	 * Set from the reply's TotalCount on each search; nothing in this class reads it.
	 */
	protected int TotalCount=0; // 一共有多少条记录
	private SearchCourse mp=this; 
	protected ArrayList<OnlineVideo> root=new ArrayList<OnlineVideo>();
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so handleMessage may touch views that the worker thread must not.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Error case: msg.obj holds the text to show, and only the loading view is hidden, so
			// the list stays hidden after a failed search.
			case 0:
				Toast.makeText(SearchCourse.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				mLoading.setVisibility(View.GONE);

				break;
			// 获取课程列表
			case 1:
				mLoading.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// The worker assigns tvslist before it sends this message, so the adapter gets the
				// new results.
				mAdapter.replace(tvslist);
				mListView.setAdapter(mAdapter);
				Toast.makeText(SearchCourse.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initlist() {

			Log.i("eric", "test");
			setContentView(R.layout.search_course);
			mListView = (ListView) findViewById(android.R.id.list);
			mWebView = (WebView) findViewById(R.id.webview);
			mUrl = (TextView) findViewById(R.id.url);
			mLoading = findViewById(R.id.loading);
			sechtxt=(EditText)findViewById(R.id.searchtxt);
			mListView.setOnItemClickListener(this);
			initWebView();
			// The adapter starts on root, which stays empty; results arrive later through replace
			// in handler.
			mAdapter = new DataAdapter(this,root);
	
		level = 2;

	}

	// 点击项目
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.i("eric", "posion=" + position);
			// position indexes tvslist, the list handler put into the adapter. Both values are
			// committed before startActivity so the next screen can read cid and cname.
			OPlayerApplication.getApplication().pref.putStringAndCommit("cid",
					tvslist.get(position).id);
			OPlayerApplication.getApplication().pref.putStringAndCommit(
					"cname", tvslist.get(position).title);

			Intent i1 = new Intent(this, MyCourseFragment.class);
			startActivity(i1);


		Log.i("eric", "posion=" + position);


		
	}

	@Override
	public void goback(View view){
		// Routes the on-screen back button through onBackPressed, so it behaves like the back key.
		onBackPressed();
	}
	
	public void onsearch(View view){
		
		final String key=sechtxt.getText().toString();
		
		// Only an empty field is rejected; a keyword of spaces, e.g. " ", has length 1 and is
		// sent.
		if(key.length()<1){
			Toast.makeText(this, "请输入要查询的关键字", Toast.LENGTH_SHORT).show();
			return ;
		}
		

		// 点击按钮后菊花朝下
		mLoading.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

		

		// The web call blocks, so it runs off the main thread, and all results come back through
		// handler messages.
		new Thread() {
			public void run() {
				try {

					String result = "";
					webquery = new CallWebService();
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("orgId", OPlayerApplication.getApplication()
							.getOrid());
					OPlayerApplication.getApplication().getUid();


				
					String method = "KJSC_GetAllCanBuyCourse";

					param.put("typeId", 0);
					param.put("SessionID",OPlayerApplication.getApplication().getSession());
					param.put("uId", OPlayerApplication.getApplication().getUid());

					// Requests one page of up to 1000 courses; no later page is fetched, so
					// matches past 1000 are not shown.
					param.put("pageSize",1000);
					param.put("pageIndex",1);
					param.put("sortCategory",2);
					param.put("sortTheWay",1);
					param.put("isFreeCourse", 0);
					// The same keyword goes in as course name and teacher name.
					param.put("courseName", key);
					param.put("teacherName", key);
					result = webquery.call(method, param);

	  				JSONArray resultArray=new JSONArray();
	  		
		                // JSON 解析错误单独提示，其余异常交给外层处理
		                try {
		                    // An empty reply, or a Return value other than 0, throws a plain
		                    // Exception. The outer catch handles it and shows the network-failure
		                    // text, not the JSON one.
		                    if (result.length() > 0) {
		                        JSONObject resultObj=webquery.getJSONObject(result);
		                        
		                  
		                        int sucess=resultObj.getInt("Return");
		                      
		                        // TotalCount is read before Return is checked, so a reply without
		                        // it ends as a JSON error even when it reports failure.
		                        TotalCount=resultObj.getInt("TotalCount");
		                     
		                        if (sucess == 0) {  
		                        	resultArray = resultObj.getJSONArray("AllCanBuyCourse");
		                        	// A new list is built apart and handed over whole, so the old
		                        	// results stay until handler replaces them, and two searches
		                        	// running at once never fill the same list.
		                        	ArrayList<OnlineVideo> found=new ArrayList<OnlineVideo>();
		        					for (int i = 0; i < resultArray.length(); i++) {
		        						
		        						JSONObject item=resultArray.getJSONObject(i);
		        								
		        						final OnlineVideo kejian = new OnlineVideo();

		        							// A missing or mistyped field in any item throws
		        							// JSONException and drops the whole page. tvslist
		        							// keeps its old value and the JSON error message is
		        							// shown.
		        							kejian.id = item.getString("cId");
		        							kejian.title= item.getString("cName");
		        							kejian.category = 1;
		        							kejian.level = 2;
		                                    String iconurl=item.getString("cImg");
		                                    kejian.icon_url=iconurl;
		        							kejian.cPrice=item.getInt("cPrice");
		        							kejian.teacherName=item.getString("teacherName");
		        							
		        									kejian.is_category = true;
		        								

		        							found.add(kejian);
		        						
		        					}
		        					
		        					// This assignment must come before sendMessage, because
		        					// handler reads tvslist when the message arrives.
		        					tvslist=found;
		        					Message msg = new Message();
		        					msg.what = 1;
		        					msg.obj = "成功";
		        					handler.sendMessage(msg);
		                    	
		                        } else {  
		                           throw new Exception();  
		                        }  
		                    }  
		                    else {  
		                        throw new Exception();
		                    }  
		                } catch (JSONException e) { 
		                 e.printStackTrace();
	                
	                 Message msg = new Message();
						msg.what = 0;
						msg.obj = "json数据有误 ，请联系管理员";
						handler.sendMessage(msg);	                
		                }  

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("eric", "network faile");

					Message msg = new Message();
					msg.what = 0;
					msg.obj = "访问网络失败或服务器无响应";
					handler.sendMessage(msg);

				}

			}
		}.start();
		
	}
	
	 @Override
		public void onBackPressed() {
		 Log.i("online", "onsearchbackpressed searchcourse finish");
	        // Calls finish directly, so the parent's back handling never runs.
	        super.finish();


	    }
	



	
}

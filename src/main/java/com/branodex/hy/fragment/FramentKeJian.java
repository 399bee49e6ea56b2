/*
 * Fetches the courseware list for the current course from a web service and shows it in a list,
 * then plays or opens whichever entry the user taps. onCreateView finds the views, configures the
 * WebView and calls initkejian, which fills the shared method and param fields and starts a
 * DataTask. DataTask calls the service on a worker thread, parses the JSON on the UI thread into
 * OnlineVideo items, marks each with its local download state, and hands them to DataAdapter. Taps
 * go through onItemClick, which reads login, price and course state from the hosting
 * MyCourseFragment activity. Streamed video goes to JZVideoPlayActivity; other entries load in the
 * embedded WebView, whose page history backs the back key.
 */
package com.branodex.hy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.activity.JZVideoPlayActivity;
import com.branodex.hy.activity.MyCourseFragment;
import com.branodex.hy.activity.login;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.bean.POMedia;
import com.branodex.hy.business.FileBusiness;
import com.branodex.hy.mydownload.ContentValue;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.FileUtils;
import com.branodex.hy.view.NumberCircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List taps arrive in onItemClick because the fragment registers itself as the ListView's item
 * listener in initkejian.
 */
public class FramentKeJian extends FragmentBase implements AdapterView.OnItemClickListener , ContentValue{
    private TextView first_letter_overlay ;
    private ImageView alphabet_scroller ;
    private WebView  mWebView ;
    private TextView mUrl ;
    private MyCourseFragment mParent ;
    /**
     * Pages visited in the WebView, newest at index 0 and without duplicates; the back key pops
     * from the front and clearAndLoad empties it.
     */
    private List<String> mHistory= new ArrayList<String>() ;
    /**
     * Title of the last fully loaded page, used as the player's display name and as the base of
     * the download file name.
     */
    private String mTitle ;
	ArrayList<OnlineVideo>tvslist;
	/**
	 * Rebuilt on every DataTask.onPostExecute; it is still null when onCreateView first builds the
	 * adapter, and the adapter only gets rows once replace is called with the parsed list.
	 */
	private ArrayList<OnlineVideo>tvs;
    OPreference pref ;
    private  TextView alert ;
    private  TextView cname ;
    protected DataAdapter mAdapter;
    private View mProgress ;
    CallWebService webquery;
    /**
     * Request parameters and method name are written by initkejian on the UI thread and read by
     * DataTask.doInBackground, so they must be set before the task is executed.
     */
    Map<String, Object> param;
	 String method;
	 
	 
    
    /**
     * Holds at most one request dialog at a time; showRequestDialog dismisses any earlier one
     * before creating the next.
     */
    private Dialog mDialog = null ;
    
    
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable(){
        @Override
        public void run() {
        }

    };
    /**
     * Dismissing and nulling the old dialog first stops repeated favourite taps from stacking
     * dialogs on screen.
     */
    private void showRequestDialog(){
        if(mDialog!=null){
            mDialog.dismiss();
            mDialog = null ;
        }
        mDialog = DialogFactory.creatRequestDialog(mParent, "正在发送请求...");
        mDialog.show();
    }
    /**
     * Configures JavaScript, plugins, file access and cookies, then installs the page and key
     * callbacks; it needs mWebView and mUrl to be found first, and the callbacks use
     * mLoadingLayout, which is only read once a page loads.
     */
    @SuppressLint({ "NewApi", "JavascriptInterface" })
	protected void initWebView(){
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        
        mWebView.getSettings().setAllowFileAccess(true);
        //启用cookies
        CookieManager cooker = CookieManager.getInstance();
        cooker.setAcceptCookie(true);
        mWebView.setWebViewClient(new WebViewClient(){
        	
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The URL bar is visible only while a page is loading; onPageFinished hides it
                // again.
                mUrl.setText(url);
                mUrl.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // New URLs go to the front and repeats are skipped: visiting A, then B, then A
                // again leaves [B, A], so back returns from B to A.
                if(!mHistory.contains(url)){
                    mHistory.add(0,url);
                }
                mUrl.setVisibility(View.GONE);
                // Read after the load so the play and download buttons use the finished page's
                // title.
                mTitle = view.getTitle() ;
            }
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                boolean intercept = false;
              
                // Media URLs are kept out of the WebView: returning true cancels the navigation
                // and shows the play/download choice, while returning false lets every other URL
                // load normally.
                if(FileUtils.isVideoOrAudio(url)){
                    Dialog dialog = new AlertDialog.Builder(mParent)
                    .setIcon(android.R.drawable.btn_star)
                    .setTitle("播放/下载")
                    .setMessage(url)
                    .setPositiveButton("播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	
                            Intent intent = new Intent(mParent,JZVideoPlayActivity.class);
                            intent.putExtra("path", url);
                            intent.putExtra("displayName", mTitle);
                            startActivity(intent);
                        }
                    })
                    .setNeutralButton("下载",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download path is the external storage root; the name is the
                            // URL's file name when no page title is known, otherwise the title, a
                            // dot and the URL's extension.
                            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                                final String savePath = Environment.getExternalStorageDirectory()+"/";
                                final String fileName ;
                                if(TextUtils.isEmpty(mTitle)){
                                    fileName = savePath + FileUtils.getUrlFileName(url) ;
                                }else{

                                    fileName = savePath + mTitle+"." + FileUtils.getUrlExtension(url) ;
                                }
                            }else{
                                Toast.makeText(mParent, "请检测SD卡!", Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
                    dialog.show();
                    intercept = true ;
                }else{

                    intercept = false ;
                }
                return intercept;
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled here only when more than one page is recorded; with a single
                // entry it returns false so the key reaches the activity. The reloaded URL is
                // already at the front, so onPageFinished does not add it twice.
                if((keyCode == KeyEvent.KEYCODE_BACK)&&(mWebView!=null)&&(mWebView.canGoBack())
                        &&(mHistory.size()>1)){
                    mHistory.remove(0);
                    mWebView.loadUrl(mHistory.get(0));
                    return true ;
                }
                return false ;
            }
        });

    }


    /**
     * Hides the list and WebView behind the loading view and clears history, so back navigation
     * starts over from this URL; onPageFinished later reveals the WebView.
     */
    private void clearAndLoad(String url){
        mLoadingLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mHistory.clear();
        mWebView.clearView();
        mWebView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The order matters: mParent, the ListView, the WebView, webquery and the loading view
        // must all exist before initkejian starts the request.
        View mView = inflater.inflate(R.layout.fragment_kejian, container, false);
        mParent = (MyCourseFragment)getActivity();
        // Built over tvs, which is null on first creation; rows appear only after DataTask calls
        // replace.
        mAdapter = new DataAdapter(mParent,tvs);
        mListView=(ListView)mView.findViewById(R.id.listkj);
        pref = new OPreference(mParent);
        mWebView = (WebView)mView.findViewById(R.id.webview);
        mUrl = (TextView)mView.findViewById(R.id.url);
        initWebView();
        webquery = new CallWebService();
        mLoadingLayout = mView.findViewById(R.id.loading);
        alert = (TextView)mView.findViewById(R.id.alert);  
        cname = (TextView)mView.findViewById(R.id.cname);
        // Course name comes from the stored "cname" preference and is blank if it was never saved.
        cname.setText(pref.getString("cname", ""));
       	initkejian();
       	Log.i("eric","kejian->createview");	          
        return mView ;
    }
    
	/**
	 * Builds a GetCourseWare request and starts loading. A logged-out user sends an empty session
	 * and uid 0, and the course id comes from the application's "cid" preference, which defaults
	 * to empty. Each call starts a new DataTask.
	 */
	public void initkejian() {

		method = "GetCourseWare";
		param = new HashMap<String, Object>();
		if(mParent.islogin){
			
		
			param.put("SessionID", OPlayerApplication.getApplication().getSession());
			param.put("uId", OPlayerApplication.getApplication().getUid());
		
		}else{
			
			param.put("SessionID", "");
			param.put("uId", 0);
			
			
		}
		param.put("cId", OPlayerApplication.getApplication().pref.getString("cid", ""));
		
		
		mListView.setOnItemClickListener(this);
		new DataTask().execute();
		
	}
	
	
	@Override
	public void onStart() {
		Log.i("eric", "kejian is onstart");
		super.onStart();
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.i("eric", "download is onpase");
	}
	
	
	/**
	 * Login prompt for guests: the positive button opens the login activity and the negative one
	 * just closes the dialog.
	 */
	public void showBackTip(){
    	AlertDialog alertDialog = new AlertDialog.Builder(mParent).
    	    setTitle("登录提示").
    	    setMessage("观看课程需要登录").
    	    setPositiveButton("立即登录", new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) {
                	
            		Intent i = new Intent(mParent, login.class);
            		startActivity(i);       		                
                }
            }).
    	    setNegativeButton("继续浏览", new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) {
                     		                
                }
            }).create(); 
    	    alertDialog.show();		
		
		
	}

	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);

	    }


	    @Override
	    public void onDestroy() {

	        super.onDestroy();

	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	    }


    /**
     * The courseware id and "orname" are committed before any check, so they are stored even when
     * playback is then refused. Logged-in users of a priced course whose cState is not 4 get a
     * purchase toast; everyone else plays or opens the item, and guests get the login prompt.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	final OnlineVideo item = mAdapter.getItem(position);

	
		OPlayerApplication.getApplication().pref.putStringAndCommit("cwid", item.id);
		OPlayerApplication.getApplication().pref.putStringAndCommit("orname","www");
    	if(mParent.islogin){
    		if(mParent.price>0&&mParent.cState!=4){
    			Toast.makeText(mParent, "收费课程，请购买后再看", Toast.LENGTH_SHORT).show();
    			
    		}else{
    			
				boolean rs = item.url.endsWith("flv") || item.url.startsWith("rtmp") || item.url.endsWith("swf");
				if (rs) {
					Log.i("ericurl", "url="+ item.url);
					Intent intent = new Intent(getActivity(), JZVideoPlayActivity.class);
					// The item URL is treated as site-relative and appended to the fixed host,
					// both as the intent data and as the "path" extra.
					intent.setData(Uri.parse("http://www.coursesite.example"+item.url));
					intent.putExtra("path", "http://www.coursesite.example"+item.url);
					intent.putExtra("displayName", item.title);
					
					
					startActivity(intent);
					
					
				} else {
    		

    		clearAndLoad(item.url);
			}
          }
    	}else{

    	    showBackTip();
    	}
       
    }

   
    /**
     * Returns null for null or blank input and for text that fails to parse; DataTask treats null
     * as a network error.
     */
    public JSONObject getJSONObject(String str){
        JSONObject jsonobj = null ;
        if(str==null||str.trim().length()==0){
            return jsonobj ;
        }
        try {
            jsonobj = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace(System.err);
        }
      
        return jsonobj ;
    }
    /**
     * Leaving is delegated to the host activity; returning false tells the caller the event was
     * not consumed here.
     */
    @Override
    public boolean onBackPressed() {
        mParent.onBackPressed();
        return false;
    }
    
    /**
     * Maps a touch height to a letter: the scroller is split into 28 equal bands and the band
     * index minus one is clamped to 0..25. With a height of 280 each band is 10, so y=55 gives
     * 5−1=4, 'E', and y=5 gives −1, clamped to 'A'. Only 'A' and 'Z' move the list, to its first
     * or last row.
     */
    private void mathScrollerPosition(float touchedY){
        int height = alphabet_scroller.getHeight() ;
        final float alphaHeight = (float)height/28f ;

        if(touchedY<0){
            touchedY = 0 ;
        }else if(touchedY>height){
            touchedY = height ;
        }
        final int position = (int)(touchedY/alphaHeight)-1 ;
        final int index = position<0?0:(position>25?25:position);
        final String letter = String.valueOf((char)('A'+index));

        first_letter_overlay.setText(letter);
        if(index==0){
            mListView.setSelection(0);
        }else if(index==25){
            mListView.setSelection(mAdapter.getCount()-1);
        }
    }
    public void showTost(final String msg,final Context mContext){
    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    
	/**
	 * Renders OnlineVideo rows in three styles chosen by level: 3 is courseware with download
	 * state, 2 is a course with a favourite toggle, and any other level is a centred title.
	 * DataTask sets level 3 on every item.
	 */
	class DataAdapter extends ArrayAdapter<OnlineVideo>{

		public DataAdapter(Context ctx, List<OnlineVideo> root) {
			super(ctx, root);
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final OnlineVideo item =  getItem(position);
			Log.i("eric","getviewstart"+position);

			if(convertView==null){
				convertView = mParent.getLayoutInflater().inflate(R.layout.fragment_kejian_item, null);			
			}
			// A fresh holder is filled on every bind and never stored as a tag, so each row's
			// views are looked up again each time.
			ViewHolder holder = new ViewHolder();
			holder.current_progress=(TextView)convertView.findViewById(R.id.current_progress);
			holder.download_progressBar=(ProgressBar)convertView.findViewById(R.id.download_progressBar);
			NumberCircleProgressBar bar=(NumberCircleProgressBar)convertView.findViewById(R.id.circle_bar);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			final Button button=(Button)convertView.findViewById(R.id.buttonlis);

            // This icon is only the default; the level 3 and level 2 branches below replace it
            // with a file-type or course image.
            if(item.iconId>0){

                thumbnail.setImageResource(item.iconId);
            }else{

                thumbnail.setImageDrawable(null);
            }
            TextView tit = (TextView) convertView.findViewById(R.id.titlekj);
            tit.setText(item.title);
			
           if(item.level==3){

        	   // A progress of -1 or lower hides both progress views; otherwise the value is shown
        	   // as a percentage against a fixed maximum of 100.
        	   if(item.progress>-1){
        		   
        		   holder.download_progressBar.setVisibility(View.VISIBLE);
        		   holder.current_progress.setVisibility(View.VISIBLE);
        		   holder.download_progressBar.setMax(100);
        		   holder.current_progress.setText(item.progress+"%");
   				   holder.download_progressBar.setProgress(item.progress);
        		   
        		   
        	   }else{
        		 
        		   holder.current_progress.setVisibility(View.GONE);
        		   holder.download_progressBar.setVisibility(View.GONE);
        		   
        	   }
        	   tit.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    		   ViewGroup.LayoutParams para;
    		   para = thumbnail.getLayoutParams();
    		   para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		   para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    		   thumbnail.setLayoutParams(para);
   				// Pages ending in htm or html get the document icon and a hidden button;
   				// everything else gets the video icon.
   				boolean rs1 = item.url.endsWith("htm") || item.url.endsWith("html");
   				if (rs1) {  
   					button.setVisibility(View.INVISIBLE);
   					thumbnail.setImageResource(R.drawable.filetype_docx);
    		  
   				}else{
   					
   					thumbnail.setImageResource(R.drawable.filetype_video);
   				}
    	       
           // Download controls appear only for course states 1 and 4. dt 3 shows a disabled
           // "downloaded" label, dt 2 a disabled "downloading" label, and any other value, which
           // DataTask sets to 1, shows the enabled download button.
           if(mParent.cState==1||mParent.cState==4){
        	   
        	   button.setFocusable(false);
        	 if( item.dt==3){
        		 
        		 button.setText("已下载");
        		 button.setEnabled(false);
        		 button.setBackgroundDrawable(null);
        		 
        		 
        	 }else if(item.dt==2){
        		 
        		 button.setText("下载中");
        		 button.setEnabled(false);
        		 button.setBackgroundDrawable(null);
        		 
        		 
        	 }else{
        		 
        		 button.setText("");
        		 button.setBackgroundResource(R.drawable.btn_download);
        		 button.setEnabled(true);
        		 
        	 }
        	 
        	 
           RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) tit.getLayoutParams();
           
           } else{
        	   
        	   button.setVisibility(View.GONE);
           }
           
		   }else if(item.level==2){
			 
			 thumbnail.setImageResource(R.drawable.default_qht);
			 
			 button.setVisibility(View.INVISIBLE);
			 
			
    		 button.setFocusable(false);
    		 
			 // The label shows the item's isColl flag, but the click handler decides between
			 // insert and delete by reading the label text.
			 if(item.isColl){
				 
				 button.setText("取消收藏");
				 
				 
			 }else{
				 
    		     button.setText("收藏");
			 }
			 button.setOnClickListener(new View.OnClickListener() {
                 
				 
				 

				@Override
				public void onClick(View v) {
				    // The request dialog opens before the worker thread starts; the failure path
				    // dismisses it.
				    showRequestDialog();
					final String cId = item.id;
					// Each tap sends the opposite of the current label: "收藏" calls
					// CollCourseForInsert, and anything else calls CollCourseForDelete.
					if(button.getText().toString().equalsIgnoreCase("收藏")){
				
				   new Thread(){
					    public void run() {
				        try {
				 			// A new CallWebService replaces the shared webquery field from this
				 			// worker thread.
				 			webquery = new CallWebService (); 
 						    Map<String, Object> myparam = new HashMap<String, Object>();
						    myparam.put("uId", OPlayerApplication.getApplication().getUid());
						    myparam.put("SessionID", OPlayerApplication.getApplication().getSession());
						    myparam.put("cId", cId);
 						    String mymethod ="CollCourseForInsert";
 				        	String result = webquery.call(mymethod, myparam);
							try{
								// An empty reply is thrown to the outer catch, which reports a
								// network failure. Messages use what=1 for success and what=0 for
								// failure, and a nonzero Return sends no message.
								if(result.length() <= 0){
								    throw new Exception();
								}
								JSONObject object = webquery.getJSONObject(result);
								int sucess =object.getInt("Return");
								if (sucess == 0){

								    Message msg = new Message();
		    					    msg.what = 1;
		    					    msg.obj = "已收藏";
		    					    handler.sendMessage(msg);																			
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
							if(mDialog.isShowing()){
       			                mDialog.dismiss();
       			            }
							Log.i("eric", "network faile");
							Message msg = new Message();
        				    msg.what = 0;
        				    msg.obj = "访问网络失败或服务器无响应";
        				    handler.sendMessage(msg);
					     	}							
					   }
				   }.start();
				   // The label flips right away, before the server answers, so the next tap sends
				   // the opposite call.
				   button.setText("取消收藏");						
				   
				   }else{
					   
					   new Thread(){
						    public void run() {
					        try {
					 			webquery = new CallWebService (); 
	 						    Map<String, Object> myparam = new HashMap<String, Object>();
							    myparam.put("uId", OPlayerApplication.getApplication().getUid());
							    myparam.put("SessionID", OPlayerApplication.getApplication().getSession());
							    myparam.put("cId", cId);
	 						    // Mirrors the insert thread with the delete method and its own
	 						    // success text.
	 						    String mymethod ="CollCourseForDelete";
	 				        	String result = webquery.call(mymethod, myparam);
								try{
									if(result.length() <= 0){
									    throw new Exception();
									}
									JSONObject object = webquery.getJSONObject(result);
									int sucess =object.getInt("Return");
									if (sucess == 0){

									    Message msg = new Message();
			    					    msg.what = 1;
			    					    msg.obj = "已取消收藏";
			    					    handler.sendMessage(msg);																			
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
								if(mDialog.isShowing()){
	       			                mDialog.dismiss();
	           			           }
								Log.i("eric", "network faile");
								Message msg = new Message();
	        				    msg.what = 0;
	        				    msg.obj = "访问网络失败或服务器无响应";
	        				    handler.sendMessage(msg);
					     	}							
					   }
				   }.start();  
				   	   
					  // Reset at once, as in the insert branch, without waiting for the worker
					  // thread.
					  button.setText("收藏");
				   }
	               
				}		 
		    });
			  
		  }else {
			   
			   // Other levels hide the button and centre the title vertically; the rule is added
			   // again on each bind of the row.
			   button.setVisibility(View.INVISIBLE);
			   RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) tit.getLayoutParams();
			   mParams.addRule(RelativeLayout.CENTER_VERTICAL);
		  }
           
 

		return convertView;
			
		}
	}


	/**
	 * One set of row fields shared by both adapters; each adapter fills only the views its own
	 * layout contains.
	 */
	static class ViewHolder{
			TextView  movie_name_item ;
			TextView  movie_file_size ;
			ImageView movie_headimage ;
			ProgressBar download_progressBar ;
			ImageView delete_movie ;
			Button stop_download_bt ;
			TextView current_progress;
		
	}
    
	/**
	 * Renders download records and also indexes them by URL, so a record can be found by its
	 * source address as well as by position.
	 */
	public class FileAdapter extends ArrayAdapter<POMedia>{
		private HashMap<String, POMedia> maps = new HashMap<String,POMedia>();
		public FileAdapter(Context ctx, List<POMedia> l) {
			super(ctx, l);
			maps.clear();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			POMedia f = getItem(position);
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_file_item, null);
			}
			TextView text = (TextView)convertView.findViewById(R.id.title);
			text.setText(f.title);
			ImageView view = (ImageView)convertView.findViewById(R.id.thumbnail);


			ViewHolder holder = new ViewHolder() ;
			holder.current_progress = (TextView)convertView.findViewById(R.id.current_progress);
			holder.download_progressBar = (ProgressBar)convertView.findViewById(R.id.download_progressBar) ;
			holder.movie_file_size = (TextView)convertView.findViewById(R.id.file_size) ;
			holder.stop_download_bt = (Button)convertView.findViewById(R.id.stop_download_bt) ;
			holder.stop_download_bt.setFocusable(false);
			convertView.setTag(holder);
			if(f!=null){
				// Download states drive the row: 2 shows the stop icon and percentage, 3 the start
				// icon, 5 a retry button and failure text, 6 hides the button, and 12 shows a
				// waiting label. Any other state leaves a recycled row's earlier look in place.
				switch (f.getDownloadState()){
				case 2 :
					holder.stop_download_bt.setBackgroundResource(R.drawable.stop);
					holder.stop_download_bt.setVisibility(View.VISIBLE);
					holder.stop_download_bt.setText("");
					holder.current_progress.setText(f.getPercentage());
					holder.current_progress.setTextColor(Color.parseColor("#23b5bc"));
					break;
				case 3 :
					holder.stop_download_bt.setBackgroundResource(R.drawable.start);
					holder.stop_download_bt.setVisibility(View.VISIBLE);
					holder.stop_download_bt.setText("");
					holder.current_progress.setText(f.getPercentage());
					holder.current_progress.setTextColor(Color.parseColor("#23b5bc"));
						break;
						
				case 5 :

					holder.stop_download_bt.setBackgroundResource(R.drawable.button_bg_retry);
					holder.stop_download_bt.setText("重试");
					holder.stop_download_bt.setTextColor(Color.parseColor("#333333"));
					holder.current_progress.setTextColor(Color.parseColor("#f39801"));
					holder.current_progress.setText("下载失败");
					
						break;		

				case 6 : 

					holder.stop_download_bt.setBackgroundResource(R.drawable.start);
					holder.stop_download_bt.setVisibility(View.GONE);
					holder.current_progress.setText(f.getPercentage());
					holder.stop_download_bt.setText("");
					holder.current_progress.setTextColor(Color.parseColor("#23b5bc"));
					break ;
				
				case 12 : 
					
					holder.stop_download_bt.setBackgroundResource(R.drawable.stop);
					holder.stop_download_bt.setText("");
					holder.stop_download_bt.setVisibility(View.INVISIBLE);
					holder.current_progress.setText("等待中");
					holder.current_progress.setTextColor(Color.parseColor("#23b5bc"));
					break;					
				
				default :
					break ;
				}
			}
			
			// The bar's maximum is the record's progress count, so the bar fills in proportion to
			// current over count rather than to a percentage.
			int count = f.getProgressCount().intValue();
			int currentPress = f.getCurrentProgress().intValue();
			holder.download_progressBar.setMax(count);
			holder.download_progressBar.setProgress(currentPress);
			// Integer division rounds down to whole megabytes: 5,500,000 bytes gives 5371 KB and
			// then 5MB, and anything under 1 MB shows 0MB.
			holder.movie_file_size.setText(String.valueOf(f.getFile_size()/1024/1024)+"MB");
			final ImageView status = (ImageView)convertView.findViewById(R.id.status);
			// A status of -1 or lower hides the status icon; other values leave its visibility as
			// it was.
			if(f.status<=-1 && status.getVisibility()!=View.GONE){
				status.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * The item is always added to the list, but the URL index keeps the first item seen for
		 * each URL.
		 */
		public void add(POMedia item,String url){
			super.add(item);
			if(!maps.containsKey(url)){
				maps.put(url, item);
			}
		}

		public void delete(int position){
			notifyDataSetChanged();
		}

		/**
		 * Returns null for a URL that was never added.
		 */
		public POMedia getItem(String url){
			return maps.get(url);
		}
	}
	
	

	
	
	/**
	 * Loads the courseware list. onPreExecute swaps the list for the loading view, doInBackground
	 * calls the service with the method and param fields, and onPostExecute parses the reply on
	 * the UI thread.
	 */
	private class DataTask extends AsyncTask<Void, Void,String > {
	    	
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();	   
	            mLoadingLayout.setVisibility(View.VISIBLE);
	            mListView.setVisibility(View.GONE);
	        }
	        @Override
	        protected String doInBackground(Void... params) {   	
	            return webquery.call(method, param);
	        }
	        @Override
	        protected void onPostExecute(String result) {
	        	   JSONArray jsonArray = new JSONArray();
	        	   // An empty or unparseable reply is treated as a network error and leaves the
	        	   // screen through onBackPressed.
	        	   JSONObject resultObj = getJSONObject(result);
	        	   if(resultObj == null){
	        		   
	        		   Toast.makeText(mParent, "网络错误", Toast.LENGTH_SHORT).show();
	        		   onBackPressed();
	        	   }else{
	        			
	        			try {
							// Return 0 continues to parsing. Any other code shows the server's
							// message, if one is present, and leaves the screen. A reply without
							// Return only logs the exception and goes on to parsing.
							int Retcode = resultObj.getInt("Return");
					          if ( Retcode == 0)
					          {

					          }else{
					        		   
				        		    String error = "服务器返回：";
									if (resultObj.has("Message")) {
										String message = resultObj.getString("Message");
										error +=  message;
									}
					        		Toast.makeText(mParent, error, Toast.LENGTH_SHORT).show();
				        		    onBackPressed();
					        	   
								return;
							}
	        			} catch (JSONException e2) {
							e2.printStackTrace();
						}
    			
						try {
							// A reply with no CourseWare array leaves the list empty, which shows
							// the empty-list alert below.
							tvs=new ArrayList<OnlineVideo>();
							
					       if (resultObj.has("CourseWare")){
					    	   
					    	   JSONArray  tmpArr = resultObj.getJSONArray("CourseWare");
							for(int i=0;i<tmpArr.length();i++){
						       JSONObject tmpObj = tmpArr.getJSONObject(i);
						      
						       // Every entry must carry cwTime, cwName, VideoUrl, StreamUrl and
						       // cwid. A missing key throws, which skips replace entirely: if the
						       // third entry lacks StreamUrl, the earlier two are not shown either
						       // and the adapter keeps its old rows.
						       int time = tmpObj.getInt("cwTime");
						       String title = tmpObj.getString("cwName");
						       String url = tmpObj.getString("VideoUrl");
						       String rtmpurl = tmpObj.getString("StreamUrl");
		    	    		   OnlineVideo ov = new OnlineVideo();	
		    	    		   	ov.id=tmpObj.getString("cwid");
		    	    		   	// Local download records set dt: no record gives 1, a first record
		    	    		   	// in state 6 gives 3, and any other state gives 2, which matches
		    	    		   	// the labels DataAdapter draws for those values.
		    	    		   	List<POMedia> media = FileBusiness.getdownloadstatus(ov.id);
						    	Log.i("eric","media="+(media==null?0:media.size()));
		    					if(media==null||media.size()==0){

		    						ov.dt = 1 ;

		    						

		    					}else{
		    						
		    						
		    						if(media.get(0).getDownloadState().intValue()==6){
		    						    ov.dt = 3 ;
		    						}else{
		    						    ov.dt = 2 ;
		    						}

		    					}

		    					ov.title=title;
		    					ov.cwid = tmpObj.getString("cwid");
		    					ov.url = url;
		    					ov.rurl = rtmpurl;
		    	    			ov.playerlength = time;
		    	    			ov.category=1;
		    	    			// Level 3 makes DataAdapter draw each entry as a courseware row
		    	    			// with download controls.
		    	    			ov.level=3;
		    	    			tvs.add(ov);
								
							}
					       }
							
							
							mLoadingLayout.setVisibility(View.GONE);
				            mListView.setVisibility(View.VISIBLE);	 
					    	// The adapter's content is replaced and then set on the list again, so
					    	// each load shows only the newest reply.
					    	mAdapter.replace(tvs);

					    	if(mAdapter.getCount()== 0){
					    		alert.setVisibility(View.VISIBLE);
					    	}else{
					    		alert.setVisibility(View.GONE);
					    		
					    	}
					        mListView.setAdapter(mAdapter);
						} catch (JSONException e1) {
								e1.printStackTrace();
						  }
							
						
						

						// Runs even after a parsing exception, so the loading view never stays on
						// screen after a reply that passed the Return check.
						mLoadingLayout.setVisibility(View.GONE);
			            mListView.setVisibility(View.VISIBLE);	
	        	   
	       }
	
		
	        }	   
	 }

	
}

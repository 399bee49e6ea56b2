/*
 * Shows the user's course arrangements as a drill-down list. Each level is fetched from a web
 * service, and at the bottom a courseware item opens in a video player activity or in the embedded
 * WebView. The int field level records how deep the user is: onItemClick raises it, sets method
 * and param, and runs a DataTask. The task's onPostExecute parses the reply according to method
 * into OnlineVideo rows, keeps most lists in ggktlist, tvslist or tvs, and hands them to
 * DataAdapter. onBackPressed lowers level and restores the kept list for it, and onResume lowers
 * it after returning from a player. Collection toggles and arrangement revocation run on worker
 * threads and report back through handler, which runs on the main thread and does the UI updates.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.bean.POMedia;
import com.branodex.hy.bean.TrainingSummary;
import com.branodex.hy.business.FileBusiness;
import com.branodex.hy.mydownload.ContentValue;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.FileUtils;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.view.NumberCircleProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that initlist can register the activity itself as the list's
 * tap listener.
 */
public class MyCourse extends Activity implements AdapterView.OnItemClickListener, ContentValue {

    protected ListView mListView;
    /**
     * A single adapter serves every level: its contents are swapped with replace() and it is
     * re-attached with setAdapter after each swap.
     */
    protected DataAdapter mAdapter;

    /**
     * mUrl shows the address while a page is loading; mLoading is the progress view shown while a
     * request or page is in flight and the list and WebView are hidden.
     */
    protected WebView mWebView;
    protected TextView mUrl;
    protected View mLoading;
    /**
     * Alias of this, used inside anonymous listeners where this would refer to the listener
     * object.
     */
    private MyCourse mp = this;
    /**
     * Selects which key the Pay_Details branch reads: 1 reads AlipayUrl, 2 reads WftAlipayUrl, and
     * any other value loads nothing.
     */
    protected int cashType = 0;
    /**
     * Empty-list notice, made visible whenever the adapter holds zero rows after a swap.
     */
    protected TextView alert;
    /**
     * Whether the current course is in the user's collection; souchang() picks its request from
     * it, and the handler flips it only after the server reports success.
     */
    boolean issouchang = false;
    /**
     * Course id captured when a course row (item.level 2) is tapped; it is sent with collection
     * requests and passed to the player.
     */
    String cid = "";
    /**
     * Arrangement id captured when an arrangement row (item.level 1) is tapped; later courseware
     * requests and player launches reuse it.
     */
    String aid = "";
    private boolean internet = false;
    /**
     * Five row pictures, picked with position % 5 so that consecutive rows cycle through them.
     */
    private int[] images = new int[]{R.drawable.ta1, R.drawable.ta2, R.drawable.ta3, R.drawable.ta4, R.drawable.ta5};
    /**
     * Name of the web-service call DataTask sends; it must equal a mymethod constant exactly,
     * because onPostExecute dispatches with mymethod.valueOf(method).
     */
    public String method = "";
    /**
     * URLs of finished pages, most recent at index 0 and without duplicates; the WebView back key
     * walks it, and clearAndLoad empties it.
     */
    private List<String> mHistory = new ArrayList<String>();
    private static ArrayList<String[]> mOnlineList = new ArrayList<String[]>();
    private static ArrayList<Integer> mOnlineLogoList = new ArrayList<Integer>();
    /**
     * Filled once when the class loads, by the static block below.
     */
    private static final ArrayList<OnlineVideo> videos = new ArrayList<OnlineVideo>();

    static {
        // Every entry uses the default thumbnail and 0 as its third argument; only the title and
        // the site address differ.
        videos.add(new OnlineVideo("优酷视频", R.drawable.default_thumbnail, 0, "http://3g.youku.com"));
        videos.add(new OnlineVideo("搜狐视频", R.drawable.default_thumbnail, 0, "http://m.tv.sohu.com"));
        videos.add(new OnlineVideo("乐视TV", R.drawable.default_thumbnail, 0, "http://m.letv.com"));
        videos.add(new OnlineVideo("爱奇异", R.drawable.default_thumbnail, 0, "http://3g.iqiyi.com/"));
        videos.add(new OnlineVideo("PPTV", R.drawable.default_thumbnail, 0, "http://m.pptv.com/"));
        videos.add(new OnlineVideo("腾讯视频", R.drawable.default_thumbnail, 0, "http://3g.v.qq.com/"));
        videos.add(new OnlineVideo("56.com", R.drawable.default_thumbnail, 0, "http://m.56.com/"));
        videos.add(new OnlineVideo("新浪视频", R.drawable.default_thumbnail, 0, "http://video.sina.cn/"));
        videos.add(new OnlineVideo("土豆视频", R.drawable.default_thumbnail, 0, "http://m.tudou.com"));
    }

    /**
     * 将dp转成px
     */
    public int Dp2Px(Context context, float dp) {
        // Multiplies by screen density and adds 0.5 before truncating, so the value rounds to the
        // nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px, and at 1.5 it gives 15.5
        // → 15 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Vertical title padding, in pixels, for rows that have no time text; computed in onCreate
     * from 10 dp.
     */
    public int top;
    public int bottom;
    /**
     * Level-1 rows (arrangements, audition trainings or industries); onBackPressed puts them back
     * when leaving level 2.
     */
    protected ArrayList<OnlineVideo> ggktlist;
    protected ImageButton souchang;
    /**
     * Each request creates a fresh CallWebService and stores it here, so the field holds whichever
     * call started last.
     */
    public CallWebService webquery;

    /**
     * Dismisses any earlier dialog before creating a new one, so at most one request dialog is
     * tracked in mDialog; the handler dismisses it when a result message arrives.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // 加载对话框
        mDialog = DialogFactory.creatRequestDialog(MyCourse.this, "正在发送请求...");
        mDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // top and bottom are set before initlist because getView reads them as soon as rows are
        // bound.
        top = Dp2Px(MyCourse.this, 10);
        bottom = Dp2Px(MyCourse.this, 10);
        Log.i("online", "oncreateview");
        // Builds the views, the adapter and the first request; the request itself is sent from
        // onStart.
        initlist();
    }

    public void initlist() {
        // The layout must be inflated first, since every findViewById below reads from it.
        setContentView(R.layout.my_course);
        pref = new OPreference(mp);
        // urlhead is the prefix that level-5 rows put in front of their icon paths.
        urlhead = pref.getString("urlhead");
        //获取控件
        souchang = (ImageButton) findViewById(R.id.soucang);
        mListView = (ListView) findViewById(android.R.id.list);
        mLoading = findViewById(R.id.loading);
        alert = (TextView) findViewById(R.id.alert);
        mWebView = (WebView) findViewById(R.id.webview);
        mUrl = (TextView) findViewById(R.id.url);

        // Needs mWebView, so it comes after the view lookups.
        initWebView();
        //获取下载列表
        if (OPlayerApplication.getApplication().getDownloadItems() == null) {
            new Thread() {

                @Override
                public void run() {
                    List<POMedia> result = FileBusiness.getFilesdownloading();
                    if (result != null && result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            // Every loaded item whose state is not 6 is reset to state 3 before
                            // the list is published.
                            if (result.get(i).getDownloadState().intValue() != 6) {
                                result.get(i).setDownloadState(3);
                            }
                        }
                    }
                    // Published even when the lookup returned nothing, so the application's list
                    // is no longer null afterwards unless the lookup itself returned null.
                    OPlayerApplication.getApplication().setDownloadItems(result);
                }
            }.start();
        }
        mListView.setOnItemClickListener(MyCourse.this);
        initWebView();

        // The adapter starts on the empty root list; rows appear only after the first DataTask
        // completes.
        mAdapter = new DataAdapter(this, root);
        //请求web数据的方法
        method = "Course_GetArrange";
        param = new HashMap<String, Object>();
        //设置请求web数据的参数，SessionID、uId
        param.put("SessionID", OPlayerApplication.getApplication().getSession());
        param.put("uId", OPlayerApplication.getApplication().getUid());

    }

    @Override
    protected void onStart() {
        // onStart runs each time the activity becomes visible, so returning from another screen
        // repeats whatever method and param were last set and reloads the current level.
        super.onStart();
        // SearchCourse leaves param null: it sends its search itself.
        if (param != null) start();
    }

    private void start() {
        // Runs the request described by the current method and param fields.
        Log.i("eric", "mycourse-start");
        new DataTask().execute();
    }

    /**
     * 弹框通知
     *
     * @param msg      提交信息
     * @param mContext 弹框的Context
     */
    public void showTost(String msg, Context mContext) {
        // Shows msg briefly in the given context.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a View so it can serve as a click handler; it goes through onBackPressed so the level
     * logic below applies.
     */
    public void goback(View view) {
        onBackPressed();
    }

    /**
     * Toggles the collection state of course cid. With issouchang false it sends CollectcsCourse,
     * and on Return 0 the handler receives code 2, shows the collected icon, marks the matching
     * tvslist row and sets issouchang true; with issouchang true it sends CancelCollection and
     * reverses all of this.
     */
    public void souchang(View view) {
        // The dialog stays up until handler receives one of the codes below and dismisses it.
        showRequestDialog();
        if (issouchang) {
            // The web call runs on a worker thread, and the results are posted to handler because
            // only the main thread may touch views.
            new Thread() {
                public void run() {
                    try {
                        webquery = new CallWebService();
                        Map<String, Object> myparam;
                        myparam = new HashMap<String, Object>();
                        myparam.put("uId", OPlayerApplication.getApplication().getUid());
                        myparam.put("SessionID", OPlayerApplication.getApplication().getSession());
                        myparam.put("courseId", cid);
                        myparam.put("type", 1);
                        String mymethod = "CancelCollection";
                        String result = webquery.call(mymethod, myparam);
                        try {
                            // An empty reply is turned into an exception so that the outer catch
                            // reports it as a network failure with code 3.
                            if (result.length() <= 0)
                                throw new Exception();
                            JSONObject resultObj = webquery.getJSONObject(result);
                            // Return 0 means success and goes out as code 2, which makes the
                            // handler flip the icon and issouchang.
                            int sucess = resultObj.getInt("Return");
                            if (sucess == 0) {
                                // 成功
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = "已取消收藏";
                                handler.sendMessage(msg);
                            } else {
                                // Any other Return is shown to the user with the server's own
                                // Message text under code 3, and issouchang is left unchanged.
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = resultObj.getString("Message");
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "json数据有误 ，请联系管理员";
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Log.i("eric", "network faile");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "访问网络失败或服务器无响应";
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            // Adding to the collection sends courseId, collentcsType and the organisation id
            // instead of the single type field used for cancelling.
            new Thread() {
                public void run() {
                    try {
                        webquery = new CallWebService();
                        Map<String, Object> myparam;
                        myparam = new HashMap<String, Object>();
                        myparam.put("uId", OPlayerApplication.getApplication().getUid());
                        myparam.put("SessionID", OPlayerApplication.getApplication().getSession());
                        myparam.put("courseId", cid);
                        myparam.put("collentcsType", 1);
                        myparam.put("orgId", OPlayerApplication.getApplication().getOrid());
                        String mymethod = "CollectcsCourse";
                        String result = webquery.call(mymethod, myparam);
                        try {
                            if (result.length() <= 0)
                                throw new Exception();
                            JSONObject resultObj = webquery.getJSONObject(result);
                            int sucess = resultObj.getInt("Return");
                            if (sucess == 0) {
                                // 成功
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = "已添加到-我的收藏";
                                handler.sendMessage(msg);
                            } else {
                                // A rejected add leaves issouchang false, so the next tap tries
                                // the add again.
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = resultObj.getString("Message");
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "json数据有误 ，请联系管理员";
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("eric", "network faile");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "访问网络失败或服务器无响应";
                        handler.sendMessage(msg);
                    }
                }
            }.start();

        }
    }

    public void opensearch(View view) {
        Integer.valueOf(Build.VERSION.SDK).intValue();
        // Opens the search screen; this activity stays on the back stack underneath.
        Intent intent = new Intent(this, SearchCourse.class);
        startActivity(intent);
    }


    /**
     * Returns null for a null, blank or unparsable string, so callers must null-check;
     * onPostExecute does so by leaving its return code at -1.
     */
    public JSONObject getJSONObject(String str) {
        JSONObject jsonObject = null;
        if (str == null || str.trim().length() == 0)
            return jsonObject;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace(System.err);
        }
        return jsonObject;
    }


    /**
     * The current request dialog, created by showRequestDialog and dismissed by the handler.
     */
    private Dialog mDialog = null;

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        String url;
        // Rows come from the adapter's current list, so position matches what is on screen.
        final OnlineVideo item = mAdapter.getItem(position);
        Log.i("eric-leveltest=", "" + level);
        switch (level) {
            case 1:
                // Rows of item.level 4 and 6 are not opened by a tap; their own buttons act on
                // them instead.
                if (item.level != 4 && item.level != 6) {
                    level = 2;
                    // Arrangement row: for example, tapping one with id 12 sets level 2, method
                    // Course_GetCourse and aId 12, and keeps 12 in aid for the later courseware
                    // requests.
                    if (item.level == 1) {
                        param = new HashMap<String, Object>();
                        method = "Course_GetCourse";
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("aId", item.id);
                        aid = item.id;
                    } else if (item.level == 2) {
                        // Course row: its id is saved in preferences and in cid, and its
                        // CourseType is forwarded so the server can return the right courseware
                        // list.
                        OPlayerApplication.getApplication().pref.putStringAndCommit("cid", item.id);
                        method = "Course_GetCourseWare";
                        param = new HashMap<String, Object>();
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("aId", aid);
                        param.put("cId", item.id);
                        param.put("CourseType", item.CourseType);
                        cid = item.id;
                    } else if (item.level == 3) {
                        // Courseware row: aid and the courseware id are saved to preferences
                        // before opening, so the opened screen can read them.
                        OPlayerApplication.getApplication().pref.putStringAndCommit("aid", aid);
                        OPlayerApplication.getApplication().pref.putStringAndCommit("cwid", item.id);
                        // The address is the stored urlhead followed by the row's relative url.
                        url = pref.getString("urlhead", "");
                        url += item.url;
                        //判断是否是网页
                        if (!item.url.endsWith("html") && !item.url.endsWith("htm")) {
                            Log.i("ericurl", "url=" + url);
                            // The player receives the address both as the intent data and as the
                            // path extra, along with the arrangement, course and courseware ids
                            // and the title.
                            Intent intent = new Intent(this, JZVideoPlayActivity.class);
                            intent.setData(Uri.parse(url));
                            intent.putExtra("path", url);
                            intent.putExtra("aid", aid);
                            intent.putExtra("cid", cid);
                            intent.putExtra("cwid", item.id);
                            intent.putExtra("displayName", item.title);
                            startActivity(intent);
                            return;
                        } else {
                            // Opens the page inside this activity; level was already raised, so a
                            // back press returns to the list.
                            clearAndLoad(url);
                            return;
                        }
                    }
                    // Only arrangement and course rows reach this point, because the courseware
                    // branch always returns first.
                    new DataTask().execute();
                }
                break;
            case 2:
                if (item.level != 4 && item.level != 6) {
                    // Same handling as at level 1, one step deeper; the level reached here decides
                    // which kept list onBackPressed restores.
                    level = 3;
                    if (item.level == 1) {
                        param = new HashMap<String, Object>();
                        method = "Course_GetCourse";
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("aId", item.id);
                        aid = item.id;
                    } else if (item.level == 2) {
                        OPlayerApplication.getApplication().pref.putStringAndCommit("cid", item.id);
                        method = "Course_GetCourseWare";
                        param = new HashMap<String, Object>();
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("aId", aid);
                        param.put("cId", item.id);
                        param.put("CourseType", item.CourseType);
                        cid = item.id;
                    } else if (item.level == 3) {
                        OPlayerApplication.getApplication().pref.putStringAndCommit("aid", aid);
                        OPlayerApplication.getApplication().pref.putStringAndCommit("cwid", item.id);
                        url = pref.getString("urlhead", "");
                        url += item.url;
                        if (!item.url.endsWith("html") && !item.url.endsWith("htm")) {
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
                        } else {
                            clearAndLoad(url);
                            return;
                        }
                    }
                    new DataTask().execute();
                }
                break;
            case 3:
                // At level 3 only course rows (item.level 2) and courseware rows (item.level 3)
                // are acted on, but level is raised to 4 first for any row that is not item.level
                // 4 or 6.
                if (item.level != 4 && item.level != 6) {//非顶级目录下走此
                    level = 4;
                    Log.i("ericurl", "logurl=" + item.url);
                    if (item.level == 2) {
                        OPlayerApplication.getApplication().pref.putStringAndCommit("cid", item.id);
                        method = "Course_GetCourseWare";
                        param = new HashMap<String, Object>();
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("aId", aid);
                        param.put("cId", item.id);
                        param.put("CourseType", item.CourseType);
                        cid = item.id;
                        // The request is started inside this branch because the courseware branch
                        // below returns without one.
                        new DataTask().execute();
                    } else if (item.level == 3) {
                        OPlayerApplication.getApplication().pref.putStringAndCommit("aid", aid);
                        OPlayerApplication.getApplication().pref.putStringAndCommit("cwid", item.id);
                        url = pref.getString("urlhead", "");
                        url += item.url;
                        if (!item.url.endsWith("html") && !item.url.endsWith("htm")) {
                            Log.i("level3url", "url=" + url);
                            Intent intent = new Intent(this, JZVideoPlayActivity.class);
                            intent.setData(Uri.parse(url));
                            intent.putExtra("path", url);
                            intent.putExtra("aid", aid);
                            intent.putExtra("cid", cid);
                            intent.putExtra("cwid", item.id);
                            intent.putExtra("displayName", item.title);
                            startActivity(intent);
                            return;
                        } else {
                            // Example: a .htm courseware row tapped at level 3 sets level 4 and
                            // loads the page; a back press then goes to level 3, restores tvs and
                            // shows the list again.
                            clearAndLoad(url);
                            return;
                        }
                    }
                }
                break;
            case 4://顶级目录下click视频项
                // Only courseware rows are handled at level 4; level becomes 5 before the player
                // opens, and onResume brings it back to 4 on return.
                if (item.level != 4 && item.level != 6) {
                    level = 5;
                    if (item.level == 3) {//视频播放
                        OPlayerApplication.getApplication().pref.putStringAndCommit("aid", aid);
                        OPlayerApplication.getApplication().pref.putStringAndCommit("cwid", item.id);
                        url = pref.getString("urlhead", "");
                        url += item.url;
                        if (!item.url.endsWith("html") && !item.url.endsWith("htm")) {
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
                        } else {
                            clearAndLoad(url);
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Hides both the list and the WebView and shows the spinner; onPageFinished reveals the
     * WebView once the page is done.
     */
    protected void clearAndLoad(String url) {
        //加载中加载url……
        mLoading.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        // Clearing the history stops the WebView back key from returning to pages of a previously
        // opened item.
        mHistory.clear();
        mWebView.clearView();
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        Log.i("online", "onbackpressed and level=" + level);
        switch (level) {
            case 1:
                try {
                    // At level 1 the default behaviour finishes the activity; any exception it
                    // throws is ignored.
                    super.onBackPressed();
                } catch (Exception e) {
                }
                return;
            case 2:
                level = 1;
                mAdapter.replace(ggktlist);
                break;
            case 3:
                level = 2;
                mAdapter.replace(tvslist);
                break;
            case 4:
                level = 3;
                souchang.setVisibility(View.INVISIBLE);
                mAdapter.replace(tvs);
                break;
            case 5:
                level = 4;
                // Going from 5 to 4 keeps the adapter's rows, because level 5 was entered only to
                // open an item from the list already shown.
                break;
            default:
                // Any level above 5 falls back to 3.
                level = 3;
                break;
        }
        // The list is shown and the WebView hidden on every path except level 1, so a back press
        // from an open page lands on the list.
        mLoading.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // The empty notice follows the restored list's size, so a level with no rows shows the
        // notice again.
        if (mAdapter.getCount() == 0) {
            alert.setVisibility(View.VISIBLE);
        } else {
            alert.setVisibility(View.GONE);
        }
        mListView.setAdapter(mAdapter);
    }

    //切换web view
    private void switchWebViewToListView() {
        // Blanks the page and shows the list, the reverse of clearAndLoad's view changes.
        mWebView.clearView();
        mUrl.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
    }

    public void closepayui() {
        // Only logs; shouldOverrideUrlLoading calls it when isalipay matches.
        Log.i("eric", "closepayui");
    }

    public void backuppayui() {
        // Only logs; shouldOverrideUrlLoading calls it when isbackup matches.
        Log.i("eric", "backuppayui");
    }

    public boolean isalipay(String url) {
        // Matches anywhere in the URL, so a query string containing is_success=T counts as a
        // successful payment.
        return url.contains("is_success=T");
    }

    public boolean isbackup(String url) {
        // A prefix test: the URL must begin with exactly this scheme and host.
        return url.startsWith("http://www.coursehost.example");
    }

    /**
     * Asks the server to revoke arrangement srId. MyThread is handed the handler, the method name,
     * the parameters and a CancelData instance, and CancelData's getdata receives the handler and
     * the parsed reply.
     */
    public void cancelselect(String id) {
        showRequestDialog();
        MyThread runable = new MyThread(handler);
        runable.method = "Course_RevokeArrange";
        runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
        runable.param.put("uId", OPlayerApplication.getApplication().getUid());
        runable.param.put("srId", id);
        CancelData webdata = new CancelData();
        runable.setWebdata(webdata);
        new Thread(runable).start();
    }

    /**
     * Turns a revoke reply into handler messages: Return 0 becomes code 4, which marks the row
     * selectable again; anything else becomes FAILED, which shows a toast and re-runs DataTask to
     * reload the current list.
     */
    class CancelData extends DoMydata {
        @Override
        public void getdata(Handler handler, JSONObject resultObj) {
            Message msg;
            try {
                // A missing reply object is routed to the last catch and reported as a network
                // failure.
                if (resultObj == null) {
                    throw new Exception();
                }
                int sucess = resultObj.getInt("Return");
                if (sucess == 0) {
                    Message msg1 = new Message();
                    // Code 4 carries no text, because handler case 4 uses pos rather than msg.obj.
                    msg1.what = 4;
                    handler.sendMessage(msg1);
                } else {
                    msg = new Message();
                    msg.what = FAILED;
                    // Uses the server's message when it sent one, otherwise a fixed fallback text.
                    if (resultObj.has("Message")) {
                        msg.obj = resultObj.getString("Message");
                    } else
                        msg.obj = "访问失败，请联系管理员";
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg = new Message();
                msg.what = FAILED;
                msg.obj = "json数据有误 ，请联系管理员";
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("eric", "network faile");
                Message msg1 = new Message();
                msg1.what = FAILED;
                msg1.obj = "访问网络失败或服务器无响应";
                handler.sendMessage(msg1);
            }
        }

    }


    //web view动态加载
    @SuppressLint({"NewApi", "JavascriptInterface"})
    protected void initWebView() {

        // Scrollbars overlay the content, and the background is transparent so the layout behind
        // shows until the page paints.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setAllowFileAccess(true);

        // Cookies are accepted for every WebView in the process, so that pages such as payment
        // pages can keep a session.
        CookieManager.getInstance().setAcceptCookie(true);
        // A wide viewport combined with overview mode scales a desktop-width page down to fit the
        // screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The address bar is visible only while a page loads; onPageFinished hides it
                // again.
                super.onPageStarted(view, url, favicon);
                mUrl.setText(url);
                mUrl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the WebView that clearAndLoad hid, now that the page is ready.
                mLoading.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // Redirects and reloads of a URL already in the list do not add it twice. Example:
                // with [B, A], finishing C gives [C, B, A], and finishing B again leaves the list
                // unchanged.
                if (!mHistory.contains(url)) {
                    mHistory.add(0, url);
                }
                mUrl.setVisibility(View.GONE);
                // The page title is kept for the play dialog, which passes it to the player as
                // displayName.
                mTitle = view.getTitle();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.i("eric", "alipayurl=" + url);
                //判断支付成功
                if (isalipay(url)) {
                    Toast.makeText(mp, "支付成功", Toast.LENGTH_SHORT).show();
                    closepayui();
                }
                if (isbackup(url)) {
                    backuppayui();
                }
                //判断视频or音频
                if (FileUtils.isVideoOrAudio(url)) {
                    Dialog dialog = new AlertDialog.Builder(MyCourse.this)
                            .setIcon(android.R.drawable.btn_star)
                            .setTitle("播放/下载")
                            .setMessage(url)
                            .setPositiveButton("播放", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Plays the tapped link directly, using the title of the page
                                    // it came from.
                                    Intent intent = new Intent(MyCourse.this, JZVideoPlayActivity.class);
                                    intent.putExtra("path", url);
                                    intent.putExtra("displayName", mTitle);
                                    //播放
                                    startActivity(intent);
                                }
                            })
                            .setNeutralButton("下载", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //下载
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                        String savePath = Environment.getExternalStorageDirectory() + "/";
                                        if (TextUtils.isEmpty(mTitle)) {
                                            String saveFileName = savePath + FileUtils.getUrlFileName(url);
                                        } else {
                                            String saveFileName = savePath + mTitle + "." + FileUtils.getUrlExtension(url);
                                        }
                                    } else {
                                        Toast.makeText(MyCourse.this, "请检测SD卡!", Toast.LENGTH_LONG).show();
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

        // The back key walks mHistory: with [C, B, A], back removes C and loads B, and the list
        // becomes [B, A] because B is already present when it finishes loading.
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //网页内后退到上一个地址
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()
                        && mHistory.size() > 1) {
                    mHistory.remove(0);
                    mWebView.loadUrl(mHistory.get(0));
                    return true;
                }
                // Unhandled keys fall through to the activity, whose onBackPressed hides the
                // WebView and shows the list.
                return false;
            }
        });
    }

    /**
     * Binds OnlineVideo rows to the fragment_kejian_item layout, with a separate look for each
     * item.level.
     */
    public class DataAdapter extends ArrayAdapter<OnlineVideo> {

        public DataAdapter(Context context, List<OnlineVideo> onlineVideos) {
            super(context, onlineVideos);
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OnlineVideo item = getItem(position);

            Log.i("eric", "getviewstart" + position);

            // A layout is inflated only when the list offers no recycled row.
            if (convertView == null) {
                LayoutInflater mInflater = getLayoutInflater();
                convertView = mInflater.inflate(R.layout.fragment_kejian_item, null);
            }
            NumberCircleProgressBar bar = (NumberCircleProgressBar) convertView.findViewById(R.id.circle_bar);
            TextView cwcount = (TextView) convertView.findViewById(R.id.cwcount);
            TextView shuliang = (TextView) convertView.findViewById(R.id.shuliang);
            TextView view = (TextView) convertView.findViewById(R.id.protext);

            TextView studytime = (TextView) convertView.findViewById(R.id.studytime);
            TextView study = (TextView) convertView.findViewById(R.id.study);
            TextView havehoust = (TextView) convertView.findViewById(R.id.haveHoust);
            TextView ShouldHoursLong = (TextView) convertView.findViewById(R.id.ShouldHoursLong);
            TextView money = (TextView) convertView.findViewById(R.id.money);
            TextView mian_tiem = (TextView) convertView.findViewById(R.id.mian_tiem);
            TextView over_time = (TextView) convertView.findViewById(R.id.over_time);
            TextView effectiveHoust = (TextView) convertView.findViewById(R.id.effectiveHoust);
            ProgressBar pbar = (ProgressBar) convertView.findViewById(R.id.download_progressBar);
            final TextView shouke = (TextView) convertView.findViewById(R.id.shouke_tx);
            TextView ptxt = (TextView) convertView.findViewById(R.id.current_progress);
            //缩略图
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow22);
            //button
            Button button = (Button) convertView.findViewById(R.id.buttonlis);
            // Every level starts with an empty thumbnail; the level branches below then set their
            // own image.
            if (item.level == 2) {
                thumbnail.setImageResource(item.iconId);
            } else {
                thumbnail.setImageDrawable(null);
            }
            TextView tit = ((TextView) convertView.findViewById(R.id.titlekj));
            tit.setText(item.title);

            // Courseware row: it gets a smaller title, a progress bar and either a document icon
            // or a download button.
            if (item.level == 3) {
                arrow.setBackgroundResource(R.drawable.shiting_a);
                //把text校的比较小
                tit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                // Without a courseware time the text lines are hidden and the title gets the
                // padding computed in onCreate, so the row keeps its height.
                if (item.CourseWareTime == null) {
                    //不显示文本
                    studytime.setVisibility(View.GONE);
                    ShouldHoursLong.setVisibility(View.GONE);
                    tit.setPadding(0, top, 0, bottom);
                } else {
                    //显示文本
                    studytime.setVisibility(View.GONE);
                    cwcount.setVisibility(View.VISIBLE);
                    ShouldHoursLong.setVisibility(View.VISIBLE);
                    cwcount.setText(item.haveHoust);
                    ShouldHoursLong.setText(item.CourseWareTime);
                }

                havehoust.setVisibility(View.GONE);
                effectiveHoust.setVisibility(View.GONE);
                // A progress of 40 shows the bar at 40 of 100 with the text "40%"; a negative
                // value hides both.
                if (item.progress >= 0) {
                    pbar.setVisibility(View.VISIBLE);
                    ptxt.setVisibility(View.VISIBLE);
                    pbar.setMax(100);
                    pbar.setProgress(item.progress);
                    ptxt.setText(item.progress + "%");
                } else {
                    pbar.setVisibility(View.GONE);
                    ptxt.setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams para = thumbnail.getLayoutParams();
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                thumbnail.setLayoutParams(para);
                // Page items cannot be downloaded, so the button is hidden and a document icon is
                // used.
                if (item.url.endsWith("htm") || item.url.endsWith("html")) {
                    button.setVisibility(View.INVISIBLE);
                    thumbnail.setImageResource(R.drawable.filetype_docx);
                } else {
                    //下载按钮
                    button.setFocusable(false);
                    // dt 3 shows the item as downloaded and 2 as downloading, both with the button
                    // disabled; any other value shows an enabled download button.
                    if (item.dt == 3) {
                        button.setText("已下载");
                        button.setEnabled(false);
                        button.setBackgroundDrawable(null);
                    } else if (item.dt == 2) {
                        button.setText("下载中");
                        button.setEnabled(false);
                        button.setBackgroundDrawable(null);
                    } else {
                        button.setText("");
                        button.setBackgroundResource(R.drawable.btn_download);
                        button.setEnabled(true);
                    }
                    thumbnail.setImageResource(R.drawable.filetype_video);
                    thumbnail.setVisibility(View.GONE);

                    // This reads the activity's level, not the row's: courseware lists shown at
                    // level 3 hide the download button.
                    if (level == 3) {
                        button.setVisibility(View.GONE);

                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tit.getLayoutParams();
                    }
                }
            } else if (item.level == 2) {
                // Course row: it gets a navigation arrow, a remote icon, a count of courseware
                // items and a progress bar.
                button.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);

                // Rows without a courseware time hide the time text and take the computed padding;
                // otherwise the count and the total time are shown.
                if (item.CourseWareTime == null) {
                    //不显示文本
                    studytime.setVisibility(View.GONE);
                    ShouldHoursLong.setVisibility(View.GONE);
                    tit.setPadding(0, top, 0, bottom);
                } else {
                    //显示文本
                    shuliang.setVisibility(View.VISIBLE);

                    studytime.setVisibility(View.GONE);
                    ShouldHoursLong.setVisibility(View.VISIBLE);
                    studytime.setText("总课时：" + item.cwCount);
                    shuliang.setText(item.cwCount + "");
                    ShouldHoursLong.setText(item.CourseWareTime);
                }
                havehoust.setVisibility(View.GONE);
                effectiveHoust.setVisibility(View.GONE);
                thumbnail.setImageResource(R.drawable.default_qht);
                Log.i("eric", "iconurl=" + item.icon_url);
                // The placeholder set on the line above stays until the image loader has fetched
                // the icon, which is looked up on a fixed host followed by icon_url.
                ImageLoader.getInstance().displayImage("http://www.coursehost.example" + item.icon_url, thumbnail);
                // The count text appears only when the course has at least one courseware item.
                if (item.cwCount > 0) {
                    cwcount.setVisibility(View.VISIBLE);
                    cwcount.setText(item.haveHoust);
                } else {
                    cwcount.setVisibility(View.GONE);
                }
                if (item.progress > -1) {
                    pbar.setVisibility(View.VISIBLE);
                    ptxt.setVisibility(View.VISIBLE);
                    pbar.setMax(100);
                    pbar.setProgress(item.progress);
                    ptxt.setText(item.progress + "%");
                } else {
                    pbar.setVisibility(View.GONE);
                    ptxt.setVisibility(View.GONE);
                }
            } else if (item.level == 4) {

                // Arrangement row: it shows the study period, the hours and the price, plus an
                // action button chosen by isPay.
                button.setFocusable(false);
                button.setVisibility(View.VISIBLE);
                // Every pass of this loop sets the same image, so the result is images[position %
                // 5]; for example, position 7 uses images[2].
                for (int j = 0; j < mObjects.size(); j++) {
                    thumbnail.setImageResource(images[position % 5]);
                }
                thumbnail.setVisibility(View.VISIBLE);

                arrow.setVisibility(View.GONE);
                ViewGroup.LayoutParams para = thumbnail.getLayoutParams();
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                thumbnail.setLayoutParams(para);
                // Only the first ten characters of each time string are shown; a string shorter
                // than ten characters throws StringIndexOutOfBoundsException.
                studytime.setText("学习时间：" + item.BeginTime.substring(0, 10) + "~" + item.EndTime.substring(0, 10));
                ShouldHoursLong.setText(item.ShouldHoursLong);
                money.setVisibility(View.VISIBLE);
                money.setText(item.SumMoney);
                havehoust.setVisibility(View.GONE);
                effectiveHoust.setVisibility(View.GONE);
                // Uses the uId in param to decide whether actions are offered; a uId of 0 hides
                // the button. Every param map built in this class includes uId.
                if (param.get("uId").toString().equalsIgnoreCase("0")) {
                    button.setVisibility(View.GONE);
                } else {
                    // isPay picks the button picture: 0 and 2 each have their own action below,
                    // while 1 only shows its picture.
                    switch (item.isPay) {
                        case 0:
                            button.setText("");
                            button.setBackgroundResource(R.drawable.quxiao_a);
                            break;
                        case 1:
                            button.setText("");
                            button.setBackgroundResource(R.drawable.jiaofei_bb);
                            break;
                        case 2:
                            button.setText("");
                            button.setBackgroundResource(R.drawable.xuanz);
                            break;
                        default:
                            break;
                    }
                    // The listener is set on every bind and replaces the one left by whatever row
                    // last used this button.
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (item.isPay) {
                                case 0:
                                    // Revokes the arrangement. pos is assigned after the thread
                                    // starts, but handler runs on this same main thread, so
                                    // message 4 cannot be handled before this click returns and
                                    // pos is already set when it is.
                                    showRequestDialog();
                                    cancelselect(item.srId);
                                    pos = position;
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    // Stores the row id and hands it to the application as an int,
                                    // so a non-numeric id throws NumberFormatException. The user
                                    // then goes to PersonInfo if no address is saved, or to
                                    // MyexamFragment otherwise.
                                    OPreference pref = new OPreference(mp);
                                    pref.putStringAndCommit("id", item.id);
                                    OPlayerApplication.getApplication().setAid(Integer.parseInt(item.id));
                                    String address = pref.getString("address");
                                    System.out.println("address=" + address);
                                    if (address.equals("")) {
                                        Toast.makeText(mp, "请完善个人信息", Toast.LENGTH_SHORT).show();
                                        Intent food = new Intent(mp, PersonInfo.class);
                                        startActivity(food);
                                    } else {
                                        Intent intent = new Intent(mp, MyexamFragment.class);
                                        startActivity(intent);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            } else if (item.level == 5) {
                // Team row: it shows the description under the title and an icon loaded from
                // urlhead.
                button.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                //缩略图
                thumbnail.setVisibility(View.VISIBLE);
                studytime.setVisibility(View.VISIBLE);
                ShouldHoursLong.setVisibility(View.VISIBLE);
                shouke.setVisibility(View.VISIBLE);
                // Shows the ArrangeName text, which the Other_InstructorTeam branch fills from
                // TeamCharacteristic.
                shouke.setText("授课特点：\n" + item.ArrangeName);
                studytime.setVisibility(View.GONE);
                ViewGroup.LayoutParams studylayout = studytime.getLayoutParams();
                ((ViewGroup.MarginLayoutParams) studylayout).setMargins(5, 2, 5, 0);
                ShouldHoursLong.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParam = ShouldHoursLong.getLayoutParams();
                ((ViewGroup.MarginLayoutParams) layoutParam).setMargins(5, 0, 5, 0);

                havehoust.setVisibility(View.GONE);
                effectiveHoust.setVisibility(View.GONE);

                thumbnail.setImageResource(R.drawable.default_qht);
                //拼装图片地址
                String url = urlhead + item.icon_url;
                Log.i("eric", "iconurl=" + url);
                ImageLoader.getInstance().displayImage(url, thumbnail);

                if (item.cwCount > 0) {
                    cwcount.setVisibility(View.VISIBLE);
                    cwcount.setText("课件数：" + item.cwCount);
                } else {
                    cwcount.setVisibility(View.GONE);
                }
                if (item.progress > -1) {
                    pbar.setVisibility(View.VISIBLE);
                    ptxt.setVisibility(View.VISIBLE);
                    pbar.setMax(100);
                    pbar.setProgress(item.progress);
                    ptxt.setText(item.progress + "%");
                } else {
                    pbar.setVisibility(View.GONE);
                    ptxt.setVisibility(View.GONE);
                }

            } else if (item.level == 6) {
                // Unpaid row: it shows the study period, the free hours and the price, with a pay
                // button.
                button.setFocusable(false);
                button.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.GONE);
                mian_tiem.setVisibility(View.VISIBLE);
                ShouldHoursLong.setVisibility(View.INVISIBLE);

                ViewGroup.LayoutParams para = thumbnail.getLayoutParams();
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                thumbnail.setLayoutParams(para);
                studytime.setVisibility(View.GONE);
                study.setVisibility(View.VISIBLE);

                study.setText("学习时间：" + item.BeginTime.substring(0, 10) + "~" + item.EndTime.substring(0, 10));
                mian_tiem.setText(item.ShouldHoursLong);
                money.setVisibility(View.VISIBLE);
                money.setText(item.SumMoney);
                havehoust.setVisibility(View.GONE);
                effectiveHoust.setVisibility(View.GONE);
                // Same rule as arrangement rows: a uId of 0 hides the button.
                if (param.get("uId").toString().equalsIgnoreCase("0")) {
                    button.setVisibility(View.GONE);
                } else {
                    // isPay 0 enables the pay button; any other value disables it, and a disabled
                    // button does not deliver clicks to the listener set below.
                    if (item.isPay == 0) {
                        button.setText("");
                        button.setFocusable(true);
                        button.setEnabled(true);
                        button.setBackgroundResource(R.drawable.jiaofei_aa);
                    } else {
                        button.setText("");
                        button.setEnabled(false);
                        button.setBackgroundResource(R.drawable.jiaofei_bb);
                    }
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // SumMoney must parse as a number: "99.5" becomes 99.5f, while
                            // non-numeric text throws NumberFormatException.
                            float price = Float.valueOf(item.SumMoney);
                            OPreference pref = new OPreference(mp);
                            // The course id is written to preferences as well as passed as an
                            // extra, so PurchasedCourse can read it either way.
                            pref.putStringAndCommit("ucid", item.id);
                            Intent i = new Intent(mp, PurchasedCourse.class);
                            i.putExtra("price", price);
                            i.putExtra("ucid", item.id);
                            i.putExtra("name", item.title);
                            startActivity(i);
                        }
                    });
                }

            } else {
                // Arrangement rows of item.level 1 and any other level: without ShouldHoursLong
                // the details are hidden; otherwise the learned and effective hours and the
                // deadline are shown.
                button.setVisibility(View.GONE);
                if (item.ShouldHoursLong == null) {
                    havehoust.setVisibility(View.GONE);
                    studytime.setVisibility(View.GONE);
                    ShouldHoursLong.setVisibility(View.GONE);
                    effectiveHoust.setVisibility(View.GONE);
                    tit.setPadding(0, top, 0, bottom);
                } else {
                    //默认图片
                    thumbnail.setVisibility(View.VISIBLE);
                    // As for arrangement rows, the picture is images[position % 5].
                    for (int j = 0; j < mObjects.size(); j++) {
                        thumbnail.setImageResource(images[position % 5]);
                    }
                    ViewGroup.LayoutParams para = thumbnail.getLayoutParams();
                    para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    thumbnail.setLayoutParams(para);

                    havehoust.setVisibility(View.GONE);
                    studytime.setVisibility(View.VISIBLE);
                    effectiveHoust.setVisibility(View.GONE);
                    over_time.setVisibility(View.VISIBLE);
                    // Shows the first ten characters of EndTime followed by a deadline suffix.
                    over_time.setText(item.EndTime.substring(0, 10) + "截止");
                    havehoust.setText("已学时长：" + item.haveHoust);
                    studytime.setText("已学时长" + item.haveHoust + "   有效时长" + item.effectiveHoust);
                    ShouldHoursLong.setText(item.ShouldHoursLong);
                }

            }
            return convertView;
        }
    }


    public String getmoviename(String url) {
        // Returns the last path segment: "a/b/c.mp4" gives "c.mp4". Because split drops trailing
        // empty strings, "a/b/" gives "b".
        String[] temp = url.split("/");
        return temp[temp.length - 1];
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it on mWebView; if the method
     * cannot be found or called, the exception is swallowed and nothing happens.
     */
    private void callHiddenWebViewMethod(String name) {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onPause() {
        Log.i("online", "onpause");
        super.onPause();
        if (mWebView != null) {
            // pauseTimers applies to all WebViews in the process, which is why onResume calls
            // resumeTimers.
            mWebView.pauseTimers();
            if (this.isFinishing()) {
                // When the activity is finishing, loading a blank page stops the current page,
                // including any media it is playing.
                mWebView.loadUrl("about:blank");
            }
            callHiddenWebViewMethod("onPause");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("online", "ondestroy");
    }

    @Override
    public void onResume() {
        Log.i("online", "resume");
        super.onResume();
        // Opening an item from level 3 or 4 raised level by one before leaving this screen, so
        // resuming lowers it again: 4 becomes 3 and 5 becomes 4. The same happens on the first
        // resume as well.
        if (level == 4)
            level = 3;
        if (level == 5)
            level = 4;

        if (mWebView != null) {
            mWebView.resumeTimers();
            callHiddenWebViewMethod("onResume");
        }
    }

    /**
     * Title of the last finished page, set in onPageFinished and used by the play dialog.
     */
    private String mTitle;

    /**
     * Every name that method may hold; the constant names must match the web-service method
     * strings exactly, or valueOf throws IllegalArgumentException.
     */
    private enum mymethod {
        Other_AuditionCourse,//试听课时
        Other_AuditionTraining,//获取试听方案
        Course_GetArrange,
        Course_GetMyArrange,
        Course_GetCourseWare,
        Course_GetCourse,
        TKSC_Pay,
        Pay_Details,
        KJSC_GetPurchasedCourse,
        GetMyCollectcsCourse,
        GetMyRequiredCourse,
        GetCourseWare,
        GetUserInfo,
        GetIndustryClassification,
        GetOrgPublicCourse,
        Other_AuditionCourseWare,
        Other_InstructorTeam,
        Pay_BePaid
    }

    /**
     * Message codes shared with CancelData. The handler also uses 2 for a collection change, 3 for
     * a plain toast and 4 for a revoke success.
     */
    static final int SUCCESS = 1;
    static final int FAILED = 0;
    ArrayList<TrainingSummary> trainglist;
    ArrayList<OnlineVideo> tvslist;
    String urlhead;
    /**
     * Index in tvslist of the row whose revoke is pending; handler case 4 reads it.
     */
    private int pos = 0;
    /**
     * Created on the main thread during construction, so handleMessage runs there and may update
     * views for the worker threads that post to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first closes the request dialog if one is showing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (msg.what) {
                case FAILED:
                    // A failure is shown, then DataTask runs again with the current method and
                    // param, which reloads the list on screen.
                    Toast.makeText(MyCourse.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    new DataTask().execute();
                    break;
                case SUCCESS:
                    mLoading.setVisibility(View.GONE);
                    Toast.makeText(MyCourse.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // On success the icon and the matching row flip to the state opposite
                    // issouchang; rows are matched to cid by id, ignoring case.
                    if (issouchang) {
                        souchang.setImageResource(R.drawable.share);
                        for (OnlineVideo temp : tvslist) {
                            if (temp.id.equalsIgnoreCase(cid)) {
                                temp.isColl = false;
                            }
                        }
                    } else {
                        souchang.setImageResource(R.drawable.share_hv);
                        for (OnlineVideo temp : tvslist) {
                            if (temp.id.equalsIgnoreCase(cid)) {
                                temp.isColl = true;
                            }
                        }
                    }
                    // The flag is flipped only here, so a failed request keeps the old state.
                    issouchang = !issouchang;
                    Toast.makeText(MyCourse.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(MyCourse.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Example: revoking the row at position 2 sets tvslist.get(2).isPay to 2, so
                    // its button becomes the selectable picture after the list is re-bound.
                    tvslist.get(pos).isPay = 2;
                    Log.i("eric", "pos=" + pos);
                    mAdapter.replace(tvslist);
                    mListView.setAdapter(mAdapter);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Empty initial list handed to the adapter before any data arrives.
     */
    protected ArrayList<OnlineVideo> root = new ArrayList<OnlineVideo>();
    /**
     * Current depth, from 1 (first list) upward; onItemClick raises it, while onBackPressed,
     * onResume and failed requests lower it.
     */
    int level = 1;
    protected ArrayList<OnlineVideo> tvs;
    /**
     * Arguments for the next DataTask call. Every map built here includes SessionID and uId, and
     * getView reads uId from it.
     */
    public Map<String, Object> param;
    protected OPreference pref;

    /**
     * Sends one request for the current method and param off the main thread, then builds the rows
     * for that method on the main thread.
     */
    public class DataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner replaces the list until onPostExecute shows it again.
            mLoading.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(Void... params) {
            webquery = new CallWebService();
            // Reads the method and param fields at the moment it runs, so both must be set before
            // execute() is called.
            return webquery.call(method, param);

        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            // Handles the reply in this order: an empty reply counts as a network failure and
            // steps back a level; a non-zero or missing Return shows an error; anything else is
            // parsed by the branch named by method.
            super.onPostExecute(result);
            int returns = -1;
            if (result.length() == 0) {
                Toast.makeText(MyCourse.this, "网络访问失败，请重试", Toast.LENGTH_SHORT).show();
                try {
                    // At level 1 this finishes the activity, because onBackPressed then calls the
                    // default back behaviour.
                    onBackPressed();
                } catch (Exception e) {

                }
            } else {
                // Starting with an empty array means that a reply without the expected array key
                // yields an empty list and the empty notice.
                JSONArray resultArray = new JSONArray();
                JSONObject resultObj = getJSONObject(result);
                try {
                    // returns stays -1 when the reply is not JSON or has no Return, and that is
                    // handled as a failure.
                    if (resultObj != null) returns = resultObj.getInt("Return");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                if (returns != 0) {
                    Toast.makeText(MyCourse.this, "连接失败，请稍后再试...", Toast.LENGTH_SHORT).show();
                    mLoading.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // the request of a deeper level failed; the first list is level 1 already
                    if (level > 1) level = level - 1;
                } else {
                    // The branch is picked from the request that was sent, not from the contents
                    // of the reply.
                    switch (mymethod.valueOf(method)) {
                        /*
                            试听课程列表
                         */
                        case Other_AuditionCourse:
                            try {
                                // Audition courses become course rows (item.level 2), so a tap on
                                // one fetches its courseware.
                                resultArray = resultObj.getJSONArray("AuditionCourse");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                tvslist = new ArrayList<OnlineVideo>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    String title = item.getString("cName");
                                    String id = item.getString("Id");
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = title;
                                    ov.id = id;
                                    ov.teacherName = item.getString("TeamTitle");
                                    ov.category = 1;
                                    ov.level = 2;
                                    ov.isColl = true;
                                    ov.is_category = true;
                                    // TotalScore is optional here; when it is absent, progress
                                    // keeps its default value.
                                    if (item.has("TotalScore")) {
                                        ov.progress = item.getInt("TotalScore");
                                    }
                                    Log.i("eric", "iscoll=" + ov.isColl);
                                    tvslist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvslist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            讲师团
                         */
                        case Other_InstructorTeam:
                            try {
                                // Instructor teams become item.level 5 rows, which carry their
                                // image path, content and characteristic text.
                                resultArray = resultObj.getJSONArray("InstructorTeam");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                tvslist = new ArrayList<OnlineVideo>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    String title = item.getString("TeamTitle");
                                    String id = item.getString("Id");
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = title;
                                    ov.id = id;
                                    ov.icon_url = item.getString("TeamImage");
                                    ov.desc = item.getString("TeamContent");
                                    ov.ArrangeName = item.getString("TeamCharacteristic");
                                    ov.category = 1;
                                    ov.level = 5;
                                    ov.isColl = true;
                                    ov.is_category = true;
                                    tvslist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvslist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            课程列表
                         */
                        case Course_GetCourse:
                            try {
                                // Courses become item.level 2 rows, with the CourseType, hours,
                                // total time and courseware count that getView and the next
                                // request need; a missing key stops the loop and skips the list
                                // update.
                                resultArray = resultObj.getJSONArray("ExamRecordList");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                tvslist = new ArrayList<OnlineVideo>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    String title = item.getString("cName");
                                    String id = item.getString("Id");
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = title;
                                    ov.id = id;
                                    ov.CourseType = item.getInt("CourseType");
                                    ov.haveHoust = item.getString("hourLons");
                                    ov.CourseWareTime = item.getString("TotalTime");
                                    ov.cwCount = item.getInt("CourseWareNumber");
                                    ov.category = 1;
                                    ov.level = 2;
                                    ov.isColl = true;
                                    ov.is_category = true;
                                    if (item.has("TotalScore")) {
                                        ov.progress = item.getInt("TotalScore");
                                    }
                                    Log.i("eric", "iscoll=" + ov.isColl);
                                    tvslist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvslist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            资料
                         */
                        case Course_GetCourseWare:
                            try {
                                // Looking up the array and reading the items share one try block,
                                // so a missing key anywhere skips the list update.
                                resultArray = resultObj.getJSONArray("ExamRecordList");
                                // Courseware rows are kept in tvs, which onBackPressed restores
                                // when leaving level 4.
                                tvs = new ArrayList<OnlineVideo>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    String title = item.getString("cwName");
                                    String url = item.getString("Folder");
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = title;
                                    ov.id = item.getString("Id");
                                    ov.url = url;
                                    // Here TotalScore is required, and its value drives the
                                    // progress bar of each courseware row.
                                    ov.progress = item.getInt("TotalScore");
                                    ov.haveHoust = item.getString("hourLons");
                                    ov.CourseWareTime = item.getString("CourseWareTime");
                                    ov.level = 3;
                                    tvs.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvs);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            试听资料
                         */
                        case Other_AuditionCourseWare:
                            try {
                                // Audition courseware rows carry only a title, an id and a url,
                                // which is enough to open them.
                                resultArray = resultObj.getJSONArray("AuditionCourseWare");
                                tvs = new ArrayList<OnlineVideo>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    String title = item.getString("cwName");
                                    String url = item.getString("Folder");
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = title;
                                    ov.id = item.getString("Id");
                                    ov.url = url;
                                    ov.level = 3;
                                    tvs.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvs);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            加载支付页面
                         */
                        case TKSC_Pay:
                            // The relative payment path is put after a fixed host and opened in
                            // the WebView; if it is missing, the user is told and sent back one
                            // level.
                            if (resultObj.has("PayUrl")) {
                                try {
                                    String tburl = resultObj.getString("PayUrl");
                                    tburl = "http://www.coursehost.example" + tburl;
                                    Log.i("eric", "tksc-tburl=" + tburl);
                                    clearAndLoad(tburl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(MyCourse.this, "数据有误！", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            }
                            break;
                        /*
                            加载支付页面
                         */
                        case Pay_Details:
                            if (cashType == 1) {
                            }
                            try {
                                resultArray = resultObj.getJSONArray("PayDetails");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // Each PayDetails item is opened in turn with the URL key chosen
                                // by cashType, so with several items the last URL loaded is the
                                // one shown.
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    if (cashType == 1) {
                                        if (item.has("AlipayUrl")) {
                                            try {
                                                String tburl = item.getString("AlipayUrl");
                                                System.out.println("dddd" + cashType);
                                                tburl = pref.getString("urlhead", "") + tburl;
                                                Log.i("eric", "tburl=" + tburl);
                                                clearAndLoad(tburl);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(MyCourse.this, "数据有误！", Toast.LENGTH_SHORT).show();
                                            onBackPressed();
                                            // This break leaves only the for loop, after the back
                                            // step has already run.
                                            break;
                                        }
                                    } else if (cashType == 2) {
                                        if (item.has("WftAlipayUrl")) {
                                            try {
                                                String tburl = item.getString("WftAlipayUrl");
                                                System.out.println("dddd" + cashType);
                                                tburl = pref.getString("urlhead", "") + tburl;
                                                Log.i("eric", "tburl=" + tburl);
                                                clearAndLoad(tburl);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(MyCourse.this, "数据有误！", Toast.LENGTH_SHORT).show();
                                            onBackPressed();
                                            break;
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case Course_GetMyArrange:
                            try {
                                resultArray = resultObj.getJSONArray("ExamRecordList");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // Arrangements become item.level 1 rows in ggktlist, which
                                // onBackPressed restores when leaving level 2.
                                ggktlist = new ArrayList<>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = item.getString("ArrangeName");
                                    ov.id = item.getString("Id");
                                    ov.BeginTime = item.getString("BeginTime");
                                    ov.EndTime = item.getString("EndTime");
                                    ov.ShouldHoursLong = item.getString("ShouldHoursLong");
                                    ov.haveHoust = item.getString("haveHoust");
                                    ov.FreeLearnHoust = item.getString("FreeLearnHoust");
                                    ov.effectiveHoust = item.getString("effectiveHoust");
                                    ov.level = 1;
                                    if (item.has("TotalScore")) {
                                        ov.progress = item.getInt("TotalScore");
                                    }
                                    Log.i("eric", "iscoll=" + ov.isColl);
                                    ggktlist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(ggktlist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            试听方案
                         */
                        case Other_AuditionTraining:
                            try {
                                resultArray = resultObj.getJSONArray("AuditionTraining");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // Audition trainings fill the same level-1 list, with only a title
                                // and an id.
                                ggktlist = new ArrayList<>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = item.getString("ArrangeName");
                                    ov.id = item.getString("Id");

                                    ov.level = 1;
                                    if (item.has("TotalScore")) {
                                        ov.progress = item.getInt("TotalScore");
                                    }
                                    Log.i("eric", "iscoll=" + ov.isColl);
                                    ggktlist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(ggktlist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            获取行业
                         */
                        case GetIndustryClassification:
                            try {
                                resultArray = resultObj.getJSONArray("IndustryClassification");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // Industries become item.level 1 rows, so a tap on one sends
                                // Course_GetCourse with the industry id as aId.
                                ggktlist = new ArrayList<OnlineVideo>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    String title = item.getString("TypeName");
                                    String id = item.getString("Id");
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = title;
                                    ov.id = id;
                                    ov.category = 1;
                                    ov.level = 1;
                                    ov.is_category = true;
                                    ggktlist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(ggktlist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            机构课程列表
                         */
                        case GetOrgPublicCourse:
                            try {
                                resultArray = resultObj.getJSONArray("OrgPublicCourse");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // Organisation courses become item.level 2 rows with a remote
                                // icon.
                                tvslist = new ArrayList<OnlineVideo>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    OnlineVideo ov = new OnlineVideo();
                                    String title = item.getString("cName");
                                    String id = item.getString("cId");
                                    String iconurl = item.getString("cImg");
                                    ov.icon_url = iconurl;
                                    ov.title = title;
                                    ov.id = id;
                                    ov.category = 1;
                                    ov.level = 2;
                                    // The row counts as collected only when IsCollection is
                                    // greater than 1: a value of 2 gives true, and 1 or 0 gives
                                    // false.
                                    ov.isColl = item.getInt("IsCollection")>1;
                                    ov.is_category = true;
                                    tvslist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvslist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        /*
                            已选课程
                         */
                        case GetMyRequiredCourse:
                            try {
                                resultArray = resultObj.getJSONArray("MyRequiredCourse");
                                // Required courses become item.level 2 rows that are marked as not
                                // collected.
                                tvslist = new ArrayList<>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    String title = item.getString("cName");
                                    String id = item.getString("cId");
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = title;
                                    ov.id = id;
                                    ov.category = 1;
                                    ov.level = 2;
                                    String iconurl = item.getString("cImg");
                                    ov.icon_url = iconurl;
                                    ov.isColl = false;
                                    ov.is_category = true;
                                    tvslist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvslist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        //已报考的课程
                        case Course_GetArrange:
                            try {
                                resultArray = resultObj.getJSONArray("ExamRecordList");
                                // Arranged courses become item.level 4 rows in tvslist, which
                                // handler case 4 indexes with pos after a revoke.
                                tvslist = new ArrayList<>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.isPay = item.getInt("isPay");
                                    ov.title = item.getString("ArrangeName");
                                    ov.id = item.getString("Id");
                                    ov.srId = item.getString("srId");
                                    ov.BeginTime = item.getString("BeginTime");
                                    ov.EndTime = item.getString("EndTime");
                                    ov.SumMoney = item.getString("SumMoney");
                                    ov.ShouldHoursLong = item.getString("ShouldHoursLong");
                                    ov.level = 4;
                                    ov.isPay = item.getInt("isPay");
                                    ov.srId = item.getString("srId");
                                    tvslist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvslist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case Pay_BePaid:
                            try {
                                resultArray = resultObj.getJSONArray("PayBePaid");
                                // Unpaid items become item.level 6 rows, using ucid as their id
                                // and EFreeHours as their hours.
                                tvslist = new ArrayList<>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    OnlineVideo ov = new OnlineVideo();
                                    ov.title = item.getString("ArrangeName");
                                    ov.id = item.getString("ucid");
                                    ov.BeginTime = item.getString("BeginTime");
                                    ov.EndTime = item.getString("EndTime");
                                    ov.SumMoney = item.getString("SumMoney");
                                    ov.ShouldHoursLong = item.getString("EFreeHours");
                                    ov.isPay = item.getInt("isPay");
                                    // An empty free-hours value is replaced with a placeholder
                                    // word, so the hours text is never blank.
                                    if (ov.ShouldHoursLong.length() < 1)
                                        ov.ShouldHoursLong = "无";

                                    ov.level = 6;
                                    tvslist.add(ov);
                                }
                                mLoading.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.replace(tvslist);
                                if (mAdapter.getCount() == 0) alert.setVisibility(View.VISIBLE);
                                else alert.setVisibility(View.GONE);
                                mListView.setAdapter(mAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }


    }
}

/*
 * Plays one video named by intent extras and reports the viewing session to a web service in three
 * steps. On create, a Course_AddStudyRecord request starts in the background, and its reply stores
 * the record id. Leaving through the back key or the back view runs summit, which sends
 * Course_UpdateStudyRecord with that id and the ticks counted. Only when that call succeeds does
 * it start studyScoreUpload and finish. Each request runs in a new DataTask that reads the shared
 * method and param fields, and the reply handler branches on whatever method holds when the reply
 * arrives. While the activity is resumed, a Timer ticks about once a second and the main-thread
 * handler adds one to time per tick.
 */
package com.branodex.hy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.utils.CallWebService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JZVideoPlayActivity extends Activity {
    @Bind(R.id.videoplayer)
    JZVideoPlayerStandard video;
    @Bind(R.id.title)
    TextView title;
    /**
     * Context for the toasts and finish calls made from inside DataTask.
     */
    Activity mParent = this;
    /**
     * Replaced on each DataTask run; onPostExecute uses the same instance to parse the reply it
     * returned.
     */
    public CallWebService webquery;
    /**
     * method must equal one of the mymethod constant names, because onPostExecute looks it up with
     * valueOf; param holds that call's arguments.
     */
    public String method = "";
    public Map<String, Object> param = new HashMap<String, Object>();
    private OPreference op;
    private String guid = "";
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Ticks counted by mHandler. The count carries on across pause and resume and is set back to 0
     * only after a successful update. Example: about 40 s resumed, a pause, then 20 s more gives
     * about 60.
     */
    private int time = 0;
    private static final int WHAT = 101;
    /**
     * Record id from the AddStudyRecord reply. It stays 0 if that reply failed or could not be
     * parsed, and summit still sends it.
     */
    private int rid = 0;
    // rid is known once the reply to AddStudyRecord has come; a leave asked for before it waits for it.
    private boolean recordReplied = false, leaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        op = new OPreference(this);
        Log.i("path=", getIntent().getStringExtra("path"));
        title.setText(getIntent().getStringExtra("displayName"));
        // The record request starts before playback, and its reply sets rid, which summit needs.
        AddStudyRecord(getIntent().getStringExtra("aid"), getIntent().getStringExtra("cwid"), getIntent().getStringExtra("cid"));
        video.setUp(getIntent().getStringExtra("path"), JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        video.startVideo();

    }

    private void AddStudyRecord(String aid, String cwid, String cid) {
        this.method = "Course_AddStudyRecord";
        // Prefixing with an empty string turns a missing extra into the text null rather than a
        // null value.
        param.put("cId", "" + cid);
        param.put("cwId", "" + cwid);
        param.put("SessionID", OPlayerApplication.getApplication().getSession());
        param.put("uId", OPlayerApplication.getApplication().getUid());
        param.put("aId", aid);

        // Runs the call off the main thread; the reply is handled in onPostExecute under the
        // Course_AddStudyRecord case.
        DataTask task = new DataTask();
        task.execute();
    }


    @Override
    public void onBackPressed() {
        // When the player library reports it handled the back press itself, the activity stays.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and the tick timer; time keeps its value.
        JZVideoPlayer.releaseAllVideos();
        destroyTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!JZVideoPlayer.backPress())
            JZVideoPlayer.releaseAllVideos();
        // Stopped on every pause, so only resumed time is counted; onResume starts a fresh timer.
        destroyTimer();
    }

    /**
     * Back-view handler; takes the same path as the back key.
     */
    public void goback(View v) {
        summit(getIntent().getStringExtra("aid"), getIntent().getStringExtra("cid"));

    }

    private void summit(String aid, String cid) {
        // Before the AddStudyRecord reply arrives, rid is not known, so the leave is only noted.
        // That reply's handler calls summit again once recordReplied is true.
        if (!recordReplied) {
            leaving = true;
            return;
        }
        this.method = "Course_UpdateStudyRecord";
        // A fresh map, so the AddStudyRecord-only argument cwId is not sent with the update.
        param = new HashMap<String, Object>();
        param.put("cId", "" + cid);
        param.put("SessionID", OPlayerApplication.getApplication().getSession());
        param.put("uId", OPlayerApplication.getApplication().getUid());
        param.put("aId", aid);
        param.put("Time", time + "");
        param.put("year", op.getString("year"));
        param.put("rId", rid);

        DataTask task = new DataTask();
        task.execute();
    }

    private void UpdateStudyRecord(String aid, String cid) {
        // Reuses the map summit built instead of making a new one. Its SessionID, Time and rId
        // entries go along with the keys added here, while cId, year, uId and aId are overwritten.
        this.method = "studyScoreUpload";
        param.put("cId", "" + cid);
        param.put("ticket", op.getString("ticket"));
        param.put("year", op.getString("year"));
        param.put("uId", OPlayerApplication.getApplication().getUid());
        param.put("aId", aid);
        param.put("areaCode", op.getString("areaCode"));
        DataTask task = new DataTask();
        task.execute();
    }

    /**
     * Constant names match the method strings exactly; valueOf throws IllegalArgumentException for
     * any other string.
     */
    private enum mymethod {
        Course_AddStudyRecord,
        Course_UpdateStudyRecord,
        studyScoreUpload,
    }

    private class DataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            webquery = new CallWebService();
            // method and param are read when this runs on the background thread, not when the task
            // was created.
            return webquery.call(method, param);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply shows a toast and closes the activity without any further step.
            if (result.length() == 0) {
                Toast.makeText(mParent, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u670d\u52a1\u5668\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                mParent.finish();
                return;
            }
            JSONArray arry = new JSONArray();
            JSONObject resultObj = webquery.getJSONObject(result);
            // A reply that does not parse becomes an empty object, so getInt below throws
            // JSONException and the catch shows a toast.
            if (resultObj == null) resultObj = new JSONObject();
            switch (mymethod.valueOf(method)) {
                case Course_AddStudyRecord:
                    try {
                        int sussce = resultObj.getInt("Return");
                        if (sussce == 0) {
                            rid = resultObj.getInt("RecordId");
                        } else {
                            Toast.makeText(mParent, resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mParent, "\u6570\u636e\u683c\u5f0f\u9519\u8bef", Toast.LENGTH_SHORT).show();
                    }
                    // Set even when the call failed, so a pending leave still proceeds, with rid
                    // left at 0.
                    recordReplied = true;
                    // A back press made while this reply was outstanding is carried out now.
                    if (leaving)
                        summit(getIntent().getStringExtra("aid"), getIntent().getStringExtra("cid"));
                    break;
                case Course_UpdateStudyRecord:
                    try {
                        int rt = resultObj.getInt("Return");
                        if (rt == 0) {
                            // On success the count restarts, the timer stops, the score upload
                            // starts and the activity finishes without waiting for that upload's
                            // reply.
                            time = 0;
                            destroyTimer();
                            UpdateStudyRecord(getIntent().getStringExtra("aid"), getIntent().getStringExtra("cid"));
                            finish();
                        } else {
                            // A non-zero Return keeps the activity open, so pressing back again
                            // sends the update again.
                            Toast.makeText(mParent, resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mParent, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case studyScoreUpload:
                    try {
                        // Only checks that Return can be read; a parse failure shows a toast.
                        int rt = resultObj.getInt("Return");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mParent, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }

    }


    //销毁计时器
    public void destroyTimer() {
        // Each part is checked for null and cleared, so this can run when nothing is scheduled.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    //初始化计时器
    public void initTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so each resume builds new
        // ones.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT;
                // Runs on the Timer's own thread; posting to mHandler moves the increment onto the
                // handler's thread.
                mHandler.sendMessage(message);
            }
        };
        mTimer = new Timer();
    }

    /**
     * Created with the activity, so it handles messages on the main thread, the same thread that
     * reads time in summit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    time++;
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        destroyTimer();
        initTimer();
        // First tick after 500 ms, then one every 1000 ms.
        mTimer.schedule(mTimerTask, 500, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event counts, so held-key repeats are ignored. Returning true keeps
        // the activity open until the update succeeds and finish runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            summit(getIntent().getStringExtra("aid"), getIntent().getStringExtra("cid"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

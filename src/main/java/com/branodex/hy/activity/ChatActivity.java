/*
 * Runs one chat room screen. The static enter() fetches the room's latest messages, its users and
 * a token on a background thread, then starts this activity with them as extras. onCreate turns
 * the users into a face map and binds the messages to the list. While the screen is started, a
 * HandlerThread polls every 5 seconds for messages newer than the last one held and appends them.
 * Pulling the list down loads up to ten older ones, and the send button posts the typed text.
 * Worker threads report through two main-thread handlers that refresh the list, scroll, close the
 * refresh header or show toasts, and onDestroy tells the server the user went offline.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ChatMsgViewAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.ChatMsgEntity;
import com.branodex.hy.bean.ChatUserEntiy;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.view.RTPullListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the send and back buttons. mDataArrays is the list shared
 * by the adapter, the poll loop, history loading and sending.
 */
public class ChatActivity extends Activity implements View.OnClickListener {
    private static final int NO_MORE_INFO = 4;
    private int num = 0;

    private static final int INTERNET_FAILURE = -1 ;

    /**
     * Posted to handler by the poll loop after it appended new messages. It is handled together
     * with the send codes 2 and 3.
     */
    private static final int LOAD_SUCCESS = 1;


    /**
     * Has the same value as the literal 3 that send posts, so handler treats both the same way.
     */
    private static final int LOAD_MORE_SUCCESS = 3;


    /**
     * The code myHandler acts on after a history load. msg.obj carries the number of older
     * messages added, or 0 when the server reported none.
     */
    private static final int LOAD_NEW_INFO = 5;

    private static final int COUNT = 8;
    /**
     * Maps each user id, written as a string, to a face image path. It is filled once in onCreate
     * from the user list.
     */
    public Map<String ,Object>usermap=new HashMap<String,Object>();
    /**
     * send adds this as toUserId only when it is positive and the text starts with @. A successful
     * send sets it back to 0.
     */
    public int userid=0;//判断是否是@某人 如果id不为0就标识是@的
    private RTPullListView mListView;
    private Button mBtnSend;
    private Button mBtnBack;
    private EditText mEditTextContent;
    private ProgressBar moreProgressBar;
    private ChatMsgViewAdapter mAdapter;
    /**
     * Holds messages oldest first and is replaced in onCreate by the intent's list. The poll and
     * send read its last msgId and history reads its first, so those calls need it non-empty;
     * enter() opens the room only when Count is not 0.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private List<ChatUserEntiy> mUserArrays = new ArrayList<ChatUserEntiy>();
    /**
     * One instance shared by the poll thread, the history threads, the send threads and the
     * offline call in onDestroy.
     */
    private CallWebService webquery = new CallWebService();
    /**
     * Filled from the intent, 0 when the extra is absent; sent as roomId with every request.
     */
    private int roomid;
    /**
     * Bound to the looper of the HandlerThread made in each onStart. onStop quits that looper
     * through it.
     */
    private Handler mHandler;
    /**
     * Written on the main thread in onStart, onResume and onStop, and read by the poll thread as
     * its loop condition.
     */
    private boolean mRunning = false;
    /**
     * The current request dialog. It is replaced by showRequestDialog and dismissed by the send
     * thread when the reply or an error arrives.
     */
    private Dialog mDialog = null;
    /**
     * The room token that enter() took from the Chat_GetMsg_New reply. It goes with each sent
     * message and with the offline call.
     */
    private String token;
    private String roomname;



    //显示Dialog
    private void showRequestDialog(){
        // Dismisses any earlier dialog first, so at most one request dialog is open. The new one
        // reads "sending request...".
        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在发送请求...");
        mDialog.show();
    }



    /**
     * initView must run before initData, because initData sets the adapter on the list view that
     * initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_xiaohei);
        Log.i("eric", "chatlist=test");
        // Keeps the soft keyboard closed when the room opens, until the user taps the input.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        // Both extras are the ArrayLists that enter() put under these keys. They come back through
        // getSerializableExtra and are cast without a check.
        mDataArrays = (List<ChatMsgEntity>) intent.getSerializableExtra("chatlist");
        mUserArrays = (List<ChatUserEntiy>) intent.getSerializableExtra("userlist");
        // A later entry with the same user id overwrites the path of an earlier one.
        for (ChatUserEntiy tempuser : mUserArrays)
        {
            // User id 1 gets the fixed path /UserFile/Images/1/1max.jpg instead of its own face
            // field.
            if (tempuser.getUserId() == 1)
            {
                usermap.put(tempuser.getUserId()+"", "/UserFile/Images/1/1max.jpg");
                continue;
            }
            usermap.put(tempuser.getUserId()+"", tempuser.getFace());

        }
        roomid = intent.getIntExtra("roomid", 0);
        token = intent.getStringExtra("token");
        roomname=intent.getStringExtra("roomname");
        Log.i("eric", "chatlist.length=" + mDataArrays.size());
        initView();

        // Only logs each sender name; it does not change the list.
        for (ChatMsgEntity tempchat : mDataArrays)
        {
            Log.i("eric", "msgcontent=" + tempchat.getName());
        }
        initData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mRunning = true;
        // Each onStart starts a new HandlerThread so the network calls stay off the main thread;
        // onStop quits it. The first poll starts after 2 seconds. The runnable then loops by
        // itself, so it holds this thread until onStop ends it.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mHandler.postDelayed(runnable, 2000);

    }

    /**
     * onResume always follows onStart, so the flag is already true here; this sets it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRunning = true;
        Log.i("mrunning", mRunning + "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The poll loop sees this only on its next check, after the call in flight; the interrupt
        // cuts its 5 second sleep short and ends it, and its thread quits, so a quick restart runs
        // only the new loop.
        mRunning = false;
        // Quitting also drops the delayed first poll if it has not started yet. A stop within 2
        // seconds of onStart therefore runs no poll at all.
        mHandler.getLooper().quit();
        mHandler.getLooper().getThread().interrupt();
    }

    /**
     * Each round sends the id of the newest held message to Chat_GetMsg_New. It keeps only reply
     * items with a larger id, then sleeps 5 seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (mRunning) {
                // Reset every round; it records whether this round queued any append.
                boolean update = false;
                JSONArray resultArray = new JSONArray();
                Map<String, Object> parammsg = new HashMap<String, Object>();
                parammsg.put("uId", OPlayerApplication.getApplication().getUid());
                parammsg.put("SessionID", OPlayerApplication.getApplication().getSession());
                parammsg.put("roomId", roomid);
                parammsg.put("msgId", mDataArrays.get(mDataArrays.size() - 1).getMsgId());
                String methodmsg = "Chat_GetMsg_New";
                // Blocks this worker thread until the web service answers. An empty string counts
                // as a failure below.
                String resultmsg = webquery.call(methodmsg, parammsg);
                Log.i("msg", "msg=" + resultmsg);
                try {
                    // An empty reply, like a non-zero Return, is thrown into the generic catch.
                    // That catch posts the network-failure toast.
                    if (resultmsg.length() > 0) {
                        JSONObject msgobj = webquery.getJSONObject(resultmsg);
                        int msgsucess = msgobj.getInt("Return");
                        if (msgsucess == 0) {
                            // A Count of 0 ends the round quietly, with no message to handler.
                            int msgcount = msgobj.getInt("Count");
                            if (msgcount > 0) {

                                resultArray = msgobj.getJSONArray("Messages");

                                ArrayList Datalist = new ArrayList<String>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    ChatMsgEntity chatmsg = new ChatMsgEntity();
                                    JSONObject item = resultArray.getJSONObject(i);
                                    chatmsg.setName(item.getString("FromName"));
                                    chatmsg.setDate(item.getString("MsgTime"));
                                    chatmsg.setCompanyId(item.getInt("CompanyId"));
                                    chatmsg.setFromId(item.getInt("FromId"));
                                    chatmsg.setToId(item.getInt("ToId"));
                                    chatmsg.setToName(item.getString("ToName"));
                                    // A message sent to one person gets an "@name " prefix. That
                                    // person is anyone whose ToName is not 所有人 ("everyone"),
                                    // compared ignoring case. For example, ToName "X" and content
                                    // "hi" give "@X hi".
                                    if (!(chatmsg.getToName().equalsIgnoreCase("所有人")))
                                    {
                                        chatmsg.setText("@" + chatmsg.getToName() + " " + item.getString("MsgContent"));
                                    }
                                    else
                                    {
                                        chatmsg.setText(item.getString("MsgContent"));
                                    }

                                    // Any IsSystem value above 0 marks a system message.
                                    if (item.getInt("IsSystem") > 0) {
                                        chatmsg.setIsSystem(true);
                                    } else {
                                        chatmsg.setIsSystem(false);
                                    }
                                    chatmsg.setMsgId(item.getInt("MsgId"));
                                    // True when someone else sent the message. False marks the
                                    // user's own messages, as send also sets for its local entity.
                                    chatmsg.setMsgType(!(chatmsg.getFromId() == OPlayerApplication.getApplication().getUid()));
                                    chatmsg.setRoleId(item.getInt("RoleId"));
                                    chatmsg.setRoomId(item.getInt("RoomId"));
                                    Log.i("msgdata", (mDataArrays.get(mDataArrays.size() - 1).getMsgId()) + "mdid=" + chatmsg.getMsgId());
                                    // Each item is compared with the last element held, so older
                                    // ids are dropped. Like every change of the list, the append
                                    // runs on the main thread, where the adapter reads it.
                                    if ((mDataArrays.get(mDataArrays.size() - 1).getMsgId()) < (chatmsg.getMsgId())) {
                                        update = true;
                                        Log.i("msgdata", (mDataArrays.get(mDataArrays.size() - 1).getMsgId()) + "mdid=" + chatmsg.getMsgId());
                                        // runOnUiThread only queues the add, so later items of the
                                        // same reply may still be compared with the old last id.
                                        // For example, with 40 held and a reply of 41 and 42, both
                                        // pass and are appended in reply order.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                mDataArrays.add(chatmsg);
                                            }
                                        });
                                    }

                                }
                                if (update) {
                                    Message msg = new Message();
                                    // Posted only when at least one message was appended.
                                    msg.what = LOAD_SUCCESS;
                                    // handler's LOAD_SUCCESS branch does not read obj.
                                    msg.obj = "开始更新";
                                    handler.sendMessage(msg);
                                }

                            }

                        } else {
                            throw new Exception();
                        }

                    } else {
                        throw new Exception();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("eric", "network faile");
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "访问网络失败或服务器无响应";
                    handler.sendMessage(msg);
                }
                try {
                    // Returning here leaves the loop at once, instead of waiting for the next
                    // mRunning check.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

    };

    /**
     * Removes any queued poll, then reports the user offline on a fresh thread. That thread
     * outlives the activity and only logs the outcome.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(runnable);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> parammsg = new HashMap<String, Object>();
                parammsg.put("uId", OPlayerApplication.getApplication().getUid());
                parammsg.put("SessionID", OPlayerApplication.getApplication().getSession());
                // The offline call identifies the room session by the token from enter().
                parammsg.put("token", token);
                String methodmsg = "Chat_UserOffline";
                String resultmsg = webquery.call(methodmsg, parammsg);
                Log.i("msg", "offlinemsg=" + resultmsg);
                try {
                    // An empty reply or a non-zero Return is only logged; the user sees nothing
                    // because the screen is closing.
                    if (resultmsg.length() > 0) {
                        JSONObject msgobj = webquery.getJSONObject(resultmsg);
                        int msgsucess = msgobj.getInt("Return");
                        if (msgsucess == 0) {
                            Log.i("eric", " exist success");
                        }

                    } else {
                        throw new Exception();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("eric", "setuseroffline faile");
                }

            }
        }).start();


        super.onDestroy();
    }

    /**
     * Passes the scroll state to the adapter: busy while the list flings, not busy when idle or
     * during touch scrolling.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mAdapter.setFlagBusy(true);
                    break;
            }
            Log.i("eric", "onscrollchange=" + scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Looks up the views, shows roomname as the title, wires pull-to-refresh to load older
     * messages, and routes both buttons to onClick.
     */
    public void initView() {

        mListView = (RTPullListView) findViewById(R.id.listview);
        mListView.setOnScrollListener(mScrollListener);
        TextView cname=(TextView)findViewById ( R.id.chatname );
        cname.setText(roomname);
        // Each pull starts its own thread, so the network call stays off the main thread.
        mListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {

            public void onRefresh() {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONArray resultArray = new JSONArray();
                        Map<String, Object> parammsg = new HashMap<String, Object>();
                        parammsg.put("uId", OPlayerApplication.getApplication().getUid());
                        parammsg.put("SessionID", OPlayerApplication.getApplication().getSession());
                        parammsg.put("roomId", roomid);
                        // Uses the first, oldest held message as the anchor. isGetHistory "1" and
                        // pageSize "10" ask for up to ten messages on the older side.
                        parammsg.put("msgId", mDataArrays.get(0).getMsgId());
                        parammsg.put("isGetHistory", "1");
                        parammsg.put("pageSize","10");
                        String methodmsg = "Chat_GetMsg_New";
                        String resultmsg = webquery.call(methodmsg, parammsg);
                        Log.i("msg", "msghistory=" + resultmsg);
                        try {
                            if (resultmsg.length() > 0) {
                                JSONObject msgobj = webquery.getJSONObject(resultmsg);
                                int msgsucess = msgobj.getInt("Return");
                                if (msgsucess == 0) {
                                    int msgcountnum = msgobj.getInt("Count");
                                    // No older messages: LOAD_NEW_INFO with 0 makes myHandler
                                    // close the header and toast "no more history".
                                    if (msgcountnum == 0) {
                                        Log.i("eric", "没有消息");
                                        Message msg = new Message();
                                        msg.what = LOAD_NEW_INFO;
                                        // obj must be an Integer, because myHandler casts it back.
                                        msg.obj = 0;
                                        myHandler.sendMessage(msg);
                                    } else {

                                        resultArray = msgobj.getJSONArray("Messages");


                                        List<ChatMsgEntity> chatlist = new ArrayList<ChatMsgEntity>();
                                        for (int i = 0; i < resultArray.length(); i++) {
                                            ChatMsgEntity chatmsg = new ChatMsgEntity();
                                            JSONObject item = resultArray.getJSONObject(i);


                                            chatmsg.setName(item.getString("FromName"));
                                            chatmsg.setDate(item.getString("MsgTime"));
                                            chatmsg.setCompanyId(item.getInt("CompanyId"));
                                            chatmsg.setFromId(item.getInt("FromId"));
                                            if (item.getInt("IsSystem") > 0) {
                                                chatmsg.setIsSystem(true);
                                            } else {
                                                chatmsg.setIsSystem(false);
                                            }
                                            chatmsg.setMsgId(item.getInt("MsgId"));
                                            chatmsg.setMsgType(!(chatmsg.getFromId() == OPlayerApplication.getApplication().getUid()));
                                            chatmsg.setRoleId(item.getInt("RoleId"));
                                            chatmsg.setRoomId(item.getInt("RoomId"));
                                            chatmsg.setToId(item.getInt("ToId"));
                                            chatmsg.setToName(item.getString("ToName"));
                                            if (!(chatmsg.getToName().equalsIgnoreCase("所有人")))
                                            {
                                                chatmsg.setText("@" + chatmsg.getToName() + " " + item.getString("MsgContent"));
                                            }
                                            else
                                            {
                                                chatmsg.setText(item.getString("MsgContent"));
                                            }
                                            Log.i("msgdata", (mDataArrays.get(mDataArrays.size() - 1).getMsgId()) + "mdid=" + chatmsg.getMsgId());
                                            // The reply's order is kept. addAll at index 0 below
                                            // places the whole block ahead of the held messages
                                            // unchanged.
                                            chatlist.add(chatmsg);


                                        }
                                        if (chatlist != null && chatlist.size() > 0) {


                                            // The queued insert and the message to myHandler both
                                            // run on the main looper in posting order. The list
                                            // has therefore grown before myHandler refreshes the
                                            // adapter.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    mDataArrays.addAll(0,chatlist);
                                                }
                                            });
                                            Message msg = new Message();
                                            msg.what = LOAD_NEW_INFO;
                                            // The number of rows added; myHandler passes it to
                                            // onRefreshComplete.
                                            msg.obj = chatlist.size();
                                            myHandler.sendMessage(msg);
                                        }
                                    }


                                } else {
                                    throw new Exception();
                                }

                            } else {
                                throw new Exception();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = "数据格式错误，请联系管理员";
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("eric", "network faile");
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = "访问网络失败或服务器无响应";
                            handler.sendMessage(msg);
                        }
                    }
                }).start();


            }

        });

        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);


    }

    /**
     * Runs after initView has found mListView. It wraps mDataArrays in the adapter, which the
     * handlers later refresh with notifyDataSetChanged.
     */
    public void initData() {


        mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
        mListView.setAdapter(mAdapter);


    }


    /**
     * what 0 shows msg.obj as a toast. 1 (LOAD_SUCCESS) comes from polling, 2 and 3 from a
     * successful send. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 否是有新数据
            switch (msg.what) {
                case 0:

                    // A failed history load ends here too: close its header.
                    mListView.stopRefresh();
                    Toast.makeText(ChatActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                case LOAD_SUCCESS:

                    // The polling code can post before the adapter exists only if onStart ran
                    // before onCreate finished, so this check guards the first refresh.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        Log.i("eric", "run-setAdapter");
                    }
                    // falls through: also scrolls to the last message

                case 2:
                case 3:

                    // A successful send (2, or 3 when the next poll brings the message) clears the
                    // input; all scroll to the last row.
                    mAdapter.notifyDataSetChanged();
                    if (msg.what != LOAD_SUCCESS)
                        mEditTextContent.setText("");

                    // Scrolls to the last row the list reports, which is where appended messages
                    // go.
                    mListView.setSelection(mListView.getCount() - 1);
                    break;



                default:
                    break;
            }

        }

        ;
    };

    /**
     * A main-thread handler for history results only; every other code is ignored.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_NEW_INFO:

                    int i = (Integer) msg.obj;
                    Log.i("eric", "mhander" + i);
                    // Both branches refresh the list and close the header with the number added. A
                    // count of 0 also toasts "no more history".
                    if (i > 0) {

                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete(i);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete(0);
                        Toast.makeText(ChatActivity.this, "没有历史消息了", Toast.LENGTH_SHORT).show();
                    }

                    break;


                default:
                    break;
            }

        }

        ;
    };

    /**
     * Any other clicked id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                send();
                break;

            case R.id.btn_back:
                finish();
                break;

        }

    }

    public void head_xiaohei(View v) {

    }

    /**
     * Shows the dialog and builds a local entity for the user's own message, then posts
     * Chat_SendMsg on a new thread. The entity is appended only if the returned MsgId directly
     * follows the last held id.
     */
    private void send() {
        String contString = mEditTextContent.getText().toString();
        // Empty input does nothing: no dialog and no request.
        if (contString.length() >= 1) {
            showRequestDialog();
            if (contString.length() > 0) {
                final ChatMsgEntity entity = new ChatMsgEntity();
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR, 10);
                // The local time stamp uses the pattern yyyy-MM-dd HH:mm:ss and the device clock.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                String date = df.format(new Date());
                Log.i("dateformat", date);// new Date()为获取当前系统时间
                entity.setDate(date);

                entity.setName(OPlayerApplication.getApplication().getuRealName());
                // False marks the message as the user's own, the same value the poll gives when
                // FromId equals the uid.
                entity.setMsgType(false);
                entity.setFromId(OPlayerApplication.getApplication().getUid());
                entity.setText(contString);

                new Thread() {

                    @Override
                    public void run() {
                        Map<String, Object> parammsg = new HashMap<String, Object>();
                        parammsg.put("uId", OPlayerApplication.getApplication().getUid());
                        parammsg.put("SessionID", OPlayerApplication.getApplication().getSession());
                        parammsg.put("roomId", roomid);
                        // The target comes from the field's text when this thread runs. A positive
                        // userid plus a leading @ addresses one user; otherwise toUserId is 0 and
                        // toUserName is 所有人 ("everyone").
                        if (userid>0&&mEditTextContent.getText().toString().startsWith("@"))
                        {
                            parammsg.put("toUserName", "测试人");
                            parammsg.put("toUserId", userid);
                        }
                        else
                        {
                            parammsg.put("toUserId", 0);
                            parammsg.put("toUserName", "所有人");
                            }
                        parammsg.put("token", token);
                        String msgtemp=mEditTextContent.getText().toString();
                        // Text starting with @ is cut at its first space, and the space is kept:
                        // "@x hi" is sent as " hi". With no space, the whole text is sent.
                        if(mEditTextContent.getText().toString().startsWith("@"))
                        {
                            int space=msgtemp.indexOf(" ");
                            if (space >= 0)
                            {
                                msgtemp=msgtemp.substring(space);
                            }
                        }
                        parammsg.put("msgContent", msgtemp);
                        parammsg.put("userName", OPlayerApplication.getApplication().getuRealName());
                        String methodmsg = "Chat_SendMsg";
                        String resultmsg = webquery.call(methodmsg, parammsg);
                        Log.i("msg", "msg=" + resultmsg);
                        try {
                            if (resultmsg.length() > 0) {
                                JSONObject msgobj = webquery.getJSONObject(resultmsg);
                                int msgsucess = msgobj.getInt("Return");
                                if (msgsucess == 0) {
                                    userid=0;
                                    Message msg = new Message();
                                    entity.setMsgId(msgobj.getInt("MsgId"));
                                    // Example: with 57 held and 58 returned, the local entity is
                                    // appended now (what 2). The next poll then compares against
                                    // 58 and skips the server's copy. Any other id, such as 60
                                    // when others posted in between, is left for the poll to fetch
                                    // (what 3).
                                    if ((mDataArrays.get(mDataArrays.size() - 1).getMsgId())+1 == (msgobj.getInt("MsgId"))) {
                                        msg.what = 2;
                                        msg.obj = msgobj.getString("MsgId");
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                mDataArrays.add(entity);
                                            }
                                        });
                                    } else {
                                        msg.what = 3;
                                        msg.obj = msgobj.getString("MsgId");
                                    }
                                    handler.sendMessage(msg);
                                    // The dialog is closed only after the result message is
                                    // queued.
                                    if (mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                } else {
                                    // A non-zero Return shows the server's own Message text
                                    // through handler's toast case.
                                    mDialog.dismiss();
                                    handler.obtainMessage(0, msgobj.getString("Message")).sendToTarget();
                                }

                            } else {
                                throw new Exception();
                            }


                        } catch (JSONException e) {

                            e.printStackTrace();
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mDialog.isShowing()) {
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

            }
        }
    }


    /**
     * Enters room roomid: Chat_GetMsg_New with msgId 0 gives its newest messages, its users and a token;
     * the room opens with them, or a toast tells why not.
     */
    public static void enter(final Activity from, final int roomid, final String roomname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallWebService webquery = new CallWebService();
                Map<String, Object> parammsg = new HashMap<String, Object>();
                parammsg.put("uId", OPlayerApplication.getApplication().getUid());
                parammsg.put("SessionID", OPlayerApplication.getApplication().getSession());
                parammsg.put("roomId", roomid);
                // msgId 0 with isGetHistory "1" asks for the ten most recent messages, since
                // pageSize is "10".
                parammsg.put("msgId", 0);
                parammsg.put("isGetHistory", "1");
                parammsg.put("pageSize", "10");
                String error = "访问网络失败或服务器无响应";
                try {
                    // Any exception from the call, the parsing or a missing key ends in the catch.
                    // The catch toasts error as it stands at that moment.
                    JSONObject msgobj = webquery.getJSONObject(webquery.call("Chat_GetMsg_New", parammsg));
                    if (msgobj.getInt("Return") != 0 || msgobj.getInt("Count") == 0) {
                        // A non-zero Return shows the server's Message. A zero Count shows "the
                        // chat room has no messages yet". Return is read twice to pick the text.
                        error = msgobj.getInt("Return") != 0 ? msgobj.getString("Message") : "聊天室还没有消息";
                        throw new Exception();
                    }
                    JSONArray resultArray = msgobj.getJSONArray("Messages");
                    ArrayList<ChatMsgEntity> chatlist = new ArrayList<ChatMsgEntity>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject item = resultArray.getJSONObject(i);
                        ChatMsgEntity chatmsg = new ChatMsgEntity();
                        chatmsg.setName(item.getString("FromName"));
                        chatmsg.setDate(item.getString("MsgTime"));
                        chatmsg.setCompanyId(item.getInt("CompanyId"));
                        chatmsg.setFromId(item.getInt("FromId"));
                        chatmsg.setToId(item.getInt("ToId"));
                        chatmsg.setToName(item.getString("ToName"));
                        // Same "@name " prefix rule as the poll and history loaders, so all three
                        // build the same text for a message.
                        chatmsg.setText((chatmsg.getToName().equals("所有人") ? "" : "@" + chatmsg.getToName() + " ")
                                + item.getString("MsgContent"));
                        chatmsg.setIsSystem(item.getInt("IsSystem") > 0);
                        chatmsg.setMsgId(item.getInt("MsgId"));
                        chatmsg.setMsgType(chatmsg.getFromId() != OPlayerApplication.getApplication().getUid());
                        chatmsg.setRoleId(item.getInt("RoleId"));
                        chatmsg.setRoomId(item.getInt("RoomId"));
                        chatlist.add(chatmsg);
                    }
                    // The Users array is turned into ChatUserEntiy objects by Gson's field
                    // mapping. onCreate reads getUserId and getFace from them.
                    ArrayList<ChatUserEntiy> userlist = new Gson().fromJson(msgobj.getJSONArray("Users").toString(),
                            new TypeToken<ArrayList<ChatUserEntiy>>() {}.getType());
                    final Intent intent = new Intent(from, ChatActivity.class);
                    // All five extras are read back in onCreate under the same keys.
                    intent.putExtra("chatlist", chatlist);
                    intent.putExtra("userlist", userlist);
                    intent.putExtra("roomid", roomid);
                    intent.putExtra("token", msgobj.getString("Token"));
                    intent.putExtra("roomname", roomname);
                    // startActivity runs on the calling activity's main thread, since this code is
                    // on a worker thread.
                    from.runOnUiThread(new Runnable() {
                        public void run() {
                            from.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    final String message = error;
                    from.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(from, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Joins the current calendar fields into a "year-month-day hour:minute" string with no zero
     * padding.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH) + 1);
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));

        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
                + mins);


        return sbBuffer.toString();
    }

}

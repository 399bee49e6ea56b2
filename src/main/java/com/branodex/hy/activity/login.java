/*
 * Collects a user name and password, logs in against a web service and saves the returned profile.
 * onCreate restores saved credentials and checkbox states from OPreference, and when auto-login is
 * on and both values are stored it calls buttonclick at once; the layout's button handler
 * userlogin reaches the same method. buttonclick checks the input, fills the shared method and
 * param fields and starts DataTask, which runs CallWebService.call off the UI thread and parses
 * the JSON reply in onPostExecute by the enum constant named in method. A successful login writes
 * the user data into OPlayerApplication and the preferences and then closes the activity; a failed
 * one shows the server's message and re-enables the button.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.view.AlwaysMarqueeTextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class login extends Activity {

    /**
     * The login button; onPreExecute makes it unclickable while a request runs, and the
     * empty-reply and failure paths make it clickable again.
     */
    private Button login_2;
    /**
     * chk1 works as "remember password": on a successful login it alone stores the user name and
     * password and sets rememberpass.
     */
    private CheckBox chk1;
    /**
     * chk2 works as auto-login: when it is ticked on success, rememberpass is set too, so at the
     * next start onCreate ticks both boxes.
     */
    private CheckBox chk2;
    private EditText txtuser,txtpass;
    private AlwaysMarqueeTextView infoview;
    private TextView txtforgetpwd,txtreg;
    /**
     * Name of the remote method, set in buttonclick and read by DataTask both to make the call and
     * to choose the parsing branch, so it must spell an mymethod constant exactly or valueOf
     * throws IllegalArgumentException.
     */
    String method;
    /**
     * Request arguments, built new for each attempt; onPostExecute reads idNum and Name back from
     * this map to save the account.
     */
    Map<String, Object> param;
    /**
     * Created in doInBackground and used again in onPostExecute to turn the raw reply into a
     * JSONObject.
     */
    CallWebService webquery;
    /**
     * Constants spell the remote method names so the string in method can be switched on; within
     * this class method is only ever set to User_Login_new.
     */
    private enum mymethod {
        User_Login_new,
        GetCourseList,
        GetCourseInfo,
        GetUserInfo,
        GetArrangList,
        GetArrangInfo
    }
    private String intarnet_URL="http://192.168.253.87:8089/Service.asmx";
    private String internet_URL="http://192.168.253.87/WService.asmx";
    private OPreference pref;
    static final String SERVICE_NS = "http://service.example/";
    /**
     * Both are read from preferences in onCreate and sent with each login request.
     */
    private String sessionid="",phone="";
    /**
     * Reference to the activity for use inside the anonymous listeners and DataTask, where this
     * would mean the inner object.
     */
    private login mp=this;
    private Class<?> nextUI	= NewMainActivity.class;
    /**
     * Current progress dialog; it stays null until the first attempt, and the code after
     * showRequestDialog dereferences it without a null check.
     */
    private Dialog mDialog = null;

    //显示登录查询动画
    private void showRequestDialog() {
        // Dismissing an earlier dialog first keeps a second attempt, such as a tap after an
        // auto-login, from leaving the old one on screen.
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在登录...");
        mDialog.show();
    }

    /**
     * Handler wired from the layout; it calls Activity's default back handling directly and so
     * skips this class's override.
     */
    public void goback(View v){
		super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened first because every later step in onCreate reads saved values through it.
        pref = new OPreference(mp);


        setContentView(R.layout.login);
        sessionid = pref.getString("sessionid", "");
        phone = pref.getString("phone","");

        login_2 = (Button) findViewById(R.id.button1);
        chk1 = (CheckBox) findViewById(R.id.checkBox1);
        chk2 = (CheckBox) findViewById(R.id.checkBox2);
        txtuser = (EditText) findViewById(R.id.editText1);
        txtpass = (EditText) findViewById(R.id.editText2);
        infoview=(AlwaysMarqueeTextView) findViewById(R.id.txtinfo);
        // The marquee shows whatever message was last saved under scrollinfo.
        infoview.setText(pref.getString("scrollinfo"));
        txtforgetpwd=(TextView) findViewById(R.id.txtforgetpwd);
        txtforgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mp is used because inside the listener this refers to the listener, not the
                // activity.
                Intent i = new Intent(mp, GetBackPassword.class);
                startActivity(i);
            }
        });
        txtreg=(TextView) findViewById(R.id.txtbutton);
        txtreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mp, RegUser.class);
                startActivity(i);
            }
        });

        RelativeLayout	layout	= null;
        layout	= (RelativeLayout)findViewById(R.id.mylog);
        // The fields are filled here and again in each branch below; the branches decide whether
        // the password stays in the field.
        txtuser.setText(pref.getString("username",""));
        txtpass.setText(pref.getString("pass",""));


        // When the application's cancel flag is set, auto-login is switched off in the saved
        // preferences before it is checked, and the flag is cleared near the end of onCreate.
        if(OPlayerApplication.getApplication().isCancel())
            pref.putBooleanAndCommit("autologin",false);
        // Auto-login path: tick both boxes, fill both fields from preferences and start the login
        // without user input.
        if (pref.getBoolean("autologin", false)){
            chk1.setChecked(true);
            chk2.setChecked(true);
            txtuser.setText(pref.getString("username",""));
            txtpass.setText(pref.getString("pass",""));
            // Example: username "abc" with pass "" gives a length of 0, which is below 1, so
            // onCreate returns before any request and also skips the cancel-flag reset below.
            if (pref.getString("pass", "").length()<1 || pref.getString("username", "").length()<1)return;
            //如果记住用户名和密码后，自动登录

            buttonclick();
        }
        else{
            // Remember-only path keeps both fields filled; with neither flag the stored name stays
            // but the password field is blanked.
            if (pref.getBoolean("rememberpass", false)) {
                chk1.setChecked(true);
                txtuser.setText(pref.getString("username",""));
                txtpass.setText(pref.getString("pass",""));
            }
            else {
                txtuser.setText(pref.getString("username",""));
                txtpass.setText("");
            }
        }

        // Cleared after use so the flag only affects this creation of the screen.
        if(OPlayerApplication.getApplication().isCancel())
            OPlayerApplication.getApplication().setCancel(false);

        Log.i("eric", "login-oncreate");
    }

    @Override
    public void onBackPressed() {
        // Finishes without further handling; the success branch in DataTask calls it to close the
        // screen after login.
        Log.i("login", "onback");
        finish();
    }

    /**
     * Shared by the auto-login in onCreate and the userlogin button handler.
     */
    public void buttonclick() {
        String nousername = getString(R.string.nousername);
        String nopwd = getString(R.string.nopwd);
        getString(R.string.pwderror);
        Editable userName_Editable;
        Editable password_Editable;
        String userName;
        String password;

        // mkdir creates only the last directory of the path, so its parent has to exist already.
        File	f	= new File("/sdcard/androidexam/");
        if (!f.exists()){
            f.mkdir();
        }

        userName_Editable =  txtuser.getText();
        // Both values are trimmed, so a field holding only spaces counts as empty and gets the
        // matching message.
        userName = userName_Editable.toString().trim();
        password_Editable = txtpass.getText();
        password = password_Editable.toString().trim();


        // The name is checked first; when both fields are empty only the name message appears.
        if (userName.length()==0){
            Toast.makeText(login.this, nousername, Toast.LENGTH_SHORT).show();
        }
        else if (password.length()==0){
            Toast.makeText(login.this, nopwd, Toast.LENGTH_SHORT).show();
        }
        else{
            // The dialog is shown before the network check, so the no-network path below has to
            // dismiss it itself.
            showRequestDialog();
            param = new HashMap<String, Object>();
            param.put("idNum", userName);
            // The password goes under the key "Name" and the user name under "idNum";
            // onPostExecute reads them back by these same keys.
            param.put("Name", password);
            param.put("SessionID", sessionid);
            // The mobile value is sent only when the stored phone is longer than two characters;
            // an empty or two-character value is left out.
            if (phone.length()>2)
                param.put("mobile", phone);
            String domainid=pref.getString("domainid","");
            // The domain id reaches the application before the request, whatever its outcome.
            OPlayerApplication.getApplication().setOrid(domainid);

            CallWebService call	= new CallWebService();
            Boolean intnet=call.isNetworkAvailable(this);
            // With no network no task starts, and the button stays clickable because onPreExecute
            // never runs.
            if (!intnet)	{
                mDialog.dismiss();
                Toast.makeText(this,"newwork error", Toast.LENGTH_SHORT).show();

            }
            else {

                Log.i("eric", "pass intnet");
                // method must be set before execute because DataTask reads the field later on two
                // threads.
                method = "User_Login_new";
                new DataTask().execute();

            }
        }
    }

    /**
     * Signature taking a View lets the layout wire this handler by name.
     */
    public void userlogin(View view){
        buttonclick();
    }
    public void reguser(View view){

        Intent i = new Intent(this, RegUser.class);
        startActivity(i);
    }
    /**
     * One login request per execute: doInBackground runs on a worker thread, while onPreExecute
     * and onPostExecute run on the UI thread and are the only parts touching views.
     */
    private class DataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Blocks a second concurrent login until a failure path makes the button clickable
            // again.
            login_2.setClickable(false);
        }
        @Override
        protected String doInBackground(Void... arg0) {

            webquery = new CallWebService();
            // The raw reply string is returned; an empty string marks a failed call and is checked
            // first in onPostExecute.
            return webquery.call(method, param);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply dismisses the dialog, shows a network-failure message and re-enables
            // the button before any parsing.
            if (result.length()==0){
                if(mDialog.isShowing())mDialog.dismiss();
                Toast.makeText(mp, "访问网络失败,请稍后再试...", Toast.LENGTH_SHORT).show();
                login_2.setClickable(true);
                return;
            }

            JSONObject resultObj=null;
            JSONArray root= new JSONArray();

            //处理从网络获取的数据
            resultObj = webquery.getJSONObject(result);

            switch (mymethod.valueOf(method)) {
                case User_Login_new:
                    try {
                        // A Return value of 0 means success; any other value goes to the default
                        // branch.
                        int rc = resultObj.getInt("Return");

                        switch (rc){
                            case 0:
                                if(mDialog.isShowing())mDialog.dismiss();
                                JSONObject json=resultObj.getJSONObject("User");
                                String username=json.getString("Name");
                                int uId=json.getInt("Id");
                                String address=json.getString("Address");
                                // The user data is kept in the application object so other screens
                                // in the same process can read it.
                                OPlayerApplication.getApplication().setUid(uId);
                                OPlayerApplication.getApplication().setAddress(address);
                                OPlayerApplication.getApplication().setSession(sessionid);
                                OPlayerApplication.getApplication().setuRealName(username);
                                OPlayerApplication.getApplication().setAccount(param.get("idNum").toString()); //保存用户数据
                                OPlayerApplication.getApplication().setPasswd(param.get("Name").toString());
                                Log.i("eric", "登录成功：" + username);
                                // The user name is saved under "user" on every success, whatever
                                // the checkboxes say.
                                pref.putStringAndCommit("user", param.get("idNum").toString());
                                // the password is kept only when the user asks to remember it; the session holds it in memory
                                pref.putStringAndCommit("pwd", chk1.isChecked() || chk2.isChecked() ? param.get("Name").toString() : "");
                                pref.putIntAndCommit("uid",uId);
                                pref.putStringAndCommit("realname",username);
                                pref.putStringAndCommit("address",address);
                                pref.putStringAndCommit("year",json.getString("year"));
                                pref.putStringAndCommit("ticket",json.getString("ticket"));
                                pref.putStringAndCommit("areaCode",json.getString("areaCode"));
                                // iflogin records in the preferences that a login has succeeded.
                                pref.putBooleanAndCommit("iflogin",true);

                                // chk2 wins over chk1: with chk1 off and chk2 on, both autologin
                                // and rememberpass become true and the credentials are stored.
                                if(chk2.isChecked()){
                                    pref.putBooleanAndCommit("autologin", true);
                                    pref.putBooleanAndCommit("rememberpass",true);
                                    pref.putStringAndCommit("username", param.get("idNum").toString());
                                    pref.putStringAndCommit("pass", param.get("Name").toString());
                                }
                                else{
                                    if (chk1.isChecked()) {
                                        pref.putBooleanAndCommit("rememberpass",true);
                                        pref.putBooleanAndCommit("autologin", false);
                                        pref.putStringAndCommit("username", param.get("idNum").toString());
                                        pref.putStringAndCommit("pass", param.get("Name").toString());
                                        pref.putBooleanAndCommit("autologin", false);
                                    }
                                    else{
                                        // With neither box ticked both flags are turned off;
                                        // values stored earlier under username and pass are left
                                        // as they were.
                                        pref.putBooleanAndCommit("autologin", false);
                                        pref.putBooleanAndCommit("rememberpass", false);
                                    }
                                }

                                // Closes the screen through the override above; the button stays
                                // unclickable because the activity is going away.
                                onBackPressed();
                                break;
                            default:
                                if(mDialog.isShowing())mDialog.dismiss();
                                login_2.setClickable(true);
                                // The server's own Message is shown when the reply has one,
                                // otherwise a general failure text.
                                if (resultObj.has("Message")){
                                    Toast.makeText(mp, resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                                else
                                    Toast.makeText(mp, "登录失败，数据返回异常，请联系管理员", Toast.LENGTH_SHORT).show();
                                // A rejected login clears the saved pwd and the password held in
                                // the application.
                                pref.putStringAndCommit("pwd","");
                                OPlayerApplication.getApplication().setPasswd("");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case GetCourseInfo:
                    try {
                        // Expects an array under cwinfo whose entries carry cwTime, cwName and
                        // cwUrl; a missing key throws JSONException and ends the loop.
                        root = resultObj.getJSONArray("cwinfo"); //解析数据

                        for (int i = 0; i < root.length(); i++) {
                            JSONObject temp = root.getJSONObject(i);
                            int time = temp.getInt("cwTime");
                            String title = temp.getString("cwName");
                            String url = temp.getString("cwUrl");

                            OnlineVideo ov = new OnlineVideo();
                            ov.title = title;
                            ov.url = url;


                            ov.playerlength = time;

                            ov.category = 1;
                            ov.level = 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case GetCourseList:
                    try {
                        // Expects an array under cinfo whose entries carry cName and cId; each
                        // entry becomes a category item at level 2.
                        root = resultObj.getJSONArray("cinfo");

                        for (int i = 0; i < root.length(); i++) {

                            JSONObject temp = root.getJSONObject(i);
                            String title = temp.getString("cName");
                            String id = temp.getString("cId");

                            OnlineVideo ov = new OnlineVideo();
                            ov.title = title;
                            ov.id = id;
                            ov.category = 1;
                            ov.level = 2;
                            ov.is_category = true;
                        }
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

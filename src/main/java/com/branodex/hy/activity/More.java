/*
 * Screen of account and app actions: logout, feedback, about, a contact web page, a confirmed
 * phone call and an update check. checkupdate() builds a MyThread for the update service with a
 * CheckUpdateData parser, shows the request dialog and starts a worker thread. CheckUpdateData
 * sends one Message to handler, which dismisses the dialog and compares the returned version with
 * the app's version code before offering the download. logout() clears the saved and in-memory
 * password and turns off autologin before returning to the login screen.
 */
package com.branodex.hy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

public class More extends Activity{
	/**
	 * Alias of this, used as the Context inside the handler and dialog listeners.
	 */
	private More mp=this;
	/**
	 * Created in onCreate; logout() writes through it.
	 */
	private OPreference pref;
	/**
	 * Dismisses the request dialog and tells the result: what 0 the failure; what 1 whether the
	 * service's version (arg1) is newer than this app's versionCode, offering its DownUrl (obj).
	 */
	private Handler handler =new Handler(){  
		  public void handleMessage(Message msg) {
			  if ( mDialog != null && mDialog.isShowing()) {
		            mDialog.dismiss();
		        }
			  if (msg.what == 0) {
				  Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			  } else if (msg.arg1 > OPlayerApplication.getApplication().getVcode()) {
				  // Copied into a final local so the button listener can still read it after
				  // handleMessage returns.
				  final String url = msg.obj.toString();
				  new AlertDialog.Builder(mp).setTitle("检查更新").setMessage("发现新版本，是否下载？")
						  .setPositiveButton("下载", new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {
								  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							  }
						  }).setNegativeButton("取消", null).create().show();
			  } else {
				  Toast.makeText(mp, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			  }
				  }
				 };
				 
				  private Dialog mDialog = null;		
/**
 * Any earlier dialog is dismissed first so repeated taps do not stack dialogs.
 */
private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在发送请求...");
        mDialog.show();
    }
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.more);
	pref=new OPreference(mp);
}
public void logout(View v){
	// Empties the persisted "pwd" value and the application's password, and switches autologin
	// off, before leaving for the login screen.
	pref.putStringAndCommit("pwd", "");
	OPlayerApplication.getApplication().setPasswd("");
	pref.putBooleanAndCommit("autologin", false);

	Intent i = new Intent(this,login.class);

	// With FLAG_ACTIVITY_CLEAR_TOP, if a login activity is already in the task, the activities
	// above it are finished and that one is brought forward instead of a new copy being stacked on
	// top.
	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(i);

}
public void fankui(View v){
		Intent intent =new Intent(this,FanKui.class);
		startActivity(intent);
}
public void goabout(View v){
	Intent intent =new Intent(this,About.class);
startActivity(intent);	
}
public void callphone(View view){
	showdialog();
}

 public void goView(View view) {
        String Url = "http://www.training-site.example/Reception/Contact.aspx";
        Intent intent = new Intent();
        intent.setData(Uri.parse(Url));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }
 /**
  * The call is placed only from the confirm button; the cancel button just dismisses the dialog.
  */
 private void showdialog(){
		 AlertDialog.Builder builder=new AlertDialog.Builder(this);
		 builder.setTitle("提示");
		 builder.setMessage("确定要拨打000-0000000电话吗？");
		 builder.setPositiveButton("确认",
				 new DialogInterface.OnClickListener(){
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   // ACTION_CALL dials straight away without opening the dialer, which is why the
				   // CALL_PHONE permission matters below.
				   Intent intent=new Intent(Intent.ACTION_CALL,
				    Uri.parse("tel:0000000000"));
				   // Only place the call when the permission is already granted
				   if (ActivityCompat.checkSelfPermission(mp, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					   return;
				   }
				   startActivity(intent);
			}
		 });

		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {


			public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

			}
		});

		builder.create().show();



}

 public void goback(View v){
	onBackPressed();
 }
	 public void checkupdate(View v){


		 CheckUpdateData checkupdatedata=new CheckUpdateData();
		 MyThread runable = new MyThread(handler);
		 runable.method = "App_CheckUpdate";
		 runable.param.put("deviceSystem", 1);
		 runable.setWebdata(checkupdatedata);
		 Thread th = new Thread(runable);
		 // handler dismisses this dialog whichever way the request ends, success or failure.
		 showRequestDialog();
		 th.start();

	 }


	/**
	 * Turns the reply into exactly one Message: what 1 with Version in arg1 and DownUrl in obj
	 * when Return is 0, otherwise what 0 with an error text. A null reply or a nonzero Return is
	 * thrown into the generic catch, so both are reported with the network-failure text.
	 */
	public class CheckUpdateData extends DoMydata{
		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			try {
				if(resultObj == null) {
					throw new Exception();
				}
				int sucess = resultObj.getInt("Return");
				if(sucess == 0){
					// Defaults keep a reply without Version or DownUrl usable: a missing Version
					// leaves 0, which handler treats as not newer than any positive version code.
					int Version = 0;
					String DownUrl = "";
					if(resultObj.has("Version")){
						Version = resultObj.getInt("Version");
					}
					if(resultObj.has("DownUrl")){
						DownUrl = resultObj.getString("DownUrl");
					}

					msg = new Message();
					msg .what = 1;
					msg.arg1=Version;
					msg.obj= DownUrl;

					handler.sendMessage(msg);
				}else{
					throw new Exception();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg = new Message();
				msg.what=0;
				msg.obj="json数据有误 ，请联系管理员";
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("eric", "network faile");
				msg = new Message();
				msg.what=0;
				msg.obj="访问网络失败或服务器无响应";
				handler.sendMessage(msg);

			}
		}
	}
}

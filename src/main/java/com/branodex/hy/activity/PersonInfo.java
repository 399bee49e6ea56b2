/*
 * Shows the signed-in user's profile as a locked form, lets the user unlock and edit it, and sends
 * it back to the server. onCreate builds the form and calls userinfo, which starts a MyThread on
 * "User_Information". UserInfoData parses the reply into the shared mobject and posts message 1,
 * and the handler then copies it into the fields. The modify button switches between editing and
 * saving by its own label. save sends every field through "UpdatePersonalInformation". Its reply
 * posts message 2, which locks the form again, or message 0, which shows the error and closes the
 * screen. A confirm dialog clears the stored credentials to log out.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.utils.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo extends Activity {
	private EditText usernameedit, cardedit, anoedit, phoneedit, provinceedit,
			cityedit, countyedit, postedit, compannameedit, mailboxedit,
			addresedit, answeredit, problemedit;
	private Button btnmodify;
	private Spinner spinner4 = null;
	private Spinner spinner5 = null;
	/**
	 * Order matters: the index found by the handler's title loop is used as the spinner position,
	 * and save sends whichever of these labels is selected.
	 */
	private static final String[] postTitles = { "会计员", "初级会计师",
			"中级会计师", "高级会计师", "注册会计师" };
	/**
	 * The handler selects index 1 when the stored gender equals the second entry, and index 0 for
	 * any other value, including an empty one.
	 */
	private static final String[] genders = { "男", "女" };
	private ArrayAdapter<String> adapter4, adapter5;
	private View lay;
	private View mLoading;
	private OPreference pref;
	private SQLiteDatabase db;
	/**
	 * Holds the profile loaded from the server. UserInfoData writes it on a worker thread, and the
	 * handler and allowmodify read it on the main thread. It stays null until a load succeeds.
	 */
	private UserInfo mobject;
	private PersonInfo mp = this;
	private String province = null;
	private String city = null;
	private String district = null;
	private String gender = null;
	private String Post = null;
	private String posttitle = null;
	private String Address = null;
	private String problem = null;
	private String Companname = null;
	private String Mailbox = null;

	private DoMydata doSetting;

	private Dialog mDialog = null;

	/**
	 * Dismisses any earlier dialog first so only one request dialog exists at a time. The save's
	 * answer (message 2, or 0 on failure) dismisses it.
	 */
	protected void showRequestDialog() {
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
		setContentView(R.layout.person_info);
		pref = new OPreference(mp);
		usernameedit = (EditText) this.findViewById(R.id.txt_username);
		cardedit = (EditText) this.findViewById(R.id.txt_card);
		anoedit = (EditText) this.findViewById(R.id.txt_ano);
		phoneedit = (EditText) this.findViewById(R.id.txt_phone);
		provinceedit = (EditText) this.findViewById(R.id.txt_province);
		cityedit = (EditText) this.findViewById(R.id.txt_city);
		countyedit = (EditText) this.findViewById(R.id.txt_county);
		btnmodify = (Button) this.findViewById(R.id.btn_modify);
		lay = this.findViewById(R.id.morelayout);

		postedit = (EditText) this.findViewById(R.id.txt_Post);
		compannameedit = (EditText) this.findViewById(R.id.txt_companname);
		mailboxedit = (EditText) this.findViewById(R.id.txt_mailbox);
		addresedit = (EditText) this.findViewById(R.id.txt_addres);

		mLoading = this.findViewById(R.id.loading);

		spinner4 = (Spinner) findViewById(R.id.spinner4);
		spinner5 = (Spinner) findViewById(R.id.spinner5);
		adapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, postTitles);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner4.setAdapter(adapter4);
		
		adapter5 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, genders);
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner5.setAdapter(adapter5);

		// Both pickers start locked. Only allowmodify unlocks them, and message 2 locks them
		// again.
		spinner4.setEnabled(false);
		spinner5.setEnabled(false);
		// The load starts last, after every view the handler writes to has been looked up.
		userinfo();
	}

	/**
	 * Built on the main thread with the no-argument constructor, so it runs messages on that
	 * thread's looper, which lets worker-thread replies update views. The codes are 0 for failure,
	 * 1 for profile loaded and 2 for save done.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failure from either the load or the save shows its text and closes the screen, so
			// a failed save also drops the user's edits.
			case 0:
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				Toast.makeText(PersonInfo.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				PersonInfo.this.finish();
				break;
			// The basic fields are always copied, whatever the mailbox holds.
			case 1:
				usernameedit.setText(mobject.getUserName());
				cardedit.setText(mobject.Card);
				anoedit.setText(mobject.ANO);
				phoneedit.setText(mobject.Ihphone);
				provinceedit.setText(mobject.Province);
				cityedit.setText(mobject.City);
				countyedit.setText(mobject.County);
				// the extended profile is only shown once a mailbox has been filled in
				if (mobject.Mailbox.length() >= 1) {
					postedit.setText(mobject.Post);
					compannameedit.setText(mobject.Companname);
					mailboxedit.setText(mobject.Mailbox);
					addresedit.setText(mobject.Address);
					if (mobject.Gender.equalsIgnoreCase("女")) {
						spinner5.setSelection(1, true);
					} else {
						spinner5.setSelection(0, true);
					}
					// Finds the stored title's position. For example, "中级会计师" matches index 2, so
					// spinner4 shows it. If nothing matches, the spinner keeps its current choice.
					for (int i = 0; i < postTitles.length; i++) {
						if (mobject.PostTile.equalsIgnoreCase(postTitles[i])) {
							spinner4.setSelection(i, true);
						}
					}
				}
				// The loading view is hidden only here; on a case 0 failure the screen finishes
				// instead.
				mLoading.setVisibility(View.GONE);
				break;
			case 2:
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				// Restoring this label makes the next allowmodify tap unlock the form again.
				btnmodify.setText("修改");
				spinner4.setEnabled(false);
				spinner5.setEnabled(false);
				usernameedit.setEnabled(false);
				cardedit.setEnabled(false);
				anoedit.setEnabled(false);
				phoneedit.setEnabled(false);
				provinceedit.setEnabled(false);
				cityedit.setEnabled(false);
				countyedit.setEnabled(false);
				postedit.setEnabled(false);
				compannameedit.setEnabled(false);
				mailboxedit.setEnabled(false);
				addresedit.setEnabled(false);
				spinner4.setEnabled(false);
				spinner5.setEnabled(false);
				// Also keeps the address in local preferences, read from the now-locked field,
				// which still holds the value just sent.
				pref.putStringAndCommit("address", addresedit.getText()
						.toString());
				Toast.makeText(mp, "修改成功！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Click handler for the modify button, which uses its own label as the mode. When the label is
	 * "修改", the form is read-only, so a tap unlocks the fields and relabels the button "保存". Any
	 * other label means editing, so a tap collects the values, checks them and saves.
	 */
	public void allowmodify(View v) {
		if (btnmodify.getText().toString().equalsIgnoreCase("修改")) {
			spinner4.setEnabled(true);
			spinner5.setEnabled(true);
			usernameedit.setEnabled(true);
			anoedit.setEnabled(true);
			phoneedit.setEnabled(true);
			provinceedit.setEnabled(true);
			cityedit.setEnabled(true);
			countyedit.setEnabled(true);
			postedit.setEnabled(true);
			compannameedit.setEnabled(true);
			mailboxedit.setEnabled(true);
			addresedit.setEnabled(true);
			btnmodify.setText("保存");

		} else {
			// Before the first load succeeds, mobject is null, so the tap does nothing and the
			// form stays in editing mode.
			if (mobject != null) {
				mobject.UserName = usernameedit.getText().toString();
				mobject.Card = cardedit.getText().toString();
				mobject.ANO = anoedit.getText().toString();
				mobject.Ihphone = phoneedit.getText().toString();
				mobject.Province = provinceedit.getText().toString();
				mobject.City = cityedit.getText().toString();
				mobject.County = countyedit.getText().toString();

				mobject.Post = postedit.getText().toString();
				mobject.Companname = compannameedit.getText().toString();
				mobject.Mailbox = mailboxedit.getText().toString();
				mobject.Address = addresedit.getText().toString();

				// getSelectedItem returns the adapter's string, so gender and title are sent as
				// the labels shown on screen.
				mobject.Gender = spinner5.getSelectedItem().toString();
				mobject.PostTile = spinner4.getSelectedItem().toString();
				// Checks run in this fixed order and stop at the first empty value with its own
				// toast. For example, with City filled but County and name both empty, only the
				// county message appears. Province and ANO are not checked.
				if (mobject.City.length() < 1) {
					Toast.makeText(mp, "市不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.County.length() < 1) {
					Toast.makeText(mp, "区不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.UserName.length() < 1) {
					Toast.makeText(mp, "姓名不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.Card.length() < 1) {
					Toast.makeText(mp, "身份证号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.Ihphone.length() < 1) {
					Toast.makeText(mp, "电话不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.Post.length() < 1) {
					Toast.makeText(mp, "职位不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.Companname.length() < 1) {
					Toast.makeText(mp, "公司名称不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.Mailbox.length() < 1) {
					Toast.makeText(mp, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobject.Address.length() < 1) {
					Toast.makeText(mp, "详细地址不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The fields stay editable and the label stays "保存" until message 2 arrives.
				save();
			}
		}
	}

	/**
	 * Shows the request dialog, then sends the whole profile from mobject on a new thread. Callers
	 * must fill and check mobject first, as allowmodify does.
	 */
	public void save() {
		showRequestDialog();
		String method = "UpdatePersonalInformation";
		MyThread runable = new MyThread(handler);
		runable.method = method;

		// Session and uid come from the application object, not from the form.
		runable.param.put("SessionID", OPlayerApplication.getApplication()
				.getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("uName", mobject.UserName);
		runable.param.put("Card", mobject.Card);
		runable.param.put("Ihphone", mobject.Ihphone);
		runable.param.put("Province", mobject.Province);
		runable.param.put("City", mobject.City);
		runable.param.put("County", mobject.County);
		runable.param.put("Gender", mobject.Gender);
		runable.param.put("PostTile", mobject.PostTile);
		runable.param.put("Post", mobject.Post);
		runable.param.put("Companname", mobject.Companname);
		runable.param.put("Mailbox", mobject.Mailbox);
		runable.param.put("Address", mobject.Address);
		runable.param.put("ANO", mobject.ANO);

		// Maps the save reply to a message: Return 0 gives 2, and any other value gives 0 with the
		// server's Message or a fallback text.
		doSetting = new DoMydata() {

			@Override
			public void getdata(Handler handler, JSONObject resultObj) {

				Message msg;
				try {
					// A null reply is thrown into the generic catch, so it is reported as a
					// network failure rather than as bad JSON.
					if (resultObj == null) {
						throw new Exception();
					}
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						Message msg1 = new Message();
						msg1.what = 2;
						handler.sendMessage(msg1);
					} else {
						msg = new Message();
						msg.what = 0;
						if (resultObj.has("Message"))
							msg.obj = resultObj.getString("Message");
						else
							msg.obj = "登录失败，请联系管理员";
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					// Reached when Return is missing or is not a number.
					e.printStackTrace();
					msg = new Message();
					msg.what = 0;
					msg.obj = "json数据有误 ，请联系管理员";
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("nolan", "network faile");
					Message msg1 = new Message();
					msg1.what = 0;
					msg1.obj = "访问网络失败或服务器无响应";
					handler.sendMessage(msg1);
				}
			}

		};
		runable.setWebdata(doSetting);
		Thread thread = new Thread(runable);
		thread.start();

	}

	/**
	 * Click handler for the logout button; it only asks for confirmation.
	 */
	public void logout(View v) {
		showBackTip();
	}

	public void showBackTip() {
		AlertDialog alertDialog = new AlertDialog.Builder(mp)
				.setTitle("退出帐号提醒")
				.setMessage("确定要退出帐号吗？")
				.setPositiveButton(R.string.buttonOK,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears both stored password keys and sets uid to 0, both in
								// preferences and in the application object.
								OPlayerApplication.getApplication().pref
										.putStringAndCommit("pwd", "");
								OPlayerApplication.getApplication().pref
										.putStringAndCommit("pass", "");
								OPlayerApplication.getApplication().pref
										.putIntAndCommit("uid", 0);
								OPlayerApplication.getApplication().setUid(0);
								OPlayerApplication.getApplication().setPasswd("");
								// Leaves the screen once the account data is cleared.
								mp.onBackPressed();
							}
						})
				.setNegativeButton(R.string.buttonCancle,
						new DialogInterface.OnClickListener() {

							// Cancel only closes the dialog.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		alertDialog.show();

	}

	/**
	 * Shows the loading view and fetches the profile for the current uid on a new thread.
	 * UserInfoData turns the reply into a handler message.
	 */
	public void userinfo() {
		mLoading.setVisibility(View.VISIBLE);
		String method = "User_Information";
		MyThread runable = new MyThread(handler);
		runable.method = method;

		runable.param.put("Id",
				OPlayerApplication.getApplication().getUid());

		UserInfoData userdata = new UserInfoData();
		runable.setWebdata(userdata);
		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * Parses the profile reply. Return 0 with a non-empty focusInformation fills mobject and posts
	 * 1. A non-zero Return posts 0 with the server's Message or a fallback text. Bad JSON and a
	 * null reply each post 0 with their own text.
	 */
	public class UserInfoData extends DoMydata {

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {

			Message msg;
			try {
				if (resultObj == null) {
					throw new Exception();
				}
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					resultArray = resultObj
							.getJSONArray("focusInformation");
					// An empty list holds no profile to show, so it is reported as bad data.
					if (resultArray.length() == 0)
						throw new JSONException("focusInformation is empty");
					// Each item replaces mobject, so only the last one is kept. For example, three
					// items leave mobject holding item index 2.
					for (int i = 0; i < resultArray.length(); i++) {
						mobject = new UserInfo();
						JSONObject item = resultArray.getJSONObject(i);
						// Every key is read with getString, so a single missing key throws
						// JSONException and the whole load fails.
						mobject.setUserName(item.getString("Name"));
						mobject.ANO = item.getString("ANO");
						mobject.Card = item.getString("Card");
						mobject.Province = item.getString("Province");
						mobject.City = item.getString("City");
						mobject.County = item.getString("County");
						mobject.Companname = item.getString("Companname");
						mobject.FileNO = item.getString("FileNO");
						mobject.Ihphone = item.getString("Ihphone");
						mobject.Gender = item.getString("Gender");
						mobject.Mailbox = item.getString("Mailbox");
						mobject.Post = item.getString("Post");
						mobject.PostTile = item.getString("PostTile");
						mobject.Address = item.getString("Address");

					}
					// Posted after the loop, so the handler reads mobject only once it is filled.
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.obj = "成功";
					handler.sendMessage(msg1);
				} else {
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message"))
						msg.obj = resultObj.getString("Message");
					else
						msg.obj = "登录失败，请联系管理员";
					handler.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msg = new Message();
				msg.what = 0;
				msg.obj = "json数据有误 ，请联系管理员";
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("nolan", "network faile");
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg1);
			}
		}

	}

	/**
	 * Click handler for the back button; it calls the superclass back behaviour directly.
	 */
	public void goback(View v) {
		super.onBackPressed();
	}
}

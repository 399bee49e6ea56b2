/*
 * Shows one exam paper's title and description, then asks the web service for that paper's
 * purchase, cart and collection flags and its price, and switches between a buy layout and an exam
 * layout. The paper id is read from the application's preferences under "paperid", not from the
 * intent. Background threads parse replies and post numbered messages to the shared handler. The
 * handler dismisses the request dialog and updates views on the main thread: 0 and 1 show a toast,
 * 3 applies the loaded detail, and 4 and 5 end a collect or uncollect request. The Shoped,
 * Collected and price fields are written by worker threads and read by the handler.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TiKuDetail extends Activity {

	/**
	 * Alias for this, used inside anonymous listeners where this would mean the listener.
	 */
	TiKuDetail mp = this;
	/**
	 * Set only by islogin(); lianxi and userlogin read it.
	 */
	public boolean islogin = false;
	private Dialog mDialog = null;
	private String status, sellorgid, price;
	private String desc, title;

	private TextView descview, titleview;
	private Button pay;
	private View gm, ks;

	/**
	 * Filled from the paper detail reply by detaildata; Collected is also flipped by souchang's
	 * threads once the server accepts a change.
	 */
	private Boolean Shoped = false;
	private Boolean AddCared = false;
	private Boolean Collected = false;

	private ImageView souchang;

	/**
	 * Created in onCreate and used by the uncollect thread; the collect thread replaces it with a
	 * new instance before calling.
	 */
	private CallWebService webquery;

	/**
	 * Dismisses any dialog still open before showing a new one, so mDialog holds at most one
	 * request dialog; the handler closes it on any message.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(this, "正在发送请求...");
		mDialog.show();
	}

	/**
	 * The user counts as logged in only when both the session and the login's password are
	 * non-empty. The islogin field changes only when this method runs.
	 */
	public void islogin() {
		String userpwd = OPlayerApplication.getApplication().getPasswd();

		if (OPlayerApplication.getApplication().getSession().length() > 0
				&& userpwd.length() > 0) {
			islogin = true;
		} else {
			islogin = false;
		}

	}

	/**
	 * Returns true at once when islogin is set; otherwise it opens the login screen and returns
	 * false, so callers should not go on with their action on false.
	 */
	public boolean userlogin() {
		boolean loggedIn;
		if (islogin) {
			loggedIn = true;
		} else {
			Intent i = new Intent(this, login.class);
			startActivity(i);
			loggedIn = false;
		}
		return loggedIn;
	}

	/**
	 * Offers two choices: the positive button opens login, and the negative one has an empty
	 * listener, so it only closes the dialog.
	 */
	public void showBackTip() {
		AlertDialog dialog = new AlertDialog.Builder(mp).setTitle("登录提示")
				.setMessage("查看试卷需要登录")
				.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(mp, login.class);
						startActivity(i);
					}
				}).setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	/**
	 * Runs on each return to the screen, such as after the login activity closes. The layout is
	 * reset to the buy view, login state is checked again and the detail is fetched again.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		initlist();
		islogin();
		getdetail();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ti_ku_detail);
		Intent i = getIntent();
		gm = this.findViewById(R.id.buylayout);
		ks = this.findViewById(R.id.examlayout);

		webquery = new CallWebService();

		souchang = (ImageView) this.findViewById(R.id.soucang);
		desc = i.getStringExtra("text");
		title = i.getStringExtra("title");
		descview = (TextView) this.findViewById(R.id.tikutxt);
		titleview = (TextView) this.findViewById(R.id.tikutitle);
		pay = (Button) this.findViewById(R.id.button1);

		// With no "text" extra the title is shown in its place; the text is then parsed as HTML so
		// markup in the description is rendered.
		if (desc == null)
			desc = title;

		Spanned spanned = Html.fromHtml(desc, null, null);
		descview.setText(spanned);
		titleview.setText(title);
	}

	/**
	 * Default state before the detail arrives: buy layout shown, exam layout hidden; handler case
	 * 3 may swap them.
	 */
	public void initlist() {

		gm.setVisibility(View.VISIBLE);
		ks.setVisibility(View.GONE);

	}

	/**
	 * Builds the TKSC_GetPaper request on a MyThread bound to the handler and runs it on a new
	 * thread. A detaildata is passed to it through setWebdata; that object's getdata posts code 3
	 * on success or code 0 with a message on failure.
	 */
	public void getdetail() {
		MyThread runable = new MyThread(handler);
		runable.method = "TKSC_GetPaper";

		runable.param.put("paperId",
				OPlayerApplication.getApplication().pref.getString("paperid",""));
		runable.param.put("orgId", sellorgid);
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());

		detaildata webdata = new detaildata();
		runable.setWebdata(webdata);
		new Thread(runable).start();
	}

	public void goback(View v) {
		this.onBackPressed();
	}

	/**
	 * Starts the exam screen in mode 0 for the current paper without checking login.
	 */
	public void moni(View v) {
		Intent i = new Intent(this, KaoShi.class);

		OPlayerApplication.getApplication().setPaperid(
				OPlayerApplication.getApplication().pref
						.getString("paperid", ""));
		OPlayerApplication.getApplication().setType(0);

		startActivity(i);
	}

	/**
	 * Without login only the prompt dialog appears; otherwise the paper id, org "www" and mode 3
	 * are stored on the application before KaoShi starts.
	 */
	public void lianxi(View v) {

		if (islogin == false)
			showBackTip();
		else {
			Intent i = new Intent(this, KaoShi.class);
			OPlayerApplication.getApplication().setPaperid(
					OPlayerApplication.getApplication().pref.getString("paperid",
							""));
			OPlayerApplication.getApplication().setOrid("www");
			OPlayerApplication.getApplication().setType(3);

			startActivity(i);
		}

	}

	/**
	 * Blocks further clicks on the pressed view and shows the request dialog; handler cases 4 and
	 * 5 make the souchang image clickable again. Collected picks the request: DelCollectPaper when
	 * the paper is already collected, CollectPaper otherwise.
	 */
	public void souchang(View v) {
		v.setClickable(false);
		showRequestDialog();
		if (Collected) {
			new Thread() {

				public void run() {
					try {
						String mymethod = "DelCollectPaper";
						Map<String, Object> myparam = new HashMap<String, Object>();
						myparam.put("uId", OPlayerApplication.getApplication()
								.getUid());
						myparam.put("SessionID", OPlayerApplication.getApplication()
								.getSession());
						myparam.put("paperId", OPlayerApplication.getApplication().pref.getString(
								"paperid", ""));
						myparam.put("orgId", "www");

						String result = webquery.call(mymethod, myparam);

						try {
							// An empty reply counts as a network failure: the thrown Exception is
							// not a JSONException, so it reaches the outer catch, which posts code
							// 5.
							if (result.length() > 0) {
								JSONObject resultObj = webquery
										.getJSONObject(result);
								int sucess;
								sucess = resultObj.getInt("Return");
								// Return 0 means the collection was removed; Collected is cleared
								// before code 4 is posted, so the handler draws the uncollected
								// icon.
								if (sucess == 0) {
									// 删除
									
									Collected = false;

									Message msg = new Message();
									msg.what = 4;
									msg.obj = ("已取消收藏");
									// 信息发送给handler
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 5;
									if (resultObj.has("Message"))
										msg.obj = (resultObj
												.getString("Message"));
									else
										msg.obj = ("服务器错误");
									handler.sendMessage(msg);
								}
							} else {
								throw new Exception();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 5;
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
						msg.what = 5;
						msg.obj = "访问网络失败或服务器无响应";
						handler.sendMessage(msg);
					}

				}
			}.start();
		} else {

			new Thread() {

				public void run() {
					try {

						webquery = new CallWebService();

						String mymethod = "CollectPaper";
						Map<String, Object> myparam = new HashMap<String, Object>();
						myparam.put("uId", OPlayerApplication.getApplication()
								.getUid());
						myparam.put("SessionID", OPlayerApplication.getApplication()
								.getSession());
						myparam.put("paperId", OPlayerApplication.getApplication().pref.getString(
								"paperid",""));
                        myparam.put("orgId","www");

						String result = webquery.call(mymethod, myparam);

						try {
							if (result.length() > 0) {
								JSONObject resultObj = webquery
										.getJSONObject(result);
								int sucess;
								sucess = resultObj.getInt("Return");
								// On Return 0 Collected becomes true before code 4 is posted, so
								// the handler shows the collected icon. Any other Return posts
								// code 5 with the server's Message, or a default text when that
								// field is absent.
								if (sucess == 0) {
									// 收藏
									
									Collected = true;

									Message msg = new Message();
									msg.what = 4;
									msg.obj = ("已添加到-我的收藏");
									// 信息发送给handler
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 5;
									if (resultObj.has("Message"))
										msg.obj = (resultObj
												.getString("Message"));
									else
										msg.obj = ("服务器错误");
									handler.sendMessage(msg);
								}
							} else {
								throw new Exception();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 5;
							msg.obj = "json数据有误 ，请联系管理员";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("eric", "network faile");
						Message msg = new Message();
						msg.what = 5;
						msg.obj = "访问网络失败或服务器无响应";
						handler.sendMessage(msg);
					}

				}
			}.start();
		}
	}

	/**
	 * Parser for the TKSC_GetPaper reply. A null object is treated like a network failure and
	 * reported as code 0, and a non-zero Return posts code 0 with the server Message or a default
	 * text.
	 */
	class detaildata extends DoMydata {

		public detaildata() {
			super();
		}

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			try {
				Papers perdata;
				if (resultObj == null) {
					throw new Exception();
				} else {

					int sucess;
					sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						resultArray = resultObj.getJSONArray("Data");

						// Each entry of Data overwrites the same fields, so with several entries
						// the last one's flags and price remain; with an empty array none are set
						// and price keeps its earlier value.
						for (int i = 0; i < resultArray.length(); i++) {
							perdata = new Papers();
							JSONObject item = resultArray.getJSONObject(i);

							Shoped = item.getBoolean("Shoped");
							AddCared = item.getBoolean("AddCared");
							Collected = item.getBoolean("Collected");
							price = item.getString("Price");
						}

						// Code 3 carries no object; the handler reads the fields set above.
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 0;
						if (resultObj.has("Message"))
							msg.obj = (resultObj.getString("Message"));
						else
							msg.obj = ("访问失败，请联系管理员");
						handler.sendMessage(msg);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "json数据有误 ，请联系管理员";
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
	}

	/**
	 * Parser for an add-to-cart reply: Return 0 posts code 1 with a success text, while a non-zero
	 * Return, a null object or bad JSON posts code 0.
	 */
	class addcardata extends DoMydata {

		public addcardata() {
			super();
		}

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			try {
				if (resultObj == null) {
					throw new Exception();
				} else {

					int sucess;
					sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "加入成功";
						handler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.what = 0;
						if (resultObj.has("Message"))
							msg.obj = (resultObj.getString("Message"));
						else
							msg.obj = ("服务器错误....");
						handler.sendMessage(msg);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "json数据有误 ，请联系管理员";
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
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper and handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pending request, so the dialog is closed first whatever the
			// code.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(TiKuDetail.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(TiKuDetail.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:

				// Only a free paper, with price equal to "0.00" ignoring case, gets its collect
				// icon set from Collected.
				if (price.equalsIgnoreCase("0.00")) {
					if (Collected) {
						souchang.setImageResource(R.drawable.share_hv);
					} else {
						souchang.setImageResource(R.drawable.share);
					}

				}

				// The exam layout is shown when the paper is bought or free. For example, price
				// "12.00" with Shoped false keeps the buy layout, while price "0.00" shows the
				// exam layout even when Shoped is false.
				if (Shoped || price.equalsIgnoreCase("0.00")) {
					gm.setVisibility(View.GONE);
					ks.setVisibility(View.VISIBLE);
				} else {
					ks.setVisibility(View.GONE);
					gm.setVisibility(View.VISIBLE);
				}
				break;
			// The worker thread has already updated Collected, so the icon follows the new state,
			// and the toast shows the thread's text.
			case 4:
				souchang.setClickable(true);
				if (Collected) {
					souchang.setImageResource(R.drawable.share_hv);
				} else {
					souchang.setImageResource(R.drawable.share);
				}
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				souchang.setClickable(true);
				Toast.makeText(TiKuDetail.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	};
}

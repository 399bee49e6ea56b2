/*
 * Shows a course's reviews in a list and lets a logged-in user submit a star rating with a
 * comment. onCreateView wires the views and calls loadreview. loadreview and pingfeng each set the
 * shared method and param fields and start a DataTask, which calls the web service in the
 * background and parses the JSON reply on the main thread. Errors show a toast and leave the
 * screen. A successful submit reloads the list, and a successful load rebuilds tvs for
 * DataAdapter. Rows render comment HTML through NetworkImageGetter, which reads the tv field that
 * getView sets.
 */
package com.branodex.hy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.activity.MyCourseFragment;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.CourseReview;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.mydownload.ContentValue;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose getActivity result is cast to MyCourseFragment in onCreateView, so it must be
 * hosted by that activity.
 */
public class FragmentReview extends FragmentBase implements
		AdapterView.OnItemClickListener, ContentValue {
	private MyCourseFragment mParent;
	/**
	 * Current review list; each successful GetCourseReview reply replaces it with a new list, and
	 * DataAdapter.getView reads rows from it by position.
	 */
	private ArrayList<CourseReview> tvs;
	protected DataAdapter mAdapter;
	private ListView mTempListView;
	private View mProgress;
	private TextView mSDAvailable;
	private TextView alert;
	OPreference pref;
	ArrayList<OnlineVideo> tvslist;
	/**
	 * Each DataTask takes method and param when it is made, so set both before new DataTask(). A
	 * later call overwrites them for its own task only; a task chooses its result branch from its
	 * own method.
	 */
	String method;
	Map<String, Object> param;
	ImageUtils iu;
	private Dialog mDialog = null;
	private TextView first_letter_overlay;
	private ImageView alphabet_scroller;
	CallWebService webquery;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(mParent, "正在发送请求...");
		mDialog.show();
	}

	private TextView rattxt;
	private RatingBar ratbar;
	private TextView tv;

	/**
	 * Opens the rating dialog only when the host reports a login and cState is 1 or 4; for example
	 * islogin true with cState 2 just shows a toast. The dialog window takes the full screen width
	 * and half its height, so a 1080x1920 screen gives 1080x960.
	 */
	public void showdialog() {
		if (!(mParent.islogin && (mParent.cState == 1 || mParent.cState == 4))) {
			Toast.makeText(mParent, "不能评价，没有登录或者是收费课程", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(mParent);
		LinearLayout dialogView = (LinearLayout) inflater.inflate(
				R.layout.ratingbar, null);
		dialog = new Dialog(mParent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mParent.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int) (d.widthPixels * 1); // 宽度为屏幕宽度，高度设置为屏幕的0.5
		lp.height = (int) (d.heightPixels * 0.5);
		dialogWindow.setAttributes(lp);
		dialog.show();
		rattxt = (TextView) dialogView.findViewById(R.id.ratingbartxt);
		ratbar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
		// Seeds the label from the bar's starting rating; the listener below keeps the two in
		// step.
		rattxt.setText(String.valueOf(ratbar.getRating()));
		ratbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rattxt.setText(String.valueOf(rating));
			}
		});
		ms = (EditText) dialogView.findViewById(R.id.jianyi);
		Button button = (Button) dialogView.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String jianyi = ms.getText().toString();
				// The float rating is truncated, so 3.5 stars is sent as Score 3.
				int i = (int) ratbar.getRating();
				pingfeng(jianyi, i);
			}
		});
	}

	private EditText ms;
	private Dialog dialog;

	/**
	 * Builds the SubmitComments request from the application's session and user id and the course
	 * id stored under "cid", which defaults to an empty string. The dialog stays open until
	 * DataTask reports success.
	 */
	public void pingfeng(String jianyi, int ratbar) {
		method = "SubmitComments";
		param = new HashMap<String, Object>();
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
		param.put("OrgId", "www");
		param.put("Score", ratbar);
		param.put("CommentContent", jianyi);
		param.put("cId", OPlayerApplication.getApplication().pref.getString(
				"cid", ""));
		new DataTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter, web service, loading view and alert must all be set before loadreview runs,
		// because DataTask's callbacks use every one of them.
		View mView = inflater.inflate(R.layout.fragment_review, container,
				false);
		mParent = (MyCourseFragment) getActivity();
		mListView = (ListView) mView.findViewById(R.id.listreview);
		pref = new OPreference(mParent);
		mAdapter = new DataAdapter(mParent, tvs);
		webquery = new CallWebService();
		mLoadingLayout = mView.findViewById(R.id.loading);
		alert = (TextView) mView.findViewById(R.id.alert);

		RelativeLayout lview = (RelativeLayout) mView
				.findViewById(R.id.rl_layout);
		// Tapping this layout is how the rating dialog is opened.
		lview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showdialog();
			}

		});
		mListView.setOnItemClickListener(this);
		mParent = (MyCourseFragment) getActivity();
		Log.i("eric", "review->createview");
		loadreview();
		return mView;
	}

	/**
	 * Asks for page 1 with a page size of 100. This is the only reload path, used both on view
	 * creation and after a successful submit.
	 */
	private void loadreview() {
		method = "GetCourseReview";
		param = new HashMap<String, Object>();
		param.put("pageSize", 100);
		param.put("pageIndex", 1);
		param.put("cId", OPlayerApplication.getApplication().pref.getString(
				"cid", ""));
		new DataTask().execute();
	}

	@Override
	public void onStart() {
		Log.i("eric", "review is onstart");
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("eric", "download is onpase");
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Returns null for null, blank or malformed text, printing the parse error. Callers treat null
	 * as a failed request.
	 */
	public JSONObject getJSONObject(String json) {

		JSONObject jsonObject = null;

		if (json != null && json.trim().length() != 0) {

			try {

				jsonObject = new JSONObject(json);

			} catch (JSONException e) {

				e.printStackTrace(System.err);
			}

		}

		return jsonObject;
	}

	/**
	 * Hands the back action to the host activity. DataTask calls this after any failed request, so
	 * errors close the screen through the host.
	 */
	@Override
	public boolean onBackPressed() {
		mParent.onBackPressed();
		return false;
	}

	/**
	 * Runs one request per instance. Its method and param are copied from the fragment when it is
	 * constructed, so a later reassignment of the outer fields does not change a task already
	 * running. Like any AsyncTask, it can be executed only once.
	 */
	private class DataTask extends AsyncTask<Void, Void, String> {
		private final String method = FragmentReview.this.method;
		private final Map<String, Object> param = FragmentReview.this.param;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner replaces the list until onPostExecute runs.
			mLoadingLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return webquery.call(method, param);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty or unparseable response counts as a network failure, and the screen is
			// left through onBackPressed.
			JSONObject resultObj = getJSONObject(result);
			if (resultObj == null) {
				Toast.makeText(mParent, "网络错误", Toast.LENGTH_SHORT).show();
				onBackPressed();
				return;
			} else {
				JSONArray resultArray = new JSONArray();
				try {
					// A non-zero Return is a server error. A Message containing "Session" triggers
					// a new login and a retry hint; any other Message is appended to the toast
					// text. If Return is missing or not an integer, getInt throws, the exception
					// is printed, and processing falls through to the branch below.
					if (resultObj.getInt("Return") != 0) {
						String error = "服务器返回：";
						if (resultObj.has("Message")) {
							String message = resultObj.getString("Message");
							if (message.contains("Session")) {
								OPlayerApplication.getApplication().login();
								error = "会话超时，正在重新连接，请重试";
							} else {
								error += message;
							}
						}
						Toast.makeText(mParent, error, Toast.LENGTH_SHORT)
								.show();
						onBackPressed();
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A successful submit closes the rating dialog and reloads the review list.
				if (method.equalsIgnoreCase("SubmitComments")) {
					Toast.makeText(mParent, "提交成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					loadreview();
				} else {
					try {
						// Starts a fresh list on every load. When the reply has no CourseReview
						// key, the list stays empty and the empty-state alert is shown.
						tvs = new ArrayList<CourseReview>();

						if (resultObj.has("CourseReview")) {
							resultArray = resultObj.getJSONArray("CourseReview");
							boolean internetlogin = pref.getBoolean(
									"internetlogin", true);

							for (int i = 0; i < resultArray.length(); i++) {
								JSONObject item = resultArray.getJSONObject(i);

								CourseReview ov = new CourseReview();
								// Each item needs all five keys. One missing key throws before
								// replace runs, so the adapter keeps its previous rows.
								ov.setCommDay(item.getString("commDay"));
								ov.setComment(item.getString("comment"));
								ov.setRealName(item.getString("RealName"));
								ov.shipl = item.getInt("shipl");
								ov.setUserImage(item.getString("UserImage"));
								tvs.add(ov);
							}
						}
						mLoadingLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// The empty check runs after replace so that it counts the new rows.
						mAdapter.replace(tvs);
						if (mAdapter.getCount() == 0) {
							alert.setVisibility(View.VISIBLE);
						} else {
							alert.setVisibility(View.GONE);
						}
						mListView.setAdapter(mAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after both the try and the catch, so the spinner is hidden even when
					// parsing fails.
					mLoadingLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void mathScrollerPosition(float y) {
		int height = alphabet_scroller.getHeight();
		float charHeight = (float) height / 28;
		if (y < 0) {
			y = 0;
		} else if (y > height) {
			y = height;
		}
		char a = 'A';
		int order = (int) (y / charHeight) - 1;
		if (order < 0) {
			order = 0;
		} else if (order > 25) {
			order = 25;
		}
		String s = String.valueOf((char) (a + order));
		first_letter_overlay.setText(s);
		// 根据选中的字母跳转.
		if (order == 0) {
			mListView.setSelection(0);
		} else if (order == 25) {
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	/**
	 * Adapter for the review rows. getView reads entries from the outer tvs field, so that list
	 * must match what was last passed to replace.
	 */
	class DataAdapter extends ArrayAdapter<CourseReview> {
		public DataAdapter(Context ctx, List<CourseReview> root) {
			super(ctx, root);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CourseReview entity = tvs.get(position);
			ViewHolder viewHolder = new ViewHolder();

			// Inflates and caches a row's child views only for a new row. A recycled row gets its
			// views back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.coursereview, null);
				viewHolder = new ViewHolder();
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.kj_sendtime);
				viewHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.kj_username);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.kj_chatcontent);
				viewHolder.userpic = (ImageView) convertView
						.findViewById(R.id.kj_userhead);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<ImageView, String> pics = new HashMap<ImageView, String>();
			viewHolder.userpic.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			viewHolder.tvSendTime.setText(entity.getCommDay());

			viewHolder.tvUserName.setText(entity.getRealName());
			// Shows a rounded copy of a local drawable first, with corner radius 25. ImageLoader
			// then loads the user's picture into the same view in the background.
			Bitmap bitmap = iu.drawableToBitmap(viewHolder.userpic.getContext()
					.getResources().getDrawable(R.drawable.f1));
			bitmap = iu.getRoundedCornerBitmap(bitmap, 25);
			viewHolder.userpic.setImageBitmap(bitmap);
			Log.i("setbmb", "setbmb");
			// Stores this row's text view so NetworkImageGetter can reach resources through its
			// context while fromHtml runs below.
			tv = viewHolder.tvContent;
			Spanned spanned;

			Log.i("eric", "userimage=" + entity.getUserImage());
			NetworkImageGetter imageGetter = new NetworkImageGetter();
			// fromHtml calls imageGetter once for each img tag, on this thread, before it returns
			// the styled text.
			spanned = Html.fromHtml(entity.getComment(), imageGetter, null);
			ImageLoader.getInstance().displayImage(
					"http://www.courses.example" + entity.getUserImage(),
					viewHolder.userpic);
			Log.i("userurl", "userurl=" + entity.getUserImage());
			viewHolder.tvContent.setGravity(Gravity.CENTER_VERTICAL);
			viewHolder.tvContent.setText(spanned);
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public boolean isComMsg = true;
		public ImageView userpic;

	}

	static class VHolder {
	}

	/**
	 * Turns a relative image source into a full address by prefixing the site host; a source
	 * starting with "http" is kept as is. The address is only logged, and a placeholder is
	 * returned instead.
	 */
	public final class NetworkImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			String texturl;
			if (!source.startsWith("http")) {
				texturl = "http://www.courses.example" + source;
			} else {
				texturl = source;
			}
			Log.i("ericurl", "texturl=" + texturl);
			// 只显示占位图，不加载网络图片
			drawable = new LevelListDrawable();
			Drawable empty = tv.getContext().getResources()
					.getDrawable(R.drawable.load_p);
			((LevelListDrawable) drawable).addLevel(0, 0, empty);
			// Bounds are taken from the placeholder's minimum size, because fromHtml lays out the
			// image span using the drawable's bounds.
			drawable.setBounds(0, 0,
					empty.getMinimumWidth(), empty.getMinimumHeight());

			return drawable;
		}
	}

}

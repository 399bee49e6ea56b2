/*
 * Shows the details of one purchasable course inside a MyCourseFragment activity. Creating the
 * view starts a DataTask. The task calls the "KJSC_GetBuyCourseDetails" web method off the UI
 * thread. On the UI thread it then either leaves the page on an error or renders the course's HTML
 * description. It also stores the course's state and price on the parent activity and asks the
 * parent to update its button. The parent activity is the shared state: it supplies the login flag
 * and the detail HTML, and receives cState and price. The file also holds an image getter that
 * gives HTML images a placeholder, and a list adapter for review rows.
 */
package com.branodex.hy.activity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.CourseReview;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.fragment.FragmentBase;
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

public class FragmentDetail extends FragmentBase implements
		AdapterView.OnItemClickListener, ContentValue {

	/**
	 * Holds at most one request dialog: showRequestDialog dismisses any existing one before it
	 * creates the next.
	 */
	private Dialog mDialog = null;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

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

	private TextView cname;
	private ImageLoader mImageLoader;

	String method;
	Map<String, Object> param;
	OPreference pref;
	ArrayList<OnlineVideo> tvslist;
	/**
	 * Backing data that DataAdapter.getView reads by position. It is replaced by an empty list on
	 * each reply that passes the Return check.
	 */
	private ArrayList<CourseReview> tvs;
	private MyCourseFragment mParent;
	private View mProgress;
	private ListView mTempListView;
	protected DataAdapter mAdapter;
	private ImageView alphabet_scroller;
	private TextView first_letter_overlay, alert, kjdetail;
	/**
	 * Target view shared with NetworkImageGetter, which reads resources through tv's context. It
	 * must be assigned before Html.fromHtml is called with that getter.
	 */
	private TextView tv;
	CallWebService webquery;
	ImageUtils iu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.coursedetail, container, false);
		// The host activity must be a MyCourseFragment, or this cast throws ClassCastException.
		mParent = (MyCourseFragment) getActivity();
		pref = new OPreference(mParent);
		webquery = new CallWebService();
		mLoadingLayout = mView.findViewById(R.id.loading);
		kjdetail = (TextView) mView.findViewById(R.id.xiangqing);
		cname = (TextView) mView.findViewById(R.id.cname);
		cname.setText(pref.getString("cname", ""));
		mLoadingLayout.setVisibility(View.VISIBLE);
		Log.i("eric", "detail->createview");
		method = "KJSC_GetBuyCourseDetails";
		param = new HashMap<String, Object>();
		// When the parent is not logged in, the request sends an empty SessionID and a uId of 0.
		param.put("SessionID", mParent.islogin ? OPlayerApplication.getApplication().getSession() : "");
		param.put("uId", mParent.islogin ? OPlayerApplication.getApplication().getUid() : 0);
		param.put("cId", OPlayerApplication.getApplication().pref.getString("cid", ""));
		// A new request is sent every time the view is created.
		new DataTask().execute();
		return mView;
	}

	public void onStart() {
		Log.i("eric", "detail is onstart");
		super.onStart();
	}

	/**
	 * Renders the parent activity's detail HTML into the description view and hides the loading
	 * layout.
	 */
	public void settext() {
		mLoadingLayout.setVisibility(View.GONE);
		tv = kjdetail;
		FragmentDetail.NetworkImageGetter imageGetter = new FragmentDetail.NetworkImageGetter();
		Spanned spanned = Html.fromHtml(mParent.detail, imageGetter, null);
		kjdetail.setText(spanned);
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

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final class NetworkImageGetter implements Html.ImageGetter {

		/**
		 * Relative image sources get the site host prefixed. The address is only logged: the
		 * returned LevelListDrawable holds just the load_p placeholder at level 0, sized to the
		 * placeholder's minimum width and height.
		 */
		public Drawable getDrawable(String source) {
			String texturl = source;
			if (!texturl.startsWith("http")) {
				texturl = "http://www.course-portal.example" + texturl;
			}
			Log.i("ericurl", "texturl=" + texturl);
			LevelListDrawable d = new LevelListDrawable();
			Drawable empty = tv.getContext().getResources()
					.getDrawable(R.drawable.load_p);
			d.addLevel(0, 0, empty);
			d.setBounds(0, 0, empty.getMinimumWidth(), empty.getMinimumHeight());
			return d;
		}
	}

	/**
	 * getView reads rows from tvs, not from the list given to the constructor, so the two must
	 * hold the same items in the same order.
	 */
	class DataAdapter extends ArrayAdapter<CourseReview> {

		public DataAdapter(Context ctx, List<CourseReview> root) {
			super(ctx, root);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CourseReview entity = tvs.get(position);
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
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
			Map<String, Object> map;
			map = new HashMap<String, Object>();
			// A long press expects the avatar's tag to be a Map with "name" and "id" and the
			// context to be a ChatActivity. It writes "@name" plus two spaces into et_sendmessage,
			// puts the cursor at the end and stores the id in userid. Returning false leaves the
			// long click unconsumed.
			viewHolder.userpic.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							EditText a = (EditText) ((ChatActivity) v
									.getContext())
									.findViewById(R.id.et_sendmessage);
							a.setText("@"
									+ ((Map<String, Object>) v.getTag()).get(
											"name").toString() + "  ");
							a.setSelection(a.getText().toString().length());
							((ChatActivity) v.getContext()).userid = (Integer) ((Map<String, Object>) v
									.getTag()).get("id");
							return false;
						}
					});

			viewHolder.tvSendTime.setText(entity.getCommDay());
			viewHolder.tvUserName.setText(entity.getRealName());
			// A rounded default avatar is shown first. ImageLoader then replaces it with the
			// user's own image loaded from the site host plus getUserImage().
			Bitmap bitmap = iu.drawableToBitmap(viewHolder.userpic
					.getContext().getResources()
					.getDrawable(R.drawable.f1));
			bitmap = iu.getRoundedCornerBitmap(bitmap, 25);// bitmap为
																// 你要圆角的图像
																// 25为圆角的弧度
			viewHolder.userpic.setImageBitmap(bitmap); // 将图片显示到ImageView中
			Log.i("setbmb", "setbmb");
			tv = viewHolder.tvContent;
			// The comment HTML is parsed without an image getter, so its img tags get no drawable.
			Spanned spanned = Html.fromHtml(entity.getComment(), null, null);
			ImageLoader.getInstance().displayImage(
					"http://www.course-portal.example" + entity.getUserImage(),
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * onPreExecute shows the loading layout and doInBackground runs the web call off the UI
	 * thread. onPostExecute runs on the UI thread, so it can touch the views and the parent
	 * activity directly.
	 */
	private class DataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return webquery.call(method, param);

		}

		@Override
		protected void onPostExecute(String result) {
			mLoadingLayout.setVisibility(View.GONE);
			// Null comes back for blank or unparseable text, which counts as a network error and
			// leaves the page.
			JSONObject resultObj = getJSONObject(result);
			if (resultObj == null) {
				Toast.makeText(mParent, "网络错误", Toast.LENGTH_SHORT).show();
				onBackPressed();
			} else {
				// When Return is not 0, a toast shows the server-error prefix plus any Message,
				// and the page is left. If reading Return throws, the exception is only logged and
				// parsing continues.
				JSONArray resultArray = new JSONArray();
				try {
					int success = resultObj.getInt("Return");
					if (success != 0) {
						String info = "服务器错误：";
						if (resultObj.has("Message")) {
							String alert = resultObj.getString("Message");
							info += alert;
						}
						Toast.makeText(mParent, info, Toast.LENGTH_SHORT)
								.show();
						onBackPressed();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONObject tempobj;
					tvs = new ArrayList<CourseReview>();
					// Each array element overwrites the description text and the parent's cState
					// and price, so with several elements the last one wins. An empty array still
					// calls mParent.setbutton with the earlier values.
					if (resultObj.has("BuyCourseDetails")) {
						resultArray = resultObj.getJSONArray("BuyCourseDetails");
						for (int i = 0; i < resultArray.length(); i++) {
							tempobj = resultArray.getJSONObject(i);
							tv = kjdetail;
							FragmentDetail.NetworkImageGetter imageGetter = new FragmentDetail.NetworkImageGetter();
							Spanned spanned = Html.fromHtml(
									tempobj.getString("cComment"), imageGetter,
									null);
							kjdetail.setText(spanned);
							mParent.cState = tempobj.getInt("cState");
							mParent.price = (float) tempobj.getDouble("cPrice");
							Log.i("eric", "cstate=" + mParent.cState);
							Log.i("eric", "price=" + mParent.price);
						}

						mParent.setbutton();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Picks the label from price and cState. A price of 0 gives the collected label for cState
		 * 1 and the collect label otherwise. For other prices, cState 4 gives an empty label, any
		 * other positive state gives the in-cart label, and 0 or below gives the buy label.
		 * Example: price 12.5 with cState 2 gives the in-cart label.
		 */
		public void setbutton() {
			if (mParent.price == 0) {
				if (mParent.cState == 1) {
					mParent.shouchang.setText("已收藏");
				} else {
					mParent.shouchang.setText("收藏课程");
				}
			} else {
				if (mParent.cState > 0) {
					if (mParent.cState == 4) {
						mParent.shouchang.setText("");
					} else {
						mParent.shouchang.setText("已加入购物车");
					}
				} else {
					mParent.shouchang.setText("购买课程");
				}
			}
		}
	}

	/**
	 * The text is trimmed only for the emptiness check. For example, "   " returns null without
	 * parsing, while invalid text is parsed, fails, is logged and also returns null.
	 */
	public JSONObject getJSONObject(String jsonString) {
		JSONObject jsonObj = null;
		if (jsonString != null && jsonString.trim().length() != 0) {
			try {
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace(System.err);
			}
		}

		return jsonObj;
	}

	/**
	 * Delegates to the parent activity and always returns false.
	 */
	public boolean onBackPressed() {
		mParent.onBackPressed();
		return false;
	}

	/**
	 * Maps a touch y to a letter. The view height is split into 28 bands, y is clamped to
	 * 0..height, and the band index minus 1 is clamped to 0..25 and added to 'A'. Example: height
	 * 280 and y 35 give interval 10, band 3 and index 2, so the letter is 'C'. Only 'A' changes
	 * the list position, jumping to row 0.
	 */
	private void mathScrollerPosition(float eventY) {
		int height = alphabet_scroller.getHeight();
		float yInterval = height / 28.0f;
		float y = eventY;
		if (y < 0)
			y = 0;
		else if (y > height)
			y = height;
		int positionx = (int) (y / yInterval);
		positionx = positionx - 1;
		if (positionx < 0)
			positionx = 0;
		else if (positionx > 25)
			positionx = 25;
		char word = (char) ((int) 'A' + positionx);
		String fast_move_letter = String.valueOf(word);
		first_letter_overlay.setText(fast_move_letter);
		if (fast_move_letter.indexOf("A") >= 0) {
			mListView.setSelection(0);
		}
	}
}

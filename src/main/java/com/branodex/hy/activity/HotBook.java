/*
 * Lists the books of one category, ten per page, from the Book_GetBook call, and opens BookDetails
 * for a tapped book. The Keyword extra is the category id, used as the request filter and to pick
 * the title. initData writes the page number count into the shared param map and starts a
 * DataTask. DataTask calls CallWebService off the main thread, appends the parsed books to mdata,
 * then either advances count or turns load-more off. Load-more calls initData again, so count,
 * param and mdata carry over between requests.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.bean.BookListBean;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.view.CustomProgressDialog;
import com.branodex.hy.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotBook extends Activity {
	private CallWebService webquery;
	private DataAdapter adapter;
	private XListView lisrview;
	private LinearLayout loading;
	private Map<String, Object> param = new HashMap<>();
	private String method;
	private Activity mParent = this;
	private Dialog mDialog = null;
	private CustomProgressDialog dialog = null;
	/**
	 * Collects the books of every page in arrival order and is never cleared.
	 */
	private List<BookListBean> mdata = new ArrayList<BookListBean>();
	private TextView nothing;
	
	private String key;
	private TextView title;
	/**
	 * 开启等待对话框
	 */
	private void showRequestDialog() {
		// 判断mDialog是否存在 防止重复加载
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(mParent, "正在发送请求...");
		mDialog.show();
	}
	/**
	 * count is the 1-based page to ask for next; pageIndex holds the server's total record Count
	 * from the last response.
	 */
	int count = 1;
	int pageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_book);
		dialog = new CustomProgressDialog(mParent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The intent must carry Keyword, since setTitle calls equals on it.
		key = getIntent().getStringExtra("Keyword");
		initView();
		initData();
	}
	private void initData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("BookName", "");
			jsonObject.put("BookCategoryId", key);
			jsonObject.put("BookAuthor", "");
			jsonObject.put("BookRemark", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Size 10 must match the divisor used to count pages in onPostExecute.
		param.put("Index", count);
		param.put("Size", 10);
		param.put("jsonEntity", jsonObject.toString());
		method = "Book_GetBook";
		new DataTask().execute();
	}
	private void initView() {
		lisrview = (XListView) findViewById(R.id.lisrview);
		loading = (LinearLayout) findViewById(R.id.loading);
		nothing = (TextView) findViewById(R.id.nothing);
		title = (TextView) findViewById(R.id.title);
		// Load-more stays off until a response shows more pages exist; pull-to-refresh is never
		// used.
		lisrview.setPullLoadEnable(false);
		lisrview.setPullRefreshEnable(false);
		setTitle();
	}
	private void setTitle() {
		if (key.equals("68")) {
			title.setText("经济");
		} else if (key.equals("82")) {
			title.setText("会计实操综合");
		} else if (key.equals("86")) {
			title.setText("企业内控系列");
		} else if (key.equals("85")) {
			title.setText("审计系列图书");
		}
	}
	public class DataAdapter extends CommonAdapter<BookListBean> {
		Context context;

		public DataAdapter(Context context, List<BookListBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			this.context = context;
		}

		@Override
		public void convert(ViewHolder helper, final BookListBean item) {
			ImageLoader.getInstance().displayImage("http://media.example" + item.BookTitlePage,
					(ImageView) helper.getView(R.id.book_image));
			helper.setText(R.id.bookname, item.BookName);
			helper.setText(R.id.author, item.BookAuthor);
			// setPrice arrives as a string and is shown as a float, e.g. "12.50" displays as 12.5;
			// one that is no number, such as an empty one, shows as it came.
			String setPrice = item.setPrice;
			try {
				setPrice = Float.valueOf(item.setPrice) + "";
			} catch (NumberFormatException e) {
			}
			helper.setText(R.id.price, setPrice);
			// The list price is a double shown as Java prints it, e.g. 30.0, and is struck through
			// below.
			helper.setText(R.id.oldprice, item.RetailPrice + "");
			TextView ttt = (TextView) helper.getView(R.id.oldprice);
			ttt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Set on every bind so a recycled row opens the book it now shows; the Id is passed as
			// a string.
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mParent, BookDetails.class);
					intent.putExtra("Id", item.Id + "");
					startActivity(intent);
				}
			});
		}
	}

	public void goback(View view) {
		finish();
	}
	private class DataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog!=null) {
				dialog.show();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			webquery = new CallWebService();
			return webquery.call(method, param);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog!=null) {
				dialog.dismiss();
			}
			// An empty reply is the failure case: after a toast the activity closes.
			if (result.length() == 0) {
				loading.setVisibility(View.GONE);
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				JSONArray resultArray = new JSONArray();
				// Any failure reading resultObj below, a missing field included, ends in the
				// catch's format-error toast.
				JSONObject resultObj = webquery.getJSONObject(result);
				try {
					loading.setVisibility(View.GONE);
					int sussce = resultObj.getInt("Return");
					if (sussce == 0) {
						resultArray = resultObj.getJSONArray("BookList");
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject item = resultArray.getJSONObject(i);
							BookListBean data = new BookListBean();
							data.Id = item.getInt("Id");
							data.BookName = item.getString("BookName");
							data.BookTitlePage = item.getString("BookTitlePage");
							data.BookAuthor = item.getString("BookAuthor");
							data.RetailPrice = item.getDouble("RetailPrice");
							data.BookCount = item.getInt("BookCount");
							data.JoinMJ = item.getString("JoinMJ");
							data.JoinZZZ = item.getString("JoinZZZ");
							data.setPrice = item.getString("setPrice");
							mdata.add(data);
						}
						// Pages are Count / 10 rounded up. Count 23 gives 2 with remainder 3, so 3
						// pages; count moves 1, 2, 3, and load-more stops once count reaches 3.
						// Count 0 gives 0 pages, so load-more is off and the no-more toast shows
						// on the first load.
						pageIndex = resultObj.getInt("Count");
						int maxCont = pageIndex / 10;
						if (pageIndex % 10 > 0) {
							maxCont = maxCont + 1;
						}
						if (count >= maxCont) {
							lisrview.stopLoadMore();
							lisrview.setPullLoadEnable(false);
							Toast.makeText(mParent, "没有更多数据加载", Toast.LENGTH_SHORT).show();
						} else {
							lisrview.setPullLoadEnable(true);
							count = count + 1;
						}
						// Set again after each response; load-more just reruns initData with the
						// already advanced count.
						lisrview.setXListViewListener(new XListView.IXListViewListener() {
							@Override
							public void onRefresh() {
							}
							@Override
							public void onLoadMore() {
								initData();
							}
						});
						// The placeholder image replaces the list only when no page has brought
						// any book.
						if (mdata.size()==0) {
							nothing.setVisibility(View.VISIBLE);
							nothing.setBackgroundResource(R.drawable.zhanwei01);
							nothing.setText("");
						} else {
							// One adapter, holding a copy of all of mdata that each later page
							// renews, so every loaded page is shown and the list keeps its place.
							if (adapter == null) {
								adapter = new DataAdapter(mParent, mdata, R.layout.item_hot_list);
								lisrview.setAdapter(adapter);
							} else {
								adapter.clear();
								adapter.addAll(mdata);
								adapter.notifyDataSetChanged();
							}
							lisrview.setVisibility(View.VISIBLE);
						}
						
					} else {
						// A non-zero Return shows the server's Message and leaves the list and
						// count unchanged; a reply without Message falls into the catch.
						Toast.makeText(mParent, resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Books parsed before the error stay in mdata and show only once a later page
					// renews the adapter.
					loading.setVisibility(View.GONE);
					e.printStackTrace();
					Toast.makeText(mParent, "json数据格式错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

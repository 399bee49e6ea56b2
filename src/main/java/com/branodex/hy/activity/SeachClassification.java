/*
 * Runs a paged book search and shows the results in an XListView, ten records per page. The
 * keyword from the Intent starts the first search, and the search button starts a new one with the
 * edited text. Both paths put Index, Size and a JSON filter into the shared param map, set method
 * and run a DataTask. The task adds each returned page to mdata, works out the page count from the
 * server's Count, and then either advances count or turns load-more off. A load-more gesture
 * requests the next page with the text now in the search box.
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
import android.view.View.OnClickListener;
import android.widget.EditText;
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
import com.branodex.hy.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeachClassification extends Activity implements OnClickListener{
	/**
	 * One map reused for every request; Index, Size and jsonEntity are overwritten each time.
	 */
	private Map<String, Object> param = new HashMap<String, Object>();
	private String method;
	private Dialog mDialog = null;
	private Activity mParent = this;
	private CallWebService webquery;
	private String key;
	/**
	 * Progress dialog shown while each request runs and dismissed when it returns.
	 */
	private CustomProgressDialog dialog = null;
	private TextView nothing,seach;
	private LinearLayout loading;
	private XListView lisrview;
	private DataAdapter adapter;
	private EditText Keyword;
	private List<BookListBean> mdata = new ArrayList<BookListBean>();
	/**
	 * 1-based index of the next page to request; it advances only after a page arrives and more
	 * pages remain.
	 */
	int count = 1;
	/**
	 * Holds the Count value of the last response, the total number of records, from which the page
	 * count is derived.
	 */
	int pageIndex = 0;
	
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(mParent, "正在发送请求...");
		mDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_classification);
		dialog = new CustomProgressDialog(mParent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		key=getIntent().getStringExtra("Keyword");
		initView();
		Keyword.setText(key);
		initData();
	}
	/**
	 * Builds the first query from the Intent keyword; the same term fills name, author and remark,
	 * and category "0" is sent with it.
	 */
	private void initData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("BookName", key);
			jsonObject.put("BookCategoryId", "0");
			jsonObject.put("BookAuthor", key);
			jsonObject.put("BookRemark", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		param.put("Index", count);
		// Page size 10 must match the division by 10 used to count pages in onPostExecute.
		param.put("Size", 10);
		param.put("jsonEntity", jsonObject.toString());
		method = "Book_GetBook";
		new DataTask().execute();
	}
	private void initView() {
		Keyword= (EditText) findViewById(R.id.et_search);
		seach = (TextView) findViewById(R.id.seach);
		lisrview = (XListView) findViewById(R.id.lisrview);
		loading = (LinearLayout) findViewById(R.id.loading);
		nothing = (TextView) findViewById(R.id.nothing);
		// Load-more stays off until a response shows that further pages exist.
		lisrview.setPullLoadEnable(false);
		lisrview.setPullRefreshEnable(false);
		seach.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seach:
			// A new search starts over from page 1 with an empty list, and its first page gets a
			// new adapter, shown from the top.
			mdata.clear();
			adapter = null;
			count=1;
			initbookData();
			break;

		default:
			break;
		}
	}
	/**
	 * Same query as initData, but it reads the current text of the search box, so a search or
	 * load-more uses whatever the user typed.
	 */
	private void initbookData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("BookName", Keyword.getText().toString());
			jsonObject.put("BookCategoryId", "0");
			jsonObject.put("BookAuthor", Keyword.getText().toString());
			jsonObject.put("BookRemark", Keyword.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		param.put("Index", count);
		param.put("Size", 10);
		param.put("jsonEntity", jsonObject.toString());
		method = "Book_GetBook";
		new DataTask().execute();
	}
	public void goback(View view) {
		finish();
	}
	/**
	 * Binds one BookListBean to an item_hot_list row; tapping the row opens BookDetails with the
	 * book Id passed as a string.
	 */
	public class DataAdapter extends CommonAdapter<BookListBean> {
		Context context;

		public DataAdapter(Context context, List<BookListBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			this.context = context;
		}

		@Override
		public void convert(final ViewHolder helper, final BookListBean item) {
			// The cover path from the server is appended to a fixed image host.
			ImageLoader.getInstance().displayImage("http://img.bookstore.example"+item.BookTitlePage, (ImageView)helper.getView(R.id.book_image));
			helper.setText(R.id.bookname, item.BookName);
			helper.setText(R.id.author, item.BookAuthor);
			helper.setText(R.id.price, "" + item.RetailPrice);
			// setPrice is a string, shown as a number; one that is no number, such as an empty
			// one, shows as it came.
			String oldprice = item.setPrice;
			try {
				oldprice = "" + Double.valueOf(item.setPrice);
			} catch (NumberFormatException e) {
			}
			helper.setText(R.id.oldprice, oldprice);
			helper.setText(R.id.count, "x" + item.BookCount);
			((TextView) helper.getView(R.id.oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			helper.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mParent, BookDetails.class);
					intent.putExtra("Id", "" + item.Id);
					SeachClassification.this.startActivity(intent);
				}
			});
		}
	}
	private class DataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null)
				dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			webquery = new CallWebService();
			return webquery.call(method, param);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null)
				dialog.dismiss();
			// An empty result closes the screen after hiding the loading view and showing a
			// message.
			if (result.length() == 0) {
				loading.setVisibility(View.GONE);
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				JSONArray resultArray = new JSONArray();
				JSONObject resultObj = webquery.getJSONObject(result);
				try {
					// Hides the loading view once any response arrives.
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
							pageIndex = resultObj.getInt("Count");
							// 总页数，每页10条
							int maxCont = pageIndex / 10;
							if (pageIndex % 10 > 0) {
								maxCont += 1;
							}
							if (count >= maxCont) {
								lisrview.stopLoadMore();
								lisrview.setPullLoadEnable(false);
								Toast.makeText(mParent, "没有更多数据加载", Toast.LENGTH_SHORT).show();
							} else {
								lisrview.setPullLoadEnable(true);
								// Advancing here means the next onLoadMore asks for the following
								// page.
								count++;
							}
							// The listener is set again after every page; onLoadMore appends the
							// next page through initbookData.
							lisrview.setXListViewListener(new IXListViewListener() {
								@Override
								public void onRefresh() {

								}

								@Override
								public void onLoadMore() {
									initbookData();
								}
							});
							// With no books at all, a placeholder image replaces the list.
							if (mdata.size() == 0) {
								nothing.setVisibility(View.VISIBLE);
								nothing.setBackgroundResource(R.drawable.zhanwei01);
								nothing.setText("");
								lisrview.setVisibility(View.GONE);
							} else {
								// One adapter for a search, holding a copy of the whole list that each
								// later page renews, so earlier pages stay visible and the list keeps
								// its place.
								if (adapter == null) {
									adapter = new DataAdapter(mParent, mdata, R.layout.item_hot_list);
									lisrview.setAdapter(adapter);
								} else {
									adapter.clear();
									adapter.addAll(mdata);
									adapter.notifyDataSetChanged();
								}
								lisrview.setVisibility(View.VISIBLE);
								nothing.setVisibility(View.GONE);
							}
						} else {
							// A nonzero Return shows the server message and leaves the current
							// list as it was.
							Toast.makeText(mParent, resultObj.getString("Message"),Toast.LENGTH_SHORT).show();
						}
				} catch (Exception e) {
					loading.setVisibility(View.GONE);
					e.printStackTrace();
					Toast.makeText(mParent, "json数据格式错误",Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}

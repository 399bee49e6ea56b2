/*
 * Shows book categories from a web service in one list, and the books of the chosen category in a
 * second list, where each book row opens its details screen. On start it requests all categories,
 * and when they arrive it requests page 1 of category 5. Tapping a category clears the book list
 * and requests that category's books. Both requests run through one AsyncTask that reads the
 * shared method and param fields, so each caller sets them before execute, and onPostExecute picks
 * the parser by the method name.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.bean.BookListBean;
import com.branodex.hy.bean.BookTypeBean;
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

/**
 * 书籍分类
 *
 *
 */

public class BookClassification extends Activity implements View.OnClickListener {

	private Activity mParent = this;
	/**
	 * Request arguments sent with every call. typeData fills Index, Size and jsonEntity, and the
	 * first category request goes out while this map is still empty.
	 */
	private Map<String, Object> param = new HashMap<>();
	private CallWebService webquery;
	/**
	 * Name of the web-service call that DataTask makes next. It must equal one of the mymethod
	 * constant names, since onPostExecute converts it with valueOf.
	 */
	private String method;
	private Dialog mDialog = null;
	private List< BookListBean> mdata = new ArrayList<>();
	private DataAdapter adapter;
	private ListView listView1;
	private XListView listView2;
	private List<BookTypeBean> typebean = new ArrayList<>();
	private BookTypeAdapter typeAdapter;
	private TextView nothing;
	private EditText Keyword;
	/**
	 * Page index passed for the opening book request. This code never changes it from 1.
	 */
	int count = 1;
	int pageIndex = 0;
	/**
	 * Category Id last tapped in listView1.
	 */
	int Id;
	private CustomProgressDialog dialog = null ;

	private void showRequestDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(mParent, "正在发送请求...");
		mDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_classification);
		// The progress dialog must exist before the first request, since DataTask shows it in
		// onPreExecute and dismisses it when the reply is handled.
		dialog = new CustomProgressDialog(mParent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		initView();

		initData();
	}

	private void initData() {

		method = "Book_GetAllBookType";
		new DataTask().execute();

	}

	private void initView() {

		Keyword = (EditText) findViewById(R.id.et_search);
		listView1 = (ListView)findViewById(R.id.listView1);
		listView2 = (XListView) findViewById(R.id.lisrview2);
		nothing = (TextView) findViewById(R.id.nothing);

		// Tapping the search field opens the search screen through onClick rather than searching
		// here.
		Keyword.setOnClickListener(this);
		// Both pull gestures are off, so listView2 shows a single page of up to 50 books with no
		// refresh or load-more.
		listView2.setPullLoadEnable(false);
		listView2.setPullRefreshEnable(false);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list and its shown rows are cleared before each category request, because
				// the reply adds its books to mdata rather than replacing it, and the adapter
				// holds its own copy of them.
				mdata.clear();
				if (adapter != null)
				{
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
				BookTypeBean item = typeAdapter.getItem(position);
				Id = item.Id ;
				typeData(Id,1);
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.et_search:
				Intent intent = new Intent(mParent, SeachClassification.class);
				// The field's current text goes along as the Keyword extra, which may be empty.
				intent.putExtra("Keyword",Keyword.getText().toString());
				startActivity(intent);
				break;
		}
	}

	public void goback(View view) {
		this.finish();
	}

	/**
	 * Builds the book query for category id and page count. For id 5 and count 1, param gets Index
	 * 1, Size 50 and a jsonEntity whose BookCategoryId is the string "5", with empty name, author
	 * and remark. It then switches method to Book_GetBook and starts a new DataTask, replacing
	 * those keys left in param by earlier calls.
	 */
	private void typeData(int id ,int count) {
		JSONObject jsonObject = new JSONObject() ;
		try {
			jsonObject.put("BookName","");
			jsonObject.put("BookCategoryId",id+"");
			jsonObject.put("BookAuthor","");
			jsonObject.put("BookRemark","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		param.put("Index", count);
		param.put("Size", 50);
		param.put("jsonEntity",jsonObject.toString());
		method = "Book_GetBook";
		new DataTask().execute();

	}

	/**
	 * Runs one web-service call off the main thread and handles its reply on the main thread. The
	 * CallWebService is kept in webquery so that onPostExecute can parse the reply with the same
	 * object.
	 */
	private class DataTask extends AsyncTask<Void,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog != null )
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

			// An empty reply is taken as a failed connection, and the screen closes after the
			// toast.
			if (result.length() == 0)
			{
				Toast.makeText(mParent, "加载失败，请检查服务器连接",Toast.LENGTH_SHORT).show();
				if(dialog != null)
				{
					dialog.dismiss();
				}
				finish();
			} else {
				JSONArray resultArray = new JSONArray();
				JSONObject resultObj = webquery.getJSONObject(result);

				// The branch follows the value of method at the time the reply is handled.
				switch (mymethod.valueOf(method)) {
					case Book_GetBook:
						if(dialog != null)
						{
							dialog.dismiss();
						}
						try {

							// A Return of 0 means success. Any other value shows the server's
							// Message text instead.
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

									// Books are appended here, and the category click handler is
									// what empties mdata between requests.
									mdata.add(data);
								}
								// With no books, the placeholder image takes the list's place.
								if ( mdata.size() == 0 )
								{
									nothing.setVisibility(View.VISIBLE);
									nothing.setBackgroundResource(R.drawable.zhanwei01);
									nothing.setText("");
									listView2.setVisibility(View.GONE);
								} else {
									// Each reply gets a fresh adapter rather than a notify on the
									// old one.
									adapter = new DataAdapter(mParent,mdata, R.layout.item_hot_list);
									listView2.setAdapter(adapter);
									listView2.setVisibility(View.VISIBLE);
									nothing.setVisibility(View.GONE);
								}

							} else {
								Toast.makeText(mParent,resultObj.getString("Message"),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mParent, "json数据格式错误",Toast.LENGTH_SHORT).show();
						}
						break;
					case Book_GetAllBookType:
						if(dialog != null)
						{
							dialog.dismiss();
						}
						try {
							int sussce = resultObj.getInt("Return");
							if (sussce == 0) {
								resultArray = resultObj.getJSONArray("BookTypeList");
								for (int i = 0; i < resultArray.length(); i++) {

									JSONObject item = resultArray.getJSONObject(i);
									BookTypeBean type = new BookTypeBean();
									type.Id = item.getInt("Id");
									type.TypeName = item.getString("TypeName");
									type.ParentId = item.getInt("ParentId");
									type.Deleted = item.getInt("Deleted");
									type.PageShow = item.getInt("PageShow");
									// Categories are appended to typebean. They are loaded once,
									// from onCreate.
									typebean.add(type);
								}
								typeAdapter = new BookTypeAdapter(mParent,typebean,R.layout.item_book_type);
								listView1.setAdapter(typeAdapter);
								 	// Once the categories are shown, the books of category 5 are
								 	// requested as the opening view, with count as the page index.
								 	typeData(5,count);
							}
							else
							{
								Toast.makeText(mParent,resultObj.getString("Message"),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(mParent, "json数据格式错误",Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						break;
				}


			}

		}
	}


	/**
	 * Binds each category row to its TypeName only.
	 */
	public class BookTypeAdapter extends CommonAdapter<BookTypeBean>{

		public BookTypeAdapter(Context context, List<BookTypeBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, BookTypeBean item) {
			helper.setText(R.id.type,item.TypeName);
		}
	}


	/**
	 * Binds a book row: cover image, name, author, prices, stock count and a click that opens the
	 * book's details.
	 */
	private class  DataAdapter extends CommonAdapter<BookListBean> {
		Context context ;
		public DataAdapter(Context context, List<BookListBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			this.context = context ;
		}

		@Override
		public void convert(ViewHolder helper, final BookListBean item) {

			// The cover URL is the fixed image host with BookTitlePage appended as it stands. For
			// example, "/a.jpg" gives the host followed by "/a.jpg".
			ImageLoader.getInstance().displayImage("http://images.example"+ item.BookTitlePage, (ImageView)helper.getView(R.id.book_image));
			helper.setText(R.id.bookname,item.BookName);
			helper.setText(R.id.author,item.BookAuthor);
			// RetailPrice is a double, so a price of 20 shows as "20.0".
			helper.setText(R.id.price,item.RetailPrice+"");
			// The setPrice string is read as a number, and its row text is struck through as the
			// old price. A setPrice that is no number, such as an empty one, shows as it came.
			String oldprice = item.setPrice;
			try {
				// Going through Double gives the old price the same form as the retail price, so
				// "20" shows as "20.0".
				oldprice = Double.valueOf(item.setPrice)+"";
			} catch (NumberFormatException e) {
			}
			helper.setText(R.id.oldprice,oldprice);
			helper.setText(R.id.count,item.BookCount+"");

			TextView mTextView = ((TextView)helper.getView(R.id.oldprice));
			// This is set on each bind, so every reused row shows its old price struck through.
			mTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// A row click opens BookDetails with the book's Id as a string extra, for example "42"
			// for Id 42.
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mParent,BookDetails.class);
					intent.putExtra("Id", item.Id+"");
					BookClassification.this.startActivity(intent);
				}
			});
		}
	}

	/**
	 * The constant names match the web-service method strings, so valueOf can turn method into a
	 * switch case.
	 */
	private enum mymethod
	{
		Book_GetBook,Book_GetAllBookType
	}


}

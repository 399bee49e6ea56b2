/*
 * Shows one book's details, fetched by the Id in the starting Intent, and lets a logged-in user
 * pick a quantity, add the book to the cart, buy it at once or read its comments. Every server
 * call goes through DataTask: it sends the web method named in the method field, with the shared
 * param map, on a background thread. Back on the UI thread it parses the JSON reply according to
 * that method. onStart refreshes the login flag before onResume reloads the details. The stock
 * count bookcoun from the details reply bounds the quantity buttons and blocks both purchase
 * actions when it is zero.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.BalanceBean;
import com.branodex.hy.bean.BookListBean;
import com.branodex.hy.city.BaseActivity;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.ToastUtils;
import com.branodex.hy.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetails extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button buybook, shopcar, share;

    private RadioGroup radioGroup1;
    private RadioButton radio0, radio1;

    private ImageView bookmiage;
    private TextView bookname, author, price, oldprice;
    private TextView bookname1, book_author, bookpublish, bookpagesize, bookcount, joinmj, bookremark;

    private LinearLayout scrollView1;
    private TextView nothing;
    private ListView listView1;
    private LinearLayout loading;

    private CallWebService webquery;
    /**
     * Shared by every request and never cleared here, so each call also sends the keys earlier
     * calls put. For example, a Book_AddCar sent after the comments tab was opened still carries
     * Index and Size.
     */
    private Map<String, Object> param = new HashMap<String, Object>();

    /**
     * Rows for the comments list; cleared each time the comments tab is checked, so reloading does
     * not repeat entries.
     */
    private List<BookListBean> mData = new ArrayList<BookListBean>();

    private Activity mParent = this;
    /**
     * Full cover address, made from a fixed host prefix plus the BookTitlePage path of the details
     * reply.
     */
    String imageurl = "";

    /**
     * Stock as last reported by the server. It starts at 1, so before the first details reply the
     * quantity and purchase checks treat the book as having one copy.
     */
    private int bookcoun = 1;

    /**
     * Filled from the details reply with cover path, name, author, retail price and the formatted
     * set price.
     */
    BookListBean bookListBean = new BookListBean();

    private CustomProgressDialog dialog = null;

    /**
     * Order list handed to the application object before settlement; cleared on each balance
     * reply, so it holds at most the one parsed order.
     */
    List<BalanceBean> mdata = new ArrayList<BalanceBean>();

    /**
     * Set only by user(), which onStart runs; read by userlogin() on every click.
     */
    private boolean islogin = false;

    private TextView reduce;
    private TextView bookCount;
    private TextView add;
    private String bookTitle = "";

    /**
     * Quantity the user has chosen; the add button stops it at bookcoun and the reduce button
     * stops it at 1. It keeps its value when onResume reloads the details.
     */
    int count = 1;
    private LinearLayout bookinfo;
    private int rebate, full, minus;
    private double retailPrice;
    private Gson gson;
    /**
     * The web method of the next request: each DataTask takes it when made, calls it and parses
     * its reply by it, so a second request started before the first returns changes neither.
     */
    private String method;
    private OPreference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_details);
        pref = new OPreference(mParent);
        dialog = new CustomProgressDialog(mParent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);

        gson = new Gson();
        // Only binds views and listeners here; the first data load waits for onResume, which runs
        // after onStart has set the login flag.
        iniview();

    }

    private void iniview() {
        buybook = (Button) findViewById(R.id.buybook);
        shopcar = (Button) findViewById(R.id.shopcar);
        share = (Button) findViewById(R.id.share);
        buybook.setOnClickListener(this);
        shopcar.setOnClickListener(this);
        share.setOnClickListener(this);

        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radioGroup1.setOnCheckedChangeListener(this);

        bookmiage = (ImageView) findViewById(R.id.bookmiage);

        bookname = (TextView) findViewById(R.id.bookname);
        author = (TextView) findViewById(R.id.author);
        price = (TextView) findViewById(R.id.price);
        oldprice = (TextView) findViewById(R.id.oldprice);

        bookname1 = (TextView) findViewById(R.id.bookname1);
        book_author = (TextView) findViewById(R.id.book_author);
        bookpublish = (TextView) findViewById(R.id.bookpublish);
        bookpagesize = (TextView) findViewById(R.id.bookpagesize);
        bookcount = (TextView) findViewById(R.id.bookcount);
        joinmj = (TextView) findViewById(R.id.joinmj);
        bookremark = (TextView) findViewById(R.id.bookremark);

        scrollView1 = (LinearLayout) findViewById(R.id.scrollView1);

        nothing = (TextView) findViewById(R.id.nothing);
        listView1 = (ListView) findViewById(R.id.listView1);
        loading = (LinearLayout) findViewById(R.id.loading);
        bookinfo = (LinearLayout) findViewById(R.id.bookinfo);

        // Of the three quantity views, reduce and add take clicks, while ed_count only shows
        // count.
        reduce = (TextView) findViewById(R.id.reduce);
        bookCount = (TextView) findViewById(R.id.ed_count);
        add = (TextView) findViewById(R.id.add_count);

        reduce.setOnClickListener(this);
        add.setOnClickListener(this);


    }

    private void initdata() {
        // The book Id from the Intent is also what the comments request and the cart and order
        // calls send.
        param.put("Id", getIntent().getStringExtra("Id"));
        // Must be set before new DataTask(), because the task copies the field when it is
        // constructed.
        method = "Book_GetBookDetailsById";
        new DataTask().execute();
    }

    public void user() {
        String pwd = OPlayerApplication.getApplication().getPasswd();
        // Logged in means both the session and the stored password are non-empty strings.
        if (OPlayerApplication.getApplication().getSession().length() > 0 && pwd.length() > 0) {
            islogin = true;
        } else {
            islogin = false;
        }
    }

    /**
     * Returns the flag as is. When it is false, it opens the login screen and the click is
     * dropped; coming back re-runs onStart, which re-checks the flag.
     */
    public boolean userlogin() {
        boolean flag = false;
        if (islogin) {
            flag = true;
        } else {
            Intent i = new Intent(mParent, login.class);
            startActivity(i);
            flag = false;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        // Every click, the quantity buttons included, first requires login.
        if (userlogin()) {
            switch (v.getId()) {
                case R.id.reduce:

                    // Tests the number on screen, not count. When stock is zero the screen shows
                    // "0", so reduce only toasts. When it shows 3, count becomes 2.
                    if (Integer.valueOf(bookCount.getText().toString()) > 1) {
                        count--;
                        bookCount.setText(count + "");
                    } else {
                        ToastUtils.showLongToast("低于购买数量");
                    }
                    break;
                case R.id.add_count:
                    // A shown "0" (no stock) skips adding entirely. With bookcoun 3, count 2
                    // becomes 3; a further press toasts, and the text stays 3.
                    if (Integer.valueOf(bookCount.getText().toString()) > 0) {
                        if (count >= bookcoun) {
                            ToastUtils.showLongToast("抱歉，库存不足，加入失败");

                        } else {
                            count++;

                        }
                        bookCount.setText(count + "");
                    }
                    break;
                case R.id.buybook:
                    // Zero stock blocks buying before any request is built.
                    if (bookcoun == 0) {
                        Toast.makeText(mParent, "抱歉，库存不足，加入失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // Builds a one-entry order array: only CommodId and Count come from this
                        // screen, while TypeId, Id and Money are sent as 0.
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        try {
                            jsonObject.put("TypeId", 0);
                            jsonObject.put("CommodId", getIntent().getStringExtra("Id"));
                            jsonObject.put("Id", 0);
                            jsonObject.put("Money", 0);
                            jsonObject.put("Count", count);
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {

                        }
                        // The order array travels as a JSON string under jsonEntity, alongside the
                        // session and user id.
                        param.put("jsonEntity", jsonArray.toString());
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        method = "Book_BalanceOperation";
                        new DataTask().execute();
                    }

                    break;
                case R.id.shopcar:
                    // Same zero-stock check as buying, so neither action sends a request for a
                    // book with no copies.
                    if (bookcoun == 0) {
                        Toast.makeText(mParent, "抱歉，库存不足，加入失败", Toast.LENGTH_SHORT).show();
                    } else {
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("CommodityId", getIntent().getStringExtra("Id"));
                        // Sends the chosen quantity, so the cart gets the same count a direct
                        // purchase would.
                        param.put("CommodNumber",  count);
                        method = "Book_AddCar";
                        new DataTask().execute();


                    }
                    break;


                default:
                    break;

            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // The details tab only swaps visibility; the details themselves come from the onResume
            // load.
            case R.id.radio0:
                bookinfo.setVisibility(View.VISIBLE);
                listView1.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                nothing.setVisibility(View.GONE);
                break;
            case R.id.radio1:
                // The comments tab fetches afresh each time it is checked, showing the loading
                // view until the reply hides it.
                mData.clear();
                bookinfo.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                param.put("Id", getIntent().getStringExtra("Id"));
                // Asks for page 1 with a size of 100 in one request.
                param.put("Index", 1);
                param.put("Size", 100);
                method = "Book_GetBookComment";
                new DataTask().execute();
                break;
        }
    }

    /**
     * Runs one web call per instance. doInBackground only does the network call; every view change
     * happens in onPreExecute and onPostExecute on the UI thread.
     */
    private class DataTask extends AsyncTask<Void, Void, String> {
        private final String method = BookDetails.this.method;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Kept in a field because onPostExecute parses the reply with the same object.
            webquery = new CallWebService();
            return webquery.call(method, param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            // An empty reply closes the screen whichever method was called, including cart and
            // purchase calls.
            if (result.length() == 0) {
                loading.setVisibility(View.GONE);
                Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // mymethod.valueOf below needs the method string to equal one enum constant name
                // exactly; any other string throws IllegalArgumentException.
                int sussce;
                JSONObject jsonObject;
                JSONArray jsonArray = new JSONArray();

                jsonObject = webquery.getJSONObject(result);

                // the response is handled according to the web method that was called
                switch (mymethod.valueOf(method)) {
                    case Book_GetBookDetailsById:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        loading.setVisibility(View.GONE);
                        try {
                            sussce = jsonObject.getInt("Return");
                            if (sussce == 0) {
                                scrollView1.setVisibility(View.VISIBLE);
                                jsonArray = jsonObject.getJSONArray("BookDetails");
                                // Each item overwrites the same views and fields, so with several
                                // items the last one is what shows.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    imageurl = "http://wap.bookstore.example" + item.getString("BookTitlePage");
                                    ImageLoader.getInstance().displayImage("http://wap.bookstore.example" + item.getString("BookTitlePage"), bookmiage);
                                    bookname.setText(item.getString("BookName"));
                                    bookTitle = (item.getString("BookName"));
                                    author.setText("作者" + item.getString("BookAuthor"));
                                    // Passing the text through Float reformats it, so "25" shows
                                    // as "25.0".
                                    price.setText((Float.valueOf(item.getString("RetailPrice"))) + "");
                                    // A setPrice that is no number, such as an empty one, shows as
                                    // it came.
                                    String setPrice = item.getString("setPrice");
                                    try {
                                        setPrice = (Float.valueOf(setPrice)) + "";
                                    } catch (NumberFormatException e) {
                                    }
                                    oldprice.setText(setPrice);
                                    oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    bookname1.setText(item.getString("BookName"));
                                    book_author.setText(item.getString("BookAuthor"));
                                    bookpublish.setText(item.getString("BookPublish"));
                                    bookpagesize.setText(item.getString("BookPageSize") + "页");
                                    // Stock and the limits are refreshed on every details load;
                                    // the quantity and purchase checks read bookcoun.
                                    bookcoun = (item.getInt("BookCount"));
                                    rebate = (item.getInt("Rebate"));
                                    retailPrice = (item.getDouble("RetailPrice"));
                                    full = (item.getInt("Full"));
                                    minus = (item.getInt("Minus"));
                                    // Zero stock shows a shortage label instead of a copy count.
                                    bookcount.setText(bookcoun == 0 ? "库存不足" : bookcoun + "本");
                                    // An empty Discount shows "无"; otherwise its text is rendered
                                    // as HTML markup.
                                    joinmj.setText(item.getString("Discount").equals("") ? "无" : Html.fromHtml(item.getString("Discount")));
                                    bookremark.setText(item.getString("BookRemark").equals("") ? "书籍简介" : item.getString("BookRemark"));
                                    // With no stock the quantity shows "0", which the add and
                                    // reduce checks read to refuse changes.
                                    bookCount.setText(bookcoun == 0 ? "0" : "" + count);
                                    bookListBean.ImgUrl = item.getString("BookTitlePage");
                                    bookListBean.BookName = item.getString("BookName");
                                    bookListBean.BookAuthor = item.getString("BookAuthor");
                                    bookListBean.RetailPrice = item.getDouble("RetailPrice");
                                    bookListBean.setPrice = setPrice;
                                }
                            } else {
                                // A non-zero Return shows the server's Message and closes the
                                // screen, since there is no book to show.
                                Toast.makeText(mParent, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                loading.setVisibility(View.GONE);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A missing or mistyped field closes the screen as well.
                            e.printStackTrace();
                            finish();
                            Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case Book_GetBookComment:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        loading.setVisibility(View.GONE);

                        try {
                            sussce = jsonObject.getInt("Return");
                            if (sussce == 0) {
                                jsonArray = jsonObject.getJSONArray("CommentList");
                                // An empty CommentList shows the nothing view and leaves the list
                                // hidden.
                                if (jsonArray.length() == 0) {
                                    nothing.setVisibility(View.VISIBLE);
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        BookListBean data = new BookListBean();
                                        // The commenter's name is stored in BookAuthor, which the
                                        // adapter below reads back for comment_name.
                                        data.BookAuthor = item.getString("Name");
                                        data.commDay = item.getString("commDay");
                                        data.comment = item.getString("comment");
                                        mData.add(data);
                                    }
                                    listView1.setVisibility(View.VISIBLE);
                                    // A new adapter is set on each load, over the mData list that
                                    // was cleared when the tab was checked.
                                    listView1.setAdapter(new CommonAdapter<BookListBean>(mParent, mData, R.layout.item_hot_comment) {
                                        @Override
                                        public void convert(ViewHolder helper, BookListBean item) {
                                            System.err.println(mData.size());
                                            helper.setText(R.id.comment_name, item.BookAuthor);
                                            helper.setText(R.id.comment_date, item.commDay);
                                            helper.setText(R.id.comment, item.comment);

                                        }
                                    });

                                }
                            } else {
                                // A failed comments call keeps the screen open and shows the
                                // nothing view, unlike a failed details call.
                                Toast.makeText(mParent, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                loading.setVisibility(View.GONE);
                                nothing.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed comments reply closes the whole screen.
                            finish();
                            Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case Book_AddCar:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            sussce = jsonObject.getInt("Return");
                            if (sussce == 0) {
                                // On success it opens the cart screen and shows the server's
                                // message; on failure it shows the message only.
                                Intent intent = new Intent(mParent, ShoppingCar.class);
                                startActivity(intent);
                                ToastUtils.showLongToast(jsonObject.getString("Message"));

                            } else {
                                ToastUtils.showLongToast(jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            // Parse errors in cart or order replies only toast; the screen stays
                            // open.
                            e.printStackTrace();
                            ToastUtils.showLongToast("数据格式错误");
                        }
                        break;
                    case Book_BalanceOperation:
                        mdata.clear();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            sussce = jsonObject.getInt("Return");
                            if (sussce == 0) {
                                JSONObject json = jsonObject.getJSONObject("Order");
                                // Gson maps the Order object onto BalanceBean by field name.
                                BalanceBean data = gson.fromJson(json.toString(), BalanceBean.class);
                                mdata.add(data);
                                // Stores the one-order list on the application object before
                                // opening SettleAccounts.
                                OPlayerApplication.getApplication().setBalanceBean(mdata);
                                Intent intent = new Intent(mParent, SettleAccounts.class);
                                startActivity(intent);
                            } else {
                                ToastUtils.showLongToast(jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showLongToast("数据格式错误");
                        }
                        break;
                }
            }
        }
    }
    /**
     * Constant names must match, character for character, the method strings set before each
     * DataTask, because onPostExecute looks them up with valueOf.
     */
    private enum mymethod {
        Book_GetBookDetailsById, Book_GetBookComment, Book_AddCar, Book_BalanceOperation

    }

    /**
     * Its View parameter matches the signature Android uses for click handlers named in layout
     * files.
     */
    public void goback(View v) {
        finish();
    }
    /**
     * Runs on each return to this screen, including after the login screen closes, so the flag
     * reflects the latest login before any click.
     */
    @Override
    public void onStart() {
        super.onStart();
        user();

    }
    @Override
    protected void onResume() {
        // onResume runs after every onCreate and every return to this screen, so the details,
        // stock and limits are reloaded each time, the first load included.
        super.onResume();
        initdata();
    }

}

/*
 * Shows the signed-in user's orders in a list, with buttons on each row that change with the
 * order's PayState. Every server call goes through DataTask: the caller fills the shared param map
 * and the method field, then starts a new task. The task calls the service on a background thread
 * and, in onPostExecute, switches on method to handle the reply. A successful cancel, delete or
 * receipt confirmation calls initData, which fetches the list again. Logistics steps are stored in
 * the application object before ViewLogistics is opened.
 */
package com.branodex.hy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.activity.LoadingWebview;
import com.branodex.hy.activity.OrderDetails;
import com.branodex.hy.activity.SaleService;
import com.branodex.hy.activity.SalesInformation;
import com.branodex.hy.activity.ViewLogistics;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.CommodityListBean;
import com.branodex.hy.bean.LogisticsBean;
import com.branodex.hy.bean.OrderBean;
import com.branodex.hy.bean.OrderListBean;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单
 */
public class FragmentAllOrder extends FragmentBase {
    private View mView;
    /**
     * Request arguments for every call. Entries are only added or overwritten, never removed, so
     * keys from an earlier request (such as OrderNo or Type) are still in the map when a later
     * request is sent.
     */
    private Map<String, Object> param = new HashMap<String, Object>();
    private Handler mHandler = new Handler();
    private CallWebService webquery;
    private TextView nothing;
    /**
     * method must match a mymethod constant exactly, because onPostExecute resolves it with
     * valueOf, which throws on any other name.
     */
    private String method, orderNo;
    private ListView listView1;
    private OrderAdapter adapter;
    Gson gson;
    /**
     * Each successful list reply is appended here, and onPostExecute shows the OrderList of the
     * last element.
     */
    List<OrderListBean> mdata = new ArrayList<OrderListBean>();
    /**
     * One buffer reused for tracking steps: it is cleared before each logistics reply is parsed
     * and then handed to the application object.
     */
    List<LogisticsBean> logisticsBeans = new ArrayList<LogisticsBean>();
    /**
     * Shown in onPreExecute and dismissed by each reply branch; it is not cancelable, so it blocks
     * the screen until the reply is handled.
     */
    private CustomProgressDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        gson = new Gson();
        // mParent is set here, before any task can run, because the adapter's click handlers and
        // DataTask use it as their Context.
        mParent = getActivity();
        dialog = new CustomProgressDialog(mParent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        mView = inflater.inflate(R.layout.fragment_all_order, container, false);

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        // orderNo gets the creation time as a 12-digit yyyyMMddHHmm string, precise to the minute.
        orderNo = sdf.format(d);
        initView();
        return mView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // initView already ran in onCreateView, so the views exist by the time the reply arrives.
        initData();
    }

    private void initView() {
        nothing = (TextView) mView.findViewById(R.id.nothing);
        listView1 = (ListView) mView.findViewById(R.id.listView1);

    }

    private void initData() {
        // Posts the list request to the main thread after 300 ms, each time the page shows (so a
        // change made in another screen shows on return), and after a cancel, delete or receipt
        // confirmation to reload the list.
        mHandler.postDelayed(mRunnable, 300);
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Builds the list request from the session and user id, with PayState 0 sent as given.
            param.put("SessionID", OPlayerApplication.getApplication().getSession());
            param.put("uId", OPlayerApplication.getApplication().getUid());
            param.put("PayState", 0);
            method = "Book_GetOrderList";
            // A new task is created on each run, because an AsyncTask instance can be executed
            // only once.
            new DataTask().execute();

        }
    };

    /**
     * Binds one OrderBean per row. Only the first commodity supplies the name, cover and current
     * price, while the item count adds up CommodNumber over all commodities.
     */
    private class OrderAdapter extends CommonAdapter<OrderBean> {
        public OrderAdapter(Context context, List<OrderBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final OrderBean item) {
            helper.getPosition();
            final List<CommodityListBean> list = item.CommodityList;
            // CommodityList must have at least one entry, or get(0) throws.
            helper.setText(R.id.book_name, list.get(0).CommodName);
            ImageLoader.getInstance()
                    .displayImage("http://wap.bookshop.example" + list.get(0).BookTitlePage,
                            (ImageView) helper.getView(R.id.book_image));
            helper.setText(R.id.order_number, item.OrderNo);
            helper.setText(R.id.addtime, item.addTime);
            // OriginalMoney is parsed and printed back as a double, so "12" shows as "12.0". The
            // next line strikes it through to mark it as the old price.
            helper.setText(R.id.price, "" + Double.valueOf(item.OriginalMoney));
            ((TextView) helper.getView(R.id.price)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            final TextView book_number = (TextView) helper.getView(R.id.book_number);
            final TextView cancel_order = (TextView) helper.getView(R.id.cancel_order);

            // The row's current price is the first commodity's CommodMoney only.
            double m = Double.valueOf(item.CommodityList.get(0).CommodMoney);
            helper.setText(R.id.reletprice, "" + m);
            final TextView pay = (TextView) helper.getView(R.id.pay);
            int co = 0;
            // For example, CommodNumber values 2 and 3 give co = 5, shown in the pending-payment
            // summary. A non-numeric value throws NumberFormatException.
            for (int i = 0; i < list.size(); i++) {
                int num = Integer.valueOf(item.CommodityList.get(i).CommodNumber);
                co = co + num;
            }
            // 0待付款1已过期2已支付,3待发货4送货中5已收货6申请售后中7售后完成8已完成
            // A recycled row comes with the buttons of its last order: show both in plain style first.
            cancel_order.setVisibility(View.VISIBLE);
            pay.setVisibility(View.VISIBLE);
            pay.setBackgroundColor(Color.parseColor("#eeeeee"));
            pay.setTextColor(Color.parseColor("#333333"));
            // Only the last character of PayState is compared. A value ending in none of 0 to 8
            // keeps the neutral style set above, and the buttons keep their previous text.
            if (item.PayState.endsWith("0")) {
                cancel_order.setText("取消订单");
                book_number.setText("共" + co + "件商品,共" + Double.valueOf(item.DiscountMoney) + "元，待付款");
                pay.setText("付款");
                // Only the pending-payment state gets the highlighted pay button, with white text
                // on the drawable background.
                pay.setBackgroundResource(R.drawable.logout_shap);
                pay.setTextColor(Color.parseColor("#ffffff"));

            } else if (item.PayState.endsWith("1")) {
                cancel_order.setText("取消订单");
                book_number.setText("已过期");
                pay.setVisibility(View.GONE);
            } else if (item.PayState.endsWith("2")) {
                pay.setText("申请售后");
                book_number.setText("已支付");
                cancel_order.setVisibility(View.GONE);
            } else if (item.PayState.endsWith("3")) {
                cancel_order.setText("取消订单");
                book_number.setText("待发货");
                pay.setVisibility(View.GONE);
            } else if (item.PayState.endsWith("4")) {
                cancel_order.setText("查看物流");
                book_number.setText("送货中");
                pay.setText("确认收货");
            } else if (item.PayState.endsWith("5")) {
                cancel_order.setText("查看物流");
                book_number.setText("已收货");
                pay.setText("申请售后");

            } else if (item.PayState.endsWith("6")) {
                cancel_order.setText("查看物流");
                book_number.setText("申请售后中");
                pay.setText("查询售后信息");
            } else if (item.PayState.endsWith("7")) {
                book_number.setText("售后完成");
                pay.setText("查询售后信息");
                cancel_order.setText("查看物流");
            } else if (item.PayState.endsWith("8")) {
                book_number.setText("已完成");
                cancel_order.setText("查看物流");
                pay.setText("删除");
            }
            // Both click handlers choose their action from the button's displayed text, not from
            // PayState. The labels set above and the strings compared in the handlers must
            // therefore stay identical.
            cancel_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String orderState = cancel_order.getText().toString();
                    if (orderState.equals("取消订单")) {
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("OrderNo", item.OrderNo);
                        // Type 1 with Book_DelOrder cancels the order.
                        param.put("Type", 1);
                        method = "Book_DelOrder";
                        new DataTask().execute();
                    } else if (orderState.equals("查看物流")) {
                        // The logistics request sends LogisticsOrderNo under the OrderNo key and
                        // LogisticsCompanyId as Id, together with whatever session keys param
                        // already holds.
                        param.put("OrderNo", item.LogisticsOrderNo);
                        param.put("Id", item.LogisticsCompanyId);
                        method = "Book_GetLogisticsInfo";
                        System.out.println("item.LogisticsCompanyId=" + item.LogisticsCompanyId);

                        System.out.println("item.LogisticsOrderNo=" + item.LogisticsOrderNo);
                        new DataTask().execute();
                    }

                }
            });

            pay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String cash = pay.getText().toString();
                    if (cash.equals("确认收货")) {
                        // Type 5 with Book_SetPayState confirms receipt. On success, the reply's
                        // Message is shown and the list reloads.
                        param.put("Type", 5);
                        param.put("OrderNo", item.OrderNo);
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        method = "Book_SetPayState";
                        new DataTask().execute();

                    } else if (cash.equals("申请售后")) {
                        Intent intent = new Intent(mParent, SaleService.class);
                        intent.putExtra("PayState", item.PayState);
                        intent.putExtra("OrderNo", item.OrderNo);
                        intent.putExtra("DiscountMoney", item.DiscountMoney);
                        // Postage is appended to an empty string, so it is passed as a String
                        // extra whatever its field type.
                        intent.putExtra("Postage", item.Postage + "");
                        intent.putExtra("ContentId", "2");
                        startActivity(intent);
                    } else if (cash.equals("查询售后信息")) {
                        Intent intent = new Intent(mParent, SalesInformation.class);
                        intent.putExtra("OrderNo", item.OrderNo);
                        intent.putExtra("PayState", item.PayState);
                        startActivity(intent);
                    } else if (cash.equals("删除")) {
                        param.put("SessionID", OPlayerApplication.getApplication().getSession());
                        param.put("uId", OPlayerApplication.getApplication().getUid());
                        param.put("OrderNo", item.OrderNo);
                        // Deleting reuses Book_DelOrder with Type 2, where cancelling uses Type 1.
                        // Both show the same success toast.
                        param.put("Type", 2);
                        method = "Book_DelOrder";
                        new DataTask().execute();
                    } else {
                        // 跳转至pay
                        Intent intent = new Intent(mParent, LoadingWebview.class);
                        // PayUrl is a path on the same host as the cover images, loaded over https.
                        intent.putExtra("imageUrl", "https://wap.bookshop.example" + item.PayUrl);
                        startActivity(intent);
                    }
                }
            });
            helper.getConvertView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row's commodity list is handed over through the application object, not
                    // as an Intent extra.
                    OPlayerApplication.getApplication().setCommodityListBeans(list);
                    Intent intent = new Intent(mParent, OrderDetails.class);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Constants are spelled exactly like the service operations, so valueOf(method) maps each
     * request to its reply branch.
     */
    private enum mymethod {
        Book_GetOrderList, // 订单列表
        Book_GetOrderInCommodity, // 订单中商品列表
        Book_DelOrder, // 删除订单
        Book_GetLogisticsInfo, //物流信息
        Book_SetPayState; //确认收货


    }

    /**
     * Makes one service call per instance. The progress dialog stays up from onPreExecute until
     * the branch matching method dismisses it.
     */
    private class DataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Kept in a field because onPostExecute uses the same instance to parse the reply.
            webquery = new CallWebService();

            return webquery.call(method, param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply string is treated as a connection failure, and no branch of the
            // switch runs.
            if (result.length() == 0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray jsonArray = new JSONArray();
                JSONObject resultObj = webquery.getJSONObject(result);
                switch (mymethod.valueOf(method)) {

                    // 订单列表
                case Book_GetOrderList: {
                    List<OrderBean> list = null;
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Every branch treats a Return of 0 as success and otherwise uses the
                        // reply's Message.
                        int sussce = resultObj.getInt("Return");
                        if (sussce == 0) {
                            OrderListBean orderListBean = gson.fromJson(resultObj.toString(),
                                OrderListBean.class);
                            mdata.add(orderListBean);
                            System.out.println("mdata=" + mdata.size());
                            // The loop leaves list as the OrderList of the last appended reply.
                            // With three replies in mdata, it ends with mdata.get(2).OrderList.
                            for (int i = 0; i < mdata.size(); i++) {
                                list = mdata.get(i).OrderList;
                            }

                            // An empty order list shows the placeholder image in the nothing view
                            // and hides the list.
                            if (list.size() == 0) {
                                nothing.setVisibility(View.VISIBLE);
                                nothing.setBackgroundResource(R.drawable.zhanwei02);
                                nothing.setText("");
                                listView1.setVisibility(View.GONE);

                            } else {
                                nothing.setVisibility(View.GONE);
                                listView1.setVisibility(View.VISIBLE);
                                // A new adapter is built on every reload, rather than the old one
                                // being updated.
                                adapter = new OrderAdapter(mParent, list, R.layout.item_all_order);
                                listView1.setAdapter(adapter);
                            }

                        } else {
                            // A failed reply also shows the placeholder, and adds the server's
                            // message as a toast.
                            listView1.setVisibility(View.GONE);
                            nothing.setVisibility(View.VISIBLE);
                            nothing.setBackgroundResource(R.drawable.zhanwei02);
                            nothing.setText("");
                            Toast.makeText(mParent, resultObj.getString("Message"),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(getActivity(), "json数据格式错误", Toast.LENGTH_SHORT).show();

                    }

                    break;
                }
                // 删除订单
                case Book_DelOrder:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        if (resultObj.getInt("Return") == 0) {
                            // initData only schedules the reload, so the fresh list arrives after
                            // the 300 ms delay, after this toast.
                            initData();
                            Toast.makeText(mParent, "取消成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mParent, resultObj.getString("Message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(mParent, "json数据格式错误", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case Book_GetLogisticsInfo:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        if (logisticsBeans != null) {
                            // Cleared in place rather than replaced, so the same list instance is
                            // passed to the application object every time.
                            logisticsBeans.clear();
                        }
                        if (resultObj.getInt("Return") == 0) {
                            // Expects a Logistics object with name, order, status and a data array
                            // of content/time entries. A missing key throws JSONException and
                            // leads to the format-error toast.
                            JSONObject js = resultObj.getJSONObject("Logistics");
                            String name = js.getString("name");
                            String order = js.getString("order");
                            String status = js.getString("status");
                            JSONArray resultArray = js.getJSONArray("data");
                            // With no tracking steps, only a toast is shown and ViewLogistics is
                            // not opened.
                            if (resultArray.length() == 0) {
                                Toast.makeText(mParent, "没有物流信息", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject item = resultArray.getJSONObject(i);
                                    LogisticsBean logisticsBean = new LogisticsBean();
                                    logisticsBean.content = item.getString("content");
                                    logisticsBean.time = item.getString("time");
                                    logisticsBeans.add(logisticsBean);
                                }
                                OPlayerApplication.getApplication().setLogistics(null);
                                OPlayerApplication.getApplication().setLogistics(logisticsBeans);

                                // The header fields go as Intent extras, while the step list goes
                                // through the application object.
                                Intent intentLogistic = new Intent(mParent, ViewLogistics.class);
                                intentLogistic.putExtra("name", name);
                                intentLogistic.putExtra("order", order);
                                intentLogistic.putExtra("status", status);
                                startActivity(intentLogistic);
                            }
                        } else {
                            Toast.makeText(mParent, "没有物流信息", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(mParent, "json数据格式错误", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;

                case Book_SetPayState:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        // Both outcomes show the server's Message, but only success reloads the
                        // list.
                        if (resultObj.getInt("Return") == 0) {
                            initData();
                            Toast.makeText(mParent, resultObj.getString("Message"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mParent, resultObj.getString("Message"),
                                    Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        Toast.makeText(mParent, "json数据格式错误", Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }
}

/*
 * Shows the details of one after-sale request for the order passed in the Intent, and lets the
 * user edit it or withdraw it. onCreate reads OrderNo and PayState, binds the views and starts a
 * Book_GetRefundInfo request. Each request first sets the shared fields method and param, then
 * runs a DataTask, which calls the web service on a worker thread and branches on method when the
 * result returns. A successful info response fills Order, returnNo, money, Type and ReContent. The
 * edit button passes these values to SaleService, and the cancel button sends them with
 * Book_RefundCancel.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesInformation extends Activity implements OnClickListener {
	private TextView tx1, tx2, tx3, tx4, tx5, tx6, tx7, tx8, tx9, tx10, tx11;
	/**
	 * Request parameters are kept in one map that every request reuses, so keys stay between calls
	 * and are overwritten as needed; the cancel request adds ReturnNo to the same map.
	 */
	private Map<String, Object> param = new HashMap<String, Object>();
	private CallWebService webquery;
	private Button change, stop;
	private LinearLayout apply;
	private String OrderNo;
	/**
	 * Holds the name of the web-service method the next DataTask calls; it must equal a mymethod
	 * constant, because onPostExecute converts it with valueOf.
	 */
	private String method;
	private Dialog mDialog = null;
	private Activity mParent = this;
	/**
	 * ReturnType from the last info response: 0 is a return with refund, 1 a refund only and 2 an
	 * exchange.
	 */
	private int Type;
	/**
	 * Filled from the info response and null until one succeeds; both buttons read these values.
	 */
	private String returnNo, PayState, Order, money, ReContent;

	/**
	 * Constant names are spelled exactly as the web-service method names so that the method string
	 * can select a switch case; a string not listed here makes valueOf throw
	 * IllegalArgumentException.
	 */
	private enum mymethod {
		Book_GetRefundInfo, Book_RefundCancel
	};

	/**
	 * Dismisses any dialog still held before creating a new one, so mDialog refers to at most one
	 * shown dialog.
	 */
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
		setContentView(R.layout.sales_information);
		OrderNo = getIntent().getStringExtra("OrderNo");// 所属售后申请的OrderNo
		// PayState "7" makes the status read as finished by the seller, whatever DelFlag the
		// server sends.
		PayState = getIntent().getStringExtra("PayState");
		System.out.println("OrderNo=" + OrderNo);
		initview();
		initData();
	}

	private void initview() {
		tx1 = (TextView) findViewById(R.id.tx1);
		tx2 = (TextView) findViewById(R.id.tx2);
		tx3 = (TextView) findViewById(R.id.tx3);
		tx4 = (TextView) findViewById(R.id.tx4);
		tx5 = (TextView) findViewById(R.id.tx5);
		tx6 = (TextView) findViewById(R.id.tx6);
		tx7 = (TextView) findViewById(R.id.tx7);
		tx8 = (TextView) findViewById(R.id.tx8);
		tx9 = (TextView) findViewById(R.id.tx9);
		tx10 = (TextView) findViewById(R.id.tx10);
		tx11 = (TextView) findViewById(R.id.tx11);
		change = (Button) findViewById(R.id.change_sale);
		stop = (Button) findViewById(R.id.stop_sale);
		apply = (LinearLayout) findViewById(R.id.apply_ll);
		change.setOnClickListener(this);
		stop.setOnClickListener(this);
	}

	private void initData() {
		// Session and user id are read from the application object at request time, not cached
		// here.
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
		param.put("OrderNo", OrderNo);
		method = "Book_GetRefundInfo";
		new DataTask().execute();
	}

	public void goback(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_sale://修改
			Intent intent = new Intent(mParent, SaleService.class);//进入售后服务页面
			// Type is sent as a string, so a refund (1) arrives as "1".
			intent.putExtra("PayState", "" + Type);//售后种类
			intent.putExtra("OrderNo", Order);//订单号
			intent.putExtra("ContentId", "1");
			intent.putExtra("ReturnNo", returnNo);//售后单号
			intent.putExtra("DiscountMoney", money);//退款金额
			intent.putExtra("ReContent", ReContent);//买家留言
			startActivity(intent);
			break;
		case R.id.stop_sale:
			// OrderNo is set again from Order, the value from the response, and ReturnNo is added,
			// so this only works after the info request has filled those fields.
			param.put("SessionID", OPlayerApplication.getApplication().getSession());
			param.put("uId", OPlayerApplication.getApplication().getUid());
			param.put("OrderNo", Order);
			param.put("ReturnNo", returnNo);
			method = "Book_RefundCancel";
			new DataTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Each run creates a new CallWebService and stores it in webquery, so onPostExecute parses the
	 * response with the same instance that fetched it.
	 */
	private class DataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			webquery = new CallWebService();
			return webquery.call(method, param);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result is treated as a connection failure; the screen shows a message and
			// closes.
			if (result.length() == 0) {
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				JSONArray resultArray = new JSONArray();
				JSONObject resultObj = webquery.getJSONObject(result);
				switch (mymethod.valueOf(method)) {
				case Book_GetRefundInfo:
					try {
						int sussce = resultObj.getInt("Return");
						if (sussce == 0) {
							// The action buttons' container becomes visible only when the server
							// reports success.
							apply.setVisibility(View.VISIBLE);
							resultArray = resultObj.getJSONArray("RefundInfo");
							// Each entry overwrites the same fields and views, so with several
							// entries the last one is displayed and used by the buttons.
							for (int i = 0; i < resultArray.length(); i++) {
								JSONObject item = resultArray.getJSONObject(i);
								Order=item.getString("OrderNo");
								returnNo=item.getString("ReturnNo");
								money=item.getString("ReturnMoney");
								Type=item.getInt("ReturnType");
								ReContent=item.getString("Content");
								// A Type other than 0, 1 or 2 leaves tx1 and tx11 with their
								// layout text.
								if (Type== 0) {
									tx1.setText("买家申请退货退款>>>");
									tx11.setText("售后类别：退货退款");
								} else if (Type==1) {
									 tx1.setText("买家申请退款>>>");
									 tx11.setText("售后类别：退款");
								} else if(Type== 2) {
									tx1.setText("买家申请换货>>>");
									tx11.setText("售后类别：换货");
								}
								if (PayState.equals("7")) {
									tx10.setText("卖家处理完成");
								} else {
									// DelFlag 0 means in progress, 1 withdrawn by the user, 2
									// approved, and any other value refused.
									if (item.getInt("DelFlag") == 0) {
										tx10.setText("卖家处理中");
									} else if (item.getInt("DelFlag") == 1) {
										tx10.setText("用户已撤销");
									} else if (item.getInt("DelFlag") == 2) {
										tx10.setText("客服同意申请");
									} else {
										tx10.setText("客服不同意申请");
									}
								}
								tx2.setText("退货单号："+item.getString("ReturnNo"));
								tx3.setText("订单号："+item.getString("OrderNo"));
								tx4.setText("买家留言："+item.getString("Content"));
								// Read as a double, so 12.5 shows as 12.5 and a whole 12 shows as
								// 12.0.
								tx5.setText("退款金额："+ item.getDouble("ReturnMoney"));
								tx6.setText("提交时间："+ item.getString("ReturnDate"));
								// An empty seller reply or reply time shows as none instead of a
								// blank.
								tx7.setText(item.getString("ReContent").equals("")?"商家留言：无":"商家留言："+item.getString("ReContent"));
								tx8.setText(item.getString("ReTime").equals("")?"回复时间：无":"回复时间："+item.getString("ReTime"));
								if (item.getString("Remark").equals("")) {
									tx9.setText("备注：无");
									tx9.setTextSize(14);
								} else {
									tx9.setText("备注："+item.getString("Remark"));
									tx9.setTextSize(14);
								}
							}
						} else {
							Toast.makeText(mParent,
									resultObj.getString("Message"),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mParent, "json数据格式错误",
								Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				case Book_RefundCancel:
					try {
						int sussce = resultObj.getInt("Return");
						// A successful cancel shows the server message and closes the screen; a
						// refusal shows the message and keeps the screen open.
						if (sussce == 0) {
							Toast.makeText(mParent,
									resultObj.getString("Message"),
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(mParent,
									resultObj.getString("Message"),Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mParent, "json数据格式错误",Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}
	}

}

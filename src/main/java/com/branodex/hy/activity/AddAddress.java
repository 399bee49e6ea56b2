/*
 * Shows the signed-in user's receipt addresses from a web service and lets each row be made the
 * default, deleted or opened for editing. Each action writes the shared `method` and `param`
 * fields and then starts a `DataTask`. That task calls the service off the main thread and, once
 * back on it, branches on `method` to parse the JSON reply. A reply to a delete or set-default
 * request goes to `hanler`, which refetches the list when the call succeeded. `onResume` also
 * refetches, so the list is reloaded after returning from `ChangeAddress`.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.AddressBean;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddress extends Activity {
	/**
	 * Constant names must match the strings stored in `method` exactly, because `onPostExecute`
	 * maps them with `valueOf`, which throws `IllegalArgumentException` for any other name.
	 */
	private enum mymethod {
		Book_GetReceiptAddress, Book_DelReceiptAddress, Book_SetDefaultAddress;
	};

	private CallWebService webquery;
	private String method;
	/**
	 * Shared by every request and never cleared, so an `Id` put by a row action stays in the map
	 * for later list requests.
	 */
	private Map<String, Object> param = new HashMap<String, Object>();
	private Activity mParent = this;
	private ListView listView1;
	private AddressAdapter adapter;
	private List<AddressBean> data = new ArrayList<AddressBean>();
	private TextView nothing;
	ProgressDialog MyDialog;
	private LinearLayout loading;
	private CustomProgressDialog dialog = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		dialog = new CustomProgressDialog(mParent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		listView1 = (ListView) findViewById(R.id.listView1);
		nothing = (TextView) findViewById(R.id.nothing);
		loading = (LinearLayout) findViewById(R.id.loading);
		initData();

	}

	/**
	 * Refills the session and user id before each list request, because a row action may have run
	 * in between.
	 */
	private void initData() {
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
		method = "Book_GetReceiptAddress";
		new DataTask().execute();
	}

	public void goback(View view) {
		finish();
	}

	public void addAddress(View view) {
		Intent intent = new Intent(mParent, ChangeAddress.class);
		startActivity(intent);
	}

	protected void onResume() {
		super.onResume();
		initData();
	}

	private class AddressAdapter extends CommonAdapter<AddressBean> {

		public AddressAdapter(Context context, List<AddressBean> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, final AddressBean item) {
			// The address line joins province, city, county and street with "、" and puts the
			// postcode after three spaces.
			helper.setText(R.id.consignee, item.ReceiptName);
			helper.setText(R.id.contacts, item.phone);
			helper.setText(
					R.id.adress,
					"收件地址:" + item.Province + "、" + item.City + "、"
							+ item.County + "、" + item.ReceiptAddress + "   "
							+ item.Azipcode);
			// A `DefaultAddress` of 1 marks the current default, and its button is disabled so it
			// can't be set again. Both branches set the text and the enabled state, so neither
			// depends on what the button showed before.
			if (item.DefaultAddress == 1) {
				((Button) helper.getView(R.id.default_address))
						.setText("默认地址");
				((Button) helper.getView(R.id.default_address))
						.setEnabled(false);
			} else {
				((Button) helper.getView(R.id.default_address))
						.setText("设为默认地址");
				((Button) helper.getView(R.id.default_address)).setEnabled(true);
			}

			((Button) helper.getView(R.id.default_address))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							param.put("SessionID", OPlayerApplication
									.getApplication().getSession());
							param.put("uId", OPlayerApplication.getApplication()
									.getUid());
							// `item` is final and captured, so the click sends the id of the row
							// that was bound here, not the one that is selected at click time.
							param.put("Id", item.Id);
							method = "Book_SetDefaultAddress";
							new DataTask().execute();
						}
					});
			((Button) helper.getView(R.id.address_delete))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							param.put("SessionID", OPlayerApplication
									.getApplication().getSession());
							param.put("uId", OPlayerApplication.getApplication()
									.getUid());
							param.put("Id", item.Id);
							// This only names the call. The matching branch in `onPostExecute`
							// reads the reply and hands it to `hanler`.
							method = "Book_DelReceiptAddress";
							new DataTask().execute();
						}
					});
			((Button) helper.getView(R.id.address_edit))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mParent,
									ChangeAddress.class);
							intent.putExtra("Id", item.Id);
							intent.putExtra("ReceiptName", item.ReceiptName);
							intent.putExtra("phone", item.phone);
							intent.putExtra("Province", item.Province);
							intent.putExtra("City", item.City);
							intent.putExtra("County", item.County);
							intent.putExtra("Azipcode", item.Azipcode);
							intent.putExtra("ReceiptAddress",
									item.ReceiptAddress);
							intent.putExtra("DefaultAddress",
									item.DefaultAddress);
							// Unlike `addAddress`, which sends no extras, the edit path passes
							// every bean field plus `type` 1.
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					});
		}

	}

	/**
	 * Each run performs one service call chosen by `method` at the moment `doInBackground` reads
	 * it. `onPreExecute` and `onPostExecute` run on the main thread and show and hide the blocking
	 * dialog.
	 */
	private class DataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null)
				dialog.show();

		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected String doInBackground(Void... params) {
			// A new client is stored in the shared field so that `onPostExecute` can use the same
			// instance to parse the reply.
			webquery = new CallWebService();
			String result = webquery.call(method, param);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply counts as a failed connection: the activity shows a toast and closes
			// itself.
			if (result.length() == 0) {
				if (dialog != null)
					dialog.dismiss();
				loading.setVisibility(View.GONE);
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				JSONArray resultArray = new JSONArray();
				JSONObject resultObj = webquery.getJSONObject(result);
				switch (mymethod.valueOf(method)) {
				case Book_GetReceiptAddress:
					if (dialog != null)
						dialog.dismiss();
					// The list is cleared before parsing, so the screen never shows stale rows
					// together with new ones.
					data.clear();
					try {
						int sussce = resultObj.getInt("Return");
						// A `Return` of 0 means success. Any other value shows the empty view and
						// the server's `Message`.
						if (sussce == 0) {
							loading.setVisibility(View.GONE);
							resultArray = resultObj.getJSONArray("AddressList");
							// An empty `AddressList` swaps the list for the "nothing" view rather
							// than showing an empty list.
							if (resultArray.length() == 0) {
								nothing.setVisibility(View.VISIBLE);
								listView1.setVisibility(View.GONE);
							} else {
								for (int i = 0; i < resultArray.length(); i++) {
									JSONObject item = resultArray
											.getJSONObject(i);
									AddressBean addressBean = new AddressBean();
									addressBean.Id = item.getString("Id");
									addressBean.ReceiptId = item
											.getString("ReceiptId");
									addressBean.ReceiptName = item
											.getString("ReceiptName");
									addressBean.phone = item.getString("phone");
									addressBean.Province = item
											.getString("Province");
									addressBean.City = item.getString("City");
									addressBean.County = item
											.getString("County");
									addressBean.ReceiptAddress = item
											.getString("ReceiptAddress");
									addressBean.Azipcode = item
											.getString("Azipcode");
									addressBean.DefaultAddress = item
											.getInt("DefaultAddress");
									data.add(addressBean);
								}
								listView1.setVisibility(View.VISIBLE);
								nothing.setVisibility(View.GONE);
								// A new adapter is built from the refilled `data` on every load.
								adapter = new AddressAdapter(mParent, data,
										R.layout.item_add_address);
								listView1.setAdapter(adapter);

							}
						} else {
							loading.setVisibility(View.GONE);
							nothing.setVisibility(View.VISIBLE);
							listView1.setVisibility(View.GONE);
							Toast.makeText(mParent,
									resultObj.getString("Message"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// The activity is finished first, but the toast still shows because it is
						// built from `mParent`.
						finish();
						loading.setVisibility(View.GONE);
						Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case Book_DelReceiptAddress:
					if (dialog != null)
						dialog.dismiss();
					// `what` carries the outcome (0 for success, 1 for failure) and `obj` carries
					// the server's message for the toast.
					Message message = new Message();
					try {
						int sussce = resultObj.getInt("Return");
						if (sussce == 0) {
							message.what = 0;
							message.obj = resultObj.getString("Message");
							hanler.sendMessage(message);
						} else {
							message.what = 1;
							message.obj = resultObj.getString("Message");
							hanler.sendMessage(message);
						}
					} catch (JSONException e) {
						Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
					break;
				case Book_SetDefaultAddress:
					if (dialog != null)
						dialog.dismiss();
					Message message1 = new Message();
					try {
						int sussce = resultObj.getInt("Return");
						if (sussce == 0) {
							message1.what = 0;
							message1.obj = resultObj.getString("Message");
							hanler.sendMessage(message1);
						} else {
							message1.what = 1;
							message1.obj = resultObj.getString("Message");
							hanler.sendMessage(message1);
						}
					} catch (JSONException e) {
						Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
					break;
				}

			}

		}

	}

	/**
	 * Runs on the thread that created the activity. Case 0 reloads the list through `initData`
	 * after a successful change, and case 1 only reports the message.
	 */
	Handler hanler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				data.clear();
				initData();
				Toast.makeText(mParent, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(mParent, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

}

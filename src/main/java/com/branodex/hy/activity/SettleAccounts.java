/*
 * Runs the checkout screen. It lists the cart entries stored on the application object, lets the
 * user choose an address, an invoice and a delivery mode, and posts the order. Each DataTask sends
 * the shared param map to the web method named in the method field, then dispatches the reply on
 * that name. Opening or resuming the screen requests the receipt addresses. A good address reply
 * fills the address fields and then requests postage for that province and city. jsonObject
 * collects the order payload from the cart setup, the list adapter, the address reply and the
 * submit click, and a successful submit opens a payment page.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.BalanceBean;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.ToastUtils;
import com.branodex.hy.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 结算
 * 
 * 
 */
public class SettleAccounts extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Activity mParent;
	private EditText editText1, editText2;
	private TextView invoice, consignee, contacts, adress, money,
			commodity_quantity, totle;
	private LinearLayout invoice_linearlayout;
	private ImageView image_add;
	/**
	 * Shared request arguments: every DataTask passes this same map, so keys put for one request
	 * (SessionID, uId, Count, ProvincialRegion, CityArea, jsonEntity) stay in it for later ones.
	 */
	private Map<String, Object> param = new HashMap<String, Object>();
	private Button settlement;
	/**
	 * Name of the web method for the next request; it is set just before each new DataTask, which
	 * copies it when built.
	 */
	private String method;
	/**
	 * Reassigned by each DataTask in doInBackground and read again in onPostExecute to parse the
	 * reply.
	 */
	private CallWebService webquery;
	/**
	 * 1 while the invoice check box is on, else 0; sent in the order as isReceive.
	 */
	private int isresce = 0;
	/**
	 * Entries of the last BalanceBean in the application's list; stays null when that list is
	 * empty, and then no adapter is set.
	 */
	List<BalanceBean.Entity> en = null;
	/**
	 * Postage from the Book_GetInvoiceMoney reply; 0.0 until that reply arrives. It feeds both the
	 * postage label and the Postage field.
	 */
	double invoiceMoney;
	private CustomProgressDialog dialog = null;
	private CheckBox check_box, express, einvoice;
	/**
	 * Order payload, filled in stages: totals in initview, entries and counts in the adapter,
	 * address in the address reply, invoice and postage on submit; its text goes out as
	 * jsonEntity.
	 */
	JSONObject jsonObject = new JSONObject();
	String voice = "", remark = "";
	private RelativeLayout rl_layout2;
	private String city, ProvincialRegion, ReturnNo;
	private ImageView edit;
	/**
	 * Builds the progress dialog, the order number and the views, then asks for the addresses.
	 * initview must run before initevent, because initevent registers listeners on views that
	 * initview looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settle_accounts);
		mParent = this;
		dialog = new CustomProgressDialog(mParent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		// 生成订单号
		Date d = new Date();
		// Four S letters pad the milliseconds to four digits, so an order opened at 14:05:09.007
		// gets a number ending 1405090007; it stays fixed for the life of this screen.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
		ReturnNo = sdf.format(d);
		initview();
		initevent();

		// 调用获取地址接口
		initAddress();
	}

	/**
	 * 获取收货地址接口
	 */
	private void initAddress() {
		// Also called from onResume, so the address list is fetched again whenever the screen
		// comes back to the foreground, for example after AddAddress closes.
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
		method = mymethod.Book_GetReceiptAddress.toString();
		new DataTask().execute();
	}

	/**
	 * 添加监听事件
	 */
	private void initevent() {
		check_box.setOnCheckedChangeListener(this);
		edit.setOnClickListener(this);
		settlement.setOnClickListener(this);
		rl_layout2.setOnClickListener(this);

	}

	/**
	 * 添加布局控件
	 */
	private void initview() {
		// express and einvoice get their click listeners here rather than in initevent because
		// they live in the inflated list header.
		edit=(ImageView)findViewById(R.id.edit);
		consignee = (TextView) findViewById(R.id.consignee);
		contacts = (TextView) findViewById(R.id.contacts);
		adress = (TextView) findViewById(R.id.adress);
		commodity_quantity = (TextView) findViewById(R.id.commodity_quantity);
		totle = (TextView) findViewById(R.id.totle);
		settlement = (Button) findViewById(R.id.btn_settlement);
		rl_layout2 = (RelativeLayout) findViewById(R.id.rl_layout2);
		money = (TextView) findViewById(R.id.express_charge);
		listView1 = (ListView) findViewById(R.id.listView1);
		image_add = (ImageView) findViewById(R.id.image_add_address);
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(
				mParent).inflate(R.layout.listview_headview, null);
		// 是否开发票
		check_box = (CheckBox) hearderViewLayout.findViewById(R.id.check_box);
		editText1 = (EditText) hearderViewLayout.findViewById(R.id.editText1);
		editText2 = (EditText) hearderViewLayout.findViewById(R.id.editText2);
		invoice = (TextView) hearderViewLayout
				.findViewById(R.id.tx_treceive_invoice);
		// 配送方式
		express = (CheckBox) hearderViewLayout.findViewById(R.id.express);
		einvoice = (CheckBox) hearderViewLayout
				.findViewById(R.id.electronic_invoice);

		express.setOnClickListener(SettleAccounts.this);

		einvoice.setOnClickListener(SettleAccounts.this);
		// 控件可视 不可视
		invoice_linearlayout = (LinearLayout) hearderViewLayout
				.findViewById(R.id.invoice_linearlayout);
		listView1.addHeaderView(hearderViewLayout);

		List<BalanceBean> data = OPlayerApplication.getApplication()
				.getBalanceBean();
		// Each pass overwrites en, the total label and the same jsonObject keys, so with several
		// beans only the last one's values remain.
		for (int i = 0; i < data.size(); i++) {
			en = data.get(i).Entitys;
			totle.setText("订单优惠后共" + data.get(i).NowMoney + "元,");

			// 进入订单时生成jsonobject对像

			try {
				jsonObject.put("OrderNo", ReturnNo);
				jsonObject.put("OriginalMoney", data.get(i).SourceMoney);
				jsonObject.put("DiscountMoney", data.get(i).NowMoney);
				jsonObject.put("TraininMoney", data.get(i).PXMoney);
				jsonObject.put("Discount", data.get(i).ZZZ);

				jsonObject.put("FullCutMax", data.get(i).MJMax);
				jsonObject.put("FullCutMin", data.get(i).MJMin);
			} catch (Exception e1) {
			}
		}
		if (en != null) {
			listView1.setAdapter(new CommonAdapter<BalanceBean.Entity>(mParent,
					en, R.layout.item_hot_list) {

				// Besides filling one row, each bind recomputes totals over the whole entry list.
				// postid, the Entitys array and the delivery boxes are therefore set as soon as
				// any row is drawn, and each bind replaces the previous values.
				@SuppressWarnings("deprecation")
				@Override
				public void convert(ViewHolder helper, BalanceBean.Entity item) {
					ImageView img = helper.getView(R.id.book_image);

					for (int i = 0; i < en.size(); i++) {
						// TypeId 1 rows show a fixed drawable; other rows load a cover image from
						// BookTitlePage appended to a fixed host prefix.
						if (item.TypeId == 1) {

							img.setImageResource(R.drawable.zhanwei03);

						} else {
							ImageLoader.getInstance().displayImage(
									"http://shop.example" + item.BookTitlePage,
									img);

						}
					}

					helper.setText(R.id.bookname, item.CommodName);
					helper.setText(R.id.author, "");
					helper.setText(R.id.price, item.Money + "");

					helper.setText(R.id.count, "x" + item.Count + "");

					helper.getView(R.id.oldprice).setVisibility(View.GONE);
					helper.getView(R.id.count).setVisibility(View.VISIBLE);

					int count = 0, pxcount = 0, typeId = 0, px = 0, book = 0, c = 0;
					JSONArray jsonArray = new JSONArray();
					try {
						// Example: a TypeId 0 entry with Count 2 and a TypeId 1 entry with Count 1
						// give count 2, pxcount 1, book 1 and px 2. That makes c and postid 3, and
						// the label reads 共3件商品.
						for (int i = 0; i < en.size(); i++) {

							typeId = typeId + en.get(i).TypeId;
							if (en.get(i).TypeId == 0) {
								count = count + en.get(i).Count;
								book = 1;
							} else {
								pxcount = pxcount + en.get(i).Count;
								px = 2;
							}

							// 1: 仅图书, 2: 仅培训, 3: 两者都有
							c = px + book;

							postid = c;
							JSONObject js = new JSONObject();
							js.put("TypeId", en.get(i).TypeId);
							js.put("Id", en.get(i).Id);
							js.put("CommodId", en.get(i).CommodId);
							js.put("Count", en.get(i).Count + "");
							js.put("Money", en.get(i).Money + "");
							jsonObject.put("TraingCount", pxcount);

							jsonArray.put(js);

						}
						// If any entry has TypeId 0 (c is 1 or 3), only express is allowed: the
						// electronic option is greyed and disabled and express is forced on. Both
						// options open only when no entry has TypeId 0.
						if (c == 3) {
							einvoice.setEnabled(false);
							einvoice.setTextColor(Color.parseColor("#cccccc"));
							express.setChecked(true);
							express.setEnabled(false);
						} else if (c == 1) {
							einvoice.setEnabled(false);
							einvoice.setTextColor(Color.parseColor("#cccccc"));
							express.setChecked(true);
							express.setEnabled(false);

						} else if (c == 2) {
							einvoice.setEnabled(true);
							express.setEnabled(true);
							express.setTextColor(Color.parseColor("#333333"));
							einvoice.setTextColor(Color.parseColor("#333333"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Count in param is the summed quantity of TypeId 0 entries only.
					param.put("Count", count);

					try {
						jsonObject.put("BookCount", count);
						jsonObject.put("Entitys", jsonArray);
						commodity_quantity.setText("共" + (count + pxcount)
								+ "件商品");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	
	/**
	 * Constant names are sent as the web method name and turned back into constants with valueOf
	 * in onPostExecute, so renaming one changes the request.
	 */
	private enum mymethod {
		Book_GetReceiptAddress, Book_GetBookComment, Book_GetInvoiceMoney, Book_SubmitOrder
	}

	/** 返回 */
	public void goback(View v) {
		finish();
	}

	/**
	 * Handles submit, the address row and the two delivery boxes. The boxes act as an exclusive
	 * pair: each click forces one on and the other off.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 提交
		case R.id.btn_settlement:
			voice = editText1.getText().toString();
			remark = editText2.getText().toString();
			// An empty consignee label means no address is loaded, since the address reply clears
			// it on failure or when the list is empty.
			if (consignee.getText().toString().equals("")) {
				ToastUtils.showLongToast("请添加收货地址");
			} else {
				// With an invoice requested, DeliveryMode is 1 for express, 2 for electronic and 0
				// for neither. It is written before the checks below, so it stays in jsonObject
				// even when a check fails.
				if (check_box.isChecked()) {
					try {
						if (express.isChecked()) {
							jsonObject.put("DeliveryMode", 1);
						} else if (einvoice.isChecked()) {
							jsonObject.put("DeliveryMode", 2);
						} else {
							jsonObject.put("DeliveryMode", 0);
						}

					} catch (Exception e) {
					}

					// Checks run in order: title, then details or email, then delivery choice. The
					// first failure shows one toast and nothing is sent.
					if (voice.isEmpty()) {
						ToastUtils.showLongToast("请填写发票的抬头");
					} else if (remark.isEmpty()) {
						if (einvoice.isChecked()) {

							ToastUtils.showLongToast("请添加邮箱");

						} else {
							ToastUtils.showLongToast("请填写发票的详细信息");
						}
					} else if (!express.isChecked() && !einvoice.isChecked()) {
						ToastUtils.showLongToast("请选择配送方式");
					} else {

						try {
							jsonObject.put("Invoice", voice);
							jsonObject.put("Remarks", remark);
							jsonObject.put("isReceive", isresce);
							// For postid 1 or 3, Postage is always the fetched postage; for postid
							// 2 it is only sent with express, else 0; for postid 0 the key is not
							// written. Example: a cart of only TypeId 0 entries with postage 8.0
							// sends 8.0 whatever the delivery box.
							if (postid == 3) {
								jsonObject.put("Postage", invoiceMoney);
							} else if (postid == 2) {

								if (express.isChecked()) {
									jsonObject.put("Postage", invoiceMoney);

								} else if (einvoice.isChecked()) {

									jsonObject.put("Postage", 0);
								} else {
									jsonObject.put("Postage", 0);
								}

							} else if (postid == 1) {
								jsonObject.put("Postage", invoiceMoney);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						param.put("SessionID", OPlayerApplication
								.getApplication().getSession());
						param.put("uId", OPlayerApplication.getApplication()
								.getUid());
						param.put("jsonEntity", jsonObject.toString());

						method = mymethod.Book_SubmitOrder.toString();
						new DataTask().execute();
						System.out.println(jsonObject.toString());
					}

				} else {
					// Without an invoice, DeliveryMode is 0, but Postage still follows postid and
					// the express box as in the invoice branch.
					try {
						jsonObject.put("DeliveryMode", 0);

					} catch (JSONException e) {

						e.printStackTrace();
					}
					try {
						jsonObject.put("Invoice", voice);
						jsonObject.put("Remarks", remark);
						jsonObject.put("isReceive", isresce);
						if (postid == 3) {
							jsonObject.put("Postage", invoiceMoney);
						} else if (postid == 2) {

							if (express.isChecked()) {
								jsonObject.put("Postage", invoiceMoney);

							} else if (einvoice.isChecked()) {

								jsonObject.put("Postage", 0);
							} else {
								jsonObject.put("Postage", 0);
							}

						} else if (postid == 1) {
							jsonObject.put("Postage", invoiceMoney);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					param.put("SessionID", OPlayerApplication.getApplication()
							.getSession());
					param.put("uId", OPlayerApplication.getApplication()
							.getUid());
					param.put("jsonEntity", jsonObject.toString());

					method = mymethod.Book_SubmitOrder.toString();
					new DataTask().execute();
					System.out.println(jsonObject.toString());
				}
			}
			break;
		// 添加地址
		case R.id.rl_layout2:
			// AddAddress opens on top; when it closes, onResume fetches the address list again.
			intent = new Intent(mParent, AddAddress.class);
			startActivity(intent);
			break;
		// 快递
		case R.id.express:
			express.setChecked(true);
			einvoice.setChecked(false);
			editText2.setHint("请填写发票详细信息");
			// Shows invoiceMoney even before the postage reply, when it is still 0.0.
			money.setText("加邮费" + invoiceMoney + "元");
			break;
		// 电子发票
		case R.id.electronic_invoice:
			express.setChecked(false);
			einvoice.setChecked(true);
			editText2.setHint("请填写邮箱");
			money.setText("加邮费" + 0 + "元");
			break;

		}
	}

	/**
	 * 判断控件是否可视
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the box's own state instead of the isChecked argument; only check_box registers
		// this listener. Turning the invoice off clears both fields and both delivery boxes, so a
		// later submit sends empty Invoice and Remarks.
		if (check_box.isChecked()) {
			invoice_linearlayout.setVisibility(View.VISIBLE);

			invoice.setText("是");
			isresce = 1;
			express.setEnabled(true);

		} else {
			invoice_linearlayout.setVisibility(View.GONE);
			invoice.setText("否");
			isresce = 0;
			editText1.setText("");
			editText2.setText("");
			express.setChecked(false);
			einvoice.setChecked(false);
			express.setEnabled(false);

		}

	}

	/**
	 * 设置邮费接口参数
	 */
	private void getExpressCharge() {
		// Uses the shared param map, so SessionID and uId from the address request travel with the
		// province and city. It is only called after an address reply has set both fields.
		param.put("ProvincialRegion", ProvincialRegion);
		param.put("CityArea", this.city);
		method = mymethod.Book_GetInvoiceMoney.toString();
		new DataTask().execute();

	}

	/**
	 * 生成异步任务
	 * 
	 */
	private class DataTask extends AsyncTask<Void, Void, String> {
		// 本次请求的接口，创建时取定，回复按它解析
		private final String method = SettleAccounts.this.method;

		/**
		 * The dialog cannot be cancelled, so it stays up until a reply branch dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null)
				dialog.show();
		}

		/**
		 * Stores a new CallWebService in the shared webquery field, which onPostExecute then uses
		 * to parse the reply string.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			webquery = new CallWebService();
			return webquery.call(method, param);
		}

		/**
		 * An empty reply shows a toast and closes the screen. Otherwise the reply is parsed once
		 * and dispatched on this task's method, and each named branch dismisses the dialog itself.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.length() == 0) {
				if (dialog != null)
					dialog.dismiss();
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				JSONArray resultArray = new JSONArray();
				JSONObject resultObj = webquery.getJSONObject(result);
					int sussce = 1;
					switch (mymethod.valueOf(method)) {
					// 获取收货地址
					case Book_GetReceiptAddress:
						if (dialog != null)
							dialog.dismiss();
						try {
							// A nonzero Return clears the address, shows the add-address icon,
							// sets the postage label to 0 and returns without asking for postage.
							sussce = resultObj.getInt("Return");
							if (sussce != 0) {
								consignee.setText("");
								contacts.setText("");
								adress.setText("");
								adress.setVisibility(View.GONE);
								image_add.setVisibility(View.VISIBLE);
								Toast.makeText(mParent,
										resultObj.getString("Message"),Toast.LENGTH_SHORT)
										.show();
								money.setText("加邮费0元");
								return;
							}
							
							resultArray = resultObj
									.getJSONArray("AddressList");

							if (resultArray.length() == 0) {
								consignee.setText("");
								contacts.setText("");
								adress.setText("");
								money.setText("加邮费0元");
								adress.setVisibility(View.GONE);
								image_add.setVisibility(View.VISIBLE);
								return;
							}
							// 非默认地址时显示第一条地址并继续查找，找到默认地址即停止
							for (int i = 0; i < resultArray.length(); i++) {
								// Example: for [A not default, B default], index 0 shows A, then
								// index 1 shows B and stops, so B is used. With no default, index
								// 0 is written again on every pass.
								JSONObject item = resultArray.getJSONObject(i);
								if (!item.getString("DefaultAddress")
										.equals("1")) {
									JSONObject it = resultArray
											.getJSONObject(0);
									city = it.getString("City");
									ProvincialRegion = it
											.getString("Province");
									consignee.setText(it
											.getString("ReceiptName"));
									contacts.setText(it.getString("phone"));
									adress.setText("收件地址:"
											+ it.getString("Province")
											+ "、"
											+ it.getString("City")
											+ "、"
											+ it.getString("County")
											+ it.getString("ReceiptAddress")
											+ "   邮编:"
											+ it.getString("Azipcode"));
									jsonObject.put("SendAddress", it
											.getString("Province")
											+ "、"
											+ it.getString("City")
											+ "、"
											+ it.getString("County")
											+ it.getString("ReceiptAddress"));
									jsonObject.put("ZipCode",
											it.getString("Azipcode"));
									jsonObject.put("iPhone",
											it.getString("phone"));
									jsonObject.put("ConsigneeName",
											it.getString("ReceiptName"));
									adress.setVisibility(View.VISIBLE);
									image_add.setVisibility(View.GONE);
								} else {
									city = item.getString("City");
									ProvincialRegion = item
											.getString("Province");
									consignee.setText(item
											.getString("ReceiptName"));
									contacts.setText(item.getString("phone"));
									adress.setText("收件地址:"
											+ item.getString("Province")
											+ "、"
											+ item.getString("City")
											+ "、"
											+ item.getString("County")
											+ item.getString("ReceiptAddress")
											+ "   邮编:"
											+ item.getString("Azipcode"));
									jsonObject.put("SendAddress", item
											.getString("Province")
											+ "、"
											+ item.getString("City")
											+ "、"
											+ item.getString("County")
											+ item.getString("ReceiptAddress"));
									jsonObject.put("ZipCode",
											item.getString("Azipcode"));
									jsonObject.put("iPhone",
											item.getString("phone"));
									jsonObject.put("ConsigneeName",
											item.getString("ReceiptName"));
									adress.setVisibility(View.VISIBLE);
									image_add.setVisibility(View.GONE);
									break;
								}
							}
							//收货地址成功后设置邮费接口参数
							
								getExpressCharge();
							
						} catch (JSONException e) {
							// A missing key or malformed list closes the screen with a
							// format-error toast.
							e.printStackTrace();
							finish();
							Toast.makeText(mParent, "数据格式错误",
									Toast.LENGTH_SHORT).show();
						}
						break;
					// 获取订单邮费
					case Book_GetInvoiceMoney:
						if (dialog != null)
							dialog.dismiss();
						try {
							sussce = resultObj.getInt("Return");
							if (sussce == 0) {

								// The label follows postid the same way submit sets Postage,
								// except that a postid 2 cart shows 0 regardless of the delivery
								// box.
								invoiceMoney = resultObj
										.getDouble("InvoiceMoney");

								if (postid == 3) {
									money.setText("加邮费" + invoiceMoney + "元");

								} else if (postid == 2) {

									money.setText("加邮费0元");

								} else if (postid == 1) {
									money.setText("加邮费" + invoiceMoney + "元");
								}

							} else {
								// A failed postage lookup closes the whole checkout screen.
								Toast.makeText(mParent,
										resultObj.getString("Message"),
										Toast.LENGTH_SHORT).show();
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// 提交订单
					case Book_SubmitOrder:
						if (dialog != null)
							dialog.dismiss();
						try {
							sussce = resultObj.getInt("Return");
							if (sussce == 0) {

								// PayUrl is appended to a fixed host and passed to LoadingWebview
								// under the key imageUrl, together with tag 1.
								String PayUrl = resultObj.getString("PayUrl");
								Intent intent = new Intent(mParent,
										LoadingWebview.class);
								intent.putExtra("tag", 1);
								intent.putExtra("imageUrl",
										"https://shop.example" + PayUrl);
								startActivity(intent);

							} else {
								// On failure the screen stays open and jsonObject keeps its
								// values, so tapping submit again resends them.
								Toast.makeText(mParent,
										resultObj.getString("Message"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}

			}

		}

	}

	/**
	 * Cart kind from the adapter: 1 means only TypeId 0 entries, 2 means none, 3 means both. It
	 * stays 0 until a row is bound, and then no Postage is written and the postage label is left
	 * unchanged.
	 */
	private int postid = 0;
	private ListView listView1;

	/**
	 * The framework calls this right after onCreate and again on each return to the screen, so
	 * both paths issue an address request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 调用获取地址接口
		initAddress();

	}
}

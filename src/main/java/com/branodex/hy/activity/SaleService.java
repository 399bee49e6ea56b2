package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.utils.ReturnData;


/**
 * 售后服务: a new after-sales request (ContentId "2", from FragmentAllOrder, PayState is the
 * order state) or a change of an existing one (ContentId "1", from SalesInformation, PayState is
 * the refund type 0 退货退款 / 1 退款 / 2 换货, with ReturnNo and the earlier message ReContent).
 */
public class SaleService extends Activity {
	private SaleService mp = this;
	private TextView orderview, moneyview, postageview;
	private RadioGroup typegroup;
	private RadioButton returnbutton, refundbutton, exchangebutton;
	private EditText contentedit;
	private String PayState, OrderNo, DiscountMoney, Postage, ContentId, ReturnNo, ReContent;
	private int type;
	private String content;
	private Dialog mDialog = null;

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在发送请求...");
		mDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_service);
		PayState = getIntent().getStringExtra("PayState");
		OrderNo = getIntent().getStringExtra("OrderNo");
		DiscountMoney = getIntent().getStringExtra("DiscountMoney");
		Postage = getIntent().getStringExtra("Postage");
		ContentId = getIntent().getStringExtra("ContentId");
		ReturnNo = getIntent().getStringExtra("ReturnNo");
		ReContent = getIntent().getStringExtra("ReContent");

		orderview = (TextView) findViewById(R.id.sale_order);
		moneyview = (TextView) findViewById(R.id.sale_money);
		postageview = (TextView) findViewById(R.id.sale_postage);
		typegroup = (RadioGroup) findViewById(R.id.sale_type);
		returnbutton = (RadioButton) findViewById(R.id.type_return);
		refundbutton = (RadioButton) findViewById(R.id.type_refund);
		exchangebutton = (RadioButton) findViewById(R.id.type_exchange);
		contentedit = (EditText) findViewById(R.id.sale_content);

		orderview.setText("订单号：" + OrderNo);
		moneyview.setText("退款金额：" + DiscountMoney);
		if (Postage != null) {
			postageview.setText("运费：" + Postage);
		}
		if (ContentId.equals("1")) {
			// Changing a request: PayState holds its refund type, ReContent the buyer's message.
			if (PayState.equals("0")) {
				returnbutton.setChecked(true);
			} else if (PayState.equals("2")) {
				exchangebutton.setChecked(true);
			} else {
				refundbutton.setChecked(true);
			}
			contentedit.setText(ReContent);
		} else {
			refundbutton.setChecked(true);
			// 2 已支付: the books have not been received, so only a refund can be asked for.
			if (PayState.endsWith("2")) {
				returnbutton.setVisibility(View.GONE);
				exchangebutton.setVisibility(View.GONE);
			}
		}
	}

	public void goback(View v) {
		finish();
	}

	public void submit(View v) {
		content = contentedit.getText().toString();
		int checked = typegroup.getCheckedRadioButtonId();
		if (checked == R.id.type_return) {
			type = 0;
		} else if (checked == R.id.type_exchange) {
			type = 2;
		} else {
			type = 1;
		}
		if (content.length() < 1) {
			Toast.makeText(mp, "请填写售后原因", Toast.LENGTH_SHORT).show();
			return;
		}
		showRequestDialog();
		initdata();
	}

	/**
	 * Sends the request. ReturnNo is "" for a new request; the server makes one.
	 */
	private void initdata() {
		MyThread runable = new MyThread(handler);
		runable.method = "Book_SubmitRefund";
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("OrderNo", OrderNo);
		runable.param.put("ContentId", ContentId);
		runable.param.put("ReturnNo", ReturnNo == null ? "" : ReturnNo);
		runable.param.put("ReturnType", type);
		runable.param.put("ReturnMoney", DiscountMoney);
		runable.param.put("Content", content);
		runable.setWebdata(new ReturnData("提交成功", "提交失败，请联系管理员"));
		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * what 0 shows the failure and stays; what 1 shows the server's message and closes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
}

/*
 * Screen for adding a new delivery address or editing an existing one, chosen by the intent's
 * "type" extra (1 edits, anything else adds). onCreate fills the fields when editing. Tapping the
 * region row opens CityActivity, and onActivityResult writes the chosen province, city and
 * district back. The checkbox keeps mdefault at 1 or 0. The confirm button checks the inputs,
 * packs them into a JSON entity in the shared param map together with the session and user id,
 * sets method and starts DataTask, which posts param to the web service in the background; every
 * outcome shows a toast and closes the screen.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.ToastUtils;
import com.branodex.hy.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:ChangeAddress</p>
 * <p>Description: 新增或修改地址</p>
 */
public class ChangeAddress extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private EditText name;// 收件人
	private EditText phone;// 联系电话
	private EditText zip_code;// 邮政编码
	private LinearLayout address;// 所在地区
	private EditText detailed_address;// 详细地址
	private CheckBox checkBox;// 是否为默认地址
	private Button btn_address;// 保存或者确认修改地址
	private TextView Provicename, city, arear,title;
	/**
	 * Request arguments built by onClick and read by DataTask on its background thread; the map is
	 * reused across submits, so each key is overwritten rather than cleared.
	 */
	private Map<String, Object> param = new HashMap<String, Object>();
	private Activity mParent = this;
	/**
	 * 1 when the address should be the default, otherwise 0; sent as DefaultAddress and kept in
	 * step with the checkbox by onCheckedChanged.
	 */
	private int mdefault = 0;// 是否为默认地址
	private String id, dateNowStr, method;
	private CustomProgressDialog dialog = null;
	/**
	 * 1 means editing the address whose Id came in the intent; any other value, including 0 when
	 * the extra is absent, means adding.
	 */
	private int type;
	/**
	 * Created in doInBackground and used again in onPostExecute to parse the reply.
	 */
	private CallWebService webquery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_address);
		dialog = new CustomProgressDialog(mParent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		Calendar calendar = Calendar.getInstance();
		Date d = new Date();
		id = getIntent().getStringExtra("Id");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Captured once when the screen opens and sent as EditTime, so a submit keeps that day
		// even if the screen stays open past midnight.
		dateNowStr = sdf.format(d);
		type = getIntent().getIntExtra("type", 0);
		// Views must exist before the edit branch below writes into them; the checkbox listener is
		// already attached here, so checking the box below also sets mdefault through
		// onCheckedChanged.
		initview();
		if (type == 1) {// 1 为修改已有地址，用传入的数据填充界面
			name.setText(getIntent().getStringExtra("ReceiptName"));
			phone.setText(getIntent().getStringExtra("phone"));
			zip_code.setText(getIntent().getStringExtra("Azipcode"));
			detailed_address.setText(getIntent().getStringExtra(
					"ReceiptAddress"));// 详细地址
			Provicename.setText(getIntent().getStringExtra("Province"));
			city.setText(getIntent().getStringExtra("City"));
			arear.setText(getIntent().getStringExtra("County"));
			title.setText("修改地址");
			btn_address.setText("确认修改");
			if (getIntent().getIntExtra("DefaultAddress", 0) == 1) {
				// 如果是默认地址就把过来按钮选中 同时赋值为1
				checkBox.setChecked(true);
				mdefault = 1;
			}
		}
	}

	/**
	 * 初始化控件
	 */

	private void initview() {
		name = (EditText)findViewById(R.id.et_consignee) ;
		phone = (EditText)findViewById(R.id.ed_phone) ;
		zip_code = (EditText)findViewById(R.id.zip_code) ;
		address = (LinearLayout) findViewById(R.id.btn_address);
		detailed_address = (EditText) findViewById(R.id.ed_detailed_address);
		checkBox = (CheckBox) findViewById(R.id.check_box);
		btn_address = (Button) findViewById(R.id.btn_config);
		Provicename = (TextView) findViewById(R.id.Provicename);
		city = (TextView) findViewById(R.id.city);
		arear = (TextView) findViewById(R.id.arear);
		title = (TextView) findViewById(R.id.title);
		address.setOnClickListener(this);
		btn_address.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read and trimmed on every click, including the region row, though only the confirm
		// branch uses them; input of only spaces counts as empty.
		String mname = name.getText().toString().trim();// 收件人
		String mphone = phone.getText().toString().trim();// 联系电话
		String maddress = detailed_address.getText().toString().trim();// 详细地址
		String mcode = zip_code.getText().toString().trim();// 邮政编码
		switch (v.getId()) {
		case R.id.btn_address:
			Intent intent = new Intent(this, CityActivity.class);// 获取区域
			// Request code 1; onActivityResult checks neither it nor the result code and applies
			// any returned intent.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_config:
			if (mname.isEmpty()) {
				ToastUtils.showLongToast("收件人不能为空");
			} else if (mphone.isEmpty()) {
				ToastUtils.showLongToast("联系电话不能为空");
			} else if (maddress.isEmpty()) {
				ToastUtils.showLongToast("请填写详细地址");
			} else if(Provicename.getText().toString().isEmpty()){
				ToastUtils.showLongToast("地区不能为空");
			} else if (mcode.isEmpty()) {
				ToastUtils.showLongToast("邮编不能为空");
			} else if (mphone.length() < 11) {
				ToastUtils.showLongToast("请填写11位电话号码");
			} else if (mcode.length() < 6) {
				ToastUtils.showLongToast("请填写6位邮政编码");
			} else {
				JSONObject jsonObject = new JSONObject();
				/**
				 * DefaultAddress 是否以为默认地址 0或者1
				 */
				try {
					if (type == 1) {// 修改时传原地址的 Id，新增时传 0
						jsonObject.put("Id", id);
					} else {
						// Id is a string when editing but the integer 0 when adding, so its JSON
						// type differs between the two cases.
						jsonObject.put("Id", 0);
					}
					jsonObject.put("ReceiptID", OPlayerApplication
							.getApplication().getUid());
					jsonObject.put("ReceiptName", mname);// 收件人
					jsonObject.put("Phone", mphone);// 联系电话
					jsonObject.put("Province", Provicename.getText().toString());// 省
					jsonObject.put("City", city.getText().toString());// 市
					jsonObject.put("County", arear.getText().toString());// 县/区
					jsonObject.put("ReceiptAddress", maddress);// 详细地址
					jsonObject.put("Azipcode", mcode);// 邮政编码
					jsonObject.put("EditTime", dateNowStr);// 编辑时间
					jsonObject.put("DefaultAddress", mdefault);// 是否为默认地址
				} catch (JSONException e) {
					// A failed put only logs; the request is still sent with whatever fields were
					// added before it.
					e.printStackTrace();
				}
				param.put("SessionID", OPlayerApplication.getApplication()
						.getSession());
				param.put("uId", OPlayerApplication.getApplication().getUid());
				param.put("jsonEntity", jsonObject.toString());
				method = "Book_ReceiptAddressOperation";

				// A new task each time, since an AsyncTask instance can run only once.
				new DataTask().execute();
			}
			break;
		default:

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the picker returns no intent, the region text is left as it was.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String mCurrentProviceName = bundle.getString("mCurrentProviceName");
			String mCurrentCityName = bundle.getString("mCurrentCityName");
			String mCurrentDistrictName = bundle.getString("mCurrentDistrictName");
			Provicename.setText(mCurrentProviceName);// 省
			city.setText(mCurrentCityName);// 市
			arear.setText(mCurrentDistrictName);// 县/区
		}
	}

	/**
	 * Closes the screen without sending anything; entered values are discarded.
	 */
	public void goback(View view) {
		this.finish();
	}

	/**
	 * Runs the web call off the main thread and shows the progress dialog while it runs.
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
			webquery = new CallWebService();
			return webquery.call(method, param);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			// An empty reply is treated as a connection failure.
			if (result.length() == 0) {
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				JSONArray dataArray = new JSONArray();
				JSONObject resultObj = webquery.getJSONObject(result);
				try {
					int sussce = resultObj.getInt("Return");
					// Return 0 and any other code are handled alike: the server's Message is shown
					// and the screen closes.
					if (sussce == 0) {
						finish();
						Toast.makeText(mParent, resultObj.getString("Message"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mParent, resultObj.getString("Message"), Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				} catch (JSONException e) {
					// Reached when the reply lacks Return or Message or they have the wrong type.
					e.printStackTrace();
					finish();
					Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox itself rather than isChecked; both give the same state here.
		if (checkBox.isChecked()) {
			mdefault = 1;
		} else {
			mdefault = 0;
		}
	}
}

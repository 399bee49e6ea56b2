/*
 * Shows a course checkout screen where the buyer may ask for a mailed invoice, then records that
 * choice with the server before opening the payment screen. onCreate reads the course name, price
 * and ucid from the intent and calls initdata, which fetches the user's saved details on a worker
 * thread to prefill the company, address and phone fields. The checkboxes change only what is
 * shown: the invoice form and the surcharge lines. A pay button stores its choice in cash,
 * validates the form and sends either Pay_ReceiveInvoice or Pay_CancelReceive, and handler's what
 * code 2 then opens Alipay.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.utils.ActivityCollector;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.utils.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedCourse extends Activity implements OnClickListener {
    /**
     * Outer-instance reference, used as the Context for toasts and intents inside the anonymous
     * listeners and the handler.
     */
    private PurchasedCourse mp = this;
    protected TextView atitle;
    private EditText editcompanname, editaddress, editphone, editmemo, editpost;

    private UserInfo mobject;
    private DoMydata doSetting;
    private Dialog mDialog = null;
    /**
     * Mailing choice sent with Pay_ReceiveInvoice: 1 when b2, the option that adds 6 to the shown
     * total, is checked, and 2 otherwise. It is set only when b1 is checked.
     */
    int isMail;
    private CheckBox b1, b2, b3;
    /**
     * postlayout holds the mailing form and pricelayout the surcharge line. Both are visible only
     * while b1 is checked.
     */
    private View postlayout, pricelayout;

    protected TextView title;
    protected TextView txtprice, txtprice2, txtprice3;
    private String name;
    /**
     * Course price from the intent extra "price", or 0 when that extra is absent. It is shown by
     * float-to-string concatenation, so a price of 30 displays as ￥30.0.
     */
    private float price;
    /**
     * Course id from the intent. It is sent as ucId with both submit requests and passed on to
     * Alipay as ucid.
     */
    private String ucId;

    private String Invoice; // (string): 发票抬头
    private String Address; //(string): 地址
    private String IPhone; //(string): 收件人手机
    private String ZipCode; //(string): 邮编
    private String Remarks; // (string): 备注
    private Button alipay,wftpay;

    /**
     * Closes any dialog still open before creating a new one, so only one request dialog is on
     * screen. handler dismisses it when any reply arrives.
     */
    protected void showRequestDialog() {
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
        setContentView(R.layout.purchased_course);
        title = (TextView) findViewById(R.id.txtcoursename);
        alipay = (Button) findViewById(R.id.btpay);
        wftpay = (Button) findViewById(R.id.wftpay);
        txtprice = (TextView) findViewById(R.id.txtprice);
        txtprice2 = (TextView) findViewById(R.id.txtprice2);
        txtprice3 = (TextView) findViewById(R.id.txtprice3);
        editcompanname = (EditText) findViewById(R.id.txt_companname);
        editaddress = (EditText) findViewById(R.id.txt_addres);
        editphone = (EditText) findViewById(R.id.txt_phone);
        editmemo = (EditText) findViewById(R.id.txt_memo);
        editpost = (EditText) findViewById(R.id.txt_post);
        atitle = (TextView) findViewById(R.id.title);
        postlayout = findViewById(R.id.postlayout);
        pricelayout = findViewById(R.id.ismail);

        b1 = (CheckBox) findViewById(R.id.checkBox1);
        b2 = (CheckBox) findViewById(R.id.checkBox2);
        b3 = (CheckBox) findViewById(R.id.checkBox3);
        alipay.setOnClickListener(this);
        wftpay.setOnClickListener(this);
        // b1 turns the invoice request on or off. Turning it on reveals the form, enables b2 and
        // b3 and preselects b3, so the surcharge starts at ￥0. Turning it off hides both layouts,
        // clears and disables both options, and resets the total to the bare price.
        b1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b1.isChecked()) {
                    postlayout.setVisibility(View.VISIBLE);
                    b2.setEnabled(true);
                    b3.setEnabled(true);
                    b3.setChecked(true);
                    pricelayout.setVisibility(View.VISIBLE);
                    txtprice3.setText("￥0");
                } else {
                    postlayout.setVisibility(View.GONE);
                    pricelayout.setVisibility(View.GONE);
                    txtprice2.setText("￥" + price);
                    b2.setChecked(false);
                    b3.setChecked(false);
                    b2.setEnabled(false);
                    b3.setEnabled(false);
                }
            }
        });
        // b2 and b3 behave as a pair: checking one unchecks the other, and unchecking one checks
        // the other. With b2 checked and a price of 30, the total reads ￥36.0 and the surcharge
        // reads ￥6.
        b2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2.isChecked()) {
                    b3.setChecked(false);
                    txtprice2.setText("￥" + (price + 6));
                    txtprice3.setText("￥6");
                } else {
                    b3.setChecked(true);
                    txtprice2.setText("￥" + price);
                    txtprice3.setText("￥0");
                }
            }
        });
        // Mirror of the b2 listener: b3 checked means no surcharge, so the total falls back to the
        // bare price.
        b3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b3.isChecked()) {
                    b2.setChecked(false);
                    txtprice2.setText("￥" + price);
                    txtprice3.setText("￥0");
                } else {
                    b2.setChecked(true);
                    txtprice2.setText("￥" + (price + 6));
                    txtprice3.setText("￥6");
                }
            }
        });
        // The extras are read after the listeners are attached. The listeners read price only when
        // clicked, and by then it has been set.
        Intent i = this.getIntent();
        price = i.getFloatExtra("price", 0);
        name = i.getStringExtra("name");
        ucId = i.getStringExtra("ucid");
        title.setText(name);
        txtprice.setText("￥" + price);
        txtprice2.setText("￥" + price);
        // Starts the background fetch that prefills the form; its reply arrives later through
        // handler as what 1 or 0.
        initdata();
    }

    // 接口数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply first closes the request dialog, whichever request sent it. A what of 0
            // shows the message and then leaves through onBackPressed, so a failed prefill or a
            // failed submission closes the checkout as well.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            switch (msg.what) {
                case 0:// 失败
                    Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    mp.onBackPressed();
                    break;
                case 1:// 成功
                    // mobject holds the last entry of focusInformation parsed in initdata; with no
                    // entry there is nothing to fill in.
                    if (mobject == null)
                        break;
                    editcompanname.setText(mobject.Companname);
                    editaddress.setText(mobject.Address);
                    editphone.setText(mobject.Ihphone);
                    break;
                case 2:// 提交成功
                    ActivityCollector.addActivity(PurchasedCourse.this);
                    Intent i = new Intent(mp, Alipay.class);
                    i.putExtra("ucid", ucId);
                    // onClick sets cash before Paycash runs, so when the reply arrives cash still
                    // holds the button that was pressed. A value of 1 sends "1". Any other value
                    // sends "2", including the initial 0 left when submission came through
                    // paytaobao.
                    if (cash==1) {
                    i.putExtra("cash", "1");
                    } else {
                        i.putExtra("cash", "2");
                    }

                    startActivity(i);
                    break;
            }
        }

    };

    /**
     * Prefill request: User_Information with the logged-in user's id. MyThread is given the
     * handler, the method name, the params and this DoMydata callback, and it runs on a new plain
     * thread. The callback reports back only by sending handler messages.
     */
    public void initdata() {
        MyThread runable = new MyThread(handler);
        runable.method = "User_Information";
        runable.param.put("Id", OPlayerApplication.getApplication().getUid());
        // 网络接口调用
        doSetting = new DoMydata() {
            @Override
            public void getdata(Handler handler, JSONObject resultObj) {
                Message msg;
                try {
                    // A null result is turned into a generic exception, so it reaches the last
                    // catch and is reported as a network failure rather than as a data error.
                    if (resultObj == null)
                        throw new Exception();
                    // Return 0 means success. Any other value is a server-side failure, reported
                    // with the server's Message text when present and with a fixed fallback
                    // otherwise.
                    int sucess = resultObj.getInt("Return");
                    if (sucess == 0) {
                        // A missing key, here or in any item, throws JSONException and ends the
                        // parse, so this call then reports what 0 and never what 1.
                        resultArray = resultObj.getJSONArray("focusInformation");
                        for (int i = 0; i < resultArray.length(); i++) {
                            mobject = new UserInfo();
                            JSONObject item = resultArray.getJSONObject(i);
                            mobject.setUserName(item.getString("Name"));
                            mobject.ANO = item.getString("ANO");
                            mobject.Card = item.getString("Card");
                            mobject.Province = item.getString("Province");
                            mobject.City = item.getString("City");
                            mobject.County = item.getString("County");
                            mobject.Companname = item.getString("Companname");
                            mobject.FileNO = item.getString("FileNO");
                            mobject.Ihphone = item.getString("Ihphone");
                            mobject.Gender = item.getString("Gender");
                            mobject.Mailbox = item.getString("Mailbox");
                            mobject.Post = item.getString("Post");
                            mobject.PostTile = item.getString("PostTile");
                            mobject.Address = item.getString("Address");
                        }
                        Message msg1 = new Message();
                        msg1.what = 1;
                        msg1.obj = "成功";
                        handler.sendMessage(msg1);
                    } else {
                        msg = new Message();
                        msg.what = 0;
                        if (resultObj.has("Message")) {
                            msg.obj = resultObj.getString("Message");
                        } else {
                            msg.obj = "登录失败，请联系管理员";
                        }
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = "json数据有误 ，请联系管理员";
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("devlog", "network faile");
                    Message msg1 = new Message();
                    msg1.what = 0; // 表示提示一下用户网络超时
                    msg1.obj = "访问网络失败或服务器无响应";
                    handler.sendMessage(msg1);
                }
            }
        };
        runable.setWebdata(doSetting);
        Thread thread = new Thread(runable);
        thread.start();
    }

    /**
     * Used when no invoice is wanted: sends Pay_CancelReceive and, on success, sends what 2 so the
     * payment screen still opens.
     */
    public void submitcancel() {
        showRequestDialog();
        MyThread runable = new MyThread(handler);
        runable.method = "Pay_CancelReceive";
        runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
        runable.param.put("uId", OPlayerApplication.getApplication().getUid());
        runable.param.put("ucId", ucId);

        // 网络接口调用
        doSetting = new DoMydata() {
            @Override
            public void getdata(Handler handler, JSONObject resultObj) {
                Message msg;
                try {
                    if (resultObj == null)
                        throw new Exception();
                    int sucess = resultObj.getInt("Return");
                    if (sucess == 0) {
                        Message msg1 = new Message();
                        msg1.what = 2;
                        msg1.obj = "成功";
                        handler.sendMessage(msg1);
                    } else {
                        msg = new Message();
                        msg.what = 0;
                        if (resultObj.has("Message")) {
                            msg.obj = resultObj.getString("Message");
                        } else {
                            msg.obj = "提交发票信息失败，请重试！";
                        }
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = "json数据有误 ，请联系管理员";
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("devlog", "network faile");
                    Message msg1 = new Message();
                    msg1.what = 0; // 表示提示一下用户网络超时
                    msg1.obj = "访问网络失败或服务器无响应";
                    handler.sendMessage(msg1);
                }
            }
        };
        runable.setWebdata(doSetting);
        Thread thread = new Thread(runable);
        thread.start();
    }

    /**
     * Sends the invoice and mailing details. isMail, Invoice, Address, IPhone, ZipCode and Remarks
     * must already be filled, which Paycash and paytaobao do just before calling this method.
     * Success also yields what 2.
     */
    public void submit() {
        showRequestDialog();
        MyThread runable = new MyThread(handler);
        runable.method = "Pay_ReceiveInvoice";
        runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
        runable.param.put("uId", OPlayerApplication.getApplication().getUid());
        runable.param.put("ucId", ucId);
        runable.param.put("isMail", isMail);
        runable.param.put("Invoice", Invoice);
        runable.param.put("Address", Address);
        runable.param.put("IPhone", IPhone);
        runable.param.put("ZipCode", ZipCode);
        runable.param.put("Remarks", Remarks);

        // 网络接口调用
        doSetting = new DoMydata() {
            @Override
            public void getdata(Handler handler, JSONObject resultObj) {
                Message msg;
                try {
                    if (resultObj == null)
                        throw new Exception();
                    int sucess = resultObj.getInt("Return");
                    if (sucess == 0) {
                        Message msg1 = new Message();
                        msg1.what = 2;
                        msg1.obj = "成功";
                        handler.sendMessage(msg1);
                    } else {
                        msg = new Message();
                        msg.what = 0;
                        if (resultObj.has("Message")) {
                            msg.obj = resultObj.getString("Message");
                        } else {
                            msg.obj = "提交发票信息失败，请重试！";
                        }
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = "json数据有误 ，请联系管理员";
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("devlog", "network faile");
                    Message msg1 = new Message();
                    msg1.what = 0; // 表示提示一下用户网络超时
                    msg1.obj = "访问网络失败或服务器无响应";
                    handler.sendMessage(msg1);
                }
            }
        };
        runable.setWebdata(doSetting);
        Thread thread = new Thread(runable);
        thread.start();
    }

    /**
     * Leaves the screen. It takes a View to match the android:onClick handler signature.
     */
    public void goback(View v) {
        super.onBackPressed();
    }

    /**
     * Same validation and submission as Paycash, but it leaves cash unchanged, so the payment
     * screen then gets whatever value cash last held.
     */
    public void paytaobao(View v) {
        if (b1.isChecked()) {
            if (b2.isChecked()) {
                isMail = 1;
            } else {
                isMail = 2;
            }
            Invoice = editcompanname.getText().toString();
            Address = editaddress.getText().toString();
            IPhone = editphone.getText().toString();
            ZipCode = editpost.getText().toString();
            Remarks = editmemo.getText().toString();
            if (Invoice == null || Invoice.length() < 1) {
                Toast.makeText(mp, "发票抬头不能不空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Address == null || Address.length() < 1) {
                Toast.makeText(mp, "地址不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (IPhone == null || IPhone.length() < 1) {
                Toast.makeText(mp, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ZipCode == null || ZipCode.length() < 1) {
                Toast.makeText(mp, "邮编不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            submit();
        } else {
            submitcancel();
        }

    }

    /**
     * Both pay buttons share this listener. Each records its choice in cash before calling
     * Paycash, because the handler reads cash only once the server replies.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btpay:
             cash = 1;
                Paycash();
                break;
            case R.id.wftpay:
                cash = 2;
                Paycash();
         break;
        }
    }
    private int cash=0;
    /**
     * With b1 checked, this reads the form, validates it and sends Pay_ReceiveInvoice. With b1
     * unchecked, nothing is validated and Pay_CancelReceive is sent instead.
     */
    private void Paycash(){
        if (b1.isChecked()) {
            if (b2.isChecked()) {
                isMail = 1;
            } else {
                isMail = 2;
            }
            Invoice = editcompanname.getText().toString();
            Address = editaddress.getText().toString();
            IPhone = editphone.getText().toString();
            ZipCode = editpost.getText().toString();
            Remarks = editmemo.getText().toString();
            // The checks run in form order and stop at the first empty field, which is the only
            // one reported. Remarks is optional and never checked.
            if (Invoice == null || Invoice.length() < 1) {
                Toast.makeText(mp, "发票抬头不能不空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Address == null || Address.length() < 1) {
                Toast.makeText(mp, "地址不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (IPhone == null || IPhone.length() < 1) {
                Toast.makeText(mp, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ZipCode == null || ZipCode.length() < 1) {
                Toast.makeText(mp, "邮编不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            submit();
        } else {
            submitcancel();
        }

    }


}

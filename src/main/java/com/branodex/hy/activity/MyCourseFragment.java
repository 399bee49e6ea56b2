/*
 * Shows one course as three swipeable fragment pages kept in step with three radio buttons, plus
 * one action label whose text decides what a tap on it does. Each onStart refreshes the login flag
 * and asks the server for the course's state and price. The reply fills the fields detail, cState
 * and price, then sends code 3 to hanler, which relabels the action and refreshes the detail page.
 * Collect and cart requests show a dialog and answer through the same handler, which closes the
 * dialog before acting on the message code. Every request takes its course id from the
 * application's "cid" preference.
 */
package com.branodex.hy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.fragment.FragmentBase;
import com.branodex.hy.fragment.FragmentReview;
import com.branodex.hy.fragment.FramentKeJian;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseFragment extends FragmentActivity implements View.OnClickListener{
	public String detail;
	/**
	 * mp and mParent both hold this activity, so either one reaches the same fields.
	 */
	public MyCourseFragment mp = this;
    private ViewPager mPager;
    private List<Fragment> fragments;
    private RadioButton mRadioCourse;
	private RadioButton mRadioComment;
	private RadioButton mRadioReview;
    public MyCourseFragment mParent = this;
    /**
     * Holds the course state from the last detail reply. It is -1 until a reply arrives, and
     * setbutton then gives the cart label when the price is non-zero.
     */
    public int cState = -1;
    public float price;
    public boolean islogin = false;
    private Dialog mDialog = null;
    public TextView shouchang;
    /**
     * Message codes: 0 toasts msg.obj, 1 sets the collected label, 2 sets the in-cart label, and 3
     * reruns setbutton and the detail page text. Every code first closes any open request dialog.
     */
    Handler hanler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		if (mDialog != null && mDialog.isShowing())
    			mDialog.dismiss();
    		switch(msg.what)
    		{
    		case 0:
    			Toast toast=Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT);
    			toast.show();
    			break;
    		case 1:
    			shouchang.setText("已收藏");
    			break;
    		case 2:
    			shouchang.setText("已加入购物车");
    			break;
    		case 3:
    			setbutton();
    			// Index 1 is the FragmentDetail added second in onCreate, so this cast depends on
    			// that list order.
    			FragmentDetail fd = (FragmentDetail) fragments.get(1);
    			// The pager may not have made the page yet; its own request fills it then.
    			if (fd.getView() != null)
    				fd.settext();
    	
    		}
    	}
    };
    /**
     * Pages come straight from the fragments list, so the list order is the page order.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    };
    
    
    /**
     * Replaces any dialog still showing, so repeated taps leave at most one open. The handler
     * closes it when the reply arrives.
     */
    private void showRequestDialog()
    {
    	if (mDialog != null)
    	{
    		mDialog.dismiss();
			mDialog = null;
    	}
    	mDialog = DialogFactory.creatRequestDialog(this, "正在发送请求...");
		mDialog.show();
    	
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("mainactivity","oncreate");
        setContentView(R.layout.mycourse_fragment);

        mPager = (ViewPager)findViewById(R.id.pagerkj);
        mRadioCourse = (RadioButton)findViewById(R.id.radio_course);
        mRadioComment = (RadioButton)findViewById(R.id.radio_commen);
        mRadioReview = (RadioButton)findViewById(R.id.radio_review);
        shouchang = (TextView)findViewById(R.id.txtshouchang);
        
        mRadioComment.setOnClickListener(this);
        mRadioCourse.setOnClickListener(this);
        mRadioReview.setOnClickListener(this);
		
        mPager.setOnPageChangeListener(mPagerListener);
        // Indexes 0, 1 and 2 must match the radio mapping in onClick, the page listener and the
        // cast in handler case 3.
        fragments = new ArrayList<Fragment>();
        fragments.add(new FramentKeJian());
        fragments.add(new FragmentDetail());
        fragments.add(new FragmentReview());
        mPager.setAdapter(mAdapter);
      
    }
    public void goback(View v)
    {
    	Log.i("mainactiviey","onbackpressed");
    	this.onBackPressed();
    }
    /**
     * The user counts as logged in only when both the session and the login's password are non-empty.
     */
    public void islogin()
	{
		String pwd = OPlayerApplication.getApplication().getPasswd();
		if (OPlayerApplication.getApplication().getSession().length()>0&&pwd.length()>0)
    		islogin = true;
		else
			islogin = false;
	}
    /**
     * Returns the flag from the last islogin() call. When the flag is false it also opens the
     * login screen, so callers only need to stop.
     */
    public boolean userlogin()
	{
		if (islogin)
    		return true;
		else
		{
			Intent i = new Intent(this,login.class);  
			this.startActivity(i);

		}
		return false;
	}
    /**
     * The label text picks the action: "收藏课程" collects, "加入购物车" adds to the cart, and "购买课程" opens
     * the purchase screen. An empty label does nothing. So do "已收藏" and "已加入购物车", since they match
     * no case. When logged out, a tap opens login instead.
     */
    public void shouchang(View v)
    {
    	if (shouchang.getText().length() > 0)
    	{
    	  if(islogin)
  		{
  			if (shouchang.getText().toString().equalsIgnoreCase("收藏课程"))
  			{
  				collectcourse();
  				
  			}
  			if (shouchang.getText().toString().equalsIgnoreCase("加入购物车"))
  			{
  				addcar();
  			}
  			if (shouchang.getText().toString().equalsIgnoreCase("购买课程"))
  			{
  				PurchasedCourse();
  			}
  		}
  		else
  		{
  			Intent i = new Intent(this,login.class);  
  			this.startActivity(i);
  		}
    	}
  	
    }
    @Override
	protected void onPause() {
		super.onPause();
		Log.i("mainactiviey","onpause");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("mainactiviey","onresume");
	}
    /**
     * Picks the label from price and cState. A free course shows "已收藏" when cState is 1, otherwise
     * "收藏课程". A priced course with cState above 0 shows an empty label when cState is 4, which
     * makes taps do nothing, otherwise "购买课程". Anything else gets "加入购物车". For example, price 12.5
     * with cState -1 gives the cart label, and price 0 with cState 1 gives "已收藏".
     */
    public void setbutton()
    {
    	if (mParent.price ==0)
    	{
    		if (mParent.cState == 1)
    			mParent.shouchang.setText("已收藏");
    		else
    			mParent.shouchang.setText("收藏课程");
    		
    	}
    	else if (mParent.cState > 0)
    	{
    		if (mParent.cState == 4)
    			mParent.shouchang.setText("");
    		else
    				mParent.shouchang.setText("购买课程");
    	}
    	else
    		mParent.shouchang.setText("加入购物车");
    }
  //收藏课程
  	public void collectcourse()
  	{
  		// The dialog opens before the thread starts. Any reply code sent to hanler closes it.
  		showRequestDialog();
  		MyThread runable = new MyThread(hanler);
  		runable.method = "CollectcsCourse";
  		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
    	runable.param.put("uId", OPlayerApplication.getApplication().getUid());
    	runable.param.put("courseId", OPlayerApplication.getApplication().pref.getString("cid", ""));
    	runable.param.put("collentcsType", 0);
    	runable.param.put("orgId", "www");
    	coursedata courseData = new coursedata();
  		runable.setWebdata(courseData);
  		new Thread(runable).start();
  		
  	}
  	/**
  	 * Turns the collect reply into a handler message. Return 0 with Exists above 0 sends code 1.
  	 * Return 0 with Exists at or below 0 sends code 0 with a failure text. Any other Return sends
  	 * code 0 with the server's Message, or a login-failure text when there is none.
  	 */
  	public class coursedata extends DoMydata
  	{
  		public void getdata(Handler handler,JSONObject resultObj)
  		{
  			Message msg;
			try {
				// A null reply is thrown as a plain Exception, so it reaches the last catch and
				// shows the network-failure text.
				if (resultObj == null)
					throw new Exception();
				int sucess = resultObj.getInt("Return");
				if (sucess == 0)
				{
					msg = new Message();
					msg.what = 1;
					int r=resultObj.getInt("Exists");
					if (r > 0)
						msg.obj = "成功";
					else
					{
						// Not collected: code 0 shows the failure and leaves the label.
						msg.what = 0;
						msg.obj = "失败";
					}
					handler.sendMessage(msg);
				}
				else
				{
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message"))
						msg.obj = resultObj.getString("Message");
					else
						msg.obj = "登录失败，请联系管理员";
					handler.sendMessage(msg);
				}
				
			} catch (JSONException e) {
				// A missing or non-numeric Return or Exists ends up here. This catch must come
				// before the Exception one because JSONException is a subclass of Exception.
				e.printStackTrace();
				msg = new Message();
				msg.what = 0;
				msg.obj = "json数据有误 ，请联系管理员";
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("trace","network faile");
				msg = new Message();
				msg.what = 0;
				msg.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg);
			}
  		}
  	}
  //加入购物车
 	public void addcar()
 	{

 		// Same flow as collectcourse, but the course id goes under "cId" and no type or org fields
 		// are sent.
 		showRequestDialog();
 		MyThread runable = new MyThread(hanler);
 		runable.method = "KJSC_JoinShoppingCart";
 		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
    	runable.param.put("uId", OPlayerApplication.getApplication().getUid());
    	runable.param.put("cId", OPlayerApplication.getApplication().pref.getString("cid", ""));
    	AddCarData cardata = new AddCarData();
 		runable.setWebdata(cardata);
 		new Thread(runable).start();
 		
 	}
  	/**
  	 * Follows the same reply rules as coursedata, except that success sends code 2, which sets the
  	 * in-cart label.
  	 */
  	public class AddCarData extends DoMydata
  	{
  		public void getdata(Handler handler,JSONObject resultObj)
  		{
  			Message msg;
			try {
				if (resultObj == null)
					throw new Exception();
				int sucess = resultObj.getInt("Return");
				if (sucess == 0)
				{
					msg = new Message();
					msg.what = 2;
					int r=resultObj.getInt("Exists");
					if (r > 0)
						msg.obj = "成功";
					else
					{
						msg.what = 0;
						msg.obj = "失败";
					}
					handler.sendMessage(msg);
				}
				else
				{
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message"))
						msg.obj = resultObj.getString("Message");
					else
						msg.obj = "登录失败，请联系管理员";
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
				Log.i("trace","network faile");
				msg = new Message();
				msg.what = 0;
				msg.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg);
			}
  		}
  	}
  	public void PurchasedCourse()
  	{
  		// Sends no request. It passes the current price and the course id and name from
  		// preferences to the purchase screen.
  		Intent i=new Intent(mp,PurchasedCourse.class); 
		i.putExtra("price", price);
		i.putExtra("ucid", OPlayerApplication.getApplication().pref.getString("cid", ""));
		i.putExtra("name", OPlayerApplication.getApplication().pref.getString("cname", ""));
		startActivity(i);
  	}
  	public void onBackPressed()
  	{
  		Log.i("mycoursefragment","onbackpressed");
  		super.onBackPressed();
  	}
	/**
	 * Unlike collect and cart, no dialog is shown here. A logged-out user is sent with an empty
	 * session and uId 0.
	 */
	public void getdetail()
	{
		MyThread runable = new MyThread(hanler);
		runable.method = "KJSC_GetBuyCourseDetails";
		if (islogin)
		{
			runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
			runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		}
		else
		{
			runable.param.put("SessionID","");
			runable.param.put("uId", 0);
		}
		runable.param.put("cId", OPlayerApplication.getApplication().pref.getString("cid", ""));
		CourseDetail setdata = new CourseDetail();
		runable.setWebdata(setdata);
		new Thread(runable).start();
		
	}
	/**
	 * Copies the course fields onto the activity, then sends code 3 so the handler redraws the
	 * label and the detail page.
	 */
	public class CourseDetail extends DoMydata
	{
		public void getdata(Handler handler,JSONObject resultObj)
  		{
  			Message msg;
			try {
				if (resultObj == null)
					throw new Exception();
				int sucess = resultObj.getInt("Return");
				if (sucess == 0)
				{
					// If Return is 0 but BuyCourseDetails is absent, no message is sent and the
					// label stays as it was.
					if (resultObj.has("BuyCourseDetails"))
					{
						resultArray = resultObj.getJSONArray("BuyCourseDetails");
						// Each element overwrites detail, cState and price, so when there are
						// several elements the last one wins. An empty array keeps the old values
						// but still sends code 3.
						for (int i = 0;i < resultArray.length();i ++)
						{
							JSONObject item = resultArray.getJSONObject(i);
							detail = item.getString("cComment");
							cState = item.getInt("cState");
							price = (float) item.getDouble("cPrice");
							
							Log.i("trace","cstate="+ cState);
							Log.i("trace","price="+price);
						}
				
						msg = new Message();
						msg.what = 3;
						msg.obj = "成功";
						handler.sendMessage(msg);
					}
				}
				else
				{
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message"))
						msg.obj = resultObj.getString("Message");
					else
						msg.obj = "登录失败，请联系管理员";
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
				Log.i("trace","network faile");
				msg = new Message();
				msg.what = 0;
				msg.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg);
			}
  		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("trace","coursefragment");
		// islogin must run before getdetail, because getdetail reads the flag to choose the
		// credentials. onStart runs each time the screen becomes visible again, such as after the
		// login screen closes, so the state is refreshed then.
		islogin();
		getdetail();

	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("mainactiviey","onstop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request dialog still open goes with the screen; a late reply finds it closed.
		if (mDialog != null)
			mDialog.dismiss();
		Log.i("mainactiviey","ondestory");
	}
	
    private FragmentBase getFragmentByPosition(int position) {
        // Uses the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>". It returns null if that page has not been created yet.
        return (FragmentBase) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + mPager.getId() + ":"
                        + position);

    }
	@Override
	public void onClick(View v) {
		// Maps each radio button to its page. mPagerListener below does the reverse when the user
		// swipes.
		switch (v.getId()) {
		case R.id.radio_course:
			this.mPager.setCurrentItem(0);
			break;
		case R.id.radio_commen:
			this.mPager.setCurrentItem(1);
			break;
		case R.id.radio_review:
			this.mPager.setCurrentItem(2);
			break;
		default:
			
			break;
		}
		
	}
	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
            	mRadioCourse.setChecked(true);
                break;
            case 1:
            	mRadioComment.setChecked(true);
                break;
            case 2:
            	mRadioReview.setChecked(true);
                break;
            default:
                break;

            }
        }

    };

}

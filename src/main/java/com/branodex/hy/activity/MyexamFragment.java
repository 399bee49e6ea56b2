/*
 * Screen for choosing elective courses for a training arrangement. It loads the required time and
 * course lists, shows them in a two-page ViewPager of MyFragment pages, totals the time of marked
 * courses and submits the choice. onCreate starts getarranage and getObligatory together. Their
 * parsers store results in activity fields or in the application's course lists, then post what 1
 * and what 2 to handler, which fills the header texts and, for what 2, sets the pager adapter. A
 * successful submit (what 3) opens NewMainActivity and finishes, while any what 0 error shows a
 * toast and goes back.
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
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.fragment.MyFragment;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyexamFragment extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * The loading view, hidden once the course lists arrive in handler case 2.
	 */
	private View view;
	private ViewPager mPager;// 页卡内容
	private RadioButton mRadioFile, mRadioOnline;// 底部标签
	private Dialog mDialog = null;
	String ArrangeName;
	/**
	 * Set by TrainingData from the last item of ExamRecordList. Handler case 1 treats totaltime as
	 * minutes and selectcourse treats TrainTime as minutes.
	 */
	int TrainTime, MustTrainTime,totaltime;
	String ElectiveId;
	/**
	 * time is the total in seconds computed by getTrainTime. RequiredTotalHours is divided by 3600
	 * in handler case 2, so it is handled as seconds.
	 */
	int time,RequiredTotalHours;
	/**
	 * Scratch values for formatting, shared by handler cases 1 and 2 and by getTrainTime.
	 */
	int hours,minute;
	/**
	 * Runs on the main thread. The two startup requests can reply in either order, and each
	 * message updates only its own views.
	 */
	protected Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{

			// The dialog is dismissed but the field is not cleared; showRequestDialog clears it
			// before making a new one.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			switch (msg.what)
			{
			case 0:
				Toast.makeText(MyexamFragment.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// An error from any of the three requests leaves through the overridden
				// onBackPressed, which first lets the current page handle the back press.
				onBackPressed();
				break;
			case 1:
				cname.setText(ArrangeName);
				// For example, totaltime 150 gives 2 hours and 30 minutes, while 120 gives 2 hours
				// and the minute part is left out.
				hours = totaltime/60;
				minute= totaltime % 60;
				if(minute==0)
				{
					totaltxt.setText("需学时长："+hours+"小时");
				}else
				{
					totaltxt.setText("需学时长："+hours+"小时"+totaltime%60+"分钟");
				}
				break;
			case 2:
				view.setVisibility(View.GONE);
				// For example, 5400 gives 1 hour and 30 minutes, and 7200 gives 2 hours with no
				// minute part.
				hours = RequiredTotalHours/3600;
				minute = RequiredTotalHours%3600/60;
				if(minute==0)
				{
					requiredtxt.setText("时长："+hours+"小时");
				}else{
					requiredtxt.setText("时长："+hours+"小时"+minute+"分钟");
				}
				// Recomputes the selected time from the course list ObligatoryData has just
				// replaced. This also sets ElectiveId to a non-null value, which selectcourse
				// needs before it will submit.
				getTrainTime();
				// Pages that the framework made anew with this screen were drawn before the lists came.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					MyFragment page = getFragmentByPosition(i);
					if (page != null && page.getView() != null)
						page.initList();
				}
				// The adapter is attached only once the course lists are stored in the
				// application.
				mPager.setAdapter(mAdapter);
				break;
			case 3:

				// On a successful submit the screen opens NewMainActivity with the extra train set
				// to 1. It then finishes, so Back does not return here.
				Toast.makeText(MyexamFragment.this, msg.obj.toString()+",去书城逛逛吧~~", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(MyexamFragment.this,NewMainActivity.class);
	    		i.putExtra("train", 1);
	    		startActivity(i);
	    		finish();
				break;
			}
		};
	};


	private TextView cname,coursetxt,totaltxt,requiredtxt;//课程名称，已选课程时长，总时长

	/**
	 * Builds the two pages, each a MyFragment given the activity and a page index. The default
	 * branch is reached only if getCount grows past 2.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			switch (position) {
			case 0:
				result = new MyFragment(MyexamFragment.this,0);//在线课程
				break;
			case 1:
				result = new MyFragment(MyexamFragment.this,1);//离线课程
				break;
			default:
				result = new MyFragment(MyexamFragment.this,1);
				break;
			}
			return result;
		}

		@Override
		public int getCount() {
			return 2;
		}
	};
	/**
	 * Keeps the radio buttons in step with swipes: page 0 checks radio_online and page 1 checks
	 * radio_file. onClick does the reverse mapping.
	 */
	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mRadioOnline.setChecked(true);

				break;
			case 1:
				mRadioFile.setChecked(true);
				break;
			}
		}
	};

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
		Log.i("mainactivity", "oncreate");
		setContentView(R.layout.myexam_fragment);
		this.mPager = (ViewPager)findViewById(R.id.pager);
		this.mRadioFile =(RadioButton)findViewById(R.id.radio_file);
		this.mRadioOnline=(RadioButton)findViewById(R.id.radio_online);
		cname = (TextView)findViewById(R.id.coursename);
		requiredtxt = (TextView)findViewById(R.id.requiredtxt);
		coursetxt=(TextView)findViewById(R.id.coursetxt);
		totaltxt=(TextView)findViewById(R.id.totaltime);
		view = findViewById(R.id.loading);
		mRadioFile.setOnClickListener(this);
		mRadioOnline.setOnClickListener(this);
		mPager.setOnPageChangeListener(mPagerListener);
		view.setVisibility(View.VISIBLE);

		// Both requests start at once, and their replies may arrive in either order.
		getarranage();
		getObligatory();

	}
	//统计已选课程时间
	public int getTrainTime()
	{
		// Both values are reset so that each call rebuilds them from the current course list.
		time=0;
		ElectiveId = "";
		for(OnlineVideo temp :OPlayerApplication.getApplication().getCourse())
		{
			if(temp.isColl){
				time = time+temp.cwTime;
				// Each marked course adds "|" and its id. For example, ids 7 and 9 give "|7|9",
				// and time becomes the sum of their cwTime.
				ElectiveId=ElectiveId +"|"+ temp.id;
			}
		}
		hours = time/3600;
		minute= time % 3600/60;
		if(minute==0)
		{

			coursetxt.setText("已选课时长："+hours+"小时");
		}else{
			coursetxt.setText("已选课时长："+hours+"小时"+minute+"分钟");
		}
		return time;

	}
	/**
	 * Relies on the time and ElectiveId left by the last getTrainTime call, which handler case 2
	 * makes.
	 */
	public void selectcourse(View v)
	{
		// TrainTime is in minutes and time is in seconds. For example, TrainTime 120 requires time
		// of at least 7200. ElectiveId stays null until the course list has come.
		if(ElectiveId==null||time<TrainTime*60)
		{
			Toast.makeText(this, "选择的课时未到规定课时", Toast.LENGTH_SHORT).show();
		}else{

			// Strips the leading separator, so "|7|9" becomes "7|9". With no marked course,
			// ElectiveId is "" and is sent as it is.
			if(ElectiveId.length()>1)
			{
				ElectiveId = ElectiveId.substring(1);

			}
			showRequestDialog();
			MyThread runable = new MyThread(handler);
			runable.method = "Course_ChoiceArrange";
			runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
			runable.param.put("uId", OPlayerApplication.getApplication().getUid());
			// The arrangement id is read from the application preferences and is empty when
			// absent.
			runable.param.put("aId", OPlayerApplication.getApplication().pref.getString("id", ""));
			runable.param.put("ElectiveId",ElectiveId);
			// The total is sent in seconds, not in the minutes that TrainTime was compared in.
			runable.param.put("TrainTime",time);

			SelectData selectdata = new SelectData();
			runable.setWebdata(selectdata);
			Thread thread = new Thread(runable);
			thread.start();
		}

	}
	/**
	 * Requests the arrangement details; TrainingData turns the reply into what 1.
	 */
	public void getarranage(){
		MyThread runable = new MyThread(handler);
		runable.method = "Course_GetArrangeInformation";
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("aId",OPlayerApplication.getApplication().pref.getString("id", ""));
		TrainingData trdata = new TrainingData();

		runable.setWebdata(trdata);
		Thread thread = new Thread(runable);
		thread.start();
	}
	/**
	 * Requests the course lists; ObligatoryData turns the reply into what 2.
	 */
	public void getObligatory(){
		MyThread runable = new MyThread(handler);
		runable.method = "Course_GetObligatory";
		runable.param.put("SessionID", OPlayerApplication.getApplication().getSession());
		runable.param.put("uId", OPlayerApplication.getApplication().getUid());
		runable.param.put("aId", OPlayerApplication.getApplication().pref.getString("id", ""));
		ObligatoryData Obligatorydata = new ObligatoryData();

		runable.setWebdata(Obligatorydata);
		Thread thread = new Thread(runable);
		thread.start();
	}

	public void goback(View view)
	{
		Log.i("mainactiviey", "onbackpressed");
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("mainactiviey", "onpause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("mainactiviey", "onresume");

	}

	@Override
	public void onBackPressed() {
		Log.i("mainactiviey", "onbackpressed");
		// the pager has no fragments until its adapter is set
		MyFragment fragment = getFragmentByPosition(mPager.getCurrentItem());
		if(fragment == null || !fragment.onbackPressed())
			super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("mainactiviey", "onstop");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


	}
	/**
	 * FragmentPagerAdapter tags each page it adds with "android:switcher:", the pager id and the
	 * position, so this finds a page without holding a reference. It returns null for a page not
	 * yet added.
	 */
	private MyFragment getFragmentByPosition(int position) {

		return (MyFragment) getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + mPager.getId() + ":" + position);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_online:
			mPager.setCurrentItem(0);
			break;
		case R.id.radio_file:
			mPager.setCurrentItem(1);
			break;
		}

	}


	/**
	 * Parses the submit reply: Return 0 posts what 3 with a success text, and anything else posts
	 * what 0.
	 */
	public class SelectData extends DoMydata{

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			try {
				if (resultObj == null) {
					throw new Exception();
				}
				int sucess = resultObj.getInt("Return");

				if (sucess == 0) {
					Message msg1 = new Message();
					msg1.what = 3;
					msg1.obj = "提交成功";
					handler.sendMessage(msg1);

				} else {
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message")) {
						msg.obj = resultObj.getString("Message");
					} else {
						msg.obj = "提交选择课程失败....";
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
				Log.i("eric", "network faile");
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg1);
			}

		}

	}
	/**
	 * Parses the arrangement reply and posts what 1.
	 */
	public class TrainingData extends DoMydata{

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			try {
				if (resultObj == null) {
					throw new Exception();
				}
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					// Each item overwrites the same fields, so the last item wins. An empty list
					// leaves the earlier values, which are zero on the first load.
					resultArray = resultObj.getJSONArray("ExamRecordList");
					for(int i = 0;i<	resultArray.length();i++)
					{
						JSONObject item = resultArray.getJSONObject(i);
						ArrangeName = item.getString("ArrangeName");
						TrainTime = item.getInt("TrainTime");
						MustTrainTime = item.getInt("MustTrainTime");
						totaltime= MustTrainTime+TrainTime;

					}

					Message msg1 = new Message();
					msg1.what = 1;

					handler.sendMessage(msg1);

				} else {
					msg = new Message();
					msg.what = 0;
					if (resultObj.has("Message")) {
						msg.obj = resultObj.getString("Message");
					} else {
						msg.obj = "获取培训安排信息失败";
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
				Log.i("eric", "network faile");
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg1);
			}

		}

	}
	/**
	 * Parses the course list reply into the application's two lists and posts what 2.
	 */
	public class ObligatoryData extends DoMydata{

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			Message msg;
			try {
				if (resultObj == null) {
					throw new Exception();
				}
				int sucess = resultObj.getInt("Return");
				if (sucess == 0) {
					RequiredTotalHours = resultObj.getInt("RequiredTotalHours");
					// Both application lists are replaced before filling, so a reload does not
					// duplicate entries.
					OPlayerApplication.getApplication().setRequiredcourse( new ArrayList<OnlineVideo>());
					OPlayerApplication.getApplication().setCourse(new ArrayList<OnlineVideo>());
					resultArray = resultObj.getJSONArray("ExamRecordList");
					for(int i = 0;i<	resultArray.length();i++)
					{
						OnlineVideo ov =new OnlineVideo();
						JSONObject item = resultArray.getJSONObject(i);
						ov.id = item.getString("cId");
						ov.title = item.getString("cName");
						ov.cwCount = item.getInt("cwCount");
						ov.cwTime =	item.getInt("cwTime");
						ov.CourseType = item.getInt("CourseType");
						// CourseType 1 goes to the required list. Every other type goes to the
						// list that getTrainTime scans for marked courses.
						if(ov.CourseType==1){
							OPlayerApplication.getApplication().getRequiredcourse().add(ov);
						}else{
							OPlayerApplication.getApplication().getCourse().add(ov);
						}

					}

					Message msg1 = new Message();
					msg1.what = 2;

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
				Log.i("eric", "network faile");
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.obj = "访问网络失败或服务器无响应";
				handler.sendMessage(msg1);
			}

		}

	}
}

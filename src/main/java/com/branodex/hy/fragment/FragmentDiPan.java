/*
 * Builds an account tab: it inflates a layout, fills a three-column grid with five icon-and-label
 * entries, and wires up a name button, a logout button and a scrolling info text. Login state
 * comes from the application's session and password. initdata reads them on each onStart and on
 * logout, sets islogin, and shows or hides the logout button. userlogin guards the grid entries
 * and the profile screen: while islogin is false it opens the login screen instead. onCreateView
 * has to run before onActivityCreated, because the listeners need the inflated view and the
 * buttons it finds.
 */
package com.branodex.hy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.activity.AccountSecurity;
import com.branodex.hy.activity.ContactInformation;
import com.branodex.hy.activity.More;
import com.branodex.hy.activity.MyOrder;
import com.branodex.hy.activity.MyTestScores;
import com.branodex.hy.activity.PersonInfo;
import com.branodex.hy.activity.ShoppingCar;
import com.branodex.hy.activity.login;
import com.branodex.hy.adapter.KJTypeAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiPan extends FragmentBase {
	private Button btnhead, btnback;
	/**
	 * The hosting activity, used as the context for intents and for inflating grid cells. It is
	 * set in onCreateView to the same activity as mParent.
	 */
	private Activity mp;
	private TextView ano;
	private Button btusername, userinfo, mymessage, getmyexam, coursecollect,
			tkcollect, check_more, btlogout, manager;
	private AlwaysMarqueeTextView infoview;
	private OPreference pref;
	/**
	 * Holds the result of the last initdata call and stays false until onStart runs it.
	 */
	private boolean islogin = false;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = getActivity();
		mp = getActivity();
		pref = new OPreference(mp);
		view = inflater.inflate(R.layout.di_pan, container, false);

		btusername = (Button) view.findViewById(R.id.btn_username);
		check_more = (Button) view.findViewById(R.id.check_more);
		btnback = (Button) view.findViewById(R.id.btn_logout);
		// initview calls findViewById on view, so view must be assigned before this call.
		// initCategory, called inside initview, builds the grid.
		initview();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// check_more behaves like the name button: it opens the profile, but only once the user is
		// logged in.
		check_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getuserinfo();
			}
		});
	}

	private KJTypeAdapter typeAdapter;
	private GridView gv_type;
	private List<Papers> types;

	public void initCategory() {
		types = new ArrayList<Papers>();
		// The icon list, the label list and the onItemClick switch are parallel by index, so their
		// orders must match. For example, position 3 pairs gouwuche with "我的购物车" and opens
		// ShoppingCar.
		List<Integer> type = new ArrayList<Integer>();
		// 加入图片
		type.add(R.drawable.m7);
		type.add(R.drawable.m8);
		type.add(R.drawable.m9);
		type.add(R.drawable.gouwuche);
		type.add(R.drawable.dingdan);

		List<String> nametype = new ArrayList<String>();
		nametype.add("我的成绩");
		nametype.add("帐号安全");
		nametype.add("系统设置");
		nametype.add("我的购物车");
		nametype.add("我的订单");
		// The bound 5 matches the list sizes. For i from 0 to 4, i % 9 equals i, so each entry
		// takes index i. A sixth entry needs a larger bound.
		for (int i = 0; i < 5; i++) {
			Papers kejian = new Papers();
			kejian.setName(nametype.get(i % 9));
			// the icon resource id is kept in ViewedCount
			kejian.ViewedCount = type.get(i % 9);

			types.add(kejian);
		}

		gv_type = (GridView) view.findViewById(R.id.gridView1);
		// Three columns with five entries gives two rows, and the second row holds two cells.
		gv_type.setNumColumns(3);
		typeAdapter = new KJTypeAdapter(types, mp) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final String txt = getItem(position).getName();
				View view = FragmentDiPan.this.mp.getLayoutInflater().inflate(
						R.layout.item_kjgridview, null);
				TextView title = (TextView) view
						.findViewById(R.id.girdtitle);
				ImageView image = (ImageView) view
						.findViewById(R.id.iv_type_icon);
				image.setVisibility(View.VISIBLE);
				image.setImageResource(getItem(position).ViewedCount);
				title.setVisibility(View.VISIBLE);
				title.setText(txt);
				return view;

			}
		};
		gv_type.setAdapter(typeAdapter);
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When the user is not logged in, userlogin returns false after starting the login
				// screen, so no entry screen opens.
				if(userlogin()){
				switch (position) {
				case 0:
					Intent it = new Intent(mp, MyTestScores.class);
					startActivity(it);
					break;
				case 1:
					Intent ia = new Intent(mp, AccountSecurity.class);
					startActivity(ia);
					break;
				case 2:
					Intent im = new Intent(mp, More.class);
					startActivity(im);
					break;
				case 3:
					Intent sp = new Intent(mp, ShoppingCar.class);
					startActivity(sp);
					break;
				case 4:
					Intent or = new Intent(mp, MyOrder.class);
					startActivity(or);
					break;

				default:
					break;
				}
				}
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		initdata();
	}

	/**
	 * Returns the islogin value cached by initdata. When that is false, it also starts the login
	 * screen as a side effect, so call it only where a login prompt is wanted.
	 */
	public boolean userlogin() {
		if (islogin) {
			return true;
		} else {
			Intent i = new Intent(mp, login.class);
			startActivity(i);
			return false;
		}
	}

	public void getuserinfo() {
		if (userlogin()) {
			Intent i = new Intent(mp, PersonInfo.class);
			startActivity(i);
		}

	}

	public void initview() {
		initCategory();
		ano = (TextView) view.findViewById(R.id.textuser);

		btusername = (Button) view.findViewById(R.id.btn_username);
		btlogout = (Button) view.findViewById(R.id.btn_logout);

		infoview = (AlwaysMarqueeTextView) view.findViewById(R.id.txtinfo);

		btusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getuserinfo();
			}
		});
		btlogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both the stored and the in-memory password and turns off auto login. The
				// session is left as it is, but initdata needs both values to be non-empty, so an
				// empty password alone shows the user as logged out.
				pref.putStringAndCommit("pwd", "");
				OPlayerApplication.getApplication().setPasswd("");
				pref.putBooleanAndCommit("autologin", false);
				// initdata must run before login so that islogin is already false and login opens
				// the login screen rather than PersonInfo.
				initdata();
				login();
			}
		});

		// The scrolling text is read once, when the view is built; onStart does not refresh it.
		infoview.setText(OPlayerApplication.getApplication().pref
				.getString("scrollinfo"));
		infoview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mp, ContactInformation.class);
				startActivity(i);
			}
		});

	}

	public void initdata() {
		String pwd = OPlayerApplication.getApplication().getPasswd();
		// Both a non-empty session and a non-empty login password are needed. If either is empty,
		// the user is shown as logged out and the logout button is hidden.
		if (OPlayerApplication.getApplication().getSession().length() > 0
				&& pwd.length() > 0) {
			btusername.setText(OPlayerApplication.getApplication().pref.getString(
					"realname"));
			// The account number is shown after a fixed label prefix.
			ano.setText("会计证号：" + OPlayerApplication.getApplication().getAccount());
			islogin = true;
			btlogout.setVisibility(View.VISIBLE);

		} else {
			btusername.setText("请登录");
			ano.setText("");
			islogin = false;
			btlogout.setVisibility(View.GONE);
		}

	}

	/**
	 * Chooses the screen from islogin: PersonInfo when logged in, otherwise the login screen. It
	 * uses mParent, which onCreateView sets to the same activity as mp.
	 */
	public void login() {
		if (islogin) {
			Intent i = new Intent(mParent, PersonInfo.class);
			startActivity(i);

		} else {

			Intent i = new Intent(mParent, login.class);
			startActivity(i);
		}

	}
}

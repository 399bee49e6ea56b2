/*
 * Inflates the discovery layout, finds its six buttons and registers the fragment as the click
 * listener for each one, so every tap reaches onClick. Most branches start a screen through an
 * intent built with the host activity. The chat button instead calls ChatActivity.enter with fixed
 * arguments. The host must be a NewMainActivity, because onCreateView casts getActivity() to that
 * type.
 */
package com.branodex.hy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.branodex.hy.R;
import com.branodex.hy.activity.ActivityMyCourse;
import com.branodex.hy.activity.ChatActivity;
import com.branodex.hy.activity.MyCourse;
import com.branodex.hy.activity.MyExamlh;
import com.branodex.hy.activity.MyQuestipon;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.PaymentCenter;
import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPlayerApplication;

/**
 * Discovery tab. One listener serves all six buttons and picks the screen by view id.
 */
public class FragmentDiscovery extends FragmentBase implements View.OnClickListener {
	private View view;
	/**
	 * This cast fails with a ClassCastException in onCreateView if the fragment is hosted by any
	 * other activity.
	 */
	private NewMainActivity  mp;

	private Button bttrain, my_lessons, my_exam, payment_center, online;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mp = (NewMainActivity) getActivity();
		view = inflater.inflate(R.layout.discover, container, false);

		bttrain = (Button) view.findViewById(R.id.btn_traininginfo);
		my_lessons = (Button) view.findViewById(R.id.btn_my_lessons);
		my_exam = (Button) view.findViewById(R.id.btn_my_exam);
		payment_center = (Button) view.findViewById(R.id.btn_payment_center);
		online = (Button) view.findViewById(R.id.btn_online);

		bttrain.setOnClickListener(this);
		my_lessons.setOnClickListener(this);
		my_exam.setOnClickListener(this);
		payment_center.setOnClickListener(this);
		online.setOnClickListener(this);
		// The chat button is not kept in a field, because only its listener is needed.
		view.findViewById(R.id.btn_chat).setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_traininginfo:
			// Only the training button checks for a login, and it looks only at the login's
			// password, not the session. The other buttons open their screens directly.
			if (OPlayerApplication.getApplication().getPasswd().length() > 0) {
				Intent food = new Intent(mp, MyCourse.class);
				startActivity(food);
			} else {
				// With an empty password the login screen opens instead, and the user has to tap
				// the button again after logging in.
				Intent food = new Intent(mp, login.class);
				startActivity(food);
			}
			break;
		case R.id.btn_my_lessons:
			Intent m = new Intent(mp,ActivityMyCourse.class);
			startActivity(m);
			break;
		case R.id.btn_my_exam:		
			Intent l = new Intent(mp,MyExamlh.class);
			startActivity(l);
			break;
		case R.id.btn_payment_center:		
			Intent at = new Intent(mp,PaymentCenter.class);
			startActivity(at);
			break;
		case R.id.btn_chat:
			// Passes the fixed value 1 and the room title as the second and third arguments.
			ChatActivity.enter(mp, 1, "学员交流室");
			break;
		// This is the last case, so leaving it without a break ends the switch just as a break
		// would.
		case R.id.btn_online:		
			Intent at1 = new Intent(mp,MyQuestipon.class);
			startActivity(at1);
		
		}
	}

}

/*
 * Inflates the home layout and wires the banner and nine buttons to one onClick. That handler
 * opens a screen by view id, with no extras. My course is the only tile that checks for a login
 * first, and the banner and the audition tile share one case. The fields are set only in
 * onCreateView, so onClick relies on that having run first.
 */
package com.branodex.hy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.branodex.hy.R;
import com.branodex.hy.activity.AccountingInfo;
import com.branodex.hy.activity.AuditionTraining;
import com.branodex.hy.activity.Forum;
import com.branodex.hy.activity.Helpp;
import com.branodex.hy.activity.InstructorTeam;
import com.branodex.hy.activity.MyCourselh;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.Notice;
import com.branodex.hy.activity.StudentsVoice;
import com.branodex.hy.activity.TrainingInfo;
import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPlayerApplication;

/**
 * Home tab. One listener serves the banner and all nine tiles and picks the screen by view id.
 */
public class FragmenthyMain extends FragmentBase implements View.OnClickListener {
	private View view;
	private NewMainActivity mp;

	private ImageView banner;
	private Button traininginfo, mycourse, audition, instructorteam, notice,
			accountinginfo, studentsvoice, forum, help;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The host must be a NewMainActivity, or this cast throws; mp is the context for every
		// Intent the taps start.
		mp = (NewMainActivity) getActivity();
		view = inflater.inflate(R.layout.hy_main, container, false);

		banner = (ImageView) view.findViewById(R.id.img_banner);
		traininginfo = (Button) view.findViewById(R.id.btn_training_info);
		mycourse = (Button) view.findViewById(R.id.btn_my_course);
		audition = (Button) view.findViewById(R.id.btn_audition);
		instructorteam = (Button) view.findViewById(R.id.btn_instructor_team);
		notice = (Button) view.findViewById(R.id.btn_notice);
		accountinginfo = (Button) view.findViewById(R.id.btn_accounting_info);
		studentsvoice = (Button) view.findViewById(R.id.btn_students_voice);
		forum = (Button) view.findViewById(R.id.btn_forum);
		help = (Button) view.findViewById(R.id.btn_help);

		// All ten views use this fragment as their listener, so adding a tile means adding both a
		// setOnClickListener call here and a case in onClick.
		banner.setOnClickListener(this);
		traininginfo.setOnClickListener(this);
		mycourse.setOnClickListener(this);
		audition.setOnClickListener(this);
		instructorteam.setOnClickListener(this);
		notice.setOnClickListener(this);
		accountinginfo.setOnClickListener(this);
		studentsvoice.setOnClickListener(this);
		forum.setOnClickListener(this);
		help.setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_training_info:
			Intent t = new Intent(mp, TrainingInfo.class);
			startActivity(t);
			break;
		case R.id.btn_my_course:
			// My arranged courses belong to the user, so like the training button of the
			// discovery tab this one needs a login, otherwise login opens.
			if (OPlayerApplication.getApplication().getPasswd().length() > 0) {
				Intent c = new Intent(mp, MyCourselh.class);
				startActivity(c);
			} else {
				Intent c = new Intent(mp, login.class);
				startActivity(c);
			}
			break;
		// The banner falls through into the audition case, so both open the same screen.
		case R.id.img_banner:
		case R.id.btn_audition:
			Intent a = new Intent(mp, AuditionTraining.class);
			startActivity(a);
			break;
		// Every case from here down opens its screen without any login check.
		case R.id.btn_instructor_team:
			Intent it = new Intent(mp, InstructorTeam.class);
			startActivity(it);
			break;
		case R.id.btn_notice:
			Intent n = new Intent(mp, Notice.class);
			startActivity(n);
			break;
		case R.id.btn_accounting_info:
			Intent ai = new Intent(mp, AccountingInfo.class);
			startActivity(ai);
			break;
		case R.id.btn_students_voice:
			Intent sv = new Intent(mp, StudentsVoice.class);
			startActivity(sv);
			break;
		case R.id.btn_forum:
			Intent f = new Intent(mp, Forum.class);
			startActivity(f);
			break;
		case R.id.btn_help:
			Intent h = new Intent(mp, Helpp.class);
			startActivity(h);
			break;
		// Taps from views without a case are ignored.
		default:
			break;
		}
	}

}

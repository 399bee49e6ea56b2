package com.branodex.hy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;

/**
 * About screen: the app name from the layout and the version name that Appstart stored through
 * OPlayerApplication.setver().
 */
public class About extends Activity {

	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		version = (TextView) findViewById(R.id.about_version);
		version.setText("版本号：" + OPlayerApplication.getApplication().getVname());
	}

	public void goback(View v) {
		onBackPressed();
	}
}

/*
 * Builds its whole layout in code, with no layout file: a row holding a spinner and the text, on a
 * white padded background.
 */
package com.branodex.hy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading" dialog: a spinner with a short message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		// Without a message, the dialog shows its own loading text.
		this(context, "正在加载...");
	}

	public CustomProgressDialog(Context context, String message) {
		super(context);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 20 dp to pixels; at a density of 2 this gives 40 px.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setTextColor(0xFF333333);
		// Left padding only, so the text stands apart from the spinner.
		text.setPadding(padding, 0, 0, 0);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}
}

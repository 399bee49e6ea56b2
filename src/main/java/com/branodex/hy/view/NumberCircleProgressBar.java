package com.branodex.hy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circle_bar of the course ware rows. The rows only look it up; the progress shows in their
 * own ProgressBar.
 */
public class NumberCircleProgressBar extends View {

	public NumberCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

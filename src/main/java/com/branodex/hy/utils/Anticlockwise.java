package com.branodex.hy.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown shown as "mm:ss". initTime sets the time, reStart counts it down from there once a
 * second, and the listener is told when it reaches 00:00.
 */
public class Anticlockwise extends TextView {

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}

	private OnTimeCompleteListener mListener;
	private long mTime;		// seconds set by initTime
	private long mRemain;	// seconds left

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mRemain--;
			updateText();
			if (mRemain > 0) {
				postDelayed(this, 1000);
			} else if (mListener != null) {
				mListener.onTimeComplete();
			}
		}
	};

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	public void initTime(long minute, long second) {
		removeCallbacks(mTick);
		mTime = minute * 60 + second;
		mRemain = mTime;
		updateText();
	}

	public void reStart() {
		removeCallbacks(mTick);
		mRemain = mTime;
		updateText();
		postDelayed(mTick, 1000);
	}

	private void updateText() {
		setText(String.format("%02d:%02d", mRemain / 60, mRemain % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		// The screen is gone: no time-out after it.
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}

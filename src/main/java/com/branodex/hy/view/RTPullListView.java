package com.branodex.hy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh ListView of the chat screen: the pull header of XListView, without
 * load-more. onRefreshComplete(position) closes the header and shows the given row at the top.
 */
public class RTPullListView extends XListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(final OnRefreshListener refreshListener) {
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshListener.onRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * position is the number of rows put in front of the list; with the header at 0, the last of
	 * them comes to the top.
	 */
	public void onRefreshComplete(int position) {
		stopRefresh();
		setSelection(position);
	}
}

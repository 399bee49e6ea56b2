package com.branodex.hy.view;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a ListAdapter; the rows and their count come from it, subclasses decorate its views.
 */
public abstract class LetterBaseAdapter extends BaseAdapter {

	protected ListAdapter listAdapter;

	public LetterBaseAdapter(ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	@Override
	public int getCount() {
		return listAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return listAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return listAdapter.getItemId(position);
	}
}

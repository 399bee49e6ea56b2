/*
 * A plain stand-in for the page-flip library (com.aphidmobile, android-flip), written for this
 * project. It offers only what the app calls and shows the adapter's pages one at a time,
 * without the flip animation.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	private Adapter adapter;
	private int selected = -1;
	// Each page is made once per adapter and kept, so what was entered or marked on it stays.
	private final SparseArray<View> pages = new SparseArray<View>();

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/** Shows the first page, if there is one. */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		pages.clear();
		removeAllViews();
		selected = -1;
		setSelection(0);
	}

	/** The shown page's position, -1 with no page. */
	public int getSelectedItemPosition() {
		return selected;
	}

	public View getSelectedView() {
		return selected < 0 ? null : pages.get(selected);
	}

	/** Shows the page at position; a position outside the adapter changes nothing. */
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount())
			return;
		selected = position;
		View page = pages.get(position);
		if (page == null) {
			page = adapter.getView(position, null, this);
			pages.put(position, page);
		}
		removeAllViews();
		addView(page);
	}

	/** The library pauses and resumes its drawing surface here; this stand-in has none. */
	public void onResume() {
	}

	public void onPause() {
	}
}

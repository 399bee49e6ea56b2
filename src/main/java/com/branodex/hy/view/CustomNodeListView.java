package com.branodex.hy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the parcel tracking entries (ViewLogistics); the adapter draws the entries.
 */
public class CustomNodeListView extends ListView {

	public CustomNodeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

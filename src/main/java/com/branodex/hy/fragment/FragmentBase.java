package com.branodex.hy.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

/**
 * Base of the app's pages: the host activity, the page's list and its loading view.
 */
public class FragmentBase extends Fragment {

	protected Activity mParent;
	protected ListView mListView;
	protected View mLoadingLayout;

	/**
	 * Called when back is pressed on the page. Returns true when the page handled it.
	 */
	public boolean onBackPressed() {
		return false;
	}
}

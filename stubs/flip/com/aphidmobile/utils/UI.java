/*
 * A plain stand-in for the page-flip library (com.aphidmobile, android-flip), written for this
 * project: only the helper the app calls.
 */
package com.aphidmobile.utils;

import android.view.View;

public class UI {

	@SuppressWarnings("unchecked")
	public static <T> T findViewById(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}

package com.branodex.hy.utils;

import android.app.Dialog;
import android.content.Context;

import com.branodex.hy.view.CustomProgressDialog;

public class DialogFactory {

	/**
	 * The "request in progress" dialog showing tip; the caller shows and dismisses it.
	 */
	public static Dialog creatRequestDialog(Context context, String tip) {
		return new CustomProgressDialog(context, tip);
	}
}

/*
 * Convenience overloads for showing toasts. Each one fills in defaults, either the application
 * context from OPlayerApplication or a short or long duration, and passes the call on to
 * showToast(Context, int, String). Resource ids are turned into text first. showToastOnUiThread
 * posts the toast to an activity's UI thread.
 */
package com.branodex.hy.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.branodex.hy.appliaction.OPlayerApplication;

public class ToastUtils {
    
    /**
     * Uses the application context, so no Activity is needed.
     */
    public static void showToast(int resId) {
        showToast(OPlayerApplication.getContext(), Toast.LENGTH_SHORT, resId);
    }
    
    public static void showToast(String text) {
        showToast(OPlayerApplication.getContext(), Toast.LENGTH_SHORT, text);
    }
    
    public static void showToast(Context context, int resId) {
        showToast(context, Toast.LENGTH_SHORT, resId);
    }
    
    public static void showToast(Context context, String text) {
        showToast(context, Toast.LENGTH_SHORT, text);
    }
    
    public static void showLongToast(Context context, int resId) {
        showToast(context, Toast.LENGTH_LONG, resId);
    }
    
    public static void showLongToast(int resId) {
        showToast(OPlayerApplication.getContext(), Toast.LENGTH_LONG, resId);
    }
    
    public static void showLongToast(Context context, String text) {
        showToast(context, Toast.LENGTH_LONG, text);
    }
    
    public static void showLongToast(String text) {
        showToast(OPlayerApplication.getContext(), Toast.LENGTH_LONG, text);
    }
    
    /**
     * The id is resolved with context.getString, which throws if the resource does not exist.
     */
    public static void showToast(Context context, int duration, int resId) {
        showToast(context, duration, context.getString(resId));
    }
    
    public static void showToast(Context context, int duration, String text) {
        Toast.makeText(context, text, duration).show();
    }
    
    public static void showToastOnUiThread(final Activity context, final String text) {
        // A null activity is ignored and nothing is shown.
        if (context != null) {
            // The toast is posted through runOnUiThread, so this can be called from a background
            // thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text);
                }
            });
        }
    }
}

/*
 * Reads screen metrics from the default display of the WindowManager, which is looked up through
 * the given context. Width and height come from deprecated Display getters. Density falls back to
 * 1.0 if the lookup throws.
 */
package com.branodex.hy.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Utils {
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // The value is the display width in pixels.
        @SuppressWarnings("deprecation")
		int width = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 获取屏幕高度
     */
    
    @SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
        int height = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        return height;
    }
    /**
     * 获取屏幕密度，失败时返回1.0
     */
    public static float getScreenDensity(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
            // Density is the pixels-per-dp factor, e.g. 2.0 means a 48dp view is 96 pixels.
            return dm.density;
        } catch (Exception e) {
            // A failed lookup falls back to 1.0, so one dp is treated as one pixel.
            return 1.0f;
        }
    }
}

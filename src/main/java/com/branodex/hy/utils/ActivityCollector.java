package com.branodex.hy.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of a flow that are closed together once the flow ends (e.g. after paying).
 */
public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every collected screen that is still open and forgets them all.
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

package com.branodex.hy.utils;

import android.os.Environment;

/**
 * Storage helpers.
 */
public class CommonUtil {

    /**
     * True while external storage (the SD card) is mounted.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root for the app's files, ending in "/": the SD card when it is mounted, otherwise the
     * data folder.
     */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }
}

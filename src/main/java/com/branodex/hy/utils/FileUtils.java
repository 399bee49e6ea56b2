package com.branodex.hy.utils;

import java.io.File;

/**
 * File and URL helpers for the download folder and media links.
 */
public class FileUtils {

    /**
     * Extensions that are played as video or audio.
     */
    private static final String[] MEDIA_EXTENSIONS = { "mp4", "3gp", "flv", "f4v", "avi", "mkv",
            "mov", "wmv", "rm", "rmvb", "mpg", "mpeg", "ts", "m3u8", "mp3", "wav", "wma", "aac",
            "amr", "ogg", "m4a" };

    /**
     * Makes the folder and any missing parents. An existing folder is left as it is.
     */
    public static void createIfNoExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * True when the url's file name ends in a video or audio extension, e.g.
     * "http://host/a/b.mp4?x=1". Upper and lower case are both accepted.
     */
    public static boolean isVideoOrAudio(String url) {
        String ext = getUrlExtension(url).toLowerCase();
        for (String media : MEDIA_EXTENSIONS) {
            if (media.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last path segment of the url without query or fragment: "http://host/a/b.mp4?x=1" gives
     * "b.mp4".
     */
    public static String getUrlFileName(String url) {
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf('#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        int start = name.lastIndexOf('/');
        if (start >= 0) {
            name = name.substring(start + 1);
        }
        return name;
    }

    /**
     * The extension of the url's file name without the dot: "b.mp4" gives "mp4". A name without a
     * dot gives "".
     */
    public static String getUrlExtension(String url) {
        String name = getUrlFileName(url);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1);
    }
}

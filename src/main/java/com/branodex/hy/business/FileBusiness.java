package com.branodex.hy.business;

import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.POMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download records, read from the download folder. Each courseware has its own folder named by
 * its id under OPLAYER_CACHE_BASE, and every file there is a finished download (state 6).
 * The lists are empty, never null, when nothing was downloaded.
 */
public class FileBusiness {

    private static final int STATE_DONE = 6;

    /**
     * The records of one courseware, by its id.
     */
    public static List<POMedia> getdownloadstatus(String cwid) {
        List<POMedia> result = new ArrayList<POMedia>();
        addFiles(new File(OPlayerApplication.OPLAYER_CACHE_BASE, cwid), result);
        return result;
    }

    /**
     * The records of every courseware.
     */
    public static List<POMedia> getFilesdownloading() {
        List<POMedia> result = new ArrayList<POMedia>();
        File[] dirs = new File(OPlayerApplication.OPLAYER_CACHE_BASE).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // thumb/ holds the video thumbnails, not downloads.
                if (dir.isDirectory() && !dir.getName().equals("thumb")) {
                    addFiles(dir, result);
                }
            }
        }
        return result;
    }

    private static void addFiles(File dir, List<POMedia> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                POMedia media = new POMedia(f);
                media.setDownloadState(STATE_DONE);
                result.add(media);
            }
        }
    }
}

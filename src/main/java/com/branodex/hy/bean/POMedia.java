package com.branodex.hy.bean;

import java.io.File;

/**
 * One download record: a file in the download folder with its state and progress.
 */
public class POMedia {

    public POMedia() {

    }

    /**
     * A record for a file that is already on disk, so its progress is complete.
     */
    public POMedia(File f) {
        this.title = f.getName();
        this.file_size = f.length();
        this.progressCount = f.length();
        this.currentProgress = f.length();
    }

    public String title;
    /**
     * A status of -1 or below hides the status icon of the row.
     */
    public int status;
    /**
     * 2 downloading, 3 paused, 5 failed, 6 done, 12 waiting.
     */
    private Integer downloadState = 0;
    private Long progressCount = 0L;
    private Long currentProgress = 0L;
    private long file_size;

    public Integer getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public Long getProgressCount() {
        return progressCount;
    }

    public Long getCurrentProgress() {
        return currentProgress;
    }

    public long getFile_size() {
        return file_size;
    }

    /**
     * The part done as whole percent, e.g. 512 of 1024 gives "50%". An empty record gives "0%".
     */
    public String getPercentage() {
        if (progressCount.longValue() <= 0) {
            return "0%";
        }
        return currentProgress.longValue() * 100 / progressCount.longValue() + "%";
    }
}

package com.branodex.hy.mydownload;

/**
 * Marks the screens that show download records (courseware lists and course details).
 */
public interface ContentValue {

}

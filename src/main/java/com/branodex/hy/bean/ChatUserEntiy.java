package com.branodex.hy.bean;

import java.io.Serializable;

/**
 * One user of a chat room and the path of his face image.
 */
public class ChatUserEntiy implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private String face;

    public int getUserId() {
        return userId;
    }

    public String getFace() {
        return face;
    }
}

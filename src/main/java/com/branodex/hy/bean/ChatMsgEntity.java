/*
 * Serializable value object for one chat message. ChatMsgViewAdapter shows its name, date and
 * text, uses fromId to pick the sender's face and the @ addressee, and lets msgType choose the
 * left or right row layout.
 */
package com.branodex.hy.bean;

import java.io.Serializable;

/**
 * One chat message. msgType is true for a message from another user and false for one of the
 * current user's own.
 */
public class ChatMsgEntity implements Serializable {

    /**
     * A fixed version id keeps stored or passed messages readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int msgId;
    private String name;// 发送人
    private String date;
    private String text;
    private int fromId;
    private int toId;
    private String toName;
    private int companyId;
    private int roleId;
    private int roomId;
    /**
     * isSystem, toId, companyId, roleId and roomId have setters only; nothing in this class reads
     * them back.
     */
    private boolean isSystem = false;
    /**
     * Defaults to true, so a message whose type is never set is drawn on the left as coming from
     * another user.
     */
    private boolean msgType = true;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}

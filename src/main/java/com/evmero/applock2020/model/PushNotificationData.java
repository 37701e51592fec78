package com.evmero.applock2020.model;

/**
 * One received push message as stored in the push table. The id is the notification id; it is
 * stored as an int and handed out as a String.
 */
public class PushNotificationData {
    private int id;
    private String desc;
    private String title;
    private String timestamp;

    public PushNotificationData() {
    }

    public PushNotificationData(String desc, String title, String timestamp, int id) {
        this.desc = desc;
        this.title = title;
        this.timestamp = timestamp;
        this.id = id;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

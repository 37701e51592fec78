package com.evmero.applock2020.model;

/**
 * One captured intruder photo: the JPEG bytes with the time and date it was taken. The id is the
 * database row id; it is stored as an int and handed out as a String.
 */
public class IntruderSelfieDataModel {
    private int id;
    private byte[] image;
    private String time;
    private String date;

    public IntruderSelfieDataModel() {
    }

    public IntruderSelfieDataModel(byte[] image, String time, String date) {
        this.image = image;
        this.time = time;
        this.date = date;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

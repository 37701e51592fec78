/*
 * Describes one time-window lock rule. Start and end hour, minute and AM/PM marker are each kept
 * as separate strings, alongside the affected apps, an enabled marker string, a weekday string and
 * a numeric id. The expanded flag only records whether the item is shown opened. No parsing or
 * validation happens here, so callers must combine hour, minute and marker into a time themselves.
 */
package com.evmero.applock2020.model;

public class TimeBasedLockModel {
    private int id;
    /**
     * Kept as text exactly as given; no range check stops values like "25" or "" being stored.
     */
    private String fromHour, fromMinute, toHour, toMinute;
    private String fromAmPm;
    private String toAmPm;
    private String isCheck;
    private String apps;
    private boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Not set by either constructor, so it stays null until setWeekDays is called.
     */
    private String weekDays;

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    /**
     * Leaves every string null, id 0 and expanded false, for callers that fill the fields through
     * setters.
     */
    public TimeBasedLockModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the time window, enabled marker and apps. weekDays stays null, id 0 and expanded false,
     * so a stored rule needs setWeekDays and setId as well.
     */
    public TimeBasedLockModel(String fromHour, String fromMinute, String toHour, String toMinute, String fromAmPm, String toAmPm, String isCheck, String apps) {
        this.fromHour = fromHour;
        this.fromMinute = fromMinute;
        this.toHour = toHour;
        this.toMinute = toMinute;
        this.fromAmPm = fromAmPm;
        this.toAmPm = toAmPm;
        this.isCheck = isCheck;
        this.apps = apps;
    }

    public String getFromHour() {
        return this.fromHour;
    }

    public void setFromHour(String fromHour) {
        this.fromHour = fromHour;
    }

    public String getFromMinute() {
        return this.fromMinute;
    }

    public void setFromMinute(String fromMinute) {
        this.fromMinute = fromMinute;
    }

    public String getToHour() {
        return this.toHour;
    }

    public void setToHour(String toHour) {
        this.toHour = toHour;
    }

    public String getToMinute() {
        return this.toMinute;
    }

    public void setToMinute(String toMinute) {
        this.toMinute = toMinute;
    }

    public String getFromAmPm() {
        return this.fromAmPm;
    }

    public void setFromAmPm(String fromAmPm) {
        this.fromAmPm = fromAmPm;
    }

    public String getToAmPm() {
        return this.toAmPm;
    }

    public void setToAmPm(String toAmPm) {
        this.toAmPm = toAmPm;
    }

    public String getIsCheck() {
        return this.isCheck;
    }

    /**
     * Stores the marker as given; the model does not restrict it to any set of values.
     */
    public void setIsCheck(String check) {
        this.isCheck = check;
    }

    public String getApps() {
        return this.apps;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }
}

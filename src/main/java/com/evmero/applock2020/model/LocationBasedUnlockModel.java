/*
 * Describes one Wi-Fi based unlock rule: a network name, the affected apps packed into a single
 * string, and an enabled marker kept as a string. It also has a numeric id and an expanded flag
 * that only records whether the item is shown opened. The no-argument constructor leaves the
 * strings null and id 0.
 */
package com.evmero.applock2020.model;

public class LocationBasedUnlockModel {
    private String wifiName;
    private String apps;
    private String isCheck;
    private int id;
    private boolean expanded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LocationBasedUnlockModel() {
    }

    /**
     * Sets the three rule values. id stays 0 until setId is called, and expanded starts false.
     */
    public LocationBasedUnlockModel(String wifiName, String isCheck, String apps) {
        this.wifiName = wifiName;
        this.isCheck = isCheck;
        this.apps = apps;
        this.expanded = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getWifiName() {
        return this.wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * Returns the raw string, not a boolean, so callers compare its text themselves.
     */
    public String isCheck() {
        return this.isCheck;
    }

    public void setCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getApps() {
        return this.apps;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }
}

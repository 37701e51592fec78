package com.evmero.applock2020.model;

/**
 * One row of the app lists: the package name (kept in appName), an optional label, and whether
 * the row is selected. The "Selcted" spelling of the accessors is the one the adapters use.
 */
public class SelectedItems {
    private String appName;
    private String name;
    private boolean isItemSelcted;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isItemSelcted() {
        return isItemSelcted;
    }

    public void setItemSelcted(boolean itemSelcted) {
        isItemSelcted = itemSelcted;
    }
}

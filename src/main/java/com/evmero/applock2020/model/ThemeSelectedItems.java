/*
 * Pairs a theme name with whether it is currently selected. The flag defaults to false and the
 * name to null.
 */
package com.evmero.applock2020.model;

public class ThemeSelectedItems {
    String themeName;
    boolean isItemSelcted;

    public boolean isItemSelcted() {
        return isItemSelcted;
    }

    public void setItemSelcted(boolean itemSelcted) {
        isItemSelcted = itemSelcted;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}

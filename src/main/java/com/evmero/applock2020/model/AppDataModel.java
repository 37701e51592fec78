/*
 * Holds app-wide UI state in one lazily created shared object: the home-lock flag and app name, a
 * fragment type string and an ImageView. Callers read and write it through getInstance().
 */
package com.evmero.applock2020.model;

import android.widget.ImageView;

public class AppDataModel {

    /**
     * Public and mutable, so any code can replace or clear the shared object that getInstance()
     * returns.
     */
    public static AppDataModel instance;
    private boolean homeLock = false;
    private String homeLockAppName;
    private String fragType;
    private ImageView imageViewAnim;

    /**
     * Creates the object on the first call only and returns that same object afterwards; the check
     * has no synchronization.
     */
    public static AppDataModel getInstance() {
        if (null == instance) {
            instance = new AppDataModel();
        }
        return instance;
    }

    public String getHomeLockAppName() {
        return homeLockAppName;
    }

    public void setHomeLockAppName(String homeLockAppName) {
        this.homeLockAppName = homeLockAppName;
    }

    public String getFragType() {
        return fragType;
    }

    public void setFragType(String fragType) {
        this.fragType = fragType;
    }

    public boolean isHomeLock() {
        return homeLock;
    }

    public void setHomeLock(boolean homeLock) {
        this.homeLock = homeLock;
    }

    public ImageView getImageViewAnim() {
        return imageViewAnim;
    }

    public void setImageViewAnim(ImageView imageViewAnim) {
        this.imageViewAnim = imageViewAnim;
    }
}

/*
 * Keeps app-wide state in one lazily created shared object that screens and callbacks read and
 * write. It holds a list of recommend-us entries, screen-capture flags and a captured Bitmap,
 * flags that record which path opened a screen, a pin-status flag, device detail strings and an
 * Activity reference. getInstance creates the object on its first call and returns that same
 * object afterwards. Every value lives only in fields, so it lasts as long as the process and
 * nothing is saved to storage. FingerprintHandler in this code sets the pin-status flag to true
 * and the from-settings flag to false after it changes a lock.
 */
package com.evmero.applock2020.global;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evmero.applock2020.adapter.RecommendUsAdapter;
import com.evmero.applock2020.model.RecommendUsData;

import java.util.ArrayList;

public class AppData {
    /**
     * Protected, so other code gets the shared object from getInstance; only subclasses and
     * classes in this package can call the constructor directly.
     */
    protected AppData() {
    }

    public ArrayList<RecommendUsData> getRecommendUsDataArrayList() {
        return recommendUsDataArrayList;
    }

    public void setRecommendUsDataArrayList(ArrayList<RecommendUsData> recommendUsDataArrayList) {
        this.recommendUsDataArrayList = recommendUsDataArrayList;
    }

    /**
     * This class is to store the common data if needed to pass
     */
    private ArrayList<RecommendUsData> recommendUsDataArrayList = new ArrayList<>();
    public boolean isPreviewCaptured() {
        return previewCaptured;
    }

    public void setPreviewCaptured(boolean previewCaptured) {
        this.previewCaptured = previewCaptured;
    }

    /**
     * The boolean flags here start false, and the string fields start null until their setters
     * run.
     */
    private boolean previewCaptured ;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    /**
     * Set by setActivity and read by getActivity; the shared object keeps this reference until it
     * is replaced.
     */
    private Activity activity;
    private RecommendUsAdapter recommendUsAdapter;
    /**
     * Creates the object the first time, when the static field is still null; later calls return
     * that same object, so all callers share its fields.
     */
    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }
    public static AppData instance;



    private boolean isFromBlockNotification;

    public boolean isFromBlockNotification() {
        return isFromBlockNotification;
    }

    public void setFromBlockNotification(boolean fromBlockNotification) {
        isFromBlockNotification = fromBlockNotification;
    }

    /**
     * The setter stores the caller's Bitmap object itself, so later changes to that Bitmap are
     * seen through getCaptureBitmap.
     */
    private Bitmap captureBitmap;

    public Bitmap getCaptureBitmap() {
        return captureBitmap;
    }

    public void setCaptureBitmap(Bitmap captureBitmap) {
        this.captureBitmap = captureBitmap;
    }

    private boolean captureStatus;



    public boolean isCaptureStatus(){
        return captureStatus;
    }

    public void setCaptureStatus(boolean captureStatus){
        this.captureStatus = captureStatus;
    }

    private boolean captureViewState;

    public boolean isCaptureViewState(){
        return captureViewState;
    }

    public void setCaptureViewState(boolean captureViewState) {
        this.captureViewState = captureViewState;
    }

    private boolean isFromBackground;

    public boolean isFromBackground() {
        return isFromBackground;
    }

    public void setFromBackground(boolean fromBackground) {
        isFromBackground = fromBackground;
    }


    private boolean pinStatus;

    public boolean isPinStatus() {
        return pinStatus;
    }

    public void setPinStatus(boolean pinStatus) {
        this.pinStatus = pinStatus;
    }


    private boolean isFromSettings;

    public boolean isFromSettings() {
        return isFromSettings;
    }

    public void setFromSettings(boolean fromSettings) {
        isFromSettings = fromSettings;
    }


    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    /***Device details**/

    private String imeiNo;
    private String screenDisplay;
    private String screenSize;

    public String getScreenDisplay() {
        return screenDisplay;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenDisplay(String screenDisplay) {
        this.screenDisplay = screenDisplay;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public Activity getActivity() {
        return activity;
    }
}

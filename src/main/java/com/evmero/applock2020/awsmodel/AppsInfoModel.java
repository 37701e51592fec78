package com.evmero.applock2020.awsmodel;

/**
 * One installed app as listed by Utility.getInstalledApps.
 */
public class AppsInfoModel {
    private String appName;
    private String packageName;
    private String versionName;
    private int versionCode;

    public AppsInfoModel() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}

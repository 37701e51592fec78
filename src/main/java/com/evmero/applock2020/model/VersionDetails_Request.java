package com.evmero.applock2020.model;

/**
 * Body of POST common/saveVesionDetails: {imei, versionCode, versionName}.
 */
public class VersionDetails_Request {
    private String imei;
    private int versionCode;
    private String versionName;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

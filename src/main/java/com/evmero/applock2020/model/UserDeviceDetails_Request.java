package com.evmero.applock2020.model;

/**
 * Body of POST common/userDeviceInfo, filled by awsanalytics.data.DeviceDetails. Gson writes the
 * fields; nothing reads them back.
 */
public class UserDeviceDetails_Request {
    private String imei;
    private String deviceName;
    private String deviceManufacturer;
    private String deviceBrand;
    private String osVersion;
    private int sdk;
    private String appVersionName;
    private int appVersionCode;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}

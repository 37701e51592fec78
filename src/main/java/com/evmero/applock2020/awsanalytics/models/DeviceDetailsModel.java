/*
 * Holds a device's descriptive values as plain strings, each with a getter and setter: name,
 * manufacturer, internal storage, RAM, baseband version, serial number, MAC and Bluetooth
 * addresses, ID, CPU make and model, type, language, display and size. It does no parsing,
 * checking or formatting. Every setter stores the value exactly as passed, and every getter
 * returns null until its setter has run. No field depends on another, so callers may fill any
 * subset in any order.
 */
package com.evmero.applock2020.awsanalytics.models;

public class DeviceDetailsModel {

    //To get Device Name
    private String deviceName;

    //To get Device Name
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Setters do no trimming and no null check, so passing null puts a field back to its starting
     * state.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    //To get Device Manufacturer
    private String deviceManufacturer;

    //To get Device Manufacturer
    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    //Device internal storage
    private String deviceInternalStorage;

    //Device internal storage
    public String getDeviceInternalStorage() {
        return deviceInternalStorage;
    }

    public void setDeviceInternalStorage(String deviceInternalStorage) {
        this.deviceInternalStorage = deviceInternalStorage;
    }


    //To Get Mobile RamSize
    private String deviceRam;

    /**
     * Returns the RAM value in whatever text form the setter was given; no unit is added or parsed
     * here.
     */
    public String getDeviceRam() {
        return deviceRam;
    }

    public void setDeviceRam(String deviceRam) {
        this.deviceRam = deviceRam;

    }


    //To get Baseband Version
    private String basebandVersion;

    //To get Baseband Version
    public String getBasebandVersion() {
        return basebandVersion;
    }

    public void setBasebandVersion(String basebandVersion) {
        this.basebandVersion = basebandVersion;
    }

    //To get serialNumber
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;

    }

    //To get mac address
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    ////To get deviceBlutoothAddress
    private String blutoothAddress;

    /**
     * Holds whatever text the caller sets, with no check on its address format.
     */
    public String getBlutoothAddress() {
        return blutoothAddress;
    }

    public void setBlutoothAddress(String blutoothAddress) {
        this.blutoothAddress = blutoothAddress;
    }

    //To get device id,
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    //To get deviceCPUTypeAndMake,
    private String cpuMake;

    public String getCpuMake() {
        return cpuMake;
    }

    public void setCpuMake(String cpuMake) {
        this.cpuMake = cpuMake;
    }

    //To get deviceCPUTypeAndMake,
    private String cpuModel;

    /**
     * cpuMake and cpuModel are stored separately even though both carry the same label, so a
     * caller that wants one combined description must join them itself.
     */
    public String getCpuModel() {
        return cpuModel;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;

    }

    /**
     * Free-text device type; no set of allowed values is enforced.
     */
    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    //To get language details
    private String deviceLanguage;

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    //To get device Display
    private String deviceDisplay;

    public String getDeviceDisplay() {
        return deviceDisplay;
    }

    public void setDeviceDisplay(String deviceDisplay) {
        this.deviceDisplay = deviceDisplay;
    }

    //To get device Size
    private String deviceSize;

    /**
     * Like the other fields, deviceSize accepts any string, including an empty one, and returns
     * null until it is set.
     */
    public String getDeviceSize() {
        return deviceSize;
    }

    public void setDeviceSize(String deviceSize) {
        this.deviceSize = deviceSize;
    }
}

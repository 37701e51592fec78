/*
 * Holds two SIM identifiers, simId and simMeid, as plain strings with getters and setters; both
 * stay null until set, and no format is checked.
 */
package com.evmero.applock2020.awsanalytics.models;

public class DeviceSimDetailsModel {
    //To get SimID
    private String simId;

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    //To get SimMeid
    private String simMeid;

    public String getSimMeid() {
        return simMeid;
    }

    public void setSimMeid(String simMeid) {
        this.simMeid = simMeid;
    }
}

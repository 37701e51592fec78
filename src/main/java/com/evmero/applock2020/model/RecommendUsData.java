/*
 * Plain holder for one recommended app entry: title, description, package name and a logo kept as
 * an encoded string. The logo must be decoded before it can be drawn. Every field starts null
 * until its setter runs.
 */
package com.evmero.applock2020.model;

public class RecommendUsData {

    private String apptitle;

    private String appDesc;

    private String encodedLogo;

    private String packageName;

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getEncodedLogo() {
        return encodedLogo;
    }

    public void setEncodedLogo(String encodedLogo) {
        this.encodedLogo = encodedLogo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

package com.evmero.applock2020.model;

/**
 * Gson body of the verifyOTP answer. Keys that are absent stay null.
 */
public class OtpBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

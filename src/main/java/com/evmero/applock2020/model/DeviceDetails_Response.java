package com.evmero.applock2020.model;

/**
 * Gson body of the server's answer; statusCode stays null when the key is absent.
 */
public class DeviceDetails_Response {
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}

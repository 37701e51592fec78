package com.evmero.applock2020.awsserviceimpl;

/**
 * The forgot-PIN service: its address, the IMEI field of the request and the preference key of
 * the six-digit PIN it returns.
 */
public class AWSServiceImpl {

    public static final String APPLOCK_PIN_URL = com.evmero.applock2020.utility.Utility.serverUrl("https://app.applock.example/2020applock_api_v3/api/common/forgotpin");
    public static final String IMEI = "imei";
    public static final String SIXDIGITPIN = "SIXDIGITPIN";
}

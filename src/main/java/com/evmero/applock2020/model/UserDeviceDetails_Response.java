package com.evmero.applock2020.model;

/**
 * Gson body of the common/userDeviceInfo answer. No caller reads a field of it.
 */
public class UserDeviceDetails_Response {
}

package com.evmero.applock2020.model;

/**
 * Body of POST common/devicedetails. AWSDeviceStatusCheck sends it as created, so Gson writes
 * an empty object.
 */
public class DeviceDetails_Request {
}

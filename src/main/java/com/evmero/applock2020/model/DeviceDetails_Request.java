package com.evmero.applock2020.model;

/**
 * Created by AWSDeviceStatusCheck, which checks it before it posts the device details (a
 * UserDeviceDetails_Request) to common/devicedetails.
 */
public class DeviceDetails_Request {
}

/*
 * Declares the Retrofit endpoints for OTP login and verification, the existing-user check, and
 * storing device, user-device, OS and version details. Paths resolve against the base URL of
 * whichever ApiClient instance creates the proxy. Each method returns an unstarted Call that the
 * caller must execute or enqueue.
 */
package com.evmero.applock2020.retrofit;

import com.google.gson.JsonObject;
import com.evmero.applock2020.model.DeviceDetails_Response;
import com.evmero.applock2020.model.DeviceOSDetails_Request;
import com.evmero.applock2020.model.DeviceOSDetails_Response;
import com.evmero.applock2020.model.OtpBean;
import com.evmero.applock2020.model.ResponseValue;
import com.evmero.applock2020.model.UserDeviceDetails_Request;
import com.evmero.applock2020.model.UserDeviceDetails_Response;
import com.evmero.applock2020.model.VersionDetails_Request;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {

    @GET("loginUser/{email}/{pin}")
    Call<JsonObject> getotp(@Path("email") String mobile, @Path("pin") String otp);

    @GET("verifyOTP/{email}/{pin}/{otp}")
    Call<OtpBean> otpverify(@Path("email") String email, @Path("pin") String pin, @Path("otp") String otp, @Header("IMEI") String imei, @Header("authToken") String otptoken);

    @Headers({
            "Accept: */*",
            "Accept-Encoding: gzip, deflate, br",
            "Connection: keep-alive"
    })
    @POST("userCheck")
    Call<ResponseValue> checkExistingUser(@Body JsonObject jsonObject);

    @POST("common/devicedetails")
    Call<DeviceDetails_Response> storedevicedetails(@Body UserDeviceDetails_Request data);

    @POST("common/userDeviceInfo")
    Call<UserDeviceDetails_Response> storeuserdevicedetails(@Body UserDeviceDetails_Request data);

    @POST("common/deviceosdetails")
    Call<DeviceOSDetails_Response> storedeviceosdetails(@Body DeviceOSDetails_Request data);


    @POST("common/saveVesionDetails")
    Call<DeviceOSDetails_Response> storeversiondetails(@Body VersionDetails_Request data);
}

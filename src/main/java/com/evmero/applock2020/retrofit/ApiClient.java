/*
 * Lazily builds and caches Retrofit instances, each held in its own static field, each with a Gson
 * converter and a base URL passed through Utility.serverUrl. Callers take an instance from one of
 * the static getters and create ApiInterface proxies from it. The two OTP getters and
 * getUserDetails use Retrofit's default HTTP client. The four device and version getters attach
 * the client returned by Utility.getOkHttpClientClient(). Each instance is built on the first call
 * to its getter and is then reused for the life of the process.
 */
package com.evmero.applock2020.retrofit;

import com.evmero.applock2020.utility.Utility;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Both OTP constants hold the same value, so either OTP getter yields a client with the same
     * base URL, whichever of them builds first.
     */
    private static final String OTP_BASE_URL = "https://203.0.113.10:8080/2020wallet-api_qa/api/user/";
    private static final String OTP_VERIFY_BASE_URL = "https://203.0.113.10:8080/2020wallet-api_qa/api/user/";

    /**
     * This field is shared by getotpClient and verifyotpClient. Whichever is called first builds
     * the instance, and the other then returns that same object without reading its own base URL
     * constant.
     */
    private static Retrofit retrofit = null;
    private static Retrofit userdetailsretrofit = null;
    private static Retrofit retrofitpayment = null;
    private static Retrofit awsdetailsretrofit = null;
    private static Retrofit awsuserdetailsretrofit = null;
    private static Retrofit awsosdetailsretrofit = null;

    private static Retrofit awsversiondetailsretrofit=null;

    public static Retrofit getotpClient() {
            // The null check limits the build to the first call, and later calls return the cached
            // object.
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(Utility.serverUrl(OTP_BASE_URL))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            return retrofit;
    }

    public static Retrofit verifyotpClient() {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(Utility.serverUrl(OTP_VERIFY_BASE_URL))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            return retrofit;
    }

    /**
     * No .client() call is made here, so this instance uses Retrofit's default HTTP client rather
     * than the one from Utility.
     */
    public static Retrofit getUserDetails() {
        if (userdetailsretrofit == null) {
            userdetailsretrofit = new Retrofit.Builder()
                    .baseUrl(Utility.serverUrl("https://app.applock.example/2020applock_api_v3/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return userdetailsretrofit;
    }


    /**
     * The four getters below share one base URL and one client source, but each caches into its
     * own field, so each returns a distinct Retrofit object built once.
     */
    public static Retrofit devicedetails() {
        if (awsdetailsretrofit == null) {
            OkHttpClient.Builder okhttpbuilder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES);
            awsdetailsretrofit = new Retrofit.Builder()
                    .baseUrl(Utility.serverUrl("https://app.applock.example/2020applock_api_v3/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(Utility.getOkHttpClientClient())
                    .build();
        }
        return awsdetailsretrofit;
    }
    public static Retrofit userdevicedetails() {
        if (awsuserdetailsretrofit == null) {
            OkHttpClient.Builder okhttpbuilder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES);
            awsuserdetailsretrofit = new Retrofit.Builder()
                    .baseUrl(Utility.serverUrl("https://app.applock.example/2020applock_api_v3/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(Utility.getOkHttpClientClient())
                    .build();
        }
        return awsuserdetailsretrofit;
    }
    public static Retrofit deviceosdetails() {
        if (awsosdetailsretrofit == null) {
            OkHttpClient.Builder okhttpbuilder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES);
            awsosdetailsretrofit = new Retrofit.Builder()
                    .baseUrl(Utility.serverUrl("https://app.applock.example/2020applock_api_v3/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(Utility.getOkHttpClientClient())
                    .build();
        }
        return awsosdetailsretrofit;
    }
    /**
     * Follows the same build-once pattern as the three device getters, with its own cached field.
     */
    public static Retrofit versiondetails() {
        if (awsversiondetailsretrofit == null) {
            OkHttpClient.Builder okhttpbuilder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES);
            awsversiondetailsretrofit = new Retrofit.Builder()
                    .baseUrl(Utility.serverUrl("https://app.applock.example/2020applock_api_v3/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(Utility.getOkHttpClientClient())
                    .build();
        }
        return awsversiondetailsretrofit;
    }
}

/*
 * Posts JSON to one fixed URL with HttpURLConnection and reports success as a boolean. The
 * constructor loads the preferences, the AWS_SET string set, the stored AWS_TOKEN and the IMEI,
 * and copies the token into Utility's preferences under headerToken. AwsPost with an object and
 * API key goes through getResponseStream2. AwsPost with an array goes through
 * getResponseStreamJsonArray, which sends the token and IMEI as headers. getResponseStream, which
 * neither AwsPost overload calls, also saves a token found in the response. Every request method
 * does blocking network I/O, so callers must run it off the Android main thread.
 */
package com.evmero.applock2020.awsanalytics.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSURLConnectiontask {
    private Context context;
    Set<String> awsSet = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Last HTTP status seen, overwritten by each request method.
     */
    private int statusCode;
    /**
     * Request bodies set by the AwsPost overloads; each keeps its last value, so using one
     * overload does not clear the other's body.
     */
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    /**
     * APIKey is only written to the log by the request methods.
     */
    private String APIKey, token;
    private String imeiNO;

    protected URL mURL;

    public AWSURLConnectiontask(URL mURL, Context ctx) {
        context = ctx;
        this.mURL = mURL;
        preferences = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
        awsSet = preferences.getStringSet(Constants.AWS_SET, null);
        editor = preferences.edit();
        // Read once per instance, so a token saved later by getResponseStream does not reach this
        // instance's token field.
        token = preferences.getString(Constants.AWS_TOKEN, null);
        imeiNO=Utility.getImeiNo(context);

        // Copies the token into Utility's preferences under headerToken; it may be null if no
        // token was stored.
        SharedPreferences.Editor headerToken = Utility.getSharedPreferences(ctx).edit();
        headerToken.putString("headerToken", this.token);
        headerToken.apply();

    }

    public boolean AwsPost(JSONObject jsonObject, String apikey) {
        this.jsonObject = jsonObject;
        this.APIKey = apikey;
        // The fields are set first because getResponseStream2 reads jsonObject and APIKey rather
        // than taking parameters.
        return getResponseStream2();
    }

    public boolean AwsPost(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        return getResponseStreamJsonArray();
    }


    /**
     * Posts jsonObject and returns true only for status 200. On a 200, the body is parsed as a
     * JSON object, and if it has a token, that token and the current awsSet are committed to
     * preferences. A 200 body that is not valid JSON throws JSONException, which is caught and
     * makes the method return false.
     */
    public boolean getResponseStream() {

        JSONObject jsonObjResp = null;

        try {

            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");

            conn.setRequestProperty("content-type", "application/json");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            Log.e("Json", "~~~~  " + jsonObject.toString());
            Log.e("Json", "~~~~ " + conn.getURL());
            Log.e("Json", "~~~~ " + APIKey);
            wr.write(jsonObject.toString());
            wr.flush();
            wr.close();

            StringBuilder sb = new StringBuilder();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //Read
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                jsonObjResp = new JSONObject(sb.toString());

                try {
                    // getString throws when the key is missing; the inner catch handles that, so
                    // the method still goes on to decide by status code.
                    String tokenkey = jsonObjResp.getString("token");
                    Log.e("token", "~~~~~~~~~: received");
                    if (tokenkey != null) {
                        editor.putString(Constants.AWS_TOKEN, tokenkey);
                        Log.e("token", "~~~~~~~~~: stored");
                        editor.putStringSet(Constants.AWS_SET, awsSet).commit();
                        editor.commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // HttpURLConnection caches the response code after the first call, so reading it again
            // makes no second request.
            statusCode = conn.getResponseCode();

            Log.e("======statusCode=======", statusCode + "\n");
            Log.e("======Url=======", conn.getURL() + "\n");
            Log.e("======APIKey=======", APIKey + "\n");
            Log.e("======jsonObject=======", jsonObject + "\n");
            Log.e("======jsonObjResp=====", jsonObjResp + "\n");

            if (statusCode == 200)
                return true;
            else
                return false;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            Log.e("Error", "getResponseStream: " + e.getStackTrace());
            return false;
        }
    }

    /**
     * Posts jsonObject, reads the body on 200 only so it can be logged, and returns true only when
     * the status is 200. Any other status or an IOException gives false. Whenever a connection was
     * opened, it is disconnected in finally.
     */
    private boolean getResponseStream2() {

        StringBuilder sb = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");
            // Enables the request body so getOutputStream can be written.
            conn.setDoOutput(true);

            conn.setRequestProperty("content-type", "application/json");

            Log.e("APIDetails", "~~~~ "+ conn.getURL());
            Log.e("APIDetails", "~~~~ " + APIKey);


            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(jsonObject.toString());
            wr.flush();
            wr.close();

            sb = new StringBuilder();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //Read
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();

            } else {
                // A non-200 response prints its reason phrase, and sb stays empty.
                System.out.println(conn.getResponseMessage());
            }

            statusCode = conn.getResponseCode();
            Log.e("======statusCode=======", statusCode + "\n");
            Log.e("======Url=======", conn.getURL() + "\n");
            Log.e("======APIKey=======", APIKey + "\n");
            Log.e("======sb=======", sb + "\n");
            if (statusCode == 200)
                return true;
        } catch (IOException e) {
            Log.e("Error", "getResponseStream2: ", e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return false;
    }


    /**
     * Posts jsonArray with authToken and imei headers and decides success from the body's Status
     * object and then the HTTP code. With 200 and {"Status":{"status":"false"}}, the result is
     * true, because the later 200 check overrides the flag. With 200 and a body lacking Status,
     * the result is false. Any non-200 response gives false.
     */
    public boolean getResponseStreamJsonArray() {

        JSONObject jsonObjResp = null;
        boolean isSuccess = false;

        try {

            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");

            conn.setRequestProperty("content-type", "application/json");
            conn.setDoOutput(true);
            // token is the value read at construction and may be null if none was stored then.
            conn.setRequestProperty("authToken", token);
            conn.setRequestProperty("imei", Utility.getImeiNo(context));

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(jsonArray.toString());
            wr.flush();
            wr.close();

            StringBuilder sb = new StringBuilder();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //Read
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                // A 200 body that is not a JSON object throws here, and the outer catch leads to a
                // false return.
                jsonObjResp = new JSONObject(sb.toString());

            } else {
                System.out.println(conn.getResponseMessage());
            }

            // The response body holds a nested "Status" object with a boolean "status" field
            try {
                String jsonString = jsonObjResp.toString();
                JSONObject jsonRootObject = new JSONObject(jsonString);
                String Status = jsonRootObject.optString("Status");

                // optString returns an empty string when Status is absent; parsing that throws and
                // returns false at once, before the HTTP code is checked.
                JSONObject jsonRootObject2 = new JSONObject(Status);
                String status = jsonRootObject2.optString("status");
                jsonRootObject2.optString("message");
                isSuccess = Boolean.parseBoolean(status);
            } catch (JSONException e) {
                return isSuccess;
            } catch (Exception e) {
                e.printStackTrace();
            }

            statusCode = conn.getResponseCode();
            // A 200 sets isSuccess to true regardless of the status flag parsed above.
            if (statusCode == 200)
                isSuccess = true;
            Log.e("======statusCode=======", statusCode + "\n");
            Log.e("======Url=======", conn.getURL() + "\n");
            Log.e("======jsonArray=======", jsonArray + "\n");
        } catch (JSONException | IOException e) {
            Log.e("Error", "getResponseStreamJsonArray: ", e);
        }
        return isSuccess;
    }
}

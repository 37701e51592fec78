/*
 * Fetches a JSON array of app entries with an HTTP GET on a background thread. Each entry becomes
 * a RecommendUsData, except the one whose title matches this app. The resulting list is stored in
 * the AppData singleton, and onPostExecute then tells the listener. Errors are only printed, so
 * the listener is called even when nothing new was stored.
 */
package com.evmero.applock2020.ui;

import android.os.AsyncTask;

import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.RecommendUsListener;
import com.evmero.applock2020.model.RecommendUsData;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

public class RecommendUsTask extends AsyncTask<Void, Void, Void> {
    /**
     * Assigned afresh on each performGetCall and disconnected in its finally block.
     */
    HttpURLConnection connection;
    RecommendUsListener listener;
    /**
     * Sent as the authToken request header.
     */
    private String token;

    public RecommendUsTask(RecommendUsListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        URL url = null;
        try {
            url = new URL(Utility.serverUrl("https://apps.example/CentralUtility/getAppsInfo"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // performGetCall catches every exception, so doInBackground always returns normally and
        // onPostExecute still runs.
        performGetCall(url);

        return null;
    }

    /**
     * Reads the response one character at a time into a buffer, parses the buffer as a JSONArray,
     * and maps the title, description, logo_imag and packageName fields of each object.
     */
    public void performGetCall(URL url) {
        InputStream inputStream = null;
        int c;

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("authToken", token);
            connection.setRequestProperty("imei", Constants.IMEI);

            try {
                inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                StringBuffer sb = new StringBuffer();

                while ((c = reader.read()) != -1) {
                    // Characters are kept only when the URL text contains "CentralUtility"; for
                    // any other URL the buffer stays empty and nothing is parsed.
                    if (url.toString().contains("CentralUtility")) {
                        sb.append((char) c);
                    }
                }
                // An empty body leaves the list already held by AppData unchanged.
                if (!sb.toString().isEmpty()) {
                    JSONArray jsonArray = new JSONArray(sb.toString());
                    ArrayList<RecommendUsData> recommendUsDataArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RecommendUsData recommendUsData = new RecommendUsData();
                        // Skip this app's own entry
                        if(!jsonArray.getJSONObject(i).getString("title").equalsIgnoreCase(" 2020AppLock")){
                            recommendUsData.setApptitle(jsonArray.getJSONObject(i).getString("title"));
                            recommendUsData.setAppDesc(jsonArray.getJSONObject(i).getString("description"));
                            recommendUsData.setEncodedLogo(jsonArray.getJSONObject(i).getString("logo_imag"));
                            recommendUsData.setPackageName(jsonArray.getJSONObject(i).getString("packageName"));
                            recommendUsDataArrayList.add(recommendUsData);
                        }
                    }
                    // Replaces the stored list wholesale; an array holding only the skipped entry
                    // stores an empty list.
                    AppData.getInstance().setRecommendUsDataArrayList(recommendUsDataArrayList);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed only when it was actually opened; the connection is
                // always disconnected.
                if (inputStream != null) {
                    inputStream.close();
                }
                connection.disconnect();
            }

        } catch (Exception e) {
            // This outer catch also takes JSON parse errors and failures while closing the stream,
            // and only prints them.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after the fetch; a null listener is tolerated.
        if (listener != null) {
            listener.responseListener();
        }
    }
}

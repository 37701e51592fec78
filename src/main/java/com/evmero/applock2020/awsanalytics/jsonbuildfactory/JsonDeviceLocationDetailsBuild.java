package com.evmero.applock2020.awsanalytics.jsonbuildfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.evmero.applock2020.awsanalytics.data.DeivceLocationDetails;
import com.evmero.applock2020.awsanalytics.models.AddressInfo;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDeviceLocationDetailsBuild {

    private Context ctx;
    private JSONObject jsonObj;
    private final boolean isLocationAvail;
    private AddressInfo addressInfo;
    private SharedPreferences.Editor editor;
    private SharedPreferences APPLOCK_PREFS;
    private String previousCountry;
    private String presentCountry;

    /**
     * Reads the stored country, then overwrites it with the current one, so previousCountry is the
     * value saved by the last construction.
     */
    public JsonDeviceLocationDetailsBuild(Context ctx) {

        this.ctx = ctx;

        //Getting previous country,saving present country to shared preference
        APPLOCK_PREFS = ctx.getSharedPreferences(Constants.PREFRERENCES, Context.MODE_PRIVATE);
        editor = APPLOCK_PREFS.edit();
        // This read must come before the putString below. Swapping them would make previousCountry
        // always match presentCountry.
        previousCountry = APPLOCK_PREFS.getString(Constants.AWS_DEVICE_PREVIOUS_LOCATION_DETAILS, null);
        presentCountry = getUserCountry(ctx);

        // commit() writes at once. When getUserCountry returns null, putString with null removes
        // the key, so the next construction reads previousCountry as null.
        editor.putString(Constants.AWS_DEVICE_PREVIOUS_LOCATION_DETAILS, presentCountry);
        editor.commit();

        //checking user location
        DeivceLocationDetails deivceLocationDetails = new DeivceLocationDetails(ctx);
        // The address is fetched only when a location is available. Otherwise addressInfo stays
        // null and must not be read.
        isLocationAvail = deivceLocationDetails.getLocation();

        if (isLocationAvail) {
            addressInfo = deivceLocationDetails.getAddress();
        }
    }

    /**
     * Fills jsonObj with the state, city and zip code when a location is available. Otherwise it
     * uses the country alone.
     */
    public boolean deviceLocationDetailsToJSon() {

        if (isLocationAvail) {
            try {
                jsonObj = new JSONObject();

                jsonObj.put("imei", Utility.getImeiNo(ctx));
                jsonObj.put("country", presentCountry);
                jsonObj.put("state", addressInfo.getState());
                jsonObj.put("city", addressInfo.getCity());
                jsonObj.put("zipcode", addressInfo.getZipCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {


            //Checking country is changing or not
            if (getUserCountry(ctx) != null || (previousCountry != null
                    && !previousCountry.isEmpty()
                    && !previousCountry.equalsIgnoreCase(presentCountry))) {

                // Reached when a country can be read now, or when the stored country is non-empty
                // and differs from the current one, ignoring case.
                try {
                    jsonObj = new JSONObject();

                    jsonObj.put("imei", Utility.getImeiNo(ctx));
                    jsonObj.put("country", presentCountry);
                    // JSONObject.put with a null value removes the key, so these five keys are
                    // left out of the payload.
                    jsonObj.put("state",  null);
                    jsonObj.put("city", null);
                    jsonObj.put("zipcode", null);
                    jsonObj.put("latitude", null);
                    jsonObj.put("longitude", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns a lowercase two-letter code from the SIM, for example "US" becomes "us". If that
     * fails, it uses the network code unless the phone is CDMA. Returns null otherwise, or if the
     * lookup throws.
     */
    public String getUserCountry(Context context) {
        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String simCountry = tm.getSimCountryIso();

            // Only two-letter codes are accepted. An empty or longer string falls through to the
            // network check.
            if (simCountry != null && simCountry.length() == 2) {
                // SIM country code is available

                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is skipped on CDMA phones

                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;

    }
}

package com.evmero.applock2020.awsanalytics.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.evmero.applock2020.awsanalytics.models.AddressInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's last known location and the address around it. No new fix is requested.
 */
public class DeivceLocationDetails {

    private final Context ctx;
    private Location location;

    public DeivceLocationDetails(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the newest last known location of the enabled providers the app may use. Returns
     * false when neither location permission is granted or no provider has a location.
     */
    public boolean getLocation() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        return location != null;
    }

    /**
     * Geocodes the location found by getLocation, which must have returned true. When the
     * geocoder finds nothing or fails, the parts of the result are null.
     */
    public AddressInfo getAddress() {
        String state = null;
        String city = null;
        String zipCode = null;
        try {
            List<Address> addresses = new Geocoder(ctx, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                state = address.getAdminArea();
                city = address.getLocality();
                zipCode = address.getPostalCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new AddressInfo(state, city, zipCode);
    }
}

package com.evmero.applock2020.awsanalytics.models;

/**
 * State, city and zip code of a geocoded location. A part the geocoder did not give stays null.
 */
public class AddressInfo {
    private final String state;
    private final String city;
    private final String zipCode;

    public AddressInfo(String state, String city, String zipCode) {
        this.state = state;
        this.city = city;
        this.zipCode = zipCode;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }
}

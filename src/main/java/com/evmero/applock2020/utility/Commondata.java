/*
 * Holds one process-wide SubscriptionPurchaseDetails in a static field, so any class can read or
 * replace it without passing it around.
 */
package com.evmero.applock2020.utility;

import com.evmero.applock2020.model.SubscriptionPurchaseDetails;

public class Commondata {
    /**
     * Starts as an empty instance rather than null, so readers get an object before any setter
     * call.
     */
    public static SubscriptionPurchaseDetails subscriptionPurchaseDetails = new SubscriptionPurchaseDetails();

    public static SubscriptionPurchaseDetails getSubscriptionPurchaseDetails() {
        return subscriptionPurchaseDetails;
    }

    public static void setSubscriptionPurchaseDetails(SubscriptionPurchaseDetails subscriptionPurchaseDetails) {
        // Replaces the shared instance for every caller in the process.
        Commondata.subscriptionPurchaseDetails = subscriptionPurchaseDetails;
    }
}

/*
 * Supplies a comparator that sorts push notifications newest-first by comparing their timestamp
 * strings.
 */
package com.evmero.applock2020.model;

import java.util.Comparator;

public class ComparatorMethod {

    public static Comparator<PushNotificationData> dateDescComparator = new Comparator<PushNotificationData>() {
        @Override
        public int compare(PushNotificationData o1, PushNotificationData o2) {
            String orderid1 = o1.getTimestamp();
            // Comparing o2 against o1 reverses the order, and it is a text comparison. For example
            // "9" sorts before "10". A null timestamp on either item throws NullPointerException.
            return o2.getTimestamp().compareToIgnoreCase(orderid1);
        }
    };
}

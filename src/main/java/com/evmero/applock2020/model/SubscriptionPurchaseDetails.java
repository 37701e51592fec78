package com.evmero.applock2020.model;

/**
 * Purchase details held process-wide by Commondata. No caller reads or sets a field of it.
 */
public class SubscriptionPurchaseDetails {
}

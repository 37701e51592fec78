/*
 * Single callback interface, permissionCheck, receiving one string argument.
 */
package com.evmero.applock2020.listener;

public interface NotificationBlock {
    void permissionCheck(String isFrom);
}

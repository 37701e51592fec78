/*
 * Callback interface with one no-argument success notification.
 */
package com.evmero.applock2020.listener;

public interface FaceLockListener {

    void success();
}

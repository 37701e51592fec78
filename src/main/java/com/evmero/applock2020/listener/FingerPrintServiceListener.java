/*
 * Receives a success flag and a message; FingerprintHandler calls it in service mode.
 */
package com.evmero.applock2020.listener;

public interface FingerPrintServiceListener {
    void success(boolean isSuccess, String s);
}

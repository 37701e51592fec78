/*
 * Callback interface with one no-argument method, successResponse.
 */
package com.evmero.applock2020.listener;

public interface ForgotPin {
    void successResponse();
}

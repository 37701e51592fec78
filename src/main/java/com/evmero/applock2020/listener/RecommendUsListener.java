/*
 * Single callback interface with a no-argument responseListener method.
 */
package com.evmero.applock2020.listener;

public interface RecommendUsListener {
    void responseListener();
}

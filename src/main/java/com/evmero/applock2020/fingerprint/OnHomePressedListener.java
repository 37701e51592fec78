package com.evmero.applock2020.fingerprint;

/**
 * Told by HomeWatcher when the system closes its dialogs because of the home key or the recent
 * apps key.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}

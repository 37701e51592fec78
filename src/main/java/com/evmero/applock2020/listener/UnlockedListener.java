/*
 * Two callbacks: one gets an ImageView, an int and a string; one gets none.
 */
package com.evmero.applock2020.listener;

import android.widget.ImageView;

public interface UnlockedListener {
     void unlockedCount(ImageView imageView, int totalAppUnlocked, String setForAll);

    void TotalAppsCount();
}

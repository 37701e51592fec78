/*
 * Two callbacks: one without arguments, one given an ImageView and an int.
 */
package com.evmero.applock2020.listener;

import android.widget.ImageView;

public interface LockAppsListener {

    void lockAppsListener();

    void animationListener(ImageView imageView, int i);
}

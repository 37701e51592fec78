package com.evmero.applock2020.imageutils;

import android.content.Context;

/**
 * Stand-in for the app's image loader, which the project lacks: RecommendUsAdapter creates one but
 * loads its logos with Glide, so it holds nothing.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }
}

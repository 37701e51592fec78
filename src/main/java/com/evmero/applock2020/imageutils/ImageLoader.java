package com.evmero.applock2020.imageutils;

import android.content.Context;

/**
 * Created by RecommendUsAdapter, which loads its logos with Glide. The loader keeps only the
 * application context.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }
}

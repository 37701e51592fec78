/*
 * Wraps one image resource id for a pattern theme choice.
 */
package com.evmero.applock2020.model;

public class PatternThemesDataModel {
    public int imageId;

    public PatternThemesDataModel(int imageId) {
        this.imageId = imageId;
    }
}

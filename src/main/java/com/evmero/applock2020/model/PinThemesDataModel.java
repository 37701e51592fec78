package com.evmero.applock2020.model;

public class PinThemesDataModel {
    /**
     * Drawable id of the theme preview, read directly by ThemesAdapter.
     */
    public int imageId;

    public PinThemesDataModel(int imageId) {
        this.imageId = imageId;
    }
}

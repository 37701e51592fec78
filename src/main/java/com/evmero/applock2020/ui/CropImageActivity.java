/*
 * Previews an image whose URI string arrives in the "IMAGEURI" extra and, when the user presses
 * apply, records it as a wallpaper choice in the private preferences. The "ISFROMIMAGEURI" extra
 * picks one of four key pairs. The two default modes store the path with a flag of 1 and the two
 * gallery modes with a flag of 0, and the personalize modes use the PERSONALIZE_ keys. No cropping
 * happens here; the image is saved as received. Cancel shows a failure toast and closes.
 */
package com.evmero.applock2020.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;

public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_croppedImage;
    private TextView btnApply, btncropcancel;
    private String imageURI, isFrom, setWallpaperURI;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        initUI();
    }

    private void initUI() {
        iv_croppedImage = findViewById(R.id.iv_croppedImage);
        btnApply = findViewById(R.id.btnApply);
        btncropcancel = findViewById(R.id.btncropcancel);

        // The imageURI read here is the string onClick later saves, so the preview and the stored
        // path always match.
        if (getIntent() != null) {
            imageURI = getIntent().getStringExtra("IMAGEURI");
            isFrom = getIntent().getStringExtra("ISFROMIMAGEURI");

            iv_croppedImage.setImageURI(Uri.parse(imageURI));
        }

        btnApply.setOnClickListener(this);
        btncropcancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btnApply) {
            // Mode names are compared ignoring case; a mode matching none of the four branches
            // saves nothing but still finishes.
            if (isFrom.equalsIgnoreCase("DefaultWallpaper")) {

                // A flag of 1 tells readers of defaultWallpaper to use defaultWallpaperImgPath,
                // while the gallery branches and CropActivity set 0 and use wallpaperImagePath.
                editor.putString("defaultWallpaperImgPath", imageURI);
                editor.putInt("defaultWallpaper", 1);
                editor.apply();

                Toast.makeText(CropImageActivity.this, getResources().getString(R.string.wallpaperSuccess), Toast.LENGTH_SHORT).show();
            } else if (isFrom.equalsIgnoreCase("personalizeDefaultWallpaper")) {

                editor.putString("PERSONALIZE_DEFAULTWALLPAPERIMAGEPATH", imageURI);
                editor.putInt("PERSONALIZE_DEFAULTWALLPAPER", 1);
                editor.apply();

                Toast.makeText(CropImageActivity.this, getString(R.string.homescreen_success), Toast.LENGTH_LONG).show();
            } else if (isFrom.equalsIgnoreCase("galleryWallpaper")) {

                // These are the same keys and values CropActivity writes after a gallery crop, so
                // either screen can set the gallery wallpaper; here the URI is stored uncropped.
                editor.putString("wallpaperImagePath", imageURI);
                editor.putInt("defaultWallpaper", 0);
                editor.apply();
                Toast.makeText(CropImageActivity.this, getResources().getString(R.string.wallpaperSuccess), Toast.LENGTH_SHORT).show();

            } else if (isFrom.equalsIgnoreCase("personalizegalleryWallpaper")) {
                editor.putString("PERSONALIZE_WALLPAPERIMAGEPATH", imageURI);
                editor.putInt("PERSONALIZE_DEFAULTWALLPAPER", 0);
                editor.apply();

                Toast.makeText(CropImageActivity.this, getString(R.string.homescreen_success), Toast.LENGTH_LONG).show();
            }

            // Finishes without setResult, so a caller waiting for a result receives a cancelled
            // result.
            finish();
        } else if (i == R.id.btncropcancel) {
            // Cancel saves nothing, so earlier preference values stay in place.
            Toast.makeText(CropImageActivity.this, getResources().getString(R.string.wallpaperfailure), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}

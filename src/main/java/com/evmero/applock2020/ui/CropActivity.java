/*
 * Wraps a crop screen around an image URI passed in the launching intent. callingIntent packs the
 * source URI and a mode string, and onCreate unpacks them and, on first creation only, hands the
 * image to the UCrop library. When the crop returns, onActivityResult stores the cropped file's
 * URI in the app's private preferences under keys chosen by the mode string. It then returns the
 * URI to the caller and finishes. The crop button restarts the same crop flow, and the cancel
 * button just closes the screen.
 */
package com.evmero.applock2020.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key for the source image URI (callingIntent writes it, onCreate reads it back)
     * and for the cropped image URI in the result, which SettingsActivity reads by the same key.
     */
    private static final String EXTRA_URI = "https://pp.vk.me/c637119/v637119751/248d1/6dd4IPXWwzI.jpg";
    /**
     * Request code that tags the UCrop launch so onActivityResult can recognise its result; both
     * the success and the cancel branches check it.
     */
    private static final int UCROP_REQUEST_CODE = 69;
    private TextView cancel, crop;
    private Uri imageUri;
    /**
     * Mode string from the launching intent. "galleryWallpaper" and "personalizegalleryWallpaper",
     * compared ignoring case, select which preference keys receive the cropped path; any other
     * value saves nothing.
     */
    private String isFrom;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Builds the intent this activity expects; the URI travels as a string so onCreate can turn it
     * back into a Uri with Uri.parse.
     */
    public static Intent callingIntent(Context context, Uri uri, String isFrom) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_URI, uri.toString());
        intent.putExtra("isFrom", isFrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cancel = findViewById(R.id.btncropcancel);
        crop = findViewById(R.id.btncropok);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        String uriString = getIntent().getStringExtra(EXTRA_URI);
        isFrom = getIntent().getStringExtra("isFrom");

        if (uriString != null) {
            imageUri = Uri.parse(uriString);
        }

        // Start cropping automatically when the activity is first created
        if (savedInstanceState == null) {
            startCrop();
        }

        crop.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btncropcancel) {
            finish();

        } else if (i == R.id.btncropok) {
            // Pressing crop launches a fresh UCrop session that writes to a new timestamped file
            // rather than reusing the previous output.
            startCrop();

        }
    }

    private void startCrop() {
        // The pattern has one-second resolution, so a crop made at 14:05:09 writes to a name
        // ending "_140509CroppedImage.png"; two crops within the same second would share a file
        // name.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // Generate the file name with timestamp
        String destinationFileName = timestamp + "CroppedImage.png";

        // The internal files directory is not cleared by the system, so a saved path stays valid.
        File destinationFile = new File(getFilesDir(), destinationFileName);

        // Locks the starting frame to a square and caps the saved result at 200 by 200 pixels; the
        // library reports back through onActivityResult with UCROP_REQUEST_CODE.
        UCrop.of(imageUri, Uri.fromFile(destinationFile))
                .withAspectRatio(1, 1)
                .withMaxResultSize(200, 200)
                .withOptions(getCropOptions())
                .start(this, UCROP_REQUEST_CODE);
    }

    /**
     * PNG is lossless, so the quality value of 100 has effect only for lossy formats; free-style
     * cropping lets the user drag the frame edges.
     */
    private UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);

        return options;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == UCROP_REQUEST_CODE) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                // This is the URI of the cropped image

                Log.e("CropActivity", "Cropped image saved at: " + resultUri);
                Log.e("CropActivity", "isFrom: " + isFrom);
                // Handle the cropped image URI as needed
                if (isFrom.equalsIgnoreCase("galleryWallpaper")) {
                    // Setting defaultWallpaper to 0 marks the gallery image as the active choice,
                    // the counterpart of CropImageActivity writing 1 for a built-in wallpaper.
                    editor.putString("wallpaperImagePath", String.valueOf(resultUri));
                    editor.putInt("defaultWallpaper", 0);
                    editor.apply();
                    Toast.makeText(CropActivity.this, getResources().getString(R.string.wallpaperSuccess), Toast.LENGTH_SHORT).show();
                } else if (isFrom.equalsIgnoreCase("personalizegalleryWallpaper")) {
                    editor.putString("PERSONALIZE_WALLPAPERIMAGEPATH", String.valueOf(resultUri));
                    editor.putInt("PERSONALIZE_DEFAULTWALLPAPER", 0);
                    editor.apply();
                    Toast.makeText(CropActivity.this, getString(R.string.homescreen_success), Toast.LENGTH_LONG).show();
                }

                // The cropped URI goes back to the caller as a result extra under the same key
                // used for the input, and finishing right after setResult delivers it.
                Intent intent = new Intent(CropActivity.this, HomeActivity.class);
                intent.putExtra(EXTRA_URI, resultUri);
                setResult(RESULT_OK, intent);
                finish();

            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Handle the crop error
            Throwable cropError = UCrop.getError(data);
            // On a crop error the activity only logs and stays open, so the user can press crop to
            // try again or cancel to leave.
            Log.e("CropActivity", "Crop error: " + cropError.getMessage());
        } else if (resultCode == RESULT_CANCELED && requestCode == UCROP_REQUEST_CODE) {
            // A cancelled crop also closes this screen, since it has nothing else to show.
            finish();

        }
    }
}

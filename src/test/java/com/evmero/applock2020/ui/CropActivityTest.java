package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The lock-screen wallpaper and the personalised wallpaper of AppLock's own lock screen: the
 * Settings popups, CropActivity and uCrop's crop screen, and the keys the lock screens read.
 * Each starts from its Settings row (storage permission granted).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    private static File picture(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * uCrop's crop screen, as UCrop.start opens it: the picture loads, its crop menu writes the
     * cropped picture where CropActivity asked, and the result goes back to CropActivity.
     */
    private static Uri cropInUCrop(CropActivity crop) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(crop).getNextStartedActivityForResult();
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        assertTrue(Apps.waitFor(() -> ((GestureCropImageView) ucrop.findViewById(com.yalantis.ucrop.R.id.image_view_crop)).getDrawable() != null));
        shadowOf(ucrop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        assertTrue(Apps.waitFor(ucrop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop).getResultCode());
        Uri output = UCrop.getOutput(shadowOf(ucrop).getResultIntent());
        assertNotNull(BitmapFactory.decodeFile(output.getPath()));
        shadowOf(crop).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(ucrop).getResultIntent());
        return output;
    }

    @Test
    public void defaultLockScreenWallpaperIsCroppedAndSaved() throws Exception {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();
        SettingsActivity settings = Apps.start(SettingsActivity.class, null).get();
        Apps.settingsRow(settings, R.id.ryt_set_wallpaper);
        ShadowDialog.getLatestDialog().findViewById(R.id.defaultRbt).performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(222, toCrop.requestCode);

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        Uri cropped = cropInUCrop(crop);
        assertTrue(crop.isFinishing());
        shadowOf(settings).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent preview = shadowOf(settings).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(CropImageActivity.class, preview).setup().get().findViewById(R.id.btnApply).performClick();
        assertEquals(1, Apps.prefs().getInt("defaultWallpaper", 0));
        assertEquals(cropped.toString(), Apps.prefs().getString("defaultWallpaperImgPath", null));
        // read as the lock screens read it
        assertNotNull(MediaStore.Images.Media.getBitmap(Apps.app().getContentResolver(), Uri.parse(Apps.prefs().getString("defaultWallpaperImgPath", null))));
    }

    @Test
    public void personalisedWallpaperFromTheGalleryIsCroppedAndSaved() throws Exception {
        SettingsActivity settings = Apps.start(SettingsActivity.class, null).get();
        Apps.settingsRow(settings, R.id.lyt_personalized_home_settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.personalize_galleryRbt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        Uri photo = Uri.fromFile(picture(Apps.app().getFilesDir(), "holiday.png"));
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult toCrop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1002, toCrop.requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        Uri cropped = cropInUCrop(crop);

        assertEquals(cropped.toString(), Apps.prefs().getString("PERSONALIZE_WALLPAPERIMAGEPATH", null));
        assertEquals(0, Apps.prefs().getInt("PERSONALIZE_DEFAULTWALLPAPER", 1));
        // read as HomeLockActivity reads it
        assertNotNull(MediaStore.Images.Media.getBitmap(Apps.app().getContentResolver(), Uri.parse(Apps.prefs().getString("PERSONALIZE_WALLPAPERIMAGEPATH", null))));
    }

    @Test
    public void failedCropLeavesTheOldWallpaper() throws IOException {
        Apps.prefs().edit().putString("wallpaperImagePath", "file:///old.png").putInt("defaultWallpaper", 0).commit();
        Uri photo = Uri.fromFile(picture(Apps.app().getFilesDir(), "holiday.png"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                CropActivity.callingIntent(Apps.app(), photo, "galleryWallpaper")).setup().get();

        ShadowActivity.IntentForResult request = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(request.intent, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new IOException("cannot decode")));

        assertFalse(crop.isFinishing());
        assertEquals("file:///old.png", Apps.prefs().getString("wallpaperImagePath", null));
        assertEquals(0, Apps.prefs().getInt("defaultWallpaper", 1));
    }
}

package com.evmero.applock2020.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntruderSelfieTest {

    private static void store(int color, String time) {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
        new IntruderSelfieDatabase(Apps.app()).insertData(new IntruderSelfieDataModel(jpeg.toByteArray(), time, "01-02-2027"));
    }

    /** The Settings row (a lock type set), after the storage permission. */
    private static IntruderSelfie openFromSettingsRow() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();
        return (IntruderSelfie) Apps.open(Apps.settingsRow(R.id.lyt_intruder_selfie)).get();
    }

    private static List<IntruderSelfieDataModel> stored() {
        return new IntruderSelfieDatabase(Apps.app()).getAllData();
    }

    @Test
    public void listsPhotosInTwoColumnsSharesOneAndDeletesAnother() throws Exception {
        store(Color.RED, "10:15:30 AM");
        store(Color.BLUE, "10:16:05 AM");
        IntruderSelfie screen = openFromSettingsRow();

        RecyclerView grid = screen.findViewById(R.id.recycler_intruderselfie);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());

        first.findViewById(R.id.share).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "2020AppLock/10:15:30 AM.jpg");
        assertTrue(saved.exists());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(screen, "com.evmero.applock2020.provider", saved), uri);
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(20, 15);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60); // the red photo of that row

        second.findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.ok).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1, stored().size());
        assertEquals("10:15:30 AM", stored().get(0).getTime());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void cancelledDeleteKeepsThePhoto() {
        store(Color.RED, "10:15:30 AM");
        IntruderSelfie screen = openFromSettingsRow();
        RecyclerView grid = screen.findViewById(R.id.recycler_intruderselfie);

        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel).performClick();

        assertFalse(ask.isShowing());
        assertEquals(1, stored().size());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoTakenWhileAwayShowsOnReturn() {
        Apps.prefs().edit().putString(Constants.LOCKTYPE, Constants.PIN).commit();
        ActivityController<? extends Activity> screen = Apps.open(Apps.settingsRow(R.id.lyt_intruder_selfie));
        screen.pause().stop();
        store(Color.RED, "10:15:30 AM");
        screen.restart().start().resume();

        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.recycler_intruderselfie).getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.nophotos).getVisibility());
    }
}

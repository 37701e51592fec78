package com.evmero.applock2020.captureinduderselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DemoCamServiceTest.FeedingCamera.class)
public class DemoCamServiceTest {

    /** Robolectric's camera hands the picture callback no bytes; this one keeps the callback for the test to feed. */
    @Implements(Camera.class)
    public static class FeedingCamera extends ShadowCamera {
        static Camera.PictureCallback jpegCallback;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpegCallback = jpeg;
        }
    }

    @Test
    public void thirdWrongPinPhotographsTheIntruderAndTheNextUnlockSavesIt() {
        Apps.lockNotes(Constants.PIN).putString(Apps.app().getString(R.string.passwordFinal), "1234").commit();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Intent intent = new Intent(Apps.app(), PinServiceActivity.class)
                .putExtra(Constants.PACKAGENAMELOGO, "com.example.notes")
                .putExtra(Constants.PREVIOUSPACKAGENAME, "com.android.launcher3");
        PinServiceActivity lock = Apps.start(PinServiceActivity.class, intent).get();

        for (int i = 0; i < 2; i++) {
            Apps.tapDigits(lock, "1111");
            lock.findViewById(R.id.tick_button).performClick();
        }
        assertNull(shadowOf(Apps.app()).getNextStartedService());
        Apps.tapDigits(lock, "1111");
        lock.findViewById(R.id.tick_button).performClick();
        Intent started = shadowOf(Apps.app()).getNextStartedService();
        assertEquals(DemoCamService.class.getName(), started.getComponent().getClassName());

        ServiceController<DemoCamService> camService = Robolectric.buildService(DemoCamService.class, started).create();
        camService.startCommand(0, 1);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        FeedingCamera.jpegCallback.onPictureTaken(jpeg.toByteArray(), null);
        Bitmap captured = AppData.getInstance().getCaptureBitmap();
        assertEquals(30, captured.getWidth()); // turned upright by the front camera's 270 degrees
        assertEquals(40, captured.getHeight());
        assertTrue(shadowOf(camService.get()).isStoppedBySelf());

        Apps.tapDigits(lock, "1234");
        assertEquals(View.VISIBLE, lock.findViewById(R.id.include_wm_capture_pin).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.pinView_pin).getVisibility());
        ImageView shown = lock.findViewById(R.id.capture_image);
        assertSame(captured, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        lock.findViewById(R.id.saveImage).performClick();
        List<IntruderSelfieDataModel> rows = new IntruderSelfieDatabase(Apps.app()).getAllData();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getTime(), rows.get(0).getTime().matches("\\d\\d:\\d\\d:\\d\\d (AM|PM)"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), rows.get(0).getDate());
        Bitmap stored = BitmapFactory.decodeByteArray(rows.get(0).getImage(), 0, rows.get(0).getImage().length);
        assertEquals(30, stored.getWidth());
        assertTrue(lock.isFinishing());
    }
}

package com.evmero.applock2020.captureinduderselfie;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;

import com.evmero.applock2020.global.AppData;

/**
 * Started by the lock screens after the third wrong attempt. Takes one picture with the front
 * camera without showing a preview and leaves it in AppData, where the next unlock picks it up
 * (captureView). Stops itself once the camera is released.
 */
@SuppressWarnings("deprecation")
public class DemoCamService extends Service {

    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private int cameraOrientation;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        takePhoto();
        return START_NOT_STICKY;
    }

    private void takePhoto() {
        try {
            int frontCameraId = -1;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    cameraOrientation = cameraInfo.orientation;
                    break;
                }
            }

            camera = Camera.open(frontCameraId);
            // takePicture needs a running preview; a texture that is never drawn keeps it
            // invisible.
            surfaceTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The JPEG comes in the sensor's orientation; turning it by the camera's
                        // mounting angle shows it upright on the portrait lock screen.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(cameraOrientation);
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        AppData.getInstance().setCaptureBitmap(rotated);
                        AppData.getInstance().setPreviewCaptured(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    releaseCamera();
                    stopSelf();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            stopSelf();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}

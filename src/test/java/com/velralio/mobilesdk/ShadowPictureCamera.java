package com.velralio.mobilesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the phone's camera (a plain stand-in for a device): a back camera that looks at the
 * picture in the file that the system property start.qr names. Each preview frame that the app
 * asks for is that picture, whole and centred on white, as the preview's NV21 frame (its grey
 * levels; the colour part neutral), delivered on the main thread as a camera delivers it; the app's
 * own decoder reads it. Register the shadows with @Config(shadows = {ShadowPictureCamera.class,
 * ShadowPictureCamera.ShownSurfaceView.class}) and call {@link #install()} before the app starts.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

    /** The system property that names the picture file. */
    public static final String PICTURE = "start.qr";

    @RealObject
    private Camera camera;

    /** Gives the phone its back camera, in the camera list and in the camera2 list. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 for the old Camera API; the same back camera is added to camera2 as "0"
        // below.
        ShadowCamera.addCameraInfo(0, info);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", characteristics);
    }

    @Implementation
    protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
        // The picture file is read again for every frame asked for, so it may be written after
        // install() as long as that happens before the first request.
        final byte[] frame = frame(camera.getParameters().getPreviewSize());
        // Posted rather than called, so the frame arrives after this method returns, on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPreviewFrame(frame, camera);
            }
        });
    }

    private static byte[] frame(Camera.Size size) {
        BufferedImage picture;
        try {
            picture = ImageIO.read(new File(System.getProperty(PICTURE)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int w = size.width;
        int h = size.height;
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. For 640x480 that
        // is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is neutral chroma; every luma byte is overwritten in the loop below.
        Arrays.fill(nv21, (byte) 128);
        // This scale fits the whole picture inside the frame. For a 200x100 picture in a 640x480
        // frame it is min(3.2, 4.8) = 3.2, giving 640x320 with top = 80 and left = 0.
        double scale = Math.min((double) w / picture.getWidth(), (double) h / picture.getHeight());
        double left = (w - picture.getWidth() * scale) / 2;
        double top = (h - picture.getHeight() * scale) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // floor, not an int cast, so a point just left of or above the picture (for
                // example -0.5) maps to -1 and stays white instead of taking column or row 0.
                int px = (int) Math.floor((x - left) / scale);
                int py = (int) Math.floor((y - top) / scale);
                // Frame pixels outside the picture are white.
                int grey = 255;
                if (px >= 0 && py >= 0 && px < picture.getWidth() && py < picture.getHeight()) {
                    int rgb = picture.getRGB(px, py);
                    // Grey is taken with weights 0.299, 0.587 and 0.114, in thousandths: white
                    // gives 255 and black gives 0.
                    grey = (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
                }
                nv21[y * w + x] = (byte) grey;
            }
        }
        return nv21;
    }

    /** The preview's surface: made once its view is shown, as a shown SurfaceView's surface is. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // The callback list is copied, so a callback that registers or removes callbacks does
            // not disturb this loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }
}

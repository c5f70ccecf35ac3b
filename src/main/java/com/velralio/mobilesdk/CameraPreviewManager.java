/*
 * Opens the device camera, preferring the back-facing one, picks a preview size close to the
 * screen's shape, keeps autofocus repeating while the preview runs, and passes single preview
 * frames to a caller's Handler. The calls go in this order: openDriver, then startPreview, then
 * requestPreviewFrame once for each frame wanted, then stopPreview before closeDriver. One
 * CameraConfigurationManager is shared. openDriver fills it with the screen and preview
 * resolutions, and the preview callback and the rectangle helpers read from it.
 * buildLuminanceSource maps the whole-screen framing rectangle into preview coordinates and crops
 * frame bytes into a ZXing luminance source.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CameraPreviewManager {
    private final CameraConfigurationManager configManager;
    private Camera camera;
    /**
     * Both rectangles are built lazily on first request and cached. closeDriver sets them back to
     * null so they are computed afresh after the camera is reopened.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;
    private AutoFocusManager autoFocusManager;
    /**
     * Guards startPreview and stopPreview so the camera's own start and stop run only once per
     * preview session.
     */
    private boolean previewing;
    private final PreviewCallbackHandler previewCallback;
    private Context context;

    /**
     * Holds the screen size, stored with the longer side as x, and the chosen preview size. Both
     * stay null until initFromCameraParameters runs.
     */
    private static final class CameraConfigurationManager {
        /**
         * Candidates outside this pixel-count range are skipped. For example, 640x480 = 307200 is
         * kept, while 1280x720 = 921600 is skipped.
         */
        private static final int MIN_PREVIEW_PIXELS = 150400;
        private static final int MAX_PREVIEW_PIXELS = 480000;

        private final Context context;
        private Point screenResolution;
        private Point cameraResolution;

        private void initFromCameraParameters(Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;

            // Chooses the angle for setDisplayOrientation from the rotation and the current
            // width/height shape. For example, ROTATION_0 on a 1080x1920 screen (width < height)
            // gives 90.
            int displayRotation = 0;
            int displayRotationCache = display.getRotation();
            switch (displayRotationCache) {
                case Surface.ROTATION_0:
                    if (width < height) {
                        displayRotation = 90;
                    } else {
                        displayRotation = 0;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (height < width) {
                        displayRotation = 0;
                    } else {
                        displayRotation = 270;
                    }
                    break;
                case Surface.ROTATION_180:
                    if (width < height) {
                        displayRotation = 270;
                    } else {
                        displayRotation = 180;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (height < width) {
                        displayRotation = 180;
                    } else {
                        displayRotation = 90;
                    }
                    break;
                default:
                    break;
            }
            camera.setDisplayOrientation(displayRotation);

            // Swaps to the longer side first, e.g. 1080x1920 becomes 1920x1080, so the screen size
            // compares directly with the landscape-normalised candidates in findBestPreviewSize.
            if (width < height) {
                Logger.info("initFromCameraParameters", "Display reports portrait orientation; assuming this is incorrect");
                int temp = width;
                width = height;
                height = temp;
            }

            screenResolution = new Point(width, height);
            cameraResolution = findBestPreviewSize(parameters, screenResolution);
            return;
        }

        /**
         * Needs initFromCameraParameters to have run first, because cameraResolution is null until
         * then.
         */
        private void setDesiredCameraParameters(Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            return;
        }

        /**
         * Returns an in-range size whose landscape form equals the screen exactly. Failing that,
         * it returns the in-range size with the closest aspect ratio, and failing that, the
         * camera's current preview size.
         */
        private Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {

            List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
            // When the device gives no list, the current preview size is kept unchanged.
            if (rawSupportedSizes == null) {
                Logger.warn("CameraConfigurationManager#findBestPreviewSizeValue", "Device returned no supported preview sizes; using default");
                Camera.Size size = parameters.getPreviewSize();
                return new Point(size.width, size.height);
            }

            // ピクセル数の多い順に並べる
            List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
            Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    int aPixels = a.height * a.width;
                    int bPixels = b.height * b.width;
                    if (bPixels < aPixels) {
                        return -1;
                    }
                    if (bPixels > aPixels) {
                        return 1;
                    }
                    return 0;
                }
            });

            Point bestSize = null;
            float screenAspectRatioVal = (float) screenResolution.x / (float) screenResolution.y;
            // diff starts at infinity so the first in-range candidate always becomes bestSize.
            // Only a strictly smaller difference replaces it, so on a tie the larger size visited
            // earlier wins.
            float diff = Float.POSITIVE_INFINITY;
            for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
                int realWidth = supportedPreviewSize.width;
                int realHeight = supportedPreviewSize.height;
                int pixels = realWidth * realHeight;
                if (pixels < MIN_PREVIEW_PIXELS || pixels > MAX_PREVIEW_PIXELS) {
                    continue;
                }
                boolean isCandidatePortrait = realWidth < realHeight; // true:縦長 false 横長
                // The candidate is turned to landscape only for comparison. A 480x640 size is
                // compared as 640x480, but the Point returned keeps the raw 480x640.
                int displayAdjustedWidth = isCandidatePortrait ? realHeight : realWidth;
                int displayAdjustedHeight = isCandidatePortrait ? realWidth : realHeight;
                if (displayAdjustedWidth == screenResolution.x && displayAdjustedHeight == screenResolution.y) {
                    Point exactPoint = new Point(realWidth, realHeight);
                    Logger.info("findBestPreviewSizeValue", "Found preview size exactly matching screen size: " + exactPoint);
                    return exactPoint;
                }
                // With a 1920x1080 screen (ratio about 1.778), 800x480 (1.667, diff about 0.111)
                // beats 640x480 (1.333, diff about 0.444).
                float aspectRatio = (float) displayAdjustedWidth / (float) displayAdjustedHeight;
                float newDiff = Math.abs(aspectRatio - screenAspectRatioVal);
                if (newDiff < diff) {
                    bestSize = new Point(realWidth, realHeight);
                    diff = newDiff;
                }
            }

            // Reached when the list is empty or every candidate falls outside the pixel range.
            if (bestSize == null) {
                Camera.Size defaultSize = parameters.getPreviewSize();
                bestSize = new Point(defaultSize.width, defaultSize.height);
                Logger.info("findBestPreviewSizeValue", "No suitable preview sizes, using default: " + bestSize);
            }

            Logger.info("findBestPreviewSizeValue", "Found best approximate preview size: " + bestSize);
            return bestSize;
        }

        private Point getCameraResolution() {
            return cameraResolution;
        }

        private Point getScreenResolution() {
            return screenResolution;
        }

        private CameraConfigurationManager(Context context) {
            this.context = context;
        }
    }

    /**
     * Runs focus attempts back to back. start requests autofocus, and when the attempt ends the
     * callback schedules an AutoFocusTask. The task waits two seconds and calls start again while
     * focusing is still true.
     */
    private static class AutoFocusManager implements Camera.AutoFocusCallback {

        private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
        private boolean focusing;
        private AutoFocusTask outstandingTask;
        private final Camera camera;

        private final class AutoFocusTask extends AsyncTask<Object,Object,Object> {

            @Override
            protected Object doInBackground(Object... voids) {
                try {
                    // The sleep runs on a background thread. An interrupt, such as cancel(true)
                    // from stop, ends it early and is logged. The synchronized check below waits
                    // until stop has released the lock and set focusing false, so no restart
                    // follows.
                    Thread.sleep(AUTO_FOCUS_INTERVAL_MS);
                } catch (InterruptedException re) {
                    Logger.warnWithThrowable("doInBackground", "catch InterruptedException", re);
                }
                synchronized (AutoFocusManager.this) {
                    if (focusing) {
                        start();
                    }
                }
                return null;
            }
        }

        private AutoFocusManager(Camera camera) {
            this.camera = camera;
        }

        @Override
        public synchronized void onAutoFocus(boolean success, Camera camera) {
            if (focusing) {
                outstandingTask = new AutoFocusTask();
                outstandingTask.execute();
            }
        }

        /**
         * focusing is set before autoFocus so that the callback and task keep the loop going. A
         * RuntimeException from autoFocus is logged instead of being passed on.
         */
        private synchronized void start() {
            focusing = true;
            try {
                camera.autoFocus(this);
            } catch (RuntimeException re) {
                Logger.warnWithThrowable("start", "Unexpected exception while cancelling focusing", re);
            }
        }

        private synchronized void stop() {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                Logger.warnWithThrowable("stop", "Unexpected exception while cancelling focusing", re);
            }
            // Cancelling with interruption cuts the pending task's sleep short.
            if (outstandingTask != null) {
                outstandingTask.cancel(true);
                outstandingTask = null;
            }
            focusing = false;
        }
    }

    /**
     * Delivers at most one frame for each handler set through setHandler. The handler is cleared
     * once a message is sent.
     */
    private static class PreviewCallbackHandler implements Camera.PreviewCallback {
        private final CameraConfigurationManager configManager;
        private Handler previewHandler;
        private int previewMessage;

        private PreviewCallbackHandler(CameraConfigurationManager configManager) {
            this.configManager = configManager;
        }

        private void setHandler(Handler previewHandler, int previewMessage) {
            this.previewHandler = previewHandler;
            this.previewMessage = previewMessage;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point cameraResolution = configManager.getCameraResolution();
            Handler thePreviewHandler = previewHandler;
            if (cameraResolution != null && thePreviewHandler != null) {
                // The message uses the what code given to setHandler. It carries the preview width
                // in arg1, the height in arg2 and the raw frame bytes in obj.
                Message message = thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data);
                message.sendToTarget();
                // Clearing the handler drops later frames until requestPreviewFrame sets a new
                // one.
                previewHandler = null;
            }
        }
    }

    CameraPreviewManager(Context context) {
        this.context = context;
        configManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallbackHandler(configManager);
    }

    /**
     * Covers the whole landscape screen. Returns null until a camera is open and
     * initFromCameraParameters has set the screen size.
     */
    private synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                Logger.warn("getFramingRect", "mCamera is null.");
                return null;
            }

            Point screenResolution = configManager.getScreenResolution();
            if (screenResolution == null) {
                Logger.warn("getFramingRect", "screenResolution is null.");
                return null;
            }
            framingRect = new Rect(0, 0, screenResolution.x, screenResolution.y);
        }
        return framingRect;
    }

    /**
     * Converts the screen framing rectangle into preview-pixel coordinates. Returns null until
     * both resolutions are known.
     */
    private synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect framingRect = getFramingRect();
            if (framingRect == null) {
                Logger.warn("getFramingRectInPreview", "framingRect is null.");
                return null;
            }
            Rect rect = new Rect(framingRect);
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            if (cameraResolution == null || screenResolution == null) {
                Logger.warn("getFramingRectInPreview", "cameraResolution or screenResolution is null.");
                return null;
            }

            if(rect.width() < rect.height()) {
                // portrait
                rect.left = rect.left * cameraResolution.y / screenResolution.x;
                rect.right = rect.right * cameraResolution.y / screenResolution.x;
                rect.top = rect.top * cameraResolution.x / screenResolution.y;
                rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            }else{
                // For a 1920x1080 screen and an 800x480 preview, right = 1920*800/1920 = 800 and
                // bottom = 1080*480/1080 = 480, so the crop covers the full frame.
                rect.left = rect.left * cameraResolution.x / screenResolution.x;
                rect.right = rect.right * cameraResolution.x / screenResolution.x;
                rect.top = rect.top * cameraResolution.y / screenResolution.y;
                rect.bottom = rect.bottom * cameraResolution.y / screenResolution.y;
            }

            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * width and height must be the frame's own size, such as arg1 and arg2 from the preview
     * message. Returns null while the framing rectangle cannot be computed. The final false asks
     * ZXing not to mirror the image.
     */
    PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
    }

    /**
     * Sets the cached rectangles back to null along with the camera so a later session recomputes
     * them against its own resolutions.
     */
    synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /**
     * Reuses an open camera. Otherwise it opens the back camera when CameraUtils lists one, or
     * else the default camera. Each call reattaches the surface and runs the configuration again.
     * Exceptions from Camera.open and setPreviewDisplay go to the caller.
     */
    synchronized void openDriver(SurfaceHolder holder) throws Exception {
        if (camera == null) {
            if(CameraUtils.getAvailableCameras(context).contains(CameraUtils.CameraFacing.BACK)) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            }else{
                camera = Camera.open();
            }

        }

        camera.setPreviewDisplay(holder);
        configManager.initFromCameraParameters(camera);
        configManager.setDesiredCameraParameters(camera);
    }

    /**
     * Arms a one-shot callback, so each call yields at most one frame, sent to handler with the
     * given what code. Does nothing while no camera is open.
     */
    synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        if (theCamera != null) {
            previewCallback.setHandler(handler, message);
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Each preview session gets a new AutoFocusManager, which starts focusing right after the
     * preview starts.
     */
    synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
            autoFocusManager = new AutoFocusManager(camera);
            autoFocusManager.start();
        }
    }

    /**
     * Stops autofocus first, then the preview. It clears the handler so that a one-shot request
     * still pending sends no message.
     */
    synchronized void stopPreview() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null & previewing) {
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

}

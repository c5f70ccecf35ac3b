/*
 * Decodes barcodes from camera preview frames off the main thread. The constructor starts a worker
 * thread that has its own Looper. requestDecode asks the camera manager to deliver one preview
 * frame to that worker as a DECODE message. The worker rotates portrait frames, decodes them with
 * a MultiFormatReader and posts DECODE_SUCCEEDED or DECODE_FAILED back to this handler, which
 * passes a success to the listener or asks for another frame after a failure. The state field
 * keeps at most one frame request in flight, and quitSynchronously stops the preview, quits the
 * worker's Looper and drops any replies still queued.
 */
package com.velralio.mobilesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This class is handler for decode.
 */
class DecodeHandler extends Handler {

    private final CameraPreviewManager cameraManager;
    private final DecoderThread decodeThread;
    private final ResultListener listener;
    /**
     * SUCCESS means idle and ready for requestDecode, PREVIEW means a frame request is in flight,
     * and DONE means quit was called; starting in SUCCESS lets the first requestDecode go through.
     */
    private DecodeState state;

    DecodeHandler(final CameraPreviewManager cameraManager,
                  final ResultListener listener,
                  final Collection<BarcodeFormat> decodeFormats,
                  final String characterSet) {
        this.cameraManager = cameraManager;
        this.listener = listener;

        // The result-point callback is passed as null, so the NEED_RESULT_POINT_CALLBACK hint is
        // stored with a null value.
        this.decodeThread = new DecoderThread(this,
                cameraManager,
                decodeFormats,
                characterSet,
                null);
        this.decodeThread.start();

        this.state = DecodeState.SUCCESS;
        this.cameraManager.startPreview();
    }

    /**
     * Quit.
     */
    void quitSynchronously() {
        this.state = DecodeState.DONE;
        this.cameraManager.stopPreview();
        // getHandler blocks until the worker thread has created its handler, so a quit right after
        // construction waits for that first.
        Message quit = Message.obtain(this.decodeThread.getHandler(), DecodeMessage.QUIT.ordinal());
        quit.sendToTarget();
        // If the worker is still decoding, join returns after the timeout and the method carries
        // on; the removals below still drop any reply it already posted.
        try {
            // Wait at most half a second
            this.decodeThread.join(500L);
        } catch (InterruptedException e) {
            Logger.warnWithThrowable("quitSynchronously", "InterruptedException", e);
        }

        // Be absolutely sure we don't send any queued up messages
        this.removeMessages(DecodeMessage.DECODE_SUCCEEDED.ordinal());
        this.removeMessages(DecodeMessage.DECODE_FAILED.ordinal());
    }

    /**
     * Request decode.
     */
    void requestDecode() {
        // Calls are ignored while a frame is already requested (PREVIEW) or after quit (DONE), so
        // repeated calls never queue more than one frame.
        if (this.state == DecodeState.SUCCESS) {
            this.state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(this.decodeThread.getHandler(), DecodeMessage.DECODE.ordinal());
        }
    }

    @Override
    public void handleMessage(final Message message) {
        // message.what is matched against enum ordinals, so both handlers depend on the
        // DecodeMessage declaration order; any other code maps to UNKNOWN and is ignored.
        switch (DecodeMessage.fromCode(message.what)) {
            case DECODE_SUCCEEDED:
                this.state = DecodeState.SUCCESS;
                // State goes back to SUCCESS before the listener runs, so the listener can call
                // requestDecode to scan again.
                this.listener.onResult((Result)message.obj);
                break;
            case DECODE_FAILED:
                // When one decode fails, start another
                this.state = DecodeState.PREVIEW;
                this.cameraManager.requestPreviewFrame(this.decodeThread.getHandler(), DecodeMessage.DECODE.ordinal());
                break;
            default:
                break;
        }
    }

    private enum DecodeState {
        PREVIEW,
        SUCCESS,
        DONE
    }

    /**
     * The codes are the ordinals: DECODE 0, QUIT 1, DECODE_SUCCEEDED 2, DECODE_FAILED 3. The first
     * two go to the worker and the last two go back to DecodeHandler.
     */
    private enum DecodeMessage {
        DECODE,
        QUIT,
        DECODE_SUCCEEDED,
        DECODE_FAILED,
        UNKNOWN;

        /**
         * A linear scan over values(); a negative or out-of-range code such as 7 returns UNKNOWN
         * instead of throwing.
         */
        static DecodeMessage fromCode(final int code) {
            for (DecodeMessage en : DecodeMessage.values()) {
                if (en.ordinal() == code) {
                    return en;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * This is listener for result.
     */
    interface ResultListener {
        /**
         * Called when a barcode has been decoded.
         *
         * @param result the decoded barcode.
         */
        void onResult(Result result);
    }

    /**
     * This is decode work thread.
     */
    private static class DecoderThread extends Thread {

        private final DecodeHandler owner;
        private final CameraPreviewManager camera;
        private final Map<DecodeHintType, Object> hints;
        private Handler handler;
        /**
         * Counted down once run has built the worker handler; getHandler waits on it so callers
         * don't get the handler before it exists, though an interrupted wait logs and may return
         * null.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        private DecoderThread(final DecodeHandler owner,
                              final CameraPreviewManager camera,
                              final Collection<BarcodeFormat> decodeFormats,
                              final String characterSet,
                              final ResultPointCallback resultPointCallback) {
            this.owner = owner;
            this.camera = camera;
            this.hints = new EnumMap<>(DecodeHintType.class);
            this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            if (characterSet != null) {
                this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }

        private Handler getHandler() {
            try {
                this.latch.await();
            } catch (InterruptedException e) {
                Logger.warnWithThrowable("getHandler", "InterruptedException", e);
            }
            return this.handler;
        }

        @Override
        public void run() {
            // prepare must come before DecodeWorker is created so that the Handler binds to this
            // thread's Looper; countDown follows the assignment so waiters see the handler, and
            // loop blocks until QUIT calls quit.
            Looper.prepare();
            this.handler = new DecodeWorker(this.owner, this.camera, this.hints);
            this.latch.countDown();
            Looper.loop();
        }
    }

    /**
     * This is decode worker.
     */
    private static class DecodeWorker extends Handler {

        private final CameraPreviewManager camera;
        private final MultiFormatReader reader;
        private final DecodeHandler owner;
        /**
         * Cleared on QUIT so that any message handled afterwards is logged and dropped instead of
         * decoded.
         */
        private boolean running = true;

        private DecodeWorker(final DecodeHandler owner,
                             final CameraPreviewManager camera,
                             final Map<DecodeHintType, Object> hints) {
            this.camera = camera;
            this.owner = owner;
            this.reader = new MultiFormatReader();
            this.reader.setHints(hints);
        }

        @Override
        public void handleMessage(final Message message) {
            if (!this.running) {
                Logger.warn("handleMessage", "not running.");
                return;
            }

            switch (DecodeMessage.fromCode(message.what)) {
                case DECODE:
                    this.decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                    break;
                case QUIT:
                    this.running = false;
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    break;
                default:
                    break;
            }
        }

        private void decodeFrame(final byte[] frame, final int width, final int height) {
            PlanarYUVLuminanceSource source;

            // Portrait frames (width < height) are turned 90 degrees clockwise into a height-wide
            // buffer. Pixel at column i, row j lands at row i, column height-1-j. For a 2x3 frame,
            // pixel (0,0) goes to index 0*3+3-0-1 = 2. Only the first width*height bytes are
            // moved, and the rest of the buffer stays zero.
            if (width < height) {
                byte[] rotated = new byte[frame.length];
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        rotated[i * height + height - j - 1] = frame[i + j * width];
                    }
                }
                // Width and height are swapped to match the rotated buffer.
                source = this.camera.buildLuminanceSource(rotated, height, width);
            } else {
                source = this.camera.buildLuminanceSource(frame, width, height);
            }

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = null;
            // The reader reuses the hints set once in the constructor; reset in finally clears
            // per-decode state whether or not a barcode was found.
            try {
                result = this.reader.decodeWithState(bitmap);
            } catch (ReaderException e) {
                Logger.warnWithThrowable("decode", "ReaderException", e);
            } finally {
                this.reader.reset();
            }

            // Exactly one reply is posted per DECODE, either a result or a failure, which keeps
            // DecodeHandler's request loop going.
            if (result != null) {
                Message.obtain(this.owner, DecodeMessage.DECODE_SUCCEEDED.ordinal(), result).sendToTarget();
            } else {
                Message.obtain(this.owner, DecodeMessage.DECODE_FAILED.ordinal()).sendToTarget();
            }
        }
    }
}

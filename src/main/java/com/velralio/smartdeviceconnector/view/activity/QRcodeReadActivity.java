package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.PrintJobController;
import com.velralio.mobilesdk.QrScanner;
import com.velralio.mobilesdk.ScannerFactory;
import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.R;

/**
 * QR コード読み取り画面. Hosts the SDK's QR reader (ScannerFactory) on the camera preview while the
 * screen is in front; the device read from a code becomes the app's current device and the screen
 * closes with RESULT_OK, as the NFC and BLE readers hand theirs on. Without a camera, or for a code
 * that holds no device, it tells so and closes (RESULT_CANCELED), and the caller keeps its current
 * device.
 */
public class QRcodeReadActivity extends BaseActivity implements ScannerFactory.ScannerHost {

    /**
     * Set through setCallback by ScannerFactory.createScanner(this) in onCreate; onResume and
     * onPause rely on it being set by then.
     */
    private QrScanner scanner;

    private final PrintJobController.Listener readListener = new PrintJobController.Listener() {
        @Override
        public void onCompleted(final DeviceSearch device) {
            // setSelectedDevice, setResult and finish are run on the UI thread, whichever thread
            // the reader calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSelectedDevice(device);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        // Nothing is needed here: the reader's job is driven from onResume.
        @Override
        public void onReady(PrintJobController.Controllable job) {
        }

        @Override
        public void onError(final PrintJobController.ErrorCode errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // UNSUPPORTED_MOBILE (no usable camera) has its own message; every other error
                    // counts as a code that holds no device.
                    Toast.makeText(QRcodeReadActivity.this, errorCode == PrintJobController.ErrorCode.UNSUPPORTED_MOBILE
                            ? R.string.qrcode_read_unavailable : R.string.error_search_for_qr_code, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        // Back is allowed, and it leaves RESULT_CANCELED, so the caller keeps its current device.
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ScannerFactory.createScanner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is handed to the reader before it is attached to the preview, so a code
        // read at once is not lost.
        scanner.submit(readListener);
        // attaches the reader to the camera preview
        SdkHelper.finishJob(scanner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reader is stopped on each pause and restarted in onResume, so the camera is used
        // only while the screen is in front.
        scanner.stop();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public SurfaceView getSurfaceView() {
        // The SDK draws the camera preview on this view, so the layout from getLayoutId must
        // contain R.id.qrcode_preview.
        return (SurfaceView) findViewById(R.id.qrcode_preview);
    }

    @Override
    public void setCallback(QrScanner callback) {
        scanner = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_read;
    }
}

/*
 * Connecting runs in three steps. The static starters set the device as the application's session
 * device and put only the connection target and job method into the intent. onCreate takes the
 * device from getCurrentDevice, builds a connector for it and starts connecting. The listener then
 * ends the screen: onConnected stores the NetworkConnection as the scan session and returns
 * RESULT_OK, and onError returns RESULT_CANCELED. onConnectionHandle keeps a handle so that back
 * can cancel the attempt in progress; until a handle arrives, back cancels through the connector.
 * Every exit goes through finishWith.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velralio.mobilesdk.ConnectorFactory;
import com.velralio.mobilesdk.DeviceConnector;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects the phone to a device (its network, or the device's own direct network) while showing
 * that it does so; RESULT_OK once connected, RESULT_CANCELED when the connection fails or is
 * cancelled with back. The device becomes the app's current device.
 */
public class ConnectionActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionActivity.class);

    /**
     * The target is read back with getSerializableExtra and cast to ConnectionTarget, so it must
     * be put as a Serializable. In this class the job method is read only for the log line.
     */
    private static final String EXTRA_CONNECTION_TARGET = "connection_target";
    private static final String EXTRA_JOB_METHOD = "job_method";

    /**
     * connector stays null when onCreate finds no device. handle stays null until the connector
     * calls onConnectionHandle. onBackPressed chooses between the two.
     */
    private DeviceConnector connector;
    private DeviceConnector.ConnectionHandle handle;

    /** Connects to the device by any of its connections. */
    public static void start(Activity activity, int requestCode, DeviceSearch device, JobMethodAttribute method) {
        startWithConnectionTargets(activity, requestCode, device, method, DeviceConnector.ConnectionTarget.ANY);
    }

    /** Connects to the device by the connections of the given target. */
    public static void startWithConnectionTargets(Activity activity, int requestCode, DeviceSearch device,
            JobMethodAttribute method, DeviceConnector.ConnectionTarget target) {
        activity.startActivityForResult(connectIntent(activity, device, method, target), requestCode);
    }

    /** As start, with the result going to the fragment. */
    public static void startFromFragment(Fragment fragment, int requestCode, DeviceSearch device, JobMethodAttribute method) {
        startFromFragmentWithTargets(fragment, requestCode, device, method, DeviceConnector.ConnectionTarget.ANY);
    }

    /** As startWithConnectionTargets, with the result going to the fragment. */
    public static void startFromFragmentWithTargets(Fragment fragment, int requestCode, DeviceSearch device,
            JobMethodAttribute method, DeviceConnector.ConnectionTarget target) {
        // The fragment's host activity is the intent's context. Fragment.startActivityForResult
        // sends the result to the fragment's own onActivityResult, not to the activity's.
        fragment.startActivityForResult(connectIntent(fragment.getActivity(), device, method, target), requestCode);
    }

    /** Makes the device the current one, and the intent that connects to it. */
    private static Intent connectIntent(Context context, DeviceSearch device, JobMethodAttribute method,
            DeviceConnector.ConnectionTarget target) {
        // The device does not travel in the intent. It is set on the application here, before the
        // intent is built, so a later start replaces the device of an earlier one.
        MyApplication.getInstance().setSessionHandle(device);
        Intent intent = new Intent(context, ConnectionActivity.class);
        intent.putExtra(EXTRA_CONNECTION_TARGET, target);
        intent.putExtra(EXTRA_JOB_METHOD, method);
        return intent;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress screen is built in code rather than from a layout: a spinner above the
        // connecting text, centred vertically.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(this));
        TextView message = new TextView(this);
        message.setText(R.string.connecting);
        layout.addView(message);
        setContentView(layout);

        DeviceSearch device = getCurrentDevice();
        // A missing extra gives a null target; connectTo below then falls back to ANY.
        DeviceConnector.ConnectionTarget target =
                (DeviceConnector.ConnectionTarget) getIntent().getSerializableExtra(EXTRA_CONNECTION_TARGET);
        LOGGER.info("connect by " + getIntent().getSerializableExtra(EXTRA_JOB_METHOD) + " to " + target);
        // With no device the screen closes at once with RESULT_CANCELED. This happens before a
        // connector is created, so back has nothing to cancel.
        if (device == null) {
            finishWith(RESULT_CANCELED);
            return;
        }
        // The connector gets this activity and true; its done callback does nothing here.
        connector = ConnectorFactory.createConnector(device, this, true, new ConnectorFactory.DoneCallback() {
            @Override
            public void onDone() {
            }
        });
        // Callbacks can arrive after back has already begun finishing the screen, which is why
        // each one ends through finishWith.
        boolean started = connector.connectTo(target != null ? target : DeviceConnector.ConnectionTarget.ANY,
                new DeviceConnector.ConnectionListener() {
                    @Override
                    public void onConnected(NetworkConnection info) {
                        // the connection made is the one the next screens work through
                        MyApplication.getInstance().setScanSession(info);
                        finishWith(RESULT_OK);
                    }

                    @Override
                    public void onError(DeviceConnector.ConnectionError error) {
                        // The error is logged and shown only as a short toast; the caller sees
                        // nothing but RESULT_CANCELED.
                        LOGGER.info("connection failed: " + error);
                        Toast.makeText(ConnectionActivity.this, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
                        finishWith(RESULT_CANCELED);
                    }

                    @Override
                    public void onConnectionHandle(DeviceConnector.ConnectionHandle connectionHandle) {
                        // This handle is the one back cancels once the connection attempt has
                        // produced it.
                        handle = connectionHandle;
                    }
                });
        if (!started) {
            // the device has no connection of the requested kind
            Toast.makeText(this, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
            finishWith(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        // Once a handle exists, back cancels the handle rather than the connector. With neither
        // (no device), back simply closes.
        if (handle != null) {
            handle.cancel();
        } else if (connector != null) {
            connector.cancelConnect();
        }
        finishWith(RESULT_CANCELED);
    }

    /**
     * The first result wins. For example, back sets RESULT_CANCELED and a later onConnected still
     * stores the scan session, but its RESULT_OK is skipped because the activity is already
     * finishing.
     */
    private void finishWith(int resultCode) {
        if (!isFinishing()) {
            setResult(resultCode);
            finish();
        }
    }
}

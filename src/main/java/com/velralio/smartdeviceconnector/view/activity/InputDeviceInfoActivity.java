/*
 * Takes a device's connection data for one device kind and turns the signed-in device into a QR
 * code screen or an NFC tag write. start() packs the kind, source and purpose into the intent, and
 * onCreate picks the view model and layout for the kind, subscribes to its events and creates the
 * writer. A connect event opens ConnectionActivity, and its RESULT_OK makes the view model connect
 * through the mobile SDK. An authenticated device is either written to a tag or recorded as
 * selected before the QR print setting screen opens. Pending writes live in deviceToWrite, which
 * onResume restarts and a successful write clears.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velralio.mobilesdk.DeviceInfoFactory;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NfcDeviceReader;
import com.velralio.mobilesdk.NfcWriter;
import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.DeviceAuthViewModel;
import com.velralio.smartdeviceconnector.viewmodel.IwbNetworkSettingViewModel;
import com.velralio.smartdeviceconnector.viewmodel.MfpNfcWriteViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PjsWidiSettingViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * The device's information screen: the connection data of a projector, whiteboard or printer
 * (DEVICE_TYPE), typed or read from a tag or QR code (SourceType), which the kind's
 * DeviceAuthViewModel checks and signs in to; the signed-in device is then made into a QR code to
 * print (FOR_CREATE_QR_CODE) or written to an NFC tag (FOR_WRITE_NFC_TAG).
 */
public class InputDeviceInfoActivity extends BaseActivity implements DeviceInfoFactory.DeviceInfoView {

    /** How the device's data was given. */
    public enum SourceType {
        MANUAL,
        FROM_NFC,
        FROM_QR,
    }

    /** What the signed-in device is used for. */
    public enum Purpose {
        FOR_CREATE_QR_CODE,
        FOR_WRITE_NFC_TAG,
    }

    /**
     * These extra keys are private, so start() is the only way to give this screen its source and
     * purpose.
     */
    private static final String EXTRA_SOURCE_TYPE = "source_type";
    private static final String EXTRA_PURPOSE = "purpose";

    /**
     * Request code of ConnectionActivity; onActivityResult reacts to this code only.
     */
    private static final int REQUEST_CODE_CONNECTION = 11;

    private DeviceAuthViewModel viewModel;

    private DeviceSearch.DeviceType deviceType;

    private Purpose purpose;

    /**
     * Assigned from DeviceInfoFactory.createView at the end of onCreate and also through
     * setTagListener; onResume and onPause use it, so onCreate must have run first.
     */
    private NfcWriter nfcWriter;

    /** The signed-in device that waits for a tag to be written to. */
    private DeviceSearch deviceToWrite;

    /** Opens the screen for the device kind; MANUAL starts empty, the others from the current device. */
    public static void start(Context context, DeviceSearch.DeviceType type, SourceType sourceType, Purpose purpose) {
        Intent intent = new Intent(context, InputDeviceInfoActivity.class);
        intent.putExtra(ExtraKey.DEVICE_TYPE.name(), type);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        intent.putExtra(EXTRA_PURPOSE, purpose);
        context.startActivity(intent);
    }

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // Here the error's string id comes in the event bundle under ERROR_STRING_ID, not as
            // the publisher.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber authenticationStartedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            DialogHelper.showProgressDialog(getSupportFragmentManager(), R.string.connecting, false);
        }
    };

    private final EventSubscriber authenticationFinishedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
        }
    };

    /** The typed connection data as a device: the phone connects to it, then it is searched and signed in to. */
    private final EventSubscriber connectSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The publisher must be the DeviceSearch built from the typed data; the connection
            // screen's result returns under REQUEST_CODE_CONNECTION.
            ConnectionActivity.start(InputDeviceInfoActivity.this, REQUEST_CODE_CONNECTION, (DeviceSearch) publisher,
                    JobMethodAttribute.DEVICE);
        }
    };

    /** The signed-in device: written to a tag, or made into the QR code that the print screen shows. */
    private final EventSubscriber authenticatedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            DeviceSearch device = (DeviceSearch) publisher;
            if (purpose == Purpose.FOR_WRITE_NFC_TAG) {
                // The device is kept so that onResume can restart the write after a pause, and the
                // return skips the QR path.
                deviceToWrite = device;
                DialogHelper.showProgressDialog(getSupportFragmentManager(), R.string.nfc_write_device_info_msg, true);
                nfcWriter.startWrite(deviceToWrite, writeHandler);
                return;
            }
            // The device is recorded as selected before the QR print setting screen starts, so
            // that screen starts with it already chosen.
            setSelectedDevice(device);
            Intent intent = new Intent(InputDeviceInfoActivity.this, QRPrintSettingActivity.class);
            intent.putExtra(ExtraKey.IS_QRCODE_PRINT.name(), true);
            // The MFP flag is true only for MFP devices; projectors and whiteboards get false.
            intent.putExtra(ExtraKey.IS_MFP_QRCODE_PRINT.name(), deviceType == DeviceSearch.DeviceType.MFP);
            startActivity(intent);
        }
    };

    /** The whiteboard's network password row: the password is typed in a dialog. */
    private final EventSubscriber passwordClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The dialog's starting value is the DEFAULT string from the event bundle, or empty
            // when absent, and input is limited by the ASCII filter.
            DialogHelper.showInputPasswordDialog(getSupportFragmentManager(), R.string.network_password_label, "",
                    data.getString(ExtraKey.DEFAULT.name(), ""), true, true, false, true, true, InputFilterType.ASCII);
        }
    };

    private final EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            finish();
        }
    };

    private final NfcWriter.WriteHandler writeHandler = new NfcWriter.WriteHandler() {
        @Override
        public void onSuccess() {
            // Clearing the pending device first means no later onResume starts the write again.
            deviceToWrite = null;
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
            startActivity(new Intent(getApplicationContext(), NfcOperationComletedActivity.class));
            finish();
        }

        @Override
        public void onError(NfcWriter.WriteError error) {
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
            int messageId;
            // TAG_CAPACITY_LACK gets the capacity message, INVALID_MOBILE_SETTING and
            // UNSUPPORTED_MOBILE share the not-supported message, and every other error shows the
            // read-failure message.
            switch (error) {
            case TAG_CAPACITY_LACK:
                messageId = R.string.h0109_nfc_tag_capacity_lack;
                break;
            case INVALID_MOBILE_SETTING:
            case UNSUPPORTED_MOBILE:
                messageId = R.string.h0106_nfc_device_nosupport;
                break;
            default:
                messageId = R.string.h0101_fail_nfc_read;
                break;
            }
            // deviceToWrite is left set on error, so the next onResume starts waiting for a tag
            // again.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), messageId);
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNINVOLVED;
    }

    @Override
    public void setListener(NfcDeviceReader reader) {
        // this screen writes tags only
    }

    @Override
    public void setTagListener(NfcWriter writer) {
        // The factory hands the writer to this screen through this method; it is the object used
        // for every write.
        this.nfcWriter = writer;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deviceType = (DeviceSearch.DeviceType) intent.getSerializableExtra(ExtraKey.DEVICE_TYPE.name());
        SourceType sourceType = (SourceType) intent.getSerializableExtra(EXTRA_SOURCE_TYPE);
        purpose = (Purpose) intent.getSerializableExtra(EXTRA_PURPOSE);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.START_AUTHENTICATION.name(), authenticationStartedSubscriber);
        eventAggregator.subscribe(EventName.FINISHED_AUTHENTICATION.name(), authenticationFinishedSubscriber);
        eventAggregator.subscribe(EventName.SWITCH_WIFI_DIRECT_NETWORK.name(), connectSubscriber);
        eventAggregator.subscribe(EventName.START_NFC_WRITE.name(), authenticatedSubscriber);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), passwordClickSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);

        int layoutId;
        // IWB and MFP have their own view model and layout; every other device kind uses the PJS
        // one.
        switch (deviceType) {
        case IWB:
            viewModel = new IwbNetworkSettingViewModel(eventAggregator);
            layoutId = R.layout.activity_input_device_info_iwb;
            break;
        case MFP:
            viewModel = new MfpNfcWriteViewModel(eventAggregator);
            layoutId = R.layout.activity_input_device_info_mfp;
            break;
        default:
            viewModel = new PjsWidiSettingViewModel(eventAggregator);
            layoutId = R.layout.activity_input_device_info_pjs;
            break;
        }
        setContentView(Binder.bindView(this, Binder.inflateView(this, layoutId, null, false), viewModel));
        // The next button's text follows the purpose: QR code creation or NFC tag writing.
        viewModel.bindNextButtonText.set(getString(purpose == Purpose.FOR_CREATE_QR_CODE
                ? R.string.create_qrcode_button : R.string.write_nfc_tag_button));
        // The current device is read only for tag or QR sources; MANUAL passes null.
        viewModel.initialize(this, sourceType == SourceType.MANUAL ? null : getCurrentDevice(), sourceType, purpose);
        // The writer is created last, after the view model is initialized.
        nfcWriter = DeviceInfoFactory.createView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() pairs with the stop() in onPause.
        viewModel.start();
        // a pause (also the one before a tag's intent) ends the waiting for a tag
        if (deviceToWrite != null) {
            nfcWriter.startWrite(deviceToWrite, writeHandler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the typed values are kept in the kind's settings while another screen is in front
        viewModel.stop();
        // Writing stops on every pause, so a pending write relies on onResume to restart it.
        nfcWriter.stopWrite();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tag intent delivered to the running screen is passed to the writer through SdkHelper,
        // which is how a waiting write can reach the tag.
        SdkHelper.sendIntent(nfcWriter, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the connection screen starts the connection; any other result leaves
        // the form as it was.
        if (requestCode == REQUEST_CODE_CONNECTION && resultCode == RESULT_OK) {
            viewModel.startConnection(getMobileSdk());
        }
    }
}

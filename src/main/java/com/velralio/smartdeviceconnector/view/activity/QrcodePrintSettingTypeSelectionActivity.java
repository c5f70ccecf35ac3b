package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.QrcodePrintSettingTypeSelectionBinding;
import com.velralio.smartdeviceconnector.viewmodel.InputMethodViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.DeviceKind;
import com.velralio.smartdeviceconnector.viewmodel.item.InputMethod;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How the data of the device whose QR code is printed is given (InputMethodViewModel), for the kind
 * chosen on the QR code printing home (QRCODE_TYPE): typed on the device's information screen.
 */
public class QrcodePrintSettingTypeSelectionActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(QrcodePrintSettingTypeSelectionActivity.class);

    /**
     * Set once in onCreate from QRCODE_TYPE; the click handler relies on it.
     */
    private DeviceKind kind;

    private final EventSubscriber itemClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // InputMethod constants are enum singletons, so matching the publisher by identity is
            // enough.
            if (publisher == InputMethod.MANUAL_INPUT) {
                // The kind is mapped to the SDK's type by constant name; each DeviceKind offered
                // here needs a DeviceSearch.DeviceType of the same name, or valueOf throws.
                InputDeviceInfoActivity.start(QrcodePrintSettingTypeSelectionActivity.this,
                        DeviceSearch.DeviceType.valueOf(kind.name()), InputDeviceInfoActivity.SourceType.MANUAL,
                        InputDeviceInfoActivity.Purpose.FOR_CREATE_QR_CODE);
                return;
            }
            // the tag input is listed only for other packages of the app; no screen of this one reads it
            LOGGER.info("QR code input method: " + publisher);
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // QRCODE_TYPE is required: without it kind is null, and the next line throws while the
        // screen is being created.
        kind = (DeviceKind) getIntent().getSerializableExtra(ExtraKey.QRCODE_TYPE.name());
        setTitle(kind.getLabelResId());
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), itemClickSubscriber);
        QrcodePrintSettingTypeSelectionBinding binding =
                DataBindingUtil.setContentView(this, R.layout.activity_qrcode_print_setting_type_selection);
        binding.setViewModel(new InputMethodViewModel(eventAggregator));
    }
}

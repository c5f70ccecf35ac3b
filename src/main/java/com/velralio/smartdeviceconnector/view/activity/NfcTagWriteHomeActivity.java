package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.NfcTagWriteHomeActivityBinding;
import com.velralio.smartdeviceconnector.viewmodel.NavigationMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.DeviceType;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * The NFC tag writing home of the settings: the kinds of device (switched on in the customize
 * settings) a tag can be written for.
 */
public class NfcTagWriteHomeActivity extends BaseActivity {

    /**
     * The menu sends the chosen kind under NFC_TAG_WRITE_TYPE; the code treats it as a DeviceType,
     * so the menu must put a DeviceType there.
     */
    private final EventSubscriber itemClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            Object type = data.getSerializable(ExtraKey.NFC_TAG_WRITE_TYPE.name());
            // Enum constants are singletons, so comparing by identity is enough. A null type is
            // not MFP, so it falls through to the cast below.
            if (type == DeviceType.MFP) {
                // a printer's tag: the locked print information written to it
                startActivity(new Intent(NfcTagWriteHomeActivity.this, NfcWriteLockedPrintInfoActivity.class));
                return;
            }
            // a projector's or whiteboard's tag: the connection data typed on the device's information screen
            InputDeviceInfoActivity.start(NfcTagWriteHomeActivity.this, DeviceSearch.DeviceType.valueOf(((DeviceType) type).name()),
                    InputDeviceInfoActivity.SourceType.MANUAL, InputDeviceInfoActivity.Purpose.FOR_WRITE_NFC_TAG);
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        // Subscribe before the view model exists, so no click from the list can come before a
        // handler is listening.
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), itemClickSubscriber);
        NfcTagWriteHomeActivityBinding binding = DataBindingUtil.setContentView(this, AppResources.LayoutIds.activity_nfc_tag_write_home);
        binding.setViewModel(new NavigationMenuViewModel(eventAggregator));
    }
}

package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.NfcTagWriteHomeActivityBinding;
import com.velralio.smartdeviceconnector.viewmodel.NavigationMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.DeviceType;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The NFC tag writing home of the settings: the kinds of device (switched on in the customize
 * settings) a tag can be written for.
 */
public class NfcTagWriteHomeActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(NfcTagWriteHomeActivity.class);

    private final EventSubscriber itemClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            Object type = data.getSerializable(ExtraKey.NFC_TAG_WRITE_TYPE.name());
            if (type == DeviceType.MFP) {
                // a printer's tag: the locked print information written to it
                startActivity(new Intent(NfcTagWriteHomeActivity.this, NfcWriteLockedPrintInfoActivity.class));
                return;
            }
            // no screen of this version writes a projector's or whiteboard's tag; the choice is only logged
            LOGGER.info("NFC tag write: " + type);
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
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), itemClickSubscriber);
        NfcTagWriteHomeActivityBinding binding = DataBindingUtil.setContentView(this, AppResources.LayoutIds.activity_nfc_tag_write_home);
        binding.setViewModel(new NavigationMenuViewModel(eventAggregator));
    }
}

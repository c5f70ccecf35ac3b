package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.QrcodePrintHomeBinding;
import com.velralio.smartdeviceconnector.viewmodel.ItemTypeViewModel;

import app.event.EventName;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * The QR code printing home of the settings: the kinds of device a QR code can be printed for; a
 * chosen kind opens the choice of how its device's data is given.
 */
public class QrcodePrintHomeActivity extends BaseActivity {

    private final EventSubscriber itemClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The whole click bundle is forwarded. The selection screen reads QRCODE_TYPE from
            // these extras, so the list's data must carry it.
            Intent intent = new Intent(QrcodePrintHomeActivity.this, QrcodePrintSettingTypeSelectionActivity.class);
            intent.putExtras(data);
            startActivity(intent);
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
        QrcodePrintHomeBinding binding = DataBindingUtil.setContentView(this, AppResources.LayoutIds.activity_qrcode_print_home);
        binding.setViewModel(new ItemTypeViewModel(eventAggregator));
    }
}

/*
 * Each list action arrives as an event on this activity's EventAggregator, subscribed in onCreate,
 * and each subscriber either opens a dialog or starts a screen for a result. QR and NFC reads and
 * searches return through onActivityResult. A QR result leads on to a network search, while search
 * and NFC results carry DEVICE_INFO_JSON, which the view model adds or updates. A search request
 * with a typed address sets that address as the selected whiteboard first. The view model's bus is
 * registered only while the screen is in front.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.IwbListActivityBinding;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.IwbDeviceRegisterViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.SearchMethod;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * The whiteboard (IWB) list: the connection methods and the registered whiteboards
 * (IwbDeviceRegisterViewModel), and the registration of a new one by NFC, QR code or host name /
 * IP address (the search screen finds it and returns it as DEVICE_INFO_JSON).
 */
public class IwbListActivity extends BaseActivity {

    /**
     * These codes only tell the three screens apart in onActivityResult; their values just need to
     * differ.
     */
    private static final int REQUEST_CODE_SEARCH = 1;
    private static final int REQUEST_CODE_QR = 2;
    private static final int REQUEST_CODE_NFC = 3;
    /** Longest host name or IP address the manual registration takes. */
    private static final int MANUAL_INPUT_MAX = 127;

    private IwbDeviceRegisterViewModel viewModel;

    private final EventSubscriber manualRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The dialog starts empty, filters typing by InputFilterType.IP_HOST and takes at most
            // MANUAL_INPUT_MAX (127) characters.
            DialogHelper.showInputPasswordDialog(getSupportFragmentManager(),
                    AppResources.StringIds.manual_register_title,
                    getString(AppResources.StringIds.manual_register_message),
                    "", true, false, false, false, false, InputFilterType.IP_HOST, 1, MANUAL_INPUT_MAX);
        }
    };

    private final EventSubscriber qrReadSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            Intent intent = new Intent(IwbListActivity.this, QRcodeReadActivity.class);
            // The IWB device type goes to the reader screen in the DEVICE_TYPE extra; its result
            // comes back under REQUEST_CODE_QR.
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.IWB);
            startActivityForResult(intent, REQUEST_CODE_QR);
        }
    };

    private final EventSubscriber nfcReadSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            Intent intent = new Intent(IwbListActivity.this, NfcReadForDeviceAdditionActivity.class);
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.IWB);
            startActivityForResult(intent, REQUEST_CODE_NFC);
        }
    };

    private final EventSubscriber searchSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {
            if (data.getBoolean(ExtraKey.IS_IPHOST_SEARCH.name(), false)) {
                // the whiteboard at the typed address is the device the search connects to
                org.json.JSONObject typed = new org.json.JSONObject();
                try {
                    typed.put(settings.DiscoveredDeviceSetting.IP_HOST.getKey(), data.getString(ExtraKey.IP_HOST.name()));
                } catch (org.json.JSONException e) {
                    return;
                }
                setSelectedDevice(DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.IWB, typed));
            }
            Intent intent = new Intent(IwbListActivity.this, SearchIwbActivity.class);
            // The whole event bundle, including IS_IPHOST_SEARCH and IP_HOST, becomes the search
            // screen's extras.
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_CODE_SEARCH);
        }
    };

    private final EventSubscriber addDeviceSubscriber = new EventSubscriber() {
        @Override
        @SuppressWarnings("unchecked")
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The publisher must be an ArrayList of SearchMethod, or the cast throws. Item i of
            // the dialog is the label of methods.get(i), so the order is the list's order.
            ArrayList<SearchMethod> methods = (ArrayList<SearchMethod>) publisher;
            String[] items = new String[methods.size()];
            for (int i = 0; i < methods.size(); i++) {
                items[i] = getString(methods.get(i).getLabelResId());
            }
            DialogHelper.showSelectScanMethodDialog(getSupportFragmentManager(),
                    AppResources.StringIds.add_device_title, items);
        }
    };

    private final EventSubscriber deletedFileSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {
            // The message id comes from ERROR_STRING_ID; Bundle.getInt gives 0 when the key is
            // missing.
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()), 0);
        }
    };

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {
            // As above, a missing ERROR_STRING_ID yields 0 as the message id.
            DialogHelper.showErrorDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subscribers and the view model share this one aggregator instance. The subscriptions
        // are made here once and are not removed in onPause.
        EventAggregator aggregator = EventAggregator.getInstance(this);
        aggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_MANUAL.name(), manualRegisterSubscriber);
        aggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_NFC.name(), nfcReadSubscriber);
        aggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_QR.name(), qrReadSubscriber);
        aggregator.subscribe(EventName.REQUEST_SEARCH_DEVICE.name(), searchSubscriber);
        aggregator.subscribe(EventName.ON_CLICK_ADD_DEVICE.name(), addDeviceSubscriber);
        aggregator.subscribe(EventName.DELETED_FILE.name(), deletedFileSubscriber);
        aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);

        viewModel = new IwbDeviceRegisterViewModel(aggregator);
        IwbListActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_iwb_list);
        binding.setViewModel(viewModel);

        // the add button under the registered whiteboards, bound to the view model's commands
        ListView listView = binding.sharedDeviceList;
        // The adapter set by data binding is taken off, the footer added, and the adapter put
        // back. On older platforms ListView accepts a footer only before setAdapter.
        ListAdapter adapter = listView.getAdapter();
        listView.setAdapter(null);
        View footer = Binder.inflateView(this, AppResources.LayoutIds.iwb_list_footer, listView, false);
        footer = Binder.bindView(this, footer, viewModel.getCommandHolder());
        // The footer is not selectable as a list row, and no data object is attached to it.
        listView.addFooterView(footer, null, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including leaving a reader or search screen by back, ends here
        // with nothing changed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQUEST_CODE_QR:
            // the whiteboard read from the QR code is looked for on the network
            Intent search = new Intent(this, SearchIwbActivity.class);
            // The device comes from getCurrentDevice, not from the QR screen's intent, and is
            // converted to a bundle for the search screen's extras.
            search.putExtras(DeviceInfoConverter.toBundle(getCurrentDevice()));
            startActivityForResult(search, REQUEST_CODE_SEARCH);
            break;
        case REQUEST_CODE_NFC:
        case REQUEST_CODE_SEARCH:
            // NFC and search results share one path. A missing intent or missing JSON extra adds
            // nothing.
            String json = data == null ? null : data.getStringExtra(ExtraKey.DEVICE_INFO_JSON.name());
            if (json != null) {
                viewModel.addOrUpdateDevice(json);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means the view model is on the bus
        // only while the screen is in front.
        viewModel.registerBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.unregisterBus();
    }
}

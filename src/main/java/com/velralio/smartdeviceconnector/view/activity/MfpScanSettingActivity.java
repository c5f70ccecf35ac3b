/*
 * Builds the scan settings list from ScanSettingItem over the SCAN settings, with this activity
 * registered as their change listener so a picked value refreshes its row. onCreate may point the
 * save folder at the one passed in, creates one row per item, and wires the list, device, guide
 * and start controls. onResume refreshes the method name and may open the guide once. The start
 * button looks up a registered device from the MFP_METHOD settings and hands it to
 * ConnectionActivity; onActivityResult then chains the job screen and closes on a finished job.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.databinding.ObservableArrayList;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanSettingItem;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.labs.EventAggregator;
import settings.FeatureToggle;
import settings.PjsSettingKey;
import settings.ScanJobSetting;

/**
 * MFP scan setting screen: the scan options of ScanSettingItem over the scan settings, and the
 * device row that leads to the device list. A tapped option opens the value picker; the start
 * button scans on the chosen device. The scan guide opens from its button, and by itself on the
 * first display for each connection method, as the copy settings' does.
 */
public class MfpScanSettingActivity extends BaseSettingActivity implements OnChangeListener {

    /** The first-display flag of the guide for each connection method (the copy settings' flags). */
    private static final Map<Object, String> guideFlagKeys = new HashMap<Object, String>() {
        {
            // Keys are JobMethodAttribute values, looked up with the METHOD_TYPE setting in
            // onResume; a method not listed here gets a null key and no automatic guide.
            put(JobMethodAttribute.NFC.getValue(), FeatureToggle.MFP_NFC.getKey());
            put(JobMethodAttribute.QR.getValue(), FeatureToggle.MFP_QR.getKey());
            put(JobMethodAttribute.BLE.getValue(), FeatureToggle.MFP_BLE.getKey());
            put(JobMethodAttribute.DEVICE.getValue(), FeatureToggle.MFP_DEVICE.getKey());
        }
    };

    /**
     * One row per ScanSettingItem in enum order; onValueChanged finds a row by its item's key
     * name.
     */
    private final ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<OptionItemViewModel>();
    private SettingInterface settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this registers the activity as the settings' change listener, which lands in
        // onValueChanged.
        settings = SettingFactory.createSetting(SettingType.SCAN, this);
        EventAggregator.getInstance(this).subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), guideTriggerSubscriber);
        // A file list opens this screen on the folder it shows: the scan is saved there.
        if (getIntent().getStringExtra(ExtraKey.FOLDER_ID.name()) != null) {
            // The folder values are written before the rows are built, so the rows start from
            // them.
            settings.setValue(ScanJobSetting.STORAGE_TYPE.getKey(), getIntent().getStringExtra(ExtraKey.STORAGE_TYPE.name()));
            settings.setValue(ScanJobSetting.FOLDER_ID.getKey(), getIntent().getStringExtra(ExtraKey.FOLDER_ID.name()));
            settings.setValue(ScanJobSetting.FOLDER_NAME.getKey(), getIntent().getStringExtra(ExtraKey.FILE_NAME.name()));
        }
        for (ScanSettingItem item : ScanSettingItem.values()) {
            items.add(new OptionItemViewModel(item, settings.getValue(item.getKeyName()), View.VISIBLE));
        }

        setContentView(R.layout.activity_mfp_scan_setting);
        // The cast assumes the layout's scanSettingList is a SettingKeyListView.
        SettingKeyListView list = (SettingKeyListView) findViewById(R.id.scanSettingList);
        list.setItems(items);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionItemViewModel vm = (OptionItemViewModel) parent.getItemAtPosition(position);
                // The picker is keyed by the option's label resource id, which createItemViewModel
                // maps back to the option.
                DialogHelper.showSelectValueDialog(getSupportFragmentManager(), vm.getItem().getLabelResId());
            }
        });
        findViewById(R.id.first_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MfpScanSettingActivity.this, MfpListActivity.class));
            }
        });
        findViewById(R.id.scanGuideButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing the event, not opening the guide directly, sends both the button and
                // the automatic opening through guideTriggerSubscriber.
                EventAggregator.getInstance(MfpScanSettingActivity.this).publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
            }
        });
        findViewById(R.id.scanStartButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
    }

    /** The value picker's values of the option titled id; they set the option chosen. */
    @Override
    public Object createItemViewModel(int id, String data) {
        // A linear search by label resource id; an id no item carries returns null, and data is
        // not used.
        for (ScanSettingItem item : ScanSettingItem.values()) {
            if (item.getLabelResId() == id) {
                // The values model works on the same settings object that reports changes to
                // onValueChanged.
                SelectableItemListViewModel values = new SelectableItemListViewModel(settings, item);
                values.setEventAggregator(EventAggregator.getInstance(this));
                return values;
            }
        }
        return null;
    }

    @Override
    protected GuidanceActivity.GuidanceType getGuidanceType() {
        return GuidanceActivity.GuidanceType.MFP_SCAN;
    }

    @Override
    protected DeviceSearch.DeviceType getDeviceType() {
        return DeviceSearch.DeviceType.MFP;
    }

    /**
     * Scans on the chosen registered device: it is connected first (request 11), then the scan
     * job screen runs the job on it (request 19). Without a chosen device the device list opens.
     */
    private void startScan() {
        // The MFP_METHOD settings hold the chosen connection method with its ID and NAME.
        SettingInterface methodSettings = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        Object id = methodSettings.getValue(PjsSettingKey.ID.getKey());
        // A device is looked up only when the method is DEVICE and the ID is a Long. For example,
        // a QR method gives null, and so does a DEVICE method whose registry lookup returns null;
        // both open the device list instead.
        JSONObject deviceInfo = JobMethodAttribute.DEVICE.getValue().equals(methodSettings.getValue(PjsSettingKey.METHOD_TYPE.getKey()))
                && id instanceof Long ? MfpRegistry.getDeviceInfo((Long) id) : null;
        if (deviceInfo == null) {
            startActivity(new Intent(this, MfpListActivity.class));
            return;
        }
        // The stored JSON is turned into an MFP DeviceSearch for the connection screen.
        DeviceSearch device = DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.MFP, deviceInfo);
        ConnectionActivity.start(this, 11, device, JobMethodAttribute.DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            startActivityForResult(new Intent(this, ScanJobActivity.class), 19);
        } else if (requestCode == 19 && resultCode == RESULT_OK) {
            // A finished job closes the settings and tells the screen that opened them, as the fax
            // settings do: the file list shows the saved scan.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a device picked in MfpListActivity shows once this screen
        // returns.
        SettingInterface methodSettings = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        Object name = methodSettings.getValue(PjsSettingKey.NAME.getKey());
        ((TextView) findViewById(R.id.scanMethodName)).setText(name == null ? "" : name.toString());
        // The guide opens once for each connection method (its flag set first), never while TalkBack is on.
        SettingInterface initialDisplay = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
        String key = guideFlagKeys.get(methodSettings.getValue(PjsSettingKey.METHOD_TYPE.getKey()));
        // The null key is checked first, so the flag is read only for listed methods. For example,
        // BLE with its flag false and TalkBack off sets the flag and opens the guide; the next
        // resume finds it true and does nothing.
        if (key != null && !MyApplication.getInstance().isTalkBackEnabled() && !(Boolean) initialDisplay.getValue(key)) {
            initialDisplay.setValue(key, true);
            EventAggregator.getInstance(this).publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
        }
    }

    @Override
    public void onValueChanged(String keyName, Object value) {
        // Only the first row with a matching key is refreshed, and its value is read back from the
        // settings instead of taken from the value argument.
        for (OptionItemViewModel vm : items) {
            if (vm.getItem().getKeyName().equals(keyName)) {
                vm.updateValue(settings.getValue(keyName));
                break;
            }
        }
    }
}

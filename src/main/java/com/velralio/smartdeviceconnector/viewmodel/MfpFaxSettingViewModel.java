/*
 * Keeps the fax job settings in a SettingInterface that calls back onValueChanged, and mirrors
 * them into bindable fields: the destination number and name, one OptionItemViewModel per
 * FaxSettingItem, the job method and device row, and the send button's enabled state. The job
 * method is read fresh from a separate MFP_METHOD setting whenever it is needed, and onResume
 * refreshes that part of the display. User actions go out as named events on the EventAggregator,
 * which has to be set with setEventAggregator before any click or contact lookup. Dialog answers
 * come back as Otto events while the view model is registered, between onResume and onPause. A
 * contact with several numbers is held in pendingAddresses until the destination dialog answers.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.event.BundleKey;
import app.event.EventName;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.IndexEvent;

import com.squareup.otto.Subscribe;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxSettingItem;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramManager;
import settings.FaxSetting;
import settings.PjsSettingKey;

/**
 * View model of the fax setting screen (MfpFaxSettingActivity, bound through
 * ActivityMfpFaxSettingBindingImpl): the destination, the fax options of FaxSettingItem, the job
 * method and device, and the send button.
 */
public class MfpFaxSettingViewModel implements OnChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MfpFaxSettingViewModel.class);

    /** Destination number (valueText). */
    public ObservableField<String> title = new ObservableField<String>();
    /** Destination name (summaryText). */
    public ObservableField<String> label = new ObservableField<String>();
    /** Heading of the destination section (titleText). */
    public ObservableField<String> icon = new ObservableField<String>();
    /** Destination icon (leftIcon). */
    public ObservableInt count = new ObservableInt();
    /** Address book button icon (thirdIcon) and whether it can be tapped. */
    public ObservableInt color = new ObservableInt();
    public ObservableBoolean checked = new ObservableBoolean(true);
    /** The fax options (keyList). */
    public ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<OptionItemViewModel>();
    /** Job method icon and name (sixthIcon, sixthText) and the device status (ninthText). */
    public ObservableInt index = new ObservableInt();
    public ObservableField<String> subtitle = new ObservableField<String>();
    public ObservableField<String> hint = new ObservableField<String>();
    /** Send button (divider): enabled state and description. */
    public ObservableBoolean enabled = new ObservableBoolean(true);
    public ObservableField<String> tooltip = new ObservableField<String>();
    /** Message area (mVisibilityLayout, mTitleView). */
    public ObservableInt visibility = new ObservableInt(View.GONE);
    public ObservableField<String> description = new ObservableField<String>();

    /** Fax settings; changes come back through onValueChanged. */
    private final SettingInterface settings = SettingFactory.createSetting(SettingType.FAX, this);

    /**
     * Null until setEventAggregator, so every publish in this class depends on that call coming
     * first.
     */
    private EventAggregator eventAggregator;
    private View rootView;
    /**
     * Read again from the MFP_METHOD settings on every onResume and compared against
     * MfpDeviceInfo.empty() to check whether it is a real device.
     */
    private MfpDeviceInfo selectedDevice;
    /** Numbers of the picked contact, while the destination dialog is open. */
    private String[] pendingAddresses;

    /**
     * Uses whatever fax settings are currently stored.
     */
    public MfpFaxSettingViewModel() {
        Context context = MyApplication.getAppContext();
        icon.set(context.getString(AppResources.StringIds.faxSendingTitle));
        tooltip.set(context.getString(AppResources.StringIds.faxSendingTitle));
        populateItems();
        updateAddress();
    }

    /**
     * Starts from a stored program: its fax settings are applied first.
     */
    public MfpFaxSettingViewModel(@Nonnull ProgramManager programManager, int programNo) {
        // The program's settings are applied before populateItems, so the rows start with the
        // program's values.
        programManager.applyFaxSetting(programNo);
        Context context = MyApplication.getAppContext();
        icon.set(context.getString(AppResources.StringIds.faxSendingTitle));
        tooltip.set(context.getString(AppResources.StringIds.faxSendingTitle));
        populateItems();
        updateAddress();
    }

    private void populateItems() {
        // Cleared first so that a rebuild after a reset does not add a second set of rows.
        items.clear();
        for (FaxSettingItem item : FaxSettingItem.values()) {
            // Each row gets its value at construction; later changes arrive one key at a time
            // through onValueChanged.
            items.add(new OptionItemViewModel(item, settings.getValue(item.getKeyName()), View.VISIBLE));
        }
    }

    private void updateAddress() {
        String address = (String) settings.getValue(FaxSetting.ADDRESS.getKey());
        title.set(address);
        label.set((String) settings.getValue(FaxSetting.ADDRESS_NAME.getKey()));
        // The send button depends on both the destination and the job method, so it is
        // re-evaluated whenever the address changes.
        enabled.set(isJobEnabled());
    }

    private void updateMethodDisplay() {
        Context context = MyApplication.getAppContext();
        // Created with no listener, so method changes are not pushed here; the display only
        // updates when this method runs.
        SettingInterface methodSettings = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        Object methodType = methodSettings.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        Integer methodIcon = PrintViewModel.METHOD_ICON_IDS.get(methodType);
        // A method type with no entry in METHOD_ICON_IDS shows icon 0.
        index.set(methodIcon == null ? 0 : methodIcon);
        JobMethodAttribute method = getJobMethod();
        if (method == JobMethodAttribute.NFC) {
            subtitle.set(context.getString(AppResources.StringIds.NFC_METHOD_NAME));
            hint.set(context.getString(AppResources.StringIds.NFC_STATUS_TEXT));
        } else if (method == JobMethodAttribute.QR) {
            subtitle.set(context.getString(AppResources.StringIds.QR_METHOD_NAME));
            hint.set(context.getString(AppResources.StringIds.QR_STATUS_TEXT));
        } else if (method == JobMethodAttribute.BLE) {
            subtitle.set(context.getString(AppResources.StringIds.BLE_METHOD_NAME));
            hint.set(context.getString(AppResources.StringIds.BLE_STATUS_TEXT));
        } else if (method == JobMethodAttribute.DEVICE) {
            subtitle.set(context.getString(AppResources.StringIds.DEVICE_METHOD_NAME));
            // For a registered device, the hint is the stored device name rather than fixed status
            // text.
            hint.set((String) methodSettings.getValue(PjsSettingKey.NAME.getKey()));
        } else {
            // Covers NOT_SELECTED and a null method, which show the device method name with the
            // no-device text.
            subtitle.set(context.getString(AppResources.StringIds.DEVICE_METHOD_NAME));
            hint.set(context.getString(AppResources.StringIds.NO_DEVICE_TEXT));
        }
        // A device that is known but cannot fax gets the unavailable message.
        if (method == JobMethodAttribute.DEVICE && selectedDevice != null
                && !MfpDeviceInfo.empty().equals(selectedDevice) && !selectedDevice.canFax()) {
            // The device status message is shown only for the DEVICE method, and only when the
            // chosen device reports that it cannot fax.
            description.set(context.getString(AppResources.StringIds.DEVICE_UNAVAILABLE_MESSAGE));
            visibility.set(View.VISIBLE);
        } else {
            visibility.set(View.GONE);
        }
        enabled.set(isJobEnabled());
    }

    @Override
    public void onValueChanged(String keyName, Object value) {
        // Both address keys refresh the destination fields rather than an option row, since they
        // have no FaxSettingItem row.
        if (FaxSetting.ADDRESS.getKey().equals(keyName) || FaxSetting.ADDRESS_NAME.getKey().equals(keyName)) {
            updateAddress();
            return;
        }
        // Stops at the first row with the key; a key that no row carries is ignored.
        for (OptionItemViewModel vm : items) {
            if (vm.getItem().getKeyName().equals(keyName)) {
                vm.updateValue(settings.getValue(keyName));
                break;
            }
        }
    }

    /**
     * The value list of one fax option, for the value picker (which asks by the option's title).
     */
    public SelectableItemListViewModel getPageViewModel(int labelResId) {
        // Stays null when no option has this label id, and is passed on to
        // SelectableItemListViewModel as null.
        FaxSettingItem option = null;
        for (FaxSettingItem item : FaxSettingItem.values()) {
            if (item.getLabelResId() == labelResId) {
                option = item;
                break;
            }
        }
        return new SelectableItemListViewModel(settings, option);
    }

    /**
     * A stored option that none of its choices carries cannot be sent. DENSITY is left out: it is
     * stored as the automatic-density switch and set through its own dialog.
     */
    public boolean hasInvalidSetting() {
        for (FaxSettingItem item : FaxSettingItem.values()) {
            if (item != FaxSettingItem.DENSITY && item.findSelectedOption() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the fax numbers of a picked contact: none is an error, several open the destination
     * dialog, one becomes the destination.
     */
    public void addAddressFromContact(Uri contactUri) {
        Context context = MyApplication.getAppContext();
        String name = null;
        List<String> numbers = new ArrayList<String>();
        // The projection order fixes the indexes read below: 0 is the contact id and 1 is the
        // display name.
        Cursor contact = context.getContentResolver().query(contactUri,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
        if (contact != null) {
            try {
                // Only the first matching contact row is read.
                if (contact.moveToFirst()) {
                    String id = contact.getString(0);
                    name = contact.getString(1);
                    // The numbers are selected by the contact id bound to the placeholder, not
                    // joined into the query text.
                    Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
                    if (phones != null) {
                        try {
                            while (phones.moveToNext()) {
                                String number = phones.getString(0);
                                // Empty numbers are skipped, so a contact with only empty entries
                                // counts as having none.
                                if (!TextUtils.isEmpty(number)) {
                                    numbers.add(number);
                                }
                            }
                        } finally {
                            // Both cursors are closed in finally blocks, so they are closed even
                            // if reading a row fails.
                            phones.close();
                        }
                    }
                }
            } finally {
                contact.close();
            }
        }
        if (numbers.isEmpty()) {
            // Also reached when the query returns null or no contact row, since numbers then stays
            // empty.
            eventAggregator.publish(EventName.HAS_NO_ADDRESS.name(), null, null);
        } else if (numbers.size() == 1) {
            setAddress(numbers.get(0), name);
        } else {
            // The numbers and the name are kept until onDestinationSelected, which looks up the
            // chosen index in this array.
            pendingAddresses = numbers.toArray(new String[numbers.size()]);
            pendingName = name;
            Bundle bundle = new Bundle();
            bundle.putStringArray(BundleKey.ADDRESS_STRINGS.name(), pendingAddresses);
            eventAggregator.publish(EventName.HAS_MULTI_ADDRESS.name(), null, bundle);
        }
    }

    /**
     * Set together with pendingAddresses; onDestinationSelected clears only the array and leaves
     * this field as it is.
     */
    private String pendingName;

    private void setAddress(String address, String name) {
        settings.setValue(FaxSetting.ADDRESS.getKey(), address);
        // A missing contact name is stored as an empty string, so ADDRESS_NAME never gets null
        // from this path.
        settings.setValue(FaxSetting.ADDRESS_NAME.getKey(), name == null ? "" : name);
        updateAddress();
    }

    public JobMethodAttribute getJobMethod() {
        SettingInterface methodSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        // Reads a new MFP_METHOD setting on every call, so it reflects changes made on other
        // screens.
        return JobMethodAttribute.stringOf((String) methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey()));
    }

    /**
     * Sending needs a destination and a chosen job method.
     */
    public boolean isJobEnabled() {
        String address = (String) settings.getValue(FaxSetting.ADDRESS.getKey());
        JobMethodAttribute method = getJobMethod();
        // For example, with a stored number but method NOT_SELECTED this returns false; an empty
        // number returns false whatever the method.
        return !TextUtils.isEmpty(address) && method != null && method != JobMethodAttribute.NOT_SELECTED;
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    public void setRootView(View v) {
        rootView = v;
    }

    public void onPause() {
        // Pairs with the register call in onResume, so dialog events are ignored while the screen
        // is paused.
        EventBus.getBus().unregister(this);
    }

    public void onResume() {
        EventBus.getBus().register(this);
        // Reloaded before the display updates, so updateMethodDisplay checks the device that is
        // currently stored.
        selectedDevice = MfpDeviceInfo.createFromSettings(SettingType.MFP_METHOD);
        updateAddress();
        updateMethodDisplay();
    }

    /** A fax option row: the activity opens its value picker. */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OptionItemViewModel vm = (OptionItemViewModel) parent.getItemAtPosition(position);
        // The payload is the FaxSettingItem, with an empty bundle rather than null.
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), vm.getItem(), new Bundle());
    }

    /** Job method / device row. */
    public void onSixthRowClick() {
        eventAggregator.publish(EventName.ON_CLICK_MFP.name(), null, null);
    }

    /** Address book button and its arrow. */
    public void onThirdIconClick() {
        eventAggregator.publish(EventName.ON_CLICK_ADDRESS_BUTTON.name(), null, null);
    }

    public void onThirdArrowClick() {
        eventAggregator.publish(EventName.ON_CLICK_ADDRESS_BUTTON.name(), null, null);
    }

    /** Guide button. */
    public void onIconClick() {
        eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
    }

    /** Send button: starts the job by the chosen method. */
    public void onDividerClick() {
        // Same check as the enabled flag, so a tap that reaches here while sending is not allowed
        // does nothing.
        if (!isJobEnabled()) {
            return;
        }
        JobMethodAttribute method = getJobMethod();
        if (method == JobMethodAttribute.QR) {
            eventAggregator.publish(EventName.REQUEST_QRCODE_READ.name(), null, null);
        } else if (method == JobMethodAttribute.BLE) {
            eventAggregator.publish(EventName.REQUEST_BLE_READ.name(), null, null);
        } else if (method == JobMethodAttribute.DEVICE) {
            SettingInterface methodSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
            // Uses the stored device id to load the registered device info, which is converted
            // into a DeviceSearch and sent as the event payload.
            Long id = (Long) methodSetting.getValue(PjsSettingKey.ID.getKey());
            JSONObject deviceInfo = MfpRegistry.getDeviceInfo(id);
            DeviceSearch device = DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.MFP, deviceInfo);
            eventAggregator.publish(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), device, null);
        }
        // Any other method, such as NFC, publishes nothing here but is still logged.
        LOGGER.info("fax job requested, method: " + method);
    }

    /** A destination picked from the contact's numbers. */
    @Subscribe
    public void onDestinationSelected(IndexEvent event) {
        // Ignores selections from other dialogs, and ignores this one when no contact numbers are
        // waiting.
        if (event.getItemId() != R.string.select_destination_title || pendingAddresses == null) {
            return;
        }
        int which = event.getIndex();
        // An index outside the array keeps the current destination; the pending numbers are still
        // discarded.
        if (which >= 0 && which < pendingAddresses.length) {
            setAddress(pendingAddresses[which], pendingName);
        }
        pendingAddresses = null;
    }

    /** OK on a confirmation: reset, version up or a deleted program. */
    @Subscribe
    public void onDialogResult(ErrorEvent event) {
        // A reset restores the stored defaults, rebuilds the rows and refreshes the destination
        // before DONE_RESET is published.
        if (event.getIndex() == AppResources.StringIds.RESET_DONE_TEXT) {
            settings.reset();
            populateItems();
            updateAddress();
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        } else if (event.getIndex() == AppResources.StringIds.VERSION_UP_REQUIRED_TEXT) {
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        } else if (event.getIndex() == -1) {
            eventAggregator.publish(EventName.DELETED_PROGRAM.name(), null, null);
        }
    }
}

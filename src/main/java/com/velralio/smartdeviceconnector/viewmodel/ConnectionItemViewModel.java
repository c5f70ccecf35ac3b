package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import gueei.binding.labs.EventAggregator;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection item view model.
 *
 */
public class ConnectionItemViewModel {
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionItemViewModel.class);

    /**
     * Device icon ids per item.
     */

    private final static HashMap<NavigationMenuItem, Integer> ITEM_ICON_IDS = new HashMap<NavigationMenuItem, Integer>() {
        {
            // Device rows take their icon from this map in the constructor; an item type missing
            // here makes the unboxing in the DEVICE case throw a NullPointerException.
            put(NavigationMenuItem.MFP_PRINTER, AppResources.DrawableIds.icon_mfp_printer);
            put(NavigationMenuItem.PJS, AppResources.DrawableIds.icon_pjs);
            put(NavigationMenuItem.IWB, AppResources.DrawableIds.icon_iwb);
        }
    };

    /**
     * Bind property : Check box.
     */
    public ObservableBoolean checked = new ObservableBoolean();

    /**
     * Bind property : Image source.
     */
    public ObservableInt imageSource = new ObservableInt();

    /**
     * Bind property : Host.
     */
    public ObservableField<String> hostText = new ObservableField<String>();
    /**
     * Bind property : Host visibility.
     */
    public ObservableInt hostVisibility = new ObservableInt();

    /**
     * Bind property : Label.
     */
    public ObservableField<String> labelText = new ObservableField<String>();

    /**
     * Bind property : subLabel.
     */
    public ObservableField<String> subLabelText = new ObservableField<String>();
    /**
     * Bind property : subLabel visibility.
     */
    public ObservableInt subLabelVisibility = new ObservableInt();
    /**
     * Bind property : Check mask visibility.
     */
    public ObservableInt checkVisibility = new ObservableInt();

    /**
     * BIND property : Clickable
     */
    public ObservableBoolean clickable = new ObservableBoolean(true);

    /**
     * BIND property : Bluetooth image visibility.
     */
    public ObservableInt bleVisibility = new ObservableInt(View.GONE);

    /**
     * BIND property : NFC image visibility.
     */
    public ObservableInt nfcVisibility = new ObservableInt(View.GONE);

    /**
     * BIND property : QR image visibility.
     */
    public ObservableInt qrVisibility = new ObservableInt(View.GONE);

    /**
     * BIND property : Device code input image visibility.
     */
    public ObservableInt inputVisibility = new ObservableInt(View.GONE);
    /**
     * BIND property : Device image visibility.
     */
    public ObservableInt deviceVisibility = new ObservableInt(View.GONE);

    /**
     * BIND property : Sending image visibility.
     */
    public ObservableInt sendVisibility = new ObservableInt(View.GONE);

    /**
     * BIND property : Printing image visibility.
     */
    public ObservableInt printVisibility = new ObservableInt(View.GONE);

    /**
     * Event listener.
     */
    private JobEventListener listener;

    /**
     * Job method.
     */
    private JobMethodAttribute method;

    /**
     * IpHost
     */
    private String ipHost = null;

    /**
     * Selected.
     */
    private boolean selected = false;

    /**
     * Id(Device id)
     */
    private long id;

    /**
     * Event aggregator.
     */
    private EventAggregator eventAggregator;

    /**
     * Item type.
     */
    private NavigationMenuItem itemType;

    /**
     * Constructor.
     *
     * @param itemType         Item type
     * @param listener         Event listener
     * @param method           Job method
     * @param eventAggregator  Event aggregator
     * @param id               id(Devide id)
     * @param isSelected       Is item selected?
     * @param ipHost           IpHost
     * @param labelText        Label text
     * @param subLabelText     SubLabel text
     */
    public ConnectionItemViewModel(NavigationMenuItem itemType, JobEventListener listener, JobMethodAttribute method,
            EventAggregator eventAggregator, long id, boolean isSelected, String ipHost, String labelText,
            String subLabelText) {

        // The checked state is synced before any other field is set, so the check box reflects
        // isSelected from the start.
        setSelected(isSelected);
        this.itemType = itemType;
        this.listener = listener;
        this.method = method;
        this.ipHost = ipHost;
        this.eventAggregator = eventAggregator;
        this.id = id;

        // Only DEVICE rows show a check mask; BLE keeps its space with INVISIBLE, while NFC, QR
        // and input rows collapse it with GONE.
        switch (method) {
        case DEVICE:
            // ITEM_ICON_IDS.get returns null for an unmapped item type, and unboxing it into the
            // int property throws.
            imageSource.set(ITEM_ICON_IDS.get(itemType));
            checkVisibility.set(View.VISIBLE);
            break;
        case BLE:
            imageSource.set(AppResources.DrawableIds.icon_ble);
            checkVisibility.set(View.INVISIBLE);
            bleVisibility.set(View.VISIBLE);
            break;
        case NFC:
            imageSource.set(AppResources.DrawableIds.icon_nfc);
            checkVisibility.set(View.GONE);
            break;
        case QR:
            imageSource.set(AppResources.DrawableIds.icon_qr);
            checkVisibility.set(View.GONE);
            break;
        case INPUT_DEVICE_CODE:
            imageSource.set(AppResources.DrawableIds.icon_input_device_code);
            checkVisibility.set(View.GONE);
            break;
        // Other methods keep the default image and check visibility, so the row shows no
        // method-specific icon.
        default:
            break;
        }

        this.labelText.set(labelText);
        this.subLabelText.set(subLabelText);

        // Shows host name.
        if (this.ipHost == null) {
            // A null host hides the host line, and hostText stays null; appendHostText would then
            // build "null (...)".
            hostVisibility.set(View.GONE);
        } else {
            hostVisibility.set(View.VISIBLE);
            hostText.set(this.ipHost);
        }

        // Shows device's label and sub label name.
        if (TextUtils.isEmpty(subLabelText)) {
            // Both null and "" hide the sub label; the text is still stored above.
            subLabelVisibility.set(View.GONE);
        } else {
            subLabelVisibility.set(View.VISIBLE);
            this.subLabelText.set(subLabelText);
        }
    }

    /**
     * Returns receiver's device id.
     *
     * @return device's id
     */
    public long getId() {
        return id;
    }

    /**
     * Returns receiver's method.
     *
     * @return Method
     */
    public JobMethodAttribute getMethod() {
        return method;
    }

    /**
     * To receiver selected.
     *
     * @return true: selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Show MFP device's information of receiver selected
     */
    public void showDeviceInfo() {
        // update view
        Bundle bundle = new Bundle();
        bundle.putString(Keys.BundleKey.IP_HOST.name(), ipHost);
        bundle.putLong(Keys.BundleKey.DEVICE_ID.name(), id);
        eventAggregator.publish(Keys.EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
    }

    /**
     * Toggle to selected or unselected.
     */
    public void toggleSelected() {
        // if receiver is can't selectable. skip selecting.
        if (!clickable.get()) {
            return;
        }

        // Connection methods other than DEVICE can only be turned on by a tap, never off; tapping
        // a selected one does nothing.
        switch (method) {
        case NFC:
        case QR:
        case BLE:
        case INPUT_DEVICE_CODE:
            if (selected) {
                return;
            }
            break;
        case DEVICE:
        default:
            break;
        }

        // The listener is told only after the local state changes, so it reads the new value
        // through checked.
        selected = !this.selected;
        checked.set(selected);

        // update view
        listener.onJobMethodChanged(this.method, this.id, checked.get());
    }

    /**
     * Requests changing the sensitivity.
     */
    public void changeSensitivity() {
        eventAggregator.publish(Keys.EventName.REQUEST_CHANGE_SENSITIVITY.name(), null, null);
    }

    /**
     * Binding event : OnItemClick
     */
    public boolean onItemClick() {
        // Only device rows report a click to the listener; returning true marks the click as
        // handled in every case.
        switch (method) {
        case DEVICE:
            // update method.
            listener.onJobIdChanged(id);
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * Sets selected
     *
     * @param isSelected
     *            isSelected
     */
    public void setSelected(boolean isSelected) {
        // Unlike toggleSelected, this does not notify the listener and ignores clickable.
        this.selected = isSelected;
        checked.set(selected);
    }

    /**
     * Sets image source.
     *
     * @param resId
     *            resource id.
     */
    public void setImageSource(int resId) {
        imageSource.set(resId);
    }

    /**
     * Appends host text
     *
     * @param newHost
     *            new host
     */
    public void appendHostText(String newHost) {
        if (TextUtils.isEmpty(newHost)) {
            return;
        }

        String current = hostText.get();
        hostText.set(current + " (" + newHost + ")");
    }

    /**
     * Sets labels.
     *
     * @param label     Label
     * @param subLabel  Sub label
     */
    public void setLabels(String label, String subLabel) {
        // Visibility is not recomputed here, so a sub label that was hidden at construction stays
        // hidden.
        labelText.set(label);
        subLabelText.set(subLabel);
    }
}

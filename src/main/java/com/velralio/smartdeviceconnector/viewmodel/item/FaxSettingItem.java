/*
 * Describes the fax settings a user can choose, each constant pairing a title string and a fax
 * setting key with an array of options. getOptionsFor narrows those options to what a device
 * reports. When fax is available, it asks the constant's getAttributesFor for the device's list
 * and keeps each option whose value equals an entry, preserving option order. findSelectedOption
 * reads the stored fax setting under the key's name and returns the option whose value matches it.
 * findByKeyword maps an alias of a key back to its constant. The only state is the fixed fields
 * set in the constructor.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;

import java.util.ArrayList;
import java.util.Collections;
import settings.FaxSetting;
import java.util.List;

/**
 * enumeration of Scan Setting item.
 *
 */
public enum FaxSettingItem implements OptionGroup {

    /**
     * Keys come from the fax settings, and findSelectedOption reads the fax setting model.
     */
    ORIGINAL_TYPE(
            AppResources.StringIds.originalType,
            0,
            FaxSetting.ORIGINAL_TYPE,
            FaxOriginalType.values()
    ) {
        // Returns the original types the device reports; getOptionsFor compares the value of each
        // entry with the values of the FaxOriginalType options.
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull
                                                                       DeviceCapability deviceCapability) {
            // getFaxCapability is called without a null check; getOptionsFor reaches this only
            // after isFaxAvailable is true.
            return deviceCapability.getFaxCapability().getOriginalTypes();
        }
    },
    /**
     * Resolution options come from FaxResolution and are narrowed to the resolutions the fax
     * capability reports.
     */
    RESOLUTION(
            AppResources.StringIds.resolution,
            0,
            FaxSetting.RESOLUTION,
            FaxResolution.values()
    ) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull
                                                                       DeviceCapability deviceCapability) {
            // Whatever list the fax capability gives is returned as is; a null or empty list makes
            // getOptionsFor return every FaxResolution option.
            return deviceCapability.getFaxCapability().getResolutions();
        }
    },
    /**
     * SCAN_SIZE keeps a FaxOriginalSize option only when the fax capability lists that option's
     * value among its original sizes.
     */
    SCAN_SIZE(
            AppResources.StringIds.scanSize,
            0,
            FaxSetting.SCAN_SIZE,
            FaxOriginalSize.values()
    ) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull
                                                                       DeviceCapability deviceCapability) {
            return deviceCapability.getFaxCapability().getOriginalSizes();
        }
    },
    /**
     * DUPLEX matches OriginalSideItem values against the original sides the fax capability
     * reports.
     */
    DUPLEX(
            AppResources.StringIds.duplex,
            0,
            FaxSetting.DUPLEX,
            OriginalSideItem.values()
    ) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull
                                                                       DeviceCapability deviceCapability) {
            return deviceCapability.getFaxCapability().getOriginalSides();
        }
    },
    /**
     * ORIENTATION matches OriginalOrientation values against the original orientations the fax
     * capability reports.
     */
    ORIENTATION(
            AppResources.StringIds.orientation,
            0,
            FaxSetting.ORIENTATION,
            OriginalOrientation.values()
    ) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull
                                                                       DeviceCapability deviceCapability) {
            return deviceCapability.getFaxCapability().getOriginalOrientations();
        }
    },
    /**
     * DENSITY does not override getAttributesFor, so its options are never filtered by capability.
     * Its key is AUTO_DENSITY, while its options come from FaxManualDensity.
     */
    DENSITY(
            AppResources.StringIds.density,
            0,
            FaxSetting.AUTO_DENSITY,
            FaxManualDensity.values()
    ),
    /**
     * The order of values() is also the order that findByKeyword searches, so the first constant
     * with a matching alias wins.
     */
    ;

    /**
     * The label string id returned by getLabelResId, for example StringIds.scanSize for SCAN_SIZE.
     */
    private int titleResId;
    /**
     * Every constant passes 0, so getCategory returns 0 throughout this enum.
     */
    private int descriptionResId;
    /**
     * Typed as FaxSetting, because findByKeyword needs getAliases from it.
     */
    private FaxSetting settingKey;
    /**
     * The array is returned as-is by getOptions, with no copy.
     */
    private ValuedItem[] options;

    /**
     * Get the setting key of this setting item.<p>
     * @return the setting key
     */
    private FaxSetting getSettingKey() {
        return settingKey;
    }

    /**
     * Searches for setting items corresponding to the name you entered.<p>
     * @param keyword setting item name
     * @return FaxSettingItem
     */
    public static FaxSettingItem findByKeyword(String keyword) {
        // values() returns a new array on every call.
        FaxSettingItem[] items = FaxSettingItem.values();

        // Constants are scanned in declaration order, and within each constant the aliases in the
        // order getAliases gives them. For example, a keyword found only among
        // FaxSetting.AUTO_DENSITY's aliases returns DENSITY, but only after the five earlier
        // constants have been checked.
        for (FaxSettingItem item : items) {
            for (String alias : item.getSettingKey().getAliases()) {
                // Matching is exact and case-sensitive. A null keyword matches nothing and does
                // not throw.
                if (alias.equals(keyword)) {
                    // Returns on the first hit, so later aliases and later constants are never
                    // examined.
                    return item;
                }
            }
        }

        // Null is returned when no constant has a matching alias.
        return null;
    }


    /**
     * Get the option of this setting item.<p>
     * @return the option
     */
    @Override
    public ValuedItem[] getOptions() {
        // Every constant passes a non-null array, so iterating over it here cannot throw.
        return options;
    }

    /**
     * Get the name of key for setting.<p>
     * @return the name of key
     */
    @Override
    public String getKeyName() {
        // The name of the FaxSetting key; for DENSITY this is AUTO_DENSITY's key, and
        // findSelectedOption looks the stored value up under it.
        return settingKey.getKey();
    }

    /**
     * Get label of title.<p>
     * @return label of title
     */
    @Override
    public int getLabelResId() {
        return titleResId;
    }

    /**
     * Get label of description;
     * @return label of description
     */
    @Override
    public int getCategory() {
        return descriptionResId;
    }

    /**
     * Constructor
     * @param titleResId title
     * @param descriptionResId description
     * @param settingKey key of setting
     * @param options options of the item
     */
    private FaxSettingItem(int titleResId, int descriptionResId, FaxSetting settingKey, ValuedItem[] options) {
        // Options are stored by reference. Each constant passes the result of its own values()
        // call, and Java creates a fresh array on every such call, so no two constants share an
        // array.
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.settingKey = settingKey;
        this.options = options;
    }

    /**
     * Gets all options that can be set with current capability.
     * If there are no parameters or no capabilities, gets all options.<p>
     *
     * @return all options that can be set with current capability
     */
    @Override
    public ValuedItem[] getOptionsFor(DeviceCapability deviceCapability) {
        // If there are no device capabilities, return be all of the options
        if (!deviceCapability.isFaxAvailable()) {
            // Without fax capability, every option is returned and the attribute getters are never
            // called.
            return getOptions();
        }
        // Get the attributes
        List<? extends AttributeInterface> attributes = getAttributesFor(deviceCapability);
        // If there are no attributes, return all of the options
        if (attributes == null || attributes.isEmpty()) {
            // A null or empty attribute list is treated as no restriction.
            return getOptions();
        }

        // By this point deviceCapability has been dereferenced, so it must be non-null; fax is
        // available and the attribute list is non-empty. Worked example: options A, B and C with
        // values a, b and c, checked against attributes reporting c and then a, give [A, C] in
        // option order.
        List<ValuedItem> valuedItems = new ArrayList<>();
        // Search for options with the given name
        for (ValuedItem valuedItem : getOptions()) {
            // The result keeps the order of the options, whatever the order of the attributes.
            Object option = valuedItem.getValue();
            // Compare the option with the attributes
            for (AttributeInterface attribute : attributes) {
                // equals is called on the attribute's value, so a null option value does not throw
                // here; it matches nothing, because the equals contract returns false for null.
                if (attribute.getValue().equals(option)) {
                    // The loop does not break, so duplicate attribute values add the same option
                    // again.
                    valuedItems.add(valuedItem);
                }
            }
        }

        // The result can be empty when the capability reports values that none of the options
        // carry.
        return valuedItems.toArray(new ValuedItem[valuedItems.size()]);

    }

    /**
     * Gets the attribute list of the device capabilities information with the considerations of the setting item.<p>
     * @param capability device capability information
     * @return attribute list
     */
    @Override
    public List<? extends AttributeInterface> getAttributesFor(@NonNull
                                                                   DeviceCapability capability) {
        // Default for constants without an override, such as DENSITY; the empty list leads to all
        // options being returned.
        return Collections.emptyList();
    }

    /**
     * Select the setting items corresponding to the value obtained from the setting model.<p>
     *
     * @return the setting items corresponding to the value obtained from the setting model
     */
    @Override
    public ResourceItem findSelectedOption() {
        // Create the setting model
        SettingInterface setting = SettingFactory.createSetting(SettingType.FAX, null);

        // The fax setting model is created again on each call.
        for (ValuedItem item : options) {
            // equals is called on the option value, so a stored value with no matching option
            // leads to null being returned.
            if (item.getValue().equals(setting.getValue(getKeyName()))) {
                // The first option in array order whose value matches wins, and the stored setting
                // value is read again for every option compared.
                return item;
            }
        }

        // This line is also reached when options is empty, because the loop then never runs.
        return null;
    }
}

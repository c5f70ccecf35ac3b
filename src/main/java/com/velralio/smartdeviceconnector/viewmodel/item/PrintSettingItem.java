package com.velralio.smartdeviceconnector.viewmodel.item;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import settings.PrintSetting;
import settings.SettingKey;
import java.util.List;

/**
 * enumeration of setting item of Print Setting.
 *
 */
public enum PrintSettingItem implements OptionGroup {

    // Number of copies
    COPIES(
            AppResources.StringIds.copies,
            0,
            PrintSetting.COPIES,
            null, // options do not exist
            true,
            true,
            true
    ),
    // Print color
    COLOR(
            AppResources.StringIds.color,
            0,
            PrintSetting.COLOR,
            PrintColorOption.values(),
            true,
            true,
            true
    ),
    // Paper size
    PAPERSIZE(
            AppResources.StringIds.paperSize,
            0,
            PrintSetting.PAPERSIZE,
            PaperSizeItem.values(),
            true,
            true,
            true
    ),
    // Font size
    FONTSIZE(
            AppResources.StringIds.fontSize,
            0,
            PrintSetting.FONT_SIZE,
            FontSizeOption.values(),
            true,
            true,
            false
    ) {
        /**
         * Checks whether it is enabled according to the SourceType.<p>
         * @param sourceType SourceType
         */
        @Override
        public boolean isEnabledFor(DocumentSource.SourceType sourceType) {
            // Only clipboard sources enable font size; this override ignores the enabled flag
            // passed to the constructor, so FONTSIZE is disabled for every other source type.
            return (sourceType == DocumentSource.SourceType.CLIPBOARD);
        }
    },
    /**
     * The lone semicolon ends the constant list, so new constants can be added above it with a
     * trailing comma.
     */
    ;
    /**
     * Fixed subset used by getOptionsFor(OptionGroup) when the group key is color; options whose
     * value matches neither entry are dropped.
     */
    private static final List<PrintColorAttribute> colorAttributes = Arrays.asList(
            PrintColorAttribute.COLOR,
            PrintColorAttribute.MONOCHROME
    );

    /**
     * Fixed subset used when the group key is paper size; an option appears in the result only if
     * its value equals one of these attribute values.
     */
    private static final List<PrintPaperSizeAttribute> paperSizeAttributes = Arrays.asList(
            PrintPaperSizeAttribute.A4,
            PrintPaperSizeAttribute.A5,
            PrintPaperSizeAttribute.A3,
            PrintPaperSizeAttribute.B4,
            PrintPaperSizeAttribute.B5,
            PrintPaperSizeAttribute._8Hx11,
            PrintPaperSizeAttribute._8Hx14
    );

    /**
     * Resource id of the label returned by getLabelResId.
     */
    private int titleResId;
    /**
     * Returned by getCategory; every constant here passes 0.
     */
    private int descriptionResId;
    private SettingKey settingKey;
    /**
     * COPIES holds null here, so any caller that iterates the options of COPIES throws a
     * NullPointerException.
     */
    private ValuedItem[] options;
    private boolean listed;
    private boolean enabled;
    private boolean visible;

    /**
     * Get the option of this setting item.<p>
     * @return the option
     */
    @Override
    public ValuedItem[] getOptions() {
        return options;
    }

    /**
     * Get the name of key for setting.<p>
     * @return the name of key
     */
    @Override
    public String getKeyName() {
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
     * Returns whether it is visible or not.<p>
     * @return if setting item is visible, return true; otherwise return false
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Checks whether it is enabled according to the SourceType.<p>
     * @param sourceType SourceType
     */
    public boolean isEnabledFor(DocumentSource.SourceType sourceType) {
        // Default for every constant except FONTSIZE, which overrides this and does not read the
        // flag.
        return enabled;
    }

    /**
     * Get whether it is in the list settings.<p>
     * @return true if included in the list settings items
     */
    public boolean isListed() {
        return listed;
    }

    /**
     * Constructor
     * @param titleResId title
     * @param descriptionResId description
     * @param settingKey key of setting
     * @param options options of the item
     * @param listed if setting item is listed, return true; otherwise return false
     * @param enabled if setting item is enabled, return true; otherwise return false
     * @param visible if setting item is visible, return true; otherwise return false
     */
    private PrintSettingItem(int titleResId, int descriptionResId, SettingKey settingKey,
                             ValuedItem[] options, boolean  listed, boolean  enabled, boolean  visible) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.settingKey = settingKey;
        this.options = options;
        this.listed = listed;
        this.enabled = enabled;
        this.visible = visible;
    }

    /**
     * Get the options limited to the fixed attributes for the key of the given option group
     * (color or paper size). For any other key, get all options.<p>
     * @return the options limited to the attributes of the option group's key
     */
    public ValuedItem[] getOptionsFor(OptionGroup optionGroup) {
        // The filter is chosen by the key of the group that is passed in, not by this constant's
        // own key; only this constant's options are ever filtered.
        List<? extends AttributeInterface> availableAttributes;

        if (PrintSetting.COLOR.getKey().equals(optionGroup.getKeyName())) {
            availableAttributes = colorAttributes;
        } else if (PrintSetting.PAPERSIZE.getKey().equals(optionGroup.getKeyName())) {
            availableAttributes = paperSizeAttributes;
        } else {
            // Any other key returns the same array instance, not a copy, so changes to it are
            // visible to every caller.
            return getOptions();
        }

        // The result keeps the order of the options, not the order of the attribute list. For
        // example, with the paper size list and options A3, A4, the result is A3, A4.
        List<ValuedItem> valuedItems = new ArrayList<>();
        // This throws a NullPointerException for COPIES when the key is color or paper size,
        // because COPIES has no options.
        for (ValuedItem valuedItem : getOptions()) {
            Object option = valuedItem.getValue();
            for (AttributeInterface availableAttribute : availableAttributes) {
                if (availableAttribute.getValue().equals(option)) {
                    // The inner loop does not break, so an attribute list that held the same value
                    // twice would add the option twice.
                    valuedItems.add(valuedItem);
                }
            }
        }

        return valuedItems.toArray(new ValuedItem[valuedItems.size()]);
    }

    /**
     * Returns attribute list of device capability information taking into consideration the setting item.<p>
     * @param deviceCapability device capability information
     * @return attribute list
     */
    @Override
    public List<? extends AttributeInterface> getAttributesFor(@NonNull
                                                                   DeviceCapability deviceCapability) {
        // Base version returns an empty list, and getOptionsFor(DeviceCapability) then returns
        // every option for all constants in this enum.
        return Collections.emptyList();
    }

    /**
     * Select the setting items corresponding to the value obtained from the setting model.<p>
     * @return the setting items corresponding to the value obtained from the setting model
     */
    @Override
    public ResourceItem findSelectedOption() {
        // Generate the setting model
        SettingInterface setting = SettingFactory.createSetting(SettingType.PRINT, null);

        // The print setting model is created again on each call. For COPIES, options is null, so
        // this loop throws a NullPointerException.
        for (ValuedItem item : options) {
            // Comparison calls equals on the option value, so a null option value throws, while a
            // null stored value simply matches nothing.
            if (item.getValue().equals(setting.getValue(getKeyName()))) {
                return item;
            }
        }

        // Null is returned when the stored value matches no option.
        return null;
    }

    /**
     * Get the options that match the attributes of the device capability information.<p>
     * If the printer capability is not available or there are no attributes, all options are returned.<p>
     * @param deviceCapability device capability information
     * @return the options
     */
    @Override
    public ValuedItem[] getOptionsFor(DeviceCapability deviceCapability) {
        // Return if the device capabilities do not exist
        if (!deviceCapability.isPrinterAvailable()) {
            // Without printer capability the full option array is returned unfiltered.
            return getOptions();
        }
        // Getting attribute
        List<? extends AttributeInterface> attributes = getAttributesFor(deviceCapability);
        // Return if there are no attributes
        if (attributes == null || attributes.isEmpty()) {
            // A null or empty attribute list means no restriction. It does not mean that no option
            // is supported.
            return getOptions();
        }

        List<ValuedItem> valuedItems = new ArrayList<>();
        // Search option with the given name
        for (ValuedItem valuedItem : getOptions()) {
            Object option = valuedItem.getValue();
            // Compare the option with the attributes
            for (AttributeInterface attribute : attributes) {
                // A null attribute value here throws a NullPointerException.
                if (attribute.getValue().equals(option)) {
                    valuedItems.add(valuedItem);
                }
            }
        }

        // The result may be empty when the capability lists values and none of them match an
        // option.
        return valuedItems.toArray(new ValuedItem[valuedItems.size()]);

    }
}

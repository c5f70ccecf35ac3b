/*
 * Describes the copy settings shown as option groups, where each constant links a label, a
 * CopySetting key and an array of selectable values. Five of the six constants override
 * getAttributesFor to read their own list from the device's copy capability. getOptionsFor narrows
 * the fixed options to those values the device reports, and findSelectedOption compares each
 * option value with the value stored under the key in the copy setting. fromName maps an alias
 * string back to a constant.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;

import settings.CopySetting;

public enum CopyOptionItem implements OptionGroup {
    /**
     * COPIES passes null options and uses the default empty attribute list, so getOptionsFor
     * returns null for it; findSelectedOption loops over the array and so needs a non-null one.
     */
    COPIES(StringIds.COPIES_LABEL, 0, CopySetting.COPIES, null),
    COLOR(StringIds.COLOR_LABEL, 0, CopySetting.COLOR, CopyColorOption.values()) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getCopyCapability().getColors();
        }
    },
    ORIENTATION(StringIds.ORIENTATION_LABEL, 0, CopySetting.ORIENTATION, OriginalOrientationOption.values()) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getCopyCapability().getOriginalOrientations();
        }
    },
    SIDED(StringIds.SIDED_LABEL, 0, CopySetting.SIDED, CopyOriginalSideOption.values()) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getCopyCapability().getOriginalSides();
        }
    },
    COMBINE(StringIds.COMBINE_LABEL, 0, CopySetting.COMBINE, CopyCombineOption.values()) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getCopyCapability().getCombines();
        }
    },
    PAPER_TRAY(StringIds.PAPER_TRAY_LABEL, 0, CopySetting.TRAY, CopyPaperTrayOption.values()) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getCopyCapability().getPaperTrays();
        }
    };

    /** ラベルリソースID */
    private int labelResId;

    /** カテゴリ */
    private int category;

    /** キー */
    private CopySetting key;

    /** 選択肢配列 */
    private ValuedItem[] options;

    private CopyOptionItem(int labelResId,
            int category,
            CopySetting key,
            ValuedItem[] options) {
        this.labelResId = labelResId;
        this.category = category;
        this.key = key;
        this.options = options;
    }

    @Override
    public int getLabelResId() {
        return this.labelResId;
    }

    @Override
    public int getCategory() {
        return this.category;
    }

    /**
     * Private because outside code reaches the key only through getKeyName and fromName.
     */
    private CopySetting getKey() {
        return this.key;
    }

    /**
     * Scans every constant's key aliases in declaration order and returns the first constant with
     * an alias equal to the name, so if two constants shared an alias the earlier one would win;
     * an unmatched name gives null.
     */
    public static CopyOptionItem fromName(String _name) {

        for (CopyOptionItem item : values()) {
            for (String prefKey : item.getKey().getAliases()) {
                if (prefKey.equals(_name)) {
                    return item;
                }
            }
        }

        return null;

    }

    @Override
    public ValuedItem[] getOptions() {
        return this.options;
    }

    @Override
    public String getKeyName() {
        return this.key.getKey();
    }

    /**
     * 選択中の項目を返却します。<br>
     *
     * @return ResourceItem 選択中の項目。
     */
    @Override
    public ResourceItem findSelectedOption() {
        // Creates a copy setting with a null argument on each call and reads the stored value
        // again for each option; matching uses the option value's equals, so the types must agree,
        // since an Integer never equals a Long.
        SettingInterface setting = SettingFactory.createSetting(SettingType.COPY, null);

        for (ValuedItem option : this.options) {
            Object ob = setting.getValue(getKeyName());
            if (option.getValue().equals(ob)) {
                return option;
            }
        }

        // Reached when no option value equals the stored value.
        return null;
    }

    @Override
    public ValuedItem[] getOptionsFor(DeviceCapability deviceCapability) {
        // When the device cannot copy, no filtering is done and the full fixed array is returned.
        if (!deviceCapability.isCopyAvailable()) {
            return this.getOptions();
        }

        List<? extends AttributeInterface> attributes = getAttributesFor(deviceCapability);
        // A null or empty attribute list, as the default getAttributesFor gives for COPIES, also
        // falls back to the full array.
        if (attributes != null && !attributes.isEmpty()) {
            List<ValuedItem> options = new ArrayList<ValuedItem>();
            // The outer loop runs over the options, so the result keeps the enum's order, and an
            // option is added once for each matching attribute. Example: options A, B, C with
            // attributes matching C and A give [A, C].
            for (ValuedItem option : this.getOptions()) {
                Object optionValue = option.getValue();
                for (AttributeInterface attribute : attributes) {
                    if (attribute.getValue().equals(optionValue)) {
                        options.add(option);
                    }
                }
            }

            return options.toArray(new ValuedItem[options.size()]);
        }

        return this.getOptions();
    }

    /**
     * Default for the constants without their own body, here only COPIES; returning an empty list
     * makes getOptionsFor return the unfiltered options.
     */
    @Override
    public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
        return Collections.emptyList();
    }
}

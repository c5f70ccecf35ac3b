/*
 * Defines the groups of scan settings shown to the user, each tying a scan job setting key to the
 * enum of its choices. A group can report the choice matching the stored scan setting, and can
 * narrow its choices to those a device supports: each constant reads its list from the device's
 * scan capability, and getOptionsFor keeps only choices whose value equals one of those
 * attributes. Static lookups find a group by setting key or by an option string.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import settings.ScanJobSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import androidx.annotation.NonNull;

public enum ScanSettingItem implements OptionGroup{
    COLOR(StringIds.scan_setting_color,0, ScanJobSetting.COLOR, ScanColorItem.values()){
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getScanCapability().getColorModes();
        }
    },
    RESOLUTION(StringIds.scan_setting_resolution,0, ScanJobSetting.RESOLUTION, ScanResolutionItem.values()){
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getScanCapability().getResolutions();
        }
    },
    FORMAT(StringIds.scan_setting_file_format,0, ScanJobSetting.FORMAT, FileFormatItem.values()){
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getScanCapability().getFileFormats();
        }
    },
    SCAN_SIZE(StringIds.scan_setting_scan_size,0, ScanJobSetting.SCAN_SIZE, ScanOriginalSizeItem.values()){
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getScanCapability().getOriginalSizes();
        }
    },
    DUPLEX(StringIds.scan_setting_duplex,0, ScanJobSetting.DUPLEX, OriginalSideItem.values()){
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getScanCapability().getOriginalSides();
        }
    },
    ORIENTATION(StringIds.scan_setting_orientation,0, ScanJobSetting.ORIENTATION, OriginalOrientationItem.values()){
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
            return deviceCapability.getScanCapability().getOriginalOrientations();
        }
    }
    ;

    private int titleId;
    private int descriptionId;
    private ScanJobSetting settingType;
    /**
     * Holds the array from the item enum's values() at initialisation; getOptions hands out this
     * same array, so a caller that writes into it changes it for every later call.
     */
    private ValuedItem[] options;

    private ScanJobSetting getSettingType() {
        return settingType;
    }
    @Nullable
    public static ScanSettingItem findByKey(@Nonnull String keyName) {
        for (ScanSettingItem item : ScanSettingItem.values()) {
            if (item.getKeyName().equals(keyName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first group, in declaration order, whose setting lists settingValue among its
     * option strings, or null if none does; if two settings shared an option string, the earlier
     * constant would win.
     */
    public static ScanSettingItem findByValue(String settingValue){
        for(ScanSettingItem item : ScanSettingItem.values()){
            String[] pairs = item.getSettingType().getOptions();
            for(String s : pairs){
                if(s.equals(settingValue)){
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public ValuedItem[] getOptions() {
        return options;
    }

    @Override
    public String getKeyName() {
        return settingType.getKey();
    }

    @Override
    public int getCategory(){
        return this.descriptionId;
    }

    @Override
    public ResourceItem findSelectedOption() {
        // Builds a scan setting object on every call and reads the value currently stored under
        // this group's key.
        SettingInterface settingInterface = SettingFactory.createSetting(SettingType.SCAN, null);
        for(ValuedItem item : this.options){
            // The option's value is the receiver of equals, so a null stored value just fails to
            // match and the method returns null.
            if(item.getValue().equals(settingInterface.getValue(getKeyName()))){
                return item;
            }
        }
        return null;
    }

    @Override
    public ValuedItem[] getOptionsFor(DeviceCapability deviceCapability) {
        // Without scan support the device list is not consulted and every option is offered.
        if(!deviceCapability.isScanAvailable()){
            return getOptions();
        }
        List<? extends AttributeInterface> attributes = getAttributesFor(deviceCapability);
        // A null or empty capability list is treated as no restriction, not as no options.
        if ( attributes == null || attributes.isEmpty() ) {
            return getOptions();
        }
        List<ValuedItem> list = new ArrayList<>();
        // Output keeps the order of getOptions; for example, if the device reports only the colour
        // text-and-photo attribute, COLOR yields just FULL_COLOR. An option is appended once for
        // each attribute with an equal value.
        for (ValuedItem host : getOptions()) {
            Object value = host.getValue();
            for (AttributeInterface attribute : attributes) {
                if (attribute.getValue().equals(value)) {
                    list.add(host);
                }
            }
        }
        return list.toArray(new ValuedItem[list.size()]);
    }

    @Override
    public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability deviceCapability) {
        return Collections.emptyList();
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }

    ScanSettingItem(int titleId, int descriptionId, ScanJobSetting settingType, ValuedItem[] options ){
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.settingType = settingType;
        this.options = options;
    }
}

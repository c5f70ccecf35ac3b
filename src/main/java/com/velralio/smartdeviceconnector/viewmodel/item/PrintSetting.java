/*
 * Defines the print job settings as option groups. Each binds a label string, a PrintJobSetting
 * key and, for list-type settings, an array of ValuedItem choices. findSelectedOption reads the
 * saved print setting under the key to find the current choice. getOptionsFor narrows the choices
 * to those whose values appear in the list that a constant's getAttributesFor pulls from the
 * device capability. The combinable, document-type and required flags come from the constructor,
 * and a few constants override the first two.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import settings.PrintJobSetting;
import settings.SettingKey;

public enum PrintSetting implements OptionGroup {
    /**
     * COPIES and the other constants built with a null option array (PAGESTART, PAGEEND,
     * JOBUSERNAME, JOBPASSWORD) keep the default getAttributesFor, so getOptionsFor returns null
     * for them. findSelectedOption must not be called on them.
     */
    COPIES(StringIds.print_setting_copies, 0, PrintJobSetting.COPIES, null, true, true, false),
    /**
     * Constants with a body override getAttributesFor to read the matching list from the printer
     * capability. getOptionsFor calls it only after isPrinterAvailable() returns true.
     */
    COLOR(StringIds.print_setting_color, 0, PrintJobSetting.COLOR, PrintColorOption.values(), true, true, false) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(DeviceCapability capability) {
            return capability.getPrinterCapability().getColorPrintModes();
        }
    },
    PAPERSIZE(StringIds.print_setting_paper_size, 0, PrintJobSetting.PAPERSIZE, PaperSizeItem.values(), true, true, true) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
            return capability.getPrinterCapability().getPaperSizes();
        }
    },
    ORIENTATION(StringIds.print_setting_orientation, 0, PrintJobSetting.ORIENTATION, OrientationOption.values(), true, false, false),
    DUPLEX(StringIds.print_setting_duplex, 0, PrintJobSetting.DUPLEX, MfpConnectionItem.values(), true, true, false) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
            return capability.getPrinterCapability().getMediaPathTypes();
        }
    },
    PAPERTRAY(StringIds.print_setting_paper_tray, 0, PrintJobSetting.PAPERTRAY, PaperTrayOption.values(), true, true, true) {
      @Override
      public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
        return capability.getPrinterCapability().getPaperTrays();
      }
    },
    STAPLE(StringIds.print_setting_staple, 0, PrintJobSetting.STAPLE, StapleOption.values(), true, true, false) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
            return capability.getPrinterCapability().getStapleSupport();
        }
    },
    /**
     * COMBINE also overrides isCombinable to return true, and it limits document support to IMAGE
     * and CLIPBOARD sources whatever its constructor flag says.
     */
    COMBINE(StringIds.print_setting_combine, 0, PrintJobSetting.COMBINE, PrintCombineOption.values(), true, true, false) {
        @Override
        public boolean isCombinable() {
            return true;
        }

        @Override
        public boolean supportsDocumentType(SourceType type) {
            switch (type) {
                case IMAGE:
                case CLIPBOARD:
                    return true;
                default:
                    return false;
            }
        }
    },
    PRINTQUALITY(StringIds.print_setting_print_quality, 0, PrintJobSetting.PRINTQUALITY, PrintQualityOption.values(), true, true, false) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
            return capability.getPrinterCapability().getPrintQualities();
        }
    },
    /**
     * FONTSIZE applies only to CLIPBOARD sources and TIME_STAMP only to IMAGE sources; both
     * override supportsDocumentType instead of using the constructor flag.
     */
    FONTSIZE(StringIds.print_setting_font_size, 0, PrintJobSetting.FONT_SIZE, FontSizeOption.values(), true, false, false) {
        @Override
        public boolean supportsDocumentType(SourceType type) {
            return type == SourceType.CLIPBOARD;
        }
    },
    TIME_STAMP(StringIds.print_setting_time_stamp, 0, PrintJobSetting.TIME_STAMP, TimeStampType.values(), true, false, false) {
        @Override
        public boolean supportsDocumentType(SourceType type) {
            return type == SourceType.IMAGE;
        }
    },
    /**
     * PAGESTART and PAGEEND pass false for documentTypeSupported, so supportsDocumentType returns
     * false for every source type.
     */
    PAGESTART(StringIds.print_setting_page_start, 0, PrintJobSetting.PAGESTART, null, false, true, false),
    PAGEEND(StringIds.print_setting_page_end, 0, PrintJobSetting.PAGEEND, null, false, true, false),
    JOBTYPE(StringIds.print_setting_job_type, 0, PrintJobSetting.JOBTYPE, JobTypeOption.values(), true, true, true) {
        @Override
        public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
            return capability.getPrinterCapability().getSecurePrintTypes();
        }
    },
    JOBUSERNAME(StringIds.print_setting_job_user_name, 0, PrintJobSetting.JOBUSERNAME, null, true, true, true),
    JOBPASSWORD(StringIds.print_setting_job_password, 0, PrintJobSetting.JOBPASSWORD, null, true, true, true);

    private int nameResId;

    private int iconResId;

    private SettingKey key;

    /**
     * Null for COPIES, PAGESTART, PAGEEND, JOBUSERNAME and JOBPASSWORD.
     */
    private ValuedItem[] options;

    /**
     * Indicates whether the document type is supported or not.
     */
    private boolean documentTypeSupported;
    /**
     * Whether the item is combinable.
     */
    private boolean combinable;
    /**
     * Whether the item is required.
     */
    private boolean required;

    @Override
    public ValuedItem[] getOptions() {
        return options;
    }


    @Override
    public String getKeyName() {
        return key.getKey();
    }

    @Override
    public int getCategory() {
        return iconResId;
    }

    /**
     * Builds a fresh print setting through SettingFactory on every call. Returns the first option
     * whose value equals the stored value for this key, or null when none does. The options array
     * must be non-null, or the loop throws NullPointerException.
     */
    @Override
    public ResourceItem findSelectedOption() {
        SettingInterface setting = SettingFactory.createSetting(SettingType.PRINT, null);
        for (ValuedItem option : options) {
            if (option.getValue().equals(setting.getValue(getKeyName()))) {
                return option;
            }
        }
        return null;
    }

    /**
     * @param capability the current capability
     * @return the options whose values the capability reports, or all options when the printer
     * is unavailable or reports none
     */
    @Override
    public ValuedItem[] getOptionsFor(DeviceCapability capability) {
        if (capability.isPrinterAvailable()) {
            List<? extends AttributeInterface> attributes = getAttributesFor(capability);
            // A null or empty list falls through to all options, but a non-empty list that matches
            // nothing yields an empty array.
            if (attributes != null && !attributes.isEmpty()) {
                List<ValuedItem> matched = new ArrayList<>();
                // Output follows option order, not attribute order: if COLOR's device list holds
                // the values of MONOCHROME then COLOR, the result is COLOR, MONO. An option is
                // added once per equal attribute, so a repeated value in the list repeats the
                // option.
                for (ValuedItem option : getOptions()) {
                    Object value = option.getValue();
                    for (AttributeInterface attribute : attributes) {
                        if (attribute.getValue().equals(value)) {
                            matched.add(option);
                        }
                    }
                }
                return matched.toArray(new ValuedItem[matched.size()]);
            }
        }
        return getOptions();
    }

    /**
     * Default for constants without a device-reported list; the empty result makes getOptionsFor
     * fall back to getOptions().
     */
    @Override
    public List<? extends AttributeInterface> getAttributesFor(@NonNull DeviceCapability capability) {
        return Collections.emptyList();
    }

    @Override
    public int getLabelResId() {
        return nameResId;
    }

    /**
     * Every constant passes 0 for iconResId, so getCategory returns 0 for all of them.
     */
    PrintSetting(int nameResId, int iconResId, SettingKey key, ValuedItem[] options,
                 boolean documentTypeSupported, boolean combinable, boolean required) {
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.key = key;
        this.options = options;
        this.documentTypeSupported = documentTypeSupported;
        this.combinable = combinable;
        this.required = required;
    }

    public boolean isCombinable() {
        return combinable;
    }

    /**
     * Overridden by COMBINE, FONTSIZE and TIME_STAMP; every other constant returns its flag
     * whatever the type.
     */
    public boolean supportsDocumentType(SourceType type) {
        return documentTypeSupported;
    }

    public boolean isRequired() {
        return required;
    }
}

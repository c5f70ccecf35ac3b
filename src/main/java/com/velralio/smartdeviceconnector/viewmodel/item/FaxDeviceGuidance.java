/*
 * Lists four fax guidance steps in declaration order, each pairing a label string for
 * getLabelResId with the print_quality_guidance drawable of the same step number for getCategory.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about faxing on the device.
 */
public enum FaxDeviceGuidance implements ResourceItem {
    /**
     * Only the third step uses a quality-specific string; the first, second and last reuse the
     * shared print-setting guidance strings.
     */
    GUIDANCE1(AppResources.StringIds.print_setting_guidance_1, AppResources.DrawableIds.print_quality_guidance_1),
    GUIDANCE2(AppResources.StringIds.print_setting_guidance_2, AppResources.DrawableIds.print_quality_guidance_2),
    GUIDANCE3(AppResources.StringIds.print_quality_guidance_3, AppResources.DrawableIds.print_quality_guidance_3),
    GUIDANCE4(AppResources.StringIds.print_setting_guidance_last, AppResources.DrawableIds.print_quality_guidance_4),
    ;
    private int labelResId;
    /**
     * Holds the drawable id; GUIDANCE3, for example, pairs StringIds.print_quality_guidance_3 with
     * DrawableIds.print_quality_guidance_3.
     */
    private int detailResId;

    /**
     * Enum constructors are always private. The label comes first and the drawable second,
     * matching the order of each constant's arguments.
     */
    private FaxDeviceGuidance(int labelResId, int detailResId) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
    }

    /**
     * Returns the drawable resource ID for this guidance step.
     */
    @Override
    public int getCategory() {
        return detailResId;
    }

    @Override
    public int getLabelResId() {
        return labelResId;
    }

}

/*
 * Lists four fax guidance steps in declaration order. getLabelResId gives each step's
 * print_setting_guidance text, and getCategory gives its staple_guidance drawable.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about faxing by NFC.
 */
public enum FaxNfcGuidance implements ResourceItem {
    /**
     * The four steps reuse the shared print-setting strings and differ from other guidance sets
     * only in their drawables.
     */
    GUIDANCE1(AppResources.StringIds.print_setting_guidance_1, AppResources.DrawableIds.staple_guidance_1),
    GUIDANCE2(AppResources.StringIds.print_setting_guidance_2, AppResources.DrawableIds.staple_guidance_2),
    GUIDANCE3(AppResources.StringIds.print_setting_guidance_3, AppResources.DrawableIds.staple_guidance_3),
    GUIDANCE4(AppResources.StringIds.print_setting_guidance_last, AppResources.DrawableIds.staple_guidance_4),
    ;
    private int labelResId;
    /**
     * Holds the drawable id, for example DrawableIds.staple_guidance_4 for GUIDANCE4, whose label
     * is StringIds.print_setting_guidance_last.
     */
    private int detailResId;

    /**
     * Stores the label id and the drawable id in the order every constant passes them; nothing in
     * this enum changes them later.
     */
    private FaxNfcGuidance(int labelResId, int detailResId) {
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

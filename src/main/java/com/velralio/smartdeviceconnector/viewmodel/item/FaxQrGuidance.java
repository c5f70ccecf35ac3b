/*
 * Lists five fax guidance steps in declaration order, each tying a label string for getLabelResId
 * to the combine_guidance drawable of the same step number for getCategory.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about faxing by QR code.
 */
public enum FaxQrGuidance implements ResourceItem {
    /**
     * There are five steps here, one more than the other print guidance sets; the third and fourth
     * use combine-specific strings.
     */
    GUIDANCE1(AppResources.StringIds.print_setting_guidance_1, AppResources.DrawableIds.combine_guidance_1),
    GUIDANCE2(AppResources.StringIds.print_setting_guidance_2, AppResources.DrawableIds.combine_guidance_2),
    GUIDANCE3(AppResources.StringIds.combine_guidance_3, AppResources.DrawableIds.combine_guidance_3),
    GUIDANCE4(AppResources.StringIds.combine_guidance_4, AppResources.DrawableIds.combine_guidance_4),
    GUIDANCE5(AppResources.StringIds.print_setting_guidance_last, AppResources.DrawableIds.combine_guidance_5),
    ;
    private int labelResId;
    /**
     * Holds the drawable id; GUIDANCE5 returns DrawableIds.combine_guidance_5, with the label
     * StringIds.print_setting_guidance_last.
     */
    private int detailResId;

    /**
     * Takes the label first and the drawable second; GUIDANCE4, for example, stores
     * StringIds.combine_guidance_4 and DrawableIds.combine_guidance_4.
     */
    private FaxQrGuidance(int labelResId, int detailResId) {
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

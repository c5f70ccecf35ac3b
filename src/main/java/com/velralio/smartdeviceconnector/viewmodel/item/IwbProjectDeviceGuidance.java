/*
 * Pairs each of four steps with a string resource ID for its text and a storage_guidance drawable
 * ID for its picture. The constructor fixes both IDs; getLabelResId returns the text, getCategory
 * the picture, and values() yields the steps in declaration order.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about sending to a whiteboard chosen from the list.
 */
public enum IwbProjectDeviceGuidance implements ResourceItem {
    /**
     * The first and last steps use storage-specific strings, while the middle two reuse the
     * registration guidance strings.
     */
    GUIDANCE1(AppResources.StringIds.storage_guidance_1, AppResources.DrawableIds.storage_guidance_1),
    /**
     * Shares registration_guidance_2 with the second step of IwbCaptureNfcGuidance, so editing
     * that string changes both.
     */
    GUIDANCE2(AppResources.StringIds.registration_guidance_2, AppResources.DrawableIds.storage_guidance_2),
    GUIDANCE3(AppResources.StringIds.registration_guidance_3, AppResources.DrawableIds.storage_guidance_3),
    GUIDANCE4(AppResources.StringIds.storage_guidance_last, AppResources.DrawableIds.storage_guidance_4),
    ;
    private int labelResId;
    private int detailResId;

    private IwbProjectDeviceGuidance(int labelResId, int detailResId) {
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

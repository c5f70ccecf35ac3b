/*
 * Pairs each of three steps with a string resource ID for its text and a save_action_guidance
 * drawable ID for its picture. Both come back through the ResourceItem methods, and values()
 * yields GUIDANCE1 to GUIDANCE3 in declaration order.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about capturing from a whiteboard found by QR code.
 */
public enum IwbCaptureQrGuidance implements ResourceItem {
    /**
     * There are only three steps here, and the middle one uses the save-specific string.
     */
    GUIDANCE1(AppResources.StringIds.registration_guidance_1, AppResources.DrawableIds.save_action_guidance_1),
    GUIDANCE2(AppResources.StringIds.save_guidance_2, AppResources.DrawableIds.save_action_guidance_2),
    /**
     * Shares registration_guidance_last with the last step of IwbCaptureNfcGuidance, so editing
     * that string changes both.
     */
    GUIDANCE3(AppResources.StringIds.registration_guidance_last, AppResources.DrawableIds.save_action_guidance_3),
    ;
    private int labelResId;
    private int detailResId;

    private IwbCaptureQrGuidance(int labelResId, int detailResId) {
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

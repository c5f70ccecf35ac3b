/*
 * Pairs each of four steps with a string resource ID for its text and a drawable resource ID for
 * its picture, both set once by the constructor. Callers read them through ResourceItem's
 * getLabelResId and getCategory, and values() returns the steps in declaration order, GUIDANCE1 to
 * GUIDANCE4.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about capturing from a whiteboard found by NFC.
 */
public enum IwbCaptureNfcGuidance implements ResourceItem {
    /**
     * Only the third step has an input-method-specific string; the others reuse the registration
     * guidance strings.
     */
    GUIDANCE1(AppResources.StringIds.registration_guidance_1, AppResources.DrawableIds.input_method_guidance_1),
    GUIDANCE2(AppResources.StringIds.registration_guidance_2, AppResources.DrawableIds.input_method_guidance_2),
    GUIDANCE3(AppResources.StringIds.input_method_guidance_3, AppResources.DrawableIds.input_method_guidance_3),
    GUIDANCE4(AppResources.StringIds.registration_guidance_last, AppResources.DrawableIds.input_method_guidance_4),
    ;
    private int labelResId;
    /**
     * Despite its name, holds the drawable ID, which getCategory hands out.
     */
    private int detailResId;

    private IwbCaptureNfcGuidance(int labelResId, int detailResId) {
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

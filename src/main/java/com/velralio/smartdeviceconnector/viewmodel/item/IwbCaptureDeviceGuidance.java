/*
 * Holds four guidance steps, each pairing a string resource for its text with a drawable resource
 * for its picture. getLabelResId returns the string ID and getCategory returns the drawable ID, so
 * a list can show both for each step in declaration order.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about capturing from a whiteboard chosen from the list.
 */
public enum IwbCaptureDeviceGuidance implements ResourceItem {
    GUIDANCE1(AppResources.StringIds.registration_guidance_1, AppResources.DrawableIds.device_kind_guidance_1),
    GUIDANCE2(AppResources.StringIds.registration_guidance_2, AppResources.DrawableIds.device_kind_guidance_2),
    GUIDANCE3(AppResources.StringIds.registration_guidance_3, AppResources.DrawableIds.device_kind_guidance_3),
    /**
     * The fourth step takes the "last" guidance string, while its drawable keeps the numbered
     * name.
     */
    GUIDANCE4(AppResources.StringIds.registration_guidance_last, AppResources.DrawableIds.device_kind_guidance_4),
    ;
    private int labelResId;
    private int detailResId;

    private IwbCaptureDeviceGuidance(int labelResId, int detailResId) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
    }

    @Override
    public int getCategory() {
        return detailResId;
    }

    @Override
    public int getLabelResId() {
        return labelResId;
    }

}

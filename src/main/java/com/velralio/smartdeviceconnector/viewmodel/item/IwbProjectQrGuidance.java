/*
 * Holds three steps, each a fixed pair of a string resource ID for the text and a color_guidance
 * image drawable, exposed through getLabelResId and getCategory in declaration order from
 * values().
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Guidance pages for sending to a whiteboard found by QR code, in display order;
 * getCategory returns the page image.
 */
public enum IwbProjectQrGuidance implements ResourceItem{

    /**
     * First and last pages reuse the shared guidance strings.
     */
    GUIDANCE1(StringIds.guidance_common_1, DrawableIds.color_guidance_image_1),
    GUIDANCE2(StringIds.color_guidance_2, DrawableIds.color_guidance_image_2),
    /**
     * guidance_common_last also ends IwbProjectNfcGuidance, so one edit to that string changes
     * both sets.
     */
    GUIDANCE3(StringIds.guidance_common_last, DrawableIds.color_guidance_image_3),
    ;

    private int titleId;
    private int descriptionId;

    IwbProjectQrGuidance(int titleId, int descriptionId) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
    }

    @Override
    public int getCategory(){
        return this.descriptionId;
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }
}

/*
 * Defines three steps, each a fixed pair of a string ID for the text and a
 * scan_orientation_guidance image drawable, read through getLabelResId and getCategory in
 * declaration order from values().
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Guidance pages for a projector chosen from the list, in display order;
 * getCategory returns the page image.
 */
public enum PjsDeviceGuidance implements ResourceItem {

    /**
     * First and third pages reuse the shared guidance strings.
     */
    GUIDANCE1(StringIds.guidance_common_1, DrawableIds.scan_orientation_guidance_image_1),
    /**
     * scan_orientation_guidance_2 is the only string here not shared with PjsDeviceCodeGuidance
     * and PjsNfcGuidance.
     */
    GUIDANCE2(StringIds.scan_orientation_guidance_2, DrawableIds.scan_orientation_guidance_image_2),
    GUIDANCE3(StringIds.guidance_common_3, DrawableIds.scan_orientation_guidance_image_3),
    ;

    private int titleId;
    private int descriptionId;

    PjsDeviceGuidance(int titleId, int descriptionId) {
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

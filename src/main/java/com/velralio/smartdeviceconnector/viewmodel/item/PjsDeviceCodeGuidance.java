/*
 * Defines three steps, each a fixed pair of a string ID for the text and a duplex_guidance image
 * drawable, read through the ResourceItem methods in declaration order from values().
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Guidance pages for a projector found by its device code, in display order;
 * getCategory returns the page image.
 */
public enum PjsDeviceCodeGuidance implements ResourceItem {

    /**
     * First and third pages reuse the shared guidance strings.
     */
    GUIDANCE1(StringIds.guidance_common_1, DrawableIds.duplex_guidance_image_1),
    /**
     * duplex_guidance_2 is the only string of its own here; guidance_common_3 below also ends
     * PjsDeviceGuidance and PjsNfcGuidance.
     */
    GUIDANCE2(StringIds.duplex_guidance_2, DrawableIds.duplex_guidance_image_2),
    GUIDANCE3(StringIds.guidance_common_3, DrawableIds.duplex_guidance_image_3),
    ;

    private int titleId;
    private int descriptionId;

    PjsDeviceCodeGuidance(int titleId, int descriptionId) {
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

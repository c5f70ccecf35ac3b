/*
 * Defines two steps, each a fixed pair of an orientation_guidance string ID for the text and an
 * orientation_guidance image drawable for the picture, read through getLabelResId and getCategory.
 * values() yields GUIDANCE1 then GUIDANCE2.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Navigation guidance pages in display order; getCategory yields the image drawable rather than
 * text.
 */
public enum NavigationGuidance implements ResourceItem {

    /**
     * Only two pages, neither using the shared guidance strings.
     */
    GUIDANCE1(StringIds.orientation_guidance_1, DrawableIds.orientation_guidance_image_1),
    GUIDANCE2(StringIds.orientation_guidance_2, DrawableIds.orientation_guidance_image_2),
    ;

    private int titleId;
    private int descriptionId;

    /**
     * Stores the two IDs once; nothing in this enum changes them afterwards.
     */
    NavigationGuidance(int titleId, int descriptionId) {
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

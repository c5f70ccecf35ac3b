/*
 * Defines four steps, each a fixed pair of a format_guidance string ID for the text and a matching
 * format_guidance image drawable, read back through the ResourceItem methods. values() returns
 * GUIDANCE1 to GUIDANCE4 in declaration order.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Free print guidance pages in display order; getCategory returns the page image drawable.
 */
public enum LfPrintGuidance implements ResourceItem {

    /**
     * Unlike the other guidance sets, all four pages use format-specific strings.
     */
    GUIDANCE1(StringIds.format_guidance_1, DrawableIds.format_guidance_image_1),
    GUIDANCE2(StringIds.format_guidance_2, DrawableIds.format_guidance_image_2),
    GUIDANCE3(StringIds.format_guidance_3, DrawableIds.format_guidance_image_3),
    GUIDANCE4(StringIds.format_guidance_4, DrawableIds.format_guidance_image_4),
    ;

    private int titleId;
    private int descriptionId;

    /**
     * String ID first, drawable second; within every constant the two IDs carry the same step
     * number.
     */
    LfPrintGuidance(int titleId, int descriptionId) {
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

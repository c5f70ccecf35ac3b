/*
 * Lists four guidance steps in declaration order, each pairing the text returned by getLabelResId
 * with the paper_size_guidance drawable of the same step number, returned by getCategory.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Guidance steps for copying by Bluetooth LE; steps 1, 2 and 4 share their text with the
 * copy guidance by device, and only step 3 has its own.
 */
public enum CopyBleGuidance implements ResourceItem {
    GUIDANCE1(StringIds.print_guidance_1, DrawableIds.paper_size_guidance_1),
    GUIDANCE2(StringIds.print_guidance_2, DrawableIds.paper_size_guidance_2),
    GUIDANCE3(StringIds.paper_size_guidance_3, DrawableIds.paper_size_guidance_3),
    GUIDANCE4(StringIds.print_guidance_4, DrawableIds.paper_size_guidance_4)
    ;

    /**
     * The category argument is a drawable id, returned by getCategory.
     */
    CopyBleGuidance(int resId, int category) {
        this.titleResId = resId;
        this.messageResId = category;
    }

    private int titleResId;
    /**
     * Holds the drawable id, so getCategory returns a picture, for example
     * DrawableIds.paper_size_guidance_4 for GUIDANCE4, whose label is StringIds.print_guidance_4.
     */
    private int messageResId;

    @Override
    public int getCategory() {
        return messageResId;
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}

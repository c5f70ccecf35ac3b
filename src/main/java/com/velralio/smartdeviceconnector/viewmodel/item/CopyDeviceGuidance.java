/*
 * Lists four guidance steps in declaration order. getLabelResId returns each step's text, and
 * getCategory returns the orientation_guidance drawable of the same step number.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Guidance steps for copying on the device; text for steps 1, 2 and 4 is shared with the copy
 * guidance by Bluetooth LE.
 */
public enum CopyDeviceGuidance implements ResourceItem {
    GUIDANCE1(StringIds.print_guidance_1, DrawableIds.orientation_guidance_1),
    GUIDANCE2(StringIds.print_guidance_2, DrawableIds.orientation_guidance_2),
    GUIDANCE3(StringIds.orientation_guidance_3, DrawableIds.orientation_guidance_3),
    GUIDANCE4(StringIds.print_guidance_4, DrawableIds.orientation_guidance_4)
    ;

    /**
     * The category argument is a drawable id, returned by getCategory.
     */
    CopyDeviceGuidance(int resId, int category) {
        this.titleResId = resId;
        this.messageResId = category;
    }

    private int titleResId;
    /**
     * Holds the drawable id that getCategory returns. GUIDANCE3 pairs
     * StringIds.orientation_guidance_3 with DrawableIds.orientation_guidance_3, while the other
     * steps pair a print_guidance text with an orientation drawable.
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

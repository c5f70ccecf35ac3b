/*
 * Defines three print steps, each holding a string ID for the text and a guidance_c image
 * drawable, fixed by the constructor and read through the ResourceItem methods in declaration
 * order.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * The enumeration class of guidance item.
 */
public enum PrintDeviceGuidance implements ResourceItem {
    /** Guidance item : GUIDANCE1 */
    GUIDANCE1(StringIds.guidance_first_step, DrawableIds.guidance_c_image1),

    /** Guidance item : GUIDANCE2 */
    GUIDANCE2(StringIds.guidance_c_step2, DrawableIds.guidance_c_image2),

    /** Guidance item : GUIDANCE3 */
    GUIDANCE3(StringIds.guidance_last_step, DrawableIds.guidance_c_image3);

    /**
     * First and last steps reuse shared first and last step strings, so editing those strings
     * changes several guidance sets.
     */
    private int titleId;
    /**
     * The middle step's guidance_c_step2 is also step three of ScanDeviceGuidance, so that text
     * appears in both sets and one edit changes both.
     */
    private int iconId;

    /**
     * Constructor
     */
    PrintDeviceGuidance(int title, int icon) {
        titleId = title;
        iconId = icon;
    }

    @Override
    public int getCategory() {
        // Returns the step image drawable ID through the ResourceItem category slot.
        return iconId;
    }

    @Override
    public int getLabelResId() {
        // Returns the string resource ID for this step's text.
        return titleId;
    }
}

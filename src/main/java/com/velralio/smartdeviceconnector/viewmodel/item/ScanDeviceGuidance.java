/*
 * Defines four scan steps, each holding a string ID for the text and a guidance_g image drawable,
 * fixed by the constructor and returned through getLabelResId and getCategory in declaration order
 * from values().
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * The enumeration class of guidance item.
 */
public enum ScanDeviceGuidance implements ResourceItem {
    /** Guidance item : GUIDANCE1 */
    GUIDANCE1(StringIds.guidance_intro_step, DrawableIds.guidance_g_image1),

    /** Guidance item : GUIDANCE2 */
    GUIDANCE2(StringIds.guidance_second_step, DrawableIds.guidance_g_image2),

    /** Guidance item : GUIDANCE3 */
    GUIDANCE3(StringIds.guidance_c_step2, DrawableIds.guidance_g_image3),

    /** Guidance item : GUIDANCE4 */
    GUIDANCE4(StringIds.guidance_final_step, DrawableIds.guidance_g_image4);

    /**
     * Strings are shared with other sets: intro, second and final steps are common, and step three
     * reuses C's step-two text.
     */
    private int titleId;
    /**
     * guidance_c_step2 at step three also serves PrintDeviceGuidance, so editing it changes both
     * sets.
     */
    private int iconId;

    /**
     * Constructor
     */
    ScanDeviceGuidance(int title, int icon) {
        // The text IDs match ScanBleGuidance except at step three, where guidance_c_step2 stands
        // in place of guidance_b_step2.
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

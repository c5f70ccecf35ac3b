/*
 * Defines three projector steps, each holding a guidance_a string ID for the text and a guidance_a
 * image drawable, set once by the constructor and returned through the ResourceItem methods in
 * declaration order.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * The enumeration class of guidance item.
 */
public enum PjsQrGuidance implements ResourceItem {
    /** Guidance item : GUIDANCE1 */
    GUIDANCE1(StringIds.guidance_a_step1, DrawableIds.guidance_a_image1),

    /** Guidance item : GUIDANCE2 */
    GUIDANCE2(StringIds.guidance_a_step2, DrawableIds.guidance_a_image2),

    /** Guidance item : GUIDANCE3 */
    GUIDANCE3(StringIds.guidance_a_step3, DrawableIds.guidance_a_image3);

    /**
     * Declaration order of the constants is the order of the guidance steps, as values() returns
     * them.
     */
    private int titleId;
    /**
     * All three steps use guidance_a IDs, so unlike the other projector sets this one shares no
     * common first or last string.
     */
    private int iconId;

    /**
     * Constructor
     */
    PjsQrGuidance(int title, int icon) {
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

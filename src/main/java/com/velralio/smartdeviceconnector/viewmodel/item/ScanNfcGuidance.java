/*
 * Defines a four-step guidance sequence as enum constants, each pairing a text resource ID with an
 * image resource ID. ResourceItem callers get the text from getLabelResId and the image from
 * getCategory. values() yields the steps in declaration order, so moving a constant reorders them.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * The enumeration class of guidance item.
 */
public enum ScanNfcGuidance implements ResourceItem {
    /** Guidance item : GUIDANCE1 */
    GUIDANCE1(StringIds.guidance_intro_step, DrawableIds.guidance_h_image1),

    /** Guidance item : GUIDANCE2 */
    GUIDANCE2(StringIds.guidance_second_step, DrawableIds.guidance_h_image2),

    /** Guidance item : GUIDANCE3 */
    GUIDANCE3(StringIds.guidance_b_step2, DrawableIds.guidance_h_image3),

    /** Guidance item : GUIDANCE4 */
    GUIDANCE4(StringIds.guidance_final_step, DrawableIds.guidance_h_image4);

    /**
     * Uses the same strings as set F in the same order but its own images, so only the pictures
     * differ.
     */
    private int titleId;
    private int iconId;

    /**
     * Constructor
     */
    ScanNfcGuidance(int title, int icon) {
        // Both IDs are private and set only here, so each constant keeps the pair it was declared
        // with.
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

/*
 * Defines a five-step guidance sequence as enum constants, each pairing a text resource ID with an
 * image resource ID. It has the same shape as the four-step NFC sequence: ResourceItem callers
 * read the text through getLabelResId and the image through getCategory. values() returns the
 * steps in declaration order, GUIDANCE1 first and GUIDANCE5 last.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * The enumeration class of guidance item.
 */
public enum ScanQrGuidance implements ResourceItem {
    /** Guidance item : GUIDANCE1 */
    GUIDANCE1(StringIds.guidance_intro_step, DrawableIds.guidance_i_image1),

    /** Guidance item : GUIDANCE2 */
    GUIDANCE2(StringIds.guidance_second_step, DrawableIds.guidance_i_image2),

    /** Guidance item : GUIDANCE3 */
    GUIDANCE3(StringIds.guidance_e_step2, DrawableIds.guidance_i_image3),

    /** Guidance item : GUIDANCE4 */
    GUIDANCE4(StringIds.guidance_e_step3, DrawableIds.guidance_i_image4),

    /** Guidance item : GUIDANCE5 */
    GUIDANCE5(StringIds.guidance_final_step, DrawableIds.guidance_i_image5);

    /**
     * Five steps, the longest set; the middle three reuse set E's step two and three strings
     * between the shared intro, second and final strings.
     */
    private int titleId;
    private int iconId;

    /**
     * Constructor
     */
    ScanQrGuidance(int title, int icon) {
        // Set once per constant and assigned nowhere else in the enum, so a step's text and image
        // stay paired.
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

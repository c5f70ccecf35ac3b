/*
 * Defines a three-step guidance sequence in which each step carries a description, a title and an
 * image, all as resource IDs. Through DescribedItem, callers read the title from getLabelResId,
 * the description from getDescriptionId and the image from getCategory. values() keeps declaration
 * order, GUIDANCE1 to GUIDANCE3.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * The enumeration class of guidance item.
 */
public enum VersionUpGuidance implements DescribedItem {
    /** Guidance item : GUIDANCE1 */
    GUIDANCE1(StringIds.guidance_j_step1_description, StringIds.guidance_j_step1_title,
            DrawableIds.guidance_j_image1),

    /** Guidance item : GUIDANCE 2 */
    GUIDANCE2(StringIds.guidance_j_step2_description, StringIds.guidance_j_step2_title,
            DrawableIds.guidance_j_image2),

    /** Guidance item : GUIDANCE3 */
    GUIDANCE3(StringIds.guidance_j_step3_description, StringIds.guidance_j_step3_title,
            DrawableIds.guidance_j_image3);

    /**
     * Only this guidance set carries a description as well as a title, which is why it implements
     * DescribedItem.
     */
    private int descriptionId;
    /**
     * All three IDs come straight from the constructor arguments, and no method here changes them
     * afterwards.
     */
    private int titleId;
    private int iconId;

    /**
     * Constructor
     */
    VersionUpGuidance(int description, int title, int icon) {
        // Constructor order is description, title, icon; swapping the two string IDs still
        // compiles but shows the wrong text.
        descriptionId = description;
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
        // Yields the title ID, which is the second constructor argument, not the first.
        return titleId;
    }

    @Override
    public int getDescriptionId() {
        // String resource ID for the longer text shown with the step title.
        return descriptionId;
    }
}

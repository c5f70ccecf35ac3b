package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * enumeration of Capture Mode.<p>
 *
 */
public enum CaptureMode implements ResourceItem {

    // Project
    PROJECT(
            AppResources.StringIds.projectTitle,
            AppResources.DrawableIds.projectIcon
    ),

    // Capture
    CAPTURE(
            AppResources.StringIds.captureTitle,
            AppResources.DrawableIds.captureIcon
    ),
    /**
     * Each mode pairs a title string with an icon.
     */
    ;

    private int titleResId;
    /**
     * Holds the icon drawable id, which getCategory returns.
     */
    private int descriptionResId;

    /**
     * Constructor
     * @param titleResId title
     * @param descriptionResId description
     */
    CaptureMode(int titleResId, int descriptionResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }

    /**
     * Get label of description.<p>
     * @return label of description
     */
    @Override
    public int getCategory() { return descriptionResId; }


    /**
     * Get label of title.<p>
     * @return label of title
     */
    @Override
    public int getLabelResId() { return titleResId; }
}

package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * Enumeration of help menu item.<p>
 *
 */
public enum HelpMenuItem implements ResourceItem {

    // Manual
    MANUAL(
            AppResources.StringIds.helpManual,
            0
    ),

    // Inquiry
    INQUIRY(
            AppResources.StringIds.helpInquiry,
            0
    ),

    // Support
    SUPPORT(
            AppResources.StringIds.helpSupport,
            0
    ),

    // Privacy policy
    PRIVACY_POLICY(
            AppResources.StringIds.privacyPolicy,
            0
    ),

    // Licence
    LICENCE(
            AppResources.StringIds.licence,
            0
    ),

    // EULA
    EULA(
            AppResources.StringIds.eula,
            0
    ),

    //Flurry settings
    FLURRY(
            AppResources.StringIds.flurry,
            0
    ),

    // Version
    VERSION(
            AppResources.StringIds.version,
            0
    ),
    /**
     * Every constant passes 0 for the description, so no menu item carries a category.
     */
    ;

    private int titleResId;
    /**
     * Always 0 for the constants in this enum.
     */
    private int descriptionResId;

    /**
     * Constructor
     * @param titleResId title
     * @param descriptionResId description
     */
    HelpMenuItem(int titleResId, int descriptionResId) {
        // The order of values() sets the order of the menu items.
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

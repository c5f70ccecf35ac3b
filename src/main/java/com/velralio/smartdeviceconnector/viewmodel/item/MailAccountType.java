package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * Enumeration of mail account.<p>
 *
 */
public enum MailAccountType implements ResourceItem {

    // Gmail
    GMAIL(
            AppResources.StringIds.gmail,
            0
    ),

    // Exchange
    EXCHANGE(
            AppResources.StringIds.exchange,
            0
    ),

    // Exchange OAUTH
    EXCHANGE_OAUTH(
            AppResources.StringIds.exchangeOauth,
            0
    ),

    // Yahoo
    YAHOO(
            AppResources.StringIds.yahoo,
            0
    ),

    // Manual
    MANUAL(
            AppResources.StringIds.manual,
            0
    ),
    /**
     * All constants pass 0 for the description, so getCategory always returns 0 here.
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
    MailAccountType(int titleResId, int descriptionResId) {
        // Only the title is meaningful for these constants, because each description passed in is
        // 0.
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

/*
 * Defines two shortcut actions as a ResourceItem enum, where each constant holds only the string
 * resource ID of its title.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * enumeration of shortcut actions.
 *
 */
public enum ShortcutAction implements ResourceItem {
    PRINT_PASSWORD(
            AppResources.StringIds.printPassword
    ),
    CREATE_SHORTCUT(
            AppResources.StringIds.createShortcut
    ),
    ;

    private int titleResId;

    ShortcutAction(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * Every constant gets 0 here, since the constructor takes only a title and no description
     * resource ID.
     */
    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}

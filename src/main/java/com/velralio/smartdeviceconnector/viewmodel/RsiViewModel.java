package com.velralio.smartdeviceconnector.viewmodel;

/**
 * The remote-service (RSI) screen as its menu dialog sees it: the label of a menu item and the
 * sign-out that the account item asks for.
 */
public interface RsiViewModel {

    /** The label of the menu item with this string resource id. */
    String getMenuItemLabel(int resourceId);

    /** Asks the screen to sign out of the remote service. */
    void signOut();
}

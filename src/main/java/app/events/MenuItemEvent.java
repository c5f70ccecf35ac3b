package app.events;

import android.view.MenuItem;

/**
 * This event is used for notifying a change of menu state.
 */
public class MenuItemEvent {

    // Menu item
    private MenuItem menuItem;

    /**
     * Construct with a menu item.
     * @param menuItem menu item
     */
    public MenuItemEvent(MenuItem menuItem) {
        // The menu item is held by reference, so later changes to it show through getMenuItem.
        this.menuItem = menuItem;
    }

    /**
     * Get the menu item.
     * @return menu item
     */
    public MenuItem getMenuItem() {
        return menuItem;
    }
}

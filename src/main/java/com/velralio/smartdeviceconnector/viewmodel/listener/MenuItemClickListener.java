/*
 * Posts each popup-menu choice to the shared event bus as a MenuItemEvent wrapping the chosen
 * MenuItem. Subscribers handle the action.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.events.BusProvider;
import app.events.MenuItemEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * メニューの選択を通知するListenerです.
 *
 */
public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private static final Logger logger = LoggerFactory.getLogger(MenuItemClickListener.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        logger.trace("onMenuItemClick(MenuItem) - start");
        BusProvider.getBus().post(new MenuItemEvent(item));
        logger.trace("onMenuItemClick(MenuItem) - end");
        // Returning true tells PopupMenu the click was handled, whatever subscribers do with the
        // event.
        return true;
    }
}

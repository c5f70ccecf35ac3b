/*
 * Forwards a click on an AdapterView row to the shared event bus as a ResultEvent carrying the
 * clicked position. Subscribers on that bus decide what the position means.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import android.view.View;
import android.widget.AdapterView;

import app.events.BusProvider;
import app.events.ResultEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 選択したアイテムの位置を通知するListenerです.
 *
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private static final Logger logger = LoggerFactory.getLogger(ItemClickListener.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logger.trace("onItemClick(AdapterView<?>, View, int, long) - start");
        // Only the position is sent, and the parent, view and row id are dropped.
        BusProvider.getBus().post(new ResultEvent(position));
        logger.trace("onItemClick(AdapterView<?>, View, int, long) - end");
    }
}

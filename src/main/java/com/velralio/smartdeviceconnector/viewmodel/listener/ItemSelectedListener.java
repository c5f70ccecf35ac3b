/*
 * Forwards an AdapterView selection to the shared event bus as a RequestEvent carrying the
 * selected position. A cleared selection is not reported at all.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import android.view.View;
import android.widget.AdapterView;

import app.events.BusProvider;
import app.events.RequestEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 選択したアイテムの位置を通知するListenerです.
 *
 */
public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private static final Logger logger = LoggerFactory.getLogger(ItemSelectedListener.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        logger.trace("onItemSelected(AdapterView<?>, View, int, long) - start");
        // Only the position is posted, and the row id and view are not passed on.
        BusProvider.getBus().post(new RequestEvent(position));
        logger.trace("onItemSelected(AdapterView<?>, View, int, long) - end");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do.
    }
}

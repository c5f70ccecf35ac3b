/*
 * Publishes the index of each newly selected ViewPager page to the shared event bus as a
 * StateEvent. Scroll progress and state changes are not reported.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import androidx.viewpager.widget.ViewPager;

import app.events.BusProvider;
import app.events.StateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表示しているページを通知するListenerです.
 *
 */
public class PageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(PageSelectedListener.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {
        logger.trace("onPageSelected(int) - start");
        // Each selection posts one event, even if the same page is selected again.
        BusProvider.getBus().post(new StateEvent(position));
        logger.trace("onPageSelected(int) - end");
    }
}

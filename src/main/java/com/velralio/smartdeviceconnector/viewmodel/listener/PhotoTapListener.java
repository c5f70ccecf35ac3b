/*
 * Turns any tap on a PhotoView image into a ShutdownEvent on the shared event bus. Subscribers
 * decide what shutting down means.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import android.view.View;

import app.events.BusProvider;
import app.events.ShutdownEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 画面のタップを通知するListenerです.
 *
 */
public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    private static final Logger logger = LoggerFactory.getLogger(PhotoTapListener.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        logger.trace("onPhotoTap(View, float, float) - start");
        // The tap coordinates and view are not passed on, so every tap posts the same event.
        BusProvider.getBus().post(new ShutdownEvent());
        logger.trace("onPhotoTap(View, float, float) - end");
    }
}

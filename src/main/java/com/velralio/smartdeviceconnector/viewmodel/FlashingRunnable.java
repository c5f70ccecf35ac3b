/*
 * Scheduled again and again on an executor thread by setFlashingAnimation, it only posts a
 * FlashingPostRunnable to the Handler, so the view animation starts on the Handler's thread rather
 * than on the pool thread.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Handler;
import android.view.View;

/**
 * タイマー処理の内容を設定するクラス
 */
class FlashingRunnable implements Runnable {
    final PjsPreviewViewModel viewModel;

    final Handler handler;

    final View view;

    FlashingRunnable(PjsPreviewViewModel viewModel, Handler handler, View view) {
        this.viewModel = viewModel;
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        PjsPreviewViewModel.LOGGER.trace("$Runnable.run() - start");

        handler.post(new FlashingPostRunnable(FlashingRunnable.this));

        PjsPreviewViewModel.LOGGER.trace("$Runnable.run() - end");
    }
}

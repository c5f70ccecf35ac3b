/*
 * Runs on the thread of the Handler that posted it and plays one fade-in then fade-out pass over
 * the view held by the wrapped FlashingRunnable.
 */
package com.velralio.smartdeviceconnector.viewmodel;

/**
 * タイマー処理の内容を設定するクラス
 */
class FlashingPostRunnable implements Runnable {
    final FlashingRunnable flashingRunnable;

    FlashingPostRunnable(FlashingRunnable flashingRunnable) {
        this.flashingRunnable = flashingRunnable;
    }

    @Override
    public void run() {
        PjsPreviewViewModel.LOGGER.trace("$Runnable.run() - start");

        flashingRunnable.viewModel.animateAlpha(flashingRunnable.view);

        PjsPreviewViewModel.LOGGER.trace("$Runnable.run() - end");
    }
}

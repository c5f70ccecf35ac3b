package com.velralio.mobilesdk;

import android.app.Activity;

/**
 * Activity which handles NFC events
 */
interface ActivityHost {
    /**
     * Sets NFC event listener
     * @param listener listener for nfc device reader event
     */
    void setListener(NfcDeviceReader listener);

    /**
     * Sets NFC tag listener
     * @param listener tag writer listener
     */
    void setTagListener(NfcWriter listener);

    /**
     * @return the hosting activity
     */
    Activity getActivity();
}

/*
 * Receives NFC discovery intents through onNewIntent and hands each to the listener registered
 * last: an NfcDeviceReader that parses it, or an NfcWriter that writes through it.
 */
package com.velralio.mobilesdk;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;

public class NfcActivity  extends Activity {
    private NfcDeviceReader nfcListener;
    
    private NfcWriter nfcTagListener;
    
    /**
     * Sets device connection listener.
     * 
     * @param listener The device connection listener.
     */
    /* package */
    void setListener(final NfcDeviceReader listener) {
        // Setting a reader clears the writer and vice versa, so at most one listener sees each
        // intent.
        nfcListener = listener;
        nfcTagListener = null;
    }

    /**
     * Sets tag scan listener.
     * 
     * @param listener the tag scan listener.
     */
    void setTagListener(final NfcWriter listener) {
        nfcListener = null;
        nfcTagListener = listener;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            Logger.info("NFCActivity#onNewIntent", intent.toString());
        }
        String action = intent.getAction();
        // Only the NDEF, tag and tech discovery actions are forwarded; any other action is just
        // logged as a warning.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            // on NFC reading success
            if (null != nfcListener) {
                nfcListener.parse(intent);
            }
            if (null != nfcTagListener) {
                nfcTagListener.writeExternal(intent);
            }
        } else {
            Logger.warn("NFCActivity#onNewIntent", "Intent action is not supported");
        }
    }
}

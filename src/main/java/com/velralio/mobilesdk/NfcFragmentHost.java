package com.velralio.mobilesdk;

/**
 * An {@link NfcActivity} that hands the NFC intents it receives to the reader or writer built on
 * it (the NfcFragmentHost form that NfcDeviceReader and NfcWriter take).
 */
public class NfcFragmentHost extends NfcActivity {
}

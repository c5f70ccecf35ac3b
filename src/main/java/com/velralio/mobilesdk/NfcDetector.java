/*
 * Ties the default NFC adapter to one activity: while foreground dispatch is on, text/plain NDEF
 * discoveries and any tag discoveries come back to that activity through a single-top pending
 * intent. Filters and intent are built once in the constructor; the enable and disable calls
 * report failure as false instead of throwing.
 */
package com.velralio.mobilesdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;

class NfcDetector {

  private static final String activityNullMessage = "'activity' must not be null.";

  static final String[] ndefTypes = {
      "org.nfcforum.ndef.type1",
      "org.nfcforum.ndef.type2",
      "org.nfcforum.ndef.type3",
      "org.nfcforum.ndef.type4",
  };

  private Activity activity;

  private IntentFilter[] intentFilters;

  private NfcAdapter nfcAdapter;

  private PendingIntent pendingIntent;

  NfcDetector(Activity activity) throws IllegalArgumentException {

    if (activity == null) {
      throw new IllegalArgumentException(activityNullMessage);
    }

    this.activity = activity;

    nfcAdapter = NfcAdapter.getDefaultAdapter(activity);

    // From API 31 a mutability flag is required, and the intent must be mutable so the system can
    // add the tag extras.
    int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
    pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(
            activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);

    try {
      IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
      filter.addDataType("text/plain");

      intentFilters = new IntentFilter[]{
          filter,
          new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
      };
    } catch (IntentFilter.MalformedMimeTypeException e) {
      Logger.warnWithThrowable("NFCDetector", "IntentFilter.MalformedMimeTypeException", e);
    }
  }

  boolean isReady() {
    return nfcAdapter != null && nfcAdapter.isEnabled();
  }

  boolean disableForeground() {
    if (nfcAdapter == null) {
      return false;
    }

    try {
      nfcAdapter.disableForegroundDispatch(activity);
      return true;
    } catch (IllegalStateException e) {
      Logger.warnWithThrowable("disableForegroundDispatch", "IllegalStateException", e);
      return false;
    }
  }

  /**
   * The adapter throws IllegalStateException unless the activity is resumed, so call this from
   * onResume; that case returns false.
   */
  boolean enableForeground() {
    if (nfcAdapter == null) {
      return false;
    }

    try {
      nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, null);
      return true;
    } catch (IllegalStateException e) {
      Logger.warnWithThrowable("enableForegroundDispatch", "IllegalStateException", e);
      return false;
    }
  }

  /**
   * Unlike isReady, this throws NullPointerException on devices without NFC; check isAvailable
   * first.
   */
  boolean isEnabled() {
    return nfcAdapter.isEnabled();
  }

  boolean isAvailable() {
    return nfcAdapter != null;
  }
}

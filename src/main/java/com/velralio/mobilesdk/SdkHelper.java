package com.velralio.mobilesdk;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * this is an external support class for the SDK.  It is a way to make small,
 * custom queries or actions without directly exposing a lot of other code.
 */
public final class SdkHelper {

    private SdkHelper() {
    }


    /**
     *
     * Determines whether an SSID matches what a device considers its 'home network'.
     *
     * @param context An Android context for the request
     * @return true if a) no SSID set yet, b) the SSID matches the client's home SSID
     */
    public static boolean isSsidAllowed(final Context context) {
        // With no saved state there is nothing to compare against, so every network is allowed.
        WifiConnectionTask.WifiState home = WifiConnectionTask.getSavedWifiState();
        if (home == null) {
            return true;
        }
        WifiInfo info = com.velralio.mobilesdk.WifiUtils.getCurrentWifiInfo(context);
        // With no Wi-Fi info, an empty SSID is compared, so the result depends on how isSameSsid
        // treats it against the saved one.
        String connected = info == null ? "" : info.getSSID();
        return com.velralio.mobilesdk.WifiUtils.isSameSsid(connected, home.getSsid());
    }

    /**.
     *  Get a device's current WiFi network connection.
     *
     *  @param context the client's context
     *  @return the WiFi information
     */
    public static WifiInfo getWifiInfo(final Context context) {
        return com.velralio.mobilesdk.WifiUtils.getCurrentWifiInfo(context);
    }

    /**
     *  Return whether a device's wifi connection is enabled
     *
     *  @param context The callers context
     *  @return true or false
     **/
    public static boolean isWifiEnabled(final Context context) {
        // Reports the Wi-Fi radio state from the platform Wi-Fi service.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /**.
     * Describe the PDL types of a found device's extension.
     *
     * @param scan A found device
     * @return the comma separated PDL names, or "NONE"
     **/
    public static String describeConnections(final DeviceSearch scan) {
        String names = "";
        UsbPrinterInfo request = scan.getExtension();
        if (request == null) {
            return "NONE";
        }
        for (UsbPrinterInfo.PdlType pdl : request.getPdlList()) {
            // Compares by reference. This only works because names is still the same literal ""
            // until the first append, and a real PDL name is never empty. An empty pdl.name()
            // would yield a leading ", " on the next entry.
            if (names == "") {
                names = pdl.name();
            } else {
                names += ", " + pdl.name();
            }
        }
        // An empty PDL list gives "NONE", the same as having no extension at all. Two types give
        // "A, B".
        return names == "" ? "NONE" : names;
    }


    /**.
     *  Describe the PDL types of a device's extension settings.
     *
     * @param config the request configuration
     * @return the comma separated PDL names, or "NONE"
     **/
    public static String describeAlternate(final UsbDeviceInfo config) {
        String names = "";
        UsbPrinterInfo request = config.getSettings();
        if (request == null) {
            return "NONE";
        }
        for (UsbPrinterInfo.PdlType pdl : request.getPdlList()) {
            // Same reference comparison against the starting literal as in describeConnections.
            if (names == "") {
                names = pdl.name();
            } else {
                names += ", " + pdl.name();
            }
        }
        return names == "" ? "NONE" : names;
    }

    /**.
     * Return the default name for the language.  Not really supposed
     * to be shown externally.
     *
     * @param config The configuration holder for this print.
     * @return The type of the print
     **/
    private static String getLanguageName(PrintJobConfig config) {
        // Built on every call. A format not in the map, or a null format, makes the method return
        // null.
        Map<PrintOptionTypes.PrintLanguage, String> langs = new HashMap<PrintOptionTypes.PrintLanguage, String>() {{
            put(PrintOptionTypes.PrintLanguage.ePDF, "PDF");
            put(PrintOptionTypes.PrintLanguage.eRPCS, "RPCS");
            put(PrintOptionTypes.PrintLanguage.ePCL6, "PCL6");
            put(PrintOptionTypes.PrintLanguage.eRPCSR, "RPCSR");
            put(PrintOptionTypes.PrintLanguage.eDDST, "DDST");
        }};
        return langs.get(config.getFormat());
    }

    /**.
     *  Finish a scanner operation.
     *
     * @param scanner the scanner back-end
     **/
    public static void finishJob(final QrScanner scanner) {
        scanner.attachPreview();
    }

    /**
     *  Find out if the default scanner is enabled.
     *
     * @param context the caller's context
     * @return true if enabled
     **/
    public static boolean isPrinterAvailable(final Context context) {
        return BaseBleScanner.getDefault(context).isEnabled();
    }


    /**.
     * Read a potential connection out of an intent.
     *
     * @param detection provides the intent to handle
     * @param intent the intent
     */
    public static void handleIntent(final NfcDeviceReader detection, Intent intent) {
        detection.parse(intent);
    }

    /**
     *  Enable mobile data again if the saved state had it enabled.
     *  @param context The client's context
     */
    public static void enableWifiIfNeeded(final Context context) {
        com.velralio.mobilesdk.WifiConnectionTask.WifiState state = WifiConnectionTask.getSavedWifiState();
        // Only turns mobile data back on. It never turns it off, even when the saved state had it
        // disabled.
        if (state != null && state.isMobileDataEnabled()) {
            if (!com.velralio.mobilesdk.WifiUtils.isMobileDataEnabled(context)) {
                WifiUtils.setMobileDataEnabled(context, true);
            }
        }
    }

    /**
     * Set a value on a print job.
     *
     * @param job The print job
     * @param timeoutMillis The value to set
     **/
    public static void setTimeoutMillis(PrintJob job, long timeoutMillis) {
        // The argument named as a timeout is passed to setJobId.
        job.setJobId(timeoutMillis);
    }


    /**.
     * Submit a request to a NFC writer and a callback handler.
     *
     * @param writer The NFC writer
     * @param sensitiveParam The sensitive parameter to inject into other data
     * @param handler The NFC writing handler
     **/
    public static void submitRequest(final @Nonnull NfcWriter writer, final @Nonnull String sensitiveParam, final @Nonnull NfcWriter.WriteHandler handler) {
        // The raw string is wrapped in Password before it leaves this method.
        writer.startLockedWrite(Password.of(sensitiveParam), handler);
    }


    /**.
     * Stop any sort of scan.
     *
     * @param scanner the code scan process
     **/
    public static void stopAll(final QrScanner scanner) {
        scanner.pauseScan();
    }

    /**
     * Apply the file format of the first file and return the print language name.
     *
     * @param context  A parent for the request
     * @param request  The request configuration
     * @param options  The print options for this request
     * @param keys   The authentication parameters for this request
     * @param files the file paths
     * @return the print language name
     **/
    public static String sendPrintJob(final Context context, final DeviceSearch request, final PrintSettings options, final AuthParams keys, final FileEntryStore files) {
        // Only the first file decides the format. A null or empty store leaves the options'
        // current format unchanged.
        if (files != null && !files.getFilePaths().isEmpty()) {
            // Mutates the caller's options object as a side effect.
            options.setFileFormatFromType(FileUtils.getFileType(files.getFilePaths().get(0)));
        }
        // The config is built only to read its format back, and nothing is submitted here.
        return getLanguageName(new PrintJobConfig(context, request, options, keys));
    }


    /**
     * Apply the file format of the first file and return the print language name.
     *
     * @param context A parent for the request
     * @param request The request configuration
     * @param options The print options for this request
     * @param keys The authentication parameters for this request
     * @param files the file paths
     * @return the print language name
     **/
    public static String sendPrintJobToDevice(final Context context, final UsbDeviceInfo request, final PrintSettings options, final AuthParams keys, final FileEntryStore files) {
        // Same first-file rule as sendPrintJob, for a USB target.
        if (files != null && !files.getFilePaths().isEmpty()) {
            options.setFileFormatFromType(FileUtils.getFileType(files.getFilePaths().get(0)));
        }
        return getLanguageName(new PrintJobConfig(context, request, options, keys));
    }


    /**
     *  Send data to a tag.
     *  @param writer The NFC attachment point
     *  @param intent The Android intent to send out
     *  @param xml The data to send
     */
    public static void sendIntentWithText(final @Nonnull NfcWriter writer, final @Nonnull Intent intent, final @Nonnull String xml) {
        writer.writeExternalWithData(intent, xml);
    }

    /**
     * Handle a write to an NFC tag.
     * @param writer The NFC attachment point
     * @param intent The Android intent to send out
     *
     */
    public static void sendIntent(final @Nonnull NfcWriter writer, final @Nonnull Intent intent) {
        writer.writeWired(intent);

    }

}

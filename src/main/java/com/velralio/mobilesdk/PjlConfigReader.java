package com.velralio.mobilesdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A reader for PJL config data from the device.
 */
class PjlConfigReader {

    /**
     * Config request text sent to the device. It is surrounded by {@link #ESCAPE_BYTES} before sending.
     */
    private static final String CONFIG_HEADER = "@PJL INFO CONFIG\n";

    /**
     * Pattern to detect an item with multiple config info.
     */
    private static final Pattern ENUMERATED_PATTERN = Pattern.compile("([^\\[\\]]+)\\s*\\[(\\d+)\\s*ENUMERATED\\]");

    /**
     * Pattern to detect a line of config info.
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("\\s*(.+)");

    /**
     * Pattern to detect an item and config info pair.
     */
    private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("\\f?([^=]+)=([^=]+)");

    /**
     * Pre/post delimiter bytes (ESC%-12345X) used in PJL instruction.
     */
    private static final byte[] ESCAPE_BYTES = {0x1B, '%', '-', '1', '2', '3', '4', '5', 'X'};

    /**
     * Log tag for this class.
     */
    static final String TAG = PjlConfigReader.class.getSimpleName();

    private final Context context;

    /**
     * Creates a config reader.
     *
     * @param context context being used.
     */
    public PjlConfigReader(Context context) {
        this.context = context;
    }

    /**
     * Parses the retrieved config info.
     *
     * @param data config data.
     * @return parsed config data map.
     */
    @SuppressWarnings("WeakerAccess")
    final Map<String, List<String>> parseConfig(byte[] data) {
        // A null payload yields null rather than an empty map, so callbacks must handle both.
        if (data == null) return null;

        final Map<String, List<String>> result = new HashMap<>();
        // Decodes with the platform default charset, so the device reply is assumed to be
        // ASCII-compatible.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("@")) continue; // A line starting with "@" does not have any valid info.
                Matcher enumeratedMatcher = ENUMERATED_PATTERN.matcher(line);
                Matcher keyValueMatcher = KEY_VALUE_PATTERN.matcher(line);
                // An "X [n ENUMERATED]" header means the next n lines are its values; for "PAPER
                // [2 ENUMERATED]" the next two lines become the list for key "PAPER".
                if (enumeratedMatcher.matches()) { // Found an item with multiple config info, process the following
                    // lines to extract them.
                    String key = enumeratedMatcher.group(1).trim();
                    // A repeated key replaces the earlier entry.
                    result.put(key, new ArrayList<String>());
                    // The pattern only lets digits through, but a count too large for an int makes
                    // parseInt throw NumberFormatException, which is not caught here.
                    int count = Integer.parseInt(enumeratedMatcher.group(2));
                    for (int i = 0; i < count; i++) {
                        String valueLine = reader.readLine();
                        // A reply truncated before n value lines ends the list early instead of
                        // failing.
                        if (valueLine == null) break;
                        Matcher lineMatcher = LINE_PATTERN.matcher(valueLine);
                        // The leading whitespace of each value line is dropped; a value line that
                        // is blank or only whitespace is skipped.
                        if (lineMatcher.matches()) result.get(key).add(lineMatcher.group(1));
                    }
                } else if (keyValueMatcher.matches()) { // Found an item and config info pair.
                    // The key is not trimmed, and the value is stored as an immutable one-element
                    // list.
                    result.put(keyValueMatcher.group(1), Collections.singletonList(keyValueMatcher.group(2)));
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "Parsing config data failed : exception = " + e);
        }
        return result;
    }

    /**
     * Builds a PJL message.
     *
     * @param str message text to be surrounded by PJL instruction symbols.
     * @return built PJL message.
     */
    private byte[] buildPjlMessage(String str) {
        // Size is the text length plus two 9-byte escape sequences plus one spare byte. It counts
        // chars, not encoded bytes, so it only fits ASCII text. The spare byte stays 0 and is sent
        // as part of the array.
        final ByteBuffer buffer = ByteBuffer.allocate(1 + str.length() + 2 * ESCAPE_BYTES.length);
        buffer.put(ESCAPE_BYTES);
        // Uses the platform default charset.
        buffer.put(str.getBytes());
        buffer.put(ESCAPE_BYTES);
        return buffer.array();
    }

    /**
     * Builds a PJL config request.
     *
     * @return built config request.
     */
    private byte[] buildConfigRequest() {
        return buildPjlMessage(CONFIG_HEADER);
    }

    /**
     * An interface to receive config request complete/error notifications.
     */
    public interface ConfigCallback {
        /**
         * Notifies an error occurred while sending a request/receiving data.
         *
         * @param error error information.
         */
        void onError(TransferError error);

        /**
         * Notifies the retrieved config data.
         *
         * @param config config data received from the device.
         */
        void onConfigReceived(Map<String, List<String>> config);
    }

    /**
     * Requests config info.
     *
     * @param callback a callback to notify request results.
     */
    public void requestConfig(final ConfigCallback callback) {
        // Assumes a supported USB device is attached and has a bulk-in and a bulk-out endpoint on
        // interface 0; otherwise a runtime exception is thrown here instead of a callback.
        final UsbDeviceManager usbManager = new UsbDeviceManager(context);
        final UsbDevice device = UsbMachineInfo.findVendorDevice(usbManager.getDeviceList());
        final UsbInterface ui = device.getInterface(0);
        final List<UsbEndpoint> bulkInEndpoints = new ArrayList<>();
        final List<UsbEndpoint> bulkOutEndpoints = new ArrayList<>();
        usbManager.collectEndpoints(ui, bulkInEndpoints, bulkOutEndpoints);
        final UsbEndpoint bulkOut = bulkOutEndpoints.get(0);
        final UsbEndpoint bulkIn = bulkInEndpoints.get(0);
        final byte[] request = buildConfigRequest();
        // The reply is read only after the request has been fully sent. Errors from either step go
        // to the same callback.onError.
        usbManager.transfer(device, ui, bulkOut, request, new CompletionListener() {
            @Override
            public void onSuccess() {
                usbManager.receive(device, ui, bulkIn, new ReadListener() {
                    @Override
                    public void onData(byte[] data) {
                        Log.i(TAG, "Receive data : " + (data == null ? "" : new String(data)));
                        callback.onConfigReceived(parseConfig(data));
                    }

                    @Override
                    public void onError(TransferError error) {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onError(TransferError error) {
                callback.onError(error);
            }
        });
    }
}

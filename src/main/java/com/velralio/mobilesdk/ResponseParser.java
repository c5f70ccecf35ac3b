package com.velralio.mobilesdk;

import java.nio.charset.Charset;
import java.util.EnumMap;

import javax.annotation.Nonnull;

/**
 * This class has a function to parse raw data of a QR code.
 *
 * <pre class="prettyprint">
 * ResponseParser.parse(rawData, new ResponseParser.ParseListener() {
 *         public void onSuccess(DeviceSearch device) {
 *             // The parse request was accepted
 *         }
 *
 *         public void onError(ResponseParser.ParseError error) {
 *             // The parse request was finished with an error
 *         }
 *     });
 * </pre>
 */
public class ResponseParser {
    private static final String readDataNullMessage = "'readData' must not be null.";
    private static final String handlerNullMessage = "'handler' must not be null.";

    private ResponseParser() {
        // Nothing
    }

    /**
     * Public result codes handed to ParseListener.onError; each ParseTask.ParseStatus is folded
     * into one of these by errorMap.
     */
    public enum ParseError {
        INVALID_FORMAT, // readData is not in a valid format.
        FUTURE_VERSION, // readData is not supported by this SDK because it is a future format version.
        UNSUPPORTED_DEVICE, // readData includes unsupported device connection information.
        UNKNOWN
    }

    public interface ParseListener {
        void onSuccess(DeviceSearch responseData);

        void onError(ParseError parseError);
    }

    /**
     * OLD_VERSION has no public counterpart and reports UNKNOWN. Statuses not listed here, such as
     * HAS_NO_NETWORK_INFO, are caught by the null check in toResultListener.
     */
    private static final EnumMap<ParseTask.ParseStatus, ParseError> errorMap =
            new EnumMap<ParseTask.ParseStatus, ParseError>(ParseTask.ParseStatus.class) {{
                put(ParseTask.ParseStatus.FUTURE_VERSION, ParseError.FUTURE_VERSION);
                put(ParseTask.ParseStatus.INVALID_FORMAT, ParseError.INVALID_FORMAT);
                put(ParseTask.ParseStatus.UNSUPPORTED_DEVICE, ParseError.UNSUPPORTED_DEVICE);
                put(ParseTask.ParseStatus.OLD_VERSION, ParseError.UNKNOWN);
                put(ParseTask.ParseStatus.UNKNOWN, ParseError.UNKNOWN);
            }};

    /**
     * Parse data acquired by a QR code
     *
     * @param readData The data of QR code. Set data as ISO-LATIN-1 encoding
     * @param handler  The listener of finish
     * @return Always true
     * @throws IllegalArgumentException raise if 'readData' or 'handler' is null
     */
    public static boolean parse(@Nonnull final byte[] readData,
                                @Nonnull final ParseListener handler) throws IllegalArgumentException {
        // Both arguments are checked before any work starts, so a null input throws at once and no
        // listener call ever happens.
        if (null == readData) {
            throw new IllegalArgumentException(readDataNullMessage);
        } else if (null == handler) {
            throw new IllegalArgumentException(handlerNullMessage);
        }
        // The bytes are read as ISO-8859-1 because every byte value maps to exactly one character,
        // so raw QR data passes through unchanged.
        DeviceInfoRawData reader = new DeviceInfoRawData(readData, Charset.forName("ISO-8859-1"));
        QrAndBleDataParser.createQrParser(toResultListener(handler), reader).execute();
        // The result comes later through the listener; this return value carries no outcome.
        return true;
    }

    /**
     * Wraps the public listener so the internal ParseStatus never reaches callers.
     */
    private static com.velralio.mobilesdk.ParseTask.ResultListener toResultListener(final ParseListener listener) {
        return new ParseTask.ResultListener() {
            @Override
            public void onSuccess(DeviceSearch device) {
                listener.onSuccess(device);
            }

            @Override
            public void onError(ParseTask.ParseStatus status) {
                ParseError error = errorMap.get(status);
                // A status with no mapping is reported as UNKNOWN, so onError never gets null.
                listener.onError(error == null ? ParseError.UNKNOWN : error);
            }
        };
    }
}

package com.velralio.smartdeviceconnector.model.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Byte and string helpers for the IPP encoder and decoder, and for the print jobs' streams.
 */
public final class BinaryUtil {

    private static final AtomicInteger REQUEST_ID = new AtomicInteger(0);

    private BinaryUtil() {
    }

    /** Next IPP request id: positive, counting up from 1, starting over past Integer.MAX_VALUE. */
    public static int nextRequestId() {
        // updateAndGet retries on contention, so concurrent callers never share an id between
        // wraps; after Integer.MAX_VALUE the next id is 1, never 0 or negative.
        return REQUEST_ID.updateAndGet(id -> id == Integer.MAX_VALUE ? 1 : id + 1);
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("empty value");
        }
        return value;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    public static byte[] stringToBytes(String value) throws UnsupportedEncodingException {
        return value.getBytes("UTF-8");
    }

    /** Four bytes, big-endian (network order), as IPP writes an integer. */
    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /** Decimal, or hexadecimal with a 0x prefix. */
    public static int toInt(String value) {
        return Integer.decode(value.trim());
    }

    public static String toUriString(URL url) {
        return url.toExternalForm();
    }

    public static String formatByte(byte value) {
        // The 0xFF mask keeps a negative byte from sign-extending: (byte) -1 gives "0xFF", not
        // "0xFFFFFFFF".
        return String.format("0x%02X", value & 0xFF);
    }

    /** Lower-case hex digits, two a byte. */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, and forDigit gives lower-case letters: the byte 0xA5 gives "a5".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** rangeOfInteger: lower bound (4 bytes), upper bound (4 bytes), as "lower,upper". */
    public static String formatRange(byte[] value) {
        // Needs at least 8 bytes, or getInt throws BufferUnderflowException. ByteBuffer reads
        // big-endian by default, as IPP writes.
        ByteBuffer buffer = ByteBuffer.wrap(value);
        int lower = buffer.getInt();
        int upper = buffer.getInt();
        return lower + "," + upper;
    }

    /**
     * dateTime (RFC 2579, 11 bytes): year (2), month, day, hour, minutes, seconds, deci-seconds,
     * direction from UTC ('+' or '-'), hours and minutes from UTC; as "yyyy-MM-ddTHH:mm:ss.d+hh:mm".
     */
    public static String formatDateTime(byte[] value) {
        ByteBuffer buffer = ByteBuffer.wrap(value);
        // The mask reads the two year bytes as unsigned.
        int year = buffer.getShort() & 0xFFFF;
        int month = buffer.get();
        int day = buffer.get();
        int hour = buffer.get();
        int minutes = buffer.get();
        int seconds = buffer.get();
        int deciSeconds = buffer.get();
        StringBuilder sb = new StringBuilder(String.format("%04d-%02d-%02dT%02d:%02d:%02d.%d",
                year, month, day, hour, minutes, seconds, deciSeconds));
        // The time-zone part is written only when all three of its bytes remain, so an 8-byte
        // value gives the local time alone.
        if (buffer.remaining() >= 3) {
            char direction = (char) buffer.get();
            int utcHours = buffer.get();
            int utcMinutes = buffer.get();
            sb.append(String.format("%c%02d:%02d", direction, utcHours, utcMinutes));
        }
        return sb.toString();
    }
}

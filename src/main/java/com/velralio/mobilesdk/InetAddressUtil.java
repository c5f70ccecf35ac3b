package com.velralio.mobilesdk;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This class is utility for internet address.
 * <p>
 *     Used by resolving InetAddress by host name or long value of IP address.
 * </p>
 */
final class InetAddressUtil {

    private InetAddressUtil() {}

    /**
     * Long to InetAddress
     *
     * @param longIPv4  IPv4 address as long.
     * @return InetAddress of IPv4 address
     */
    static InetAddress toInetAddress(long longIPv4) {
        // ByteBuffer is big-endian by default, so bytes 4 to 7 of the 8-byte array hold the low 32
        // bits in network order.
        ByteBuffer buffer  = ByteBuffer.allocate(8).putLong(longIPv4);
        byte[] bytesIPv4 = buffer.array();
        byte[] bytesv4 = new byte[4];
        System.arraycopy(bytesIPv4, 4, bytesv4, 0, 4);
        return getInetAddressByBytes(bytesv4);
    }

    private static InetAddress getInetAddressByBytes(final byte[] bytesv4) {
        InetAddress addressv4 = null;
        try {
            // With a 4-byte array getByAddress does no lookup, and its illegal-length exception is
            // not reached.
            addressv4 = InetAddress.getByAddress(bytesv4);
        } catch (UnknownHostException e) {
            Logger.errorWithThrowable("getInetAddressByByteOrder", "UnknownHostException", e);
        }
        return addressv4;
    }

    /**
     * Get InetAddress from host name.
     *
     * @param host host name.
     * @return InetAddress from host name.
     */
    static InetAddress getInetAddressByName(final String host) {
        // The name lookup itself never runs on the calling thread, but future.get has no timeout,
        // so the caller waits for the whole resolution.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
            public InetAddress call() throws Exception {
                return InetAddress.getByName(host);
            }
        });
        try {
            return future.get();
        } catch (InterruptedException e) {
            Logger.warnWithThrowable("getInetAddressByName", "InterruptedException", e);
        } catch (ExecutionException e) {
            // ExecutionException wraps the lookup's own failure, for example UnknownHostException
            // for a name that cannot be resolved.
            Logger.warnWithThrowable("getInetAddressByName", "ExecutionException", e);
        }

        return null;
    }
}

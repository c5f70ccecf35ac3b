/*
 * Immutable pair of a host address and whether that host was reached over an internal or an
 * external network. SearchHandler builds one from each received HTTP request.
 */
package com.velralio.mobilesdk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

final class HostInfo {

    enum AddressType {INTERNAL, EXTERNAL}

    private final String hostAddress;

    private final AddressType type;

    HostInfo(@Nonnull String hostAddress, @Nonnull AddressType type) {
        this.hostAddress = hostAddress;
        this.type = type;
    }

    @Nonnull
    String getHostAddress() {
        return hostAddress;
    }

    @Nonnull
    AddressType getType() {
        return type;
    }

    @Nonnull
    @Override
	public String toString() {
		// Both fields go through a HashMap's toString, so the key order in logged text is not
		// fixed.
		Map<String, Object> info = new HashMap<>();
		info.put("hostAddress", hostAddress);
		info.put("type", type);
		return info.toString();
    }

}

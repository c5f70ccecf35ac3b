/*
 * Holds the parameters of a network-switch event in one HashMap that get returns as is. The two
 * enum keys and their fixed option strings cover the switch pattern and configuration.
 * NetworkSwitchCustomKey and NetworkSwitchValue let callers put any other key or value string into
 * the same map.
 */
package com.velralio.smartdeviceconnector.flurry;

import java.util.HashMap;
import java.util.Map;

public final class NetworkSwitchParams implements FlurryParamStore<String> {

    public static final String eventName = "Network Switch";

    private Map<String, String> params = new HashMap<>();

    NetworkSwitchParams() {

    }

    @Override
    public void put(KeyHolder keyHolder, ValueHolder<String> valueHolder) {
        // No null checks here: a null holder throws NullPointerException, and a repeated key
        // overwrites the earlier value.
        params.put(keyHolder.getKey(), valueHolder.getValue());
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Override
    public Map<String, String> get() {
        // Live map, not a copy; later put and clear calls show through it.
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    public enum NetworkSwitchKey implements KeyHolder {
        PATTERN("switch_pattern"),
        CONFIG("switch_config");

        private final String key;

        NetworkSwitchKey(final String payloadKey) {
            key = payloadKey;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    public enum NetworkSwitchOption implements ValueHolder<String> {
        PATTERN_WIFI_OFF_TO_WIFI_OFF("wi-fi_off_to_wi-fi_off"),
        PATTERN_WIFI_OFF_TO_CORPORATE("wi-fi_off_to_corporate"),
        PATTERN_WIFI_OFF_TO_GUEST("wi-fi_off_to_guest"),
        PATTERN_WIFI_ON_TO_CORPORATE("wi-fi_on_to_corporate"),
        PATTERN_WIFI_ON_TO_GUEST("wi-fi_on_to_guest"),
        PATTERN_CANCEL("cancel"),
        PATTERN_ERROR("error"),

        CONFIG_GUEST_ON_MOBILE_NETWORK_ON("guest_on_mobile_network_on"),
        CONFIG_GUEST_ON_MOBILE_NETWORK_OFF("guest_on_mobile_network_off"),
        CONFIG_GUEST_OFF_MOBILE_NETWORK_ON("guest_off_mobile_network_on"),
        CONFIG_GUEST_OFF_MOBILE_NETWORK_OFF("guest_off_mobile_network_off");

        private final String value;

        NetworkSwitchOption(final String payloadValue) {
            this.value = payloadValue;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * Arbitrary key name for entries outside PATTERN and CONFIG. A name equal to "switch_pattern"
     * or "switch_config" would overwrite that entry.
     */
    public static class NetworkSwitchCustomKey implements KeyHolder {
        private final String key;

        public NetworkSwitchCustomKey(final String payloadKey) {
            key = payloadKey;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * Wraps any string unchanged, null included.
     */
    public static class NetworkSwitchValue implements ValueHolder<String> {
        private final String value;

        public NetworkSwitchValue(final String payloadValue) {
            this.value = payloadValue;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}

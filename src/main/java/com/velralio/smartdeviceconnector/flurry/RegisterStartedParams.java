/*
 * Collects the parameters of a registration-start event, keyed by target, method and guest
 * setting, into a HashMap that get returns directly. Unlike the other stores here, its constructor
 * is public, while its eventName is package-private.
 */
package com.velralio.smartdeviceconnector.flurry;

import java.util.HashMap;
import java.util.Map;

public final class RegisterStartedParams implements FlurryParamStore<String> {

    static final String eventName = "Register Started";

    private Map<String, String> params = new HashMap<>();

    public RegisterStartedParams() {

    }

    @Override
    public void put(KeyHolder keyHolder, ValueHolder<String> valueHolder) {
        if (keyHolder != null && valueHolder != null) {
            // A null key or value holder makes the call a silent no-op; a repeated key replaces
            // the earlier value.
            params.put(keyHolder.getKey(), valueHolder.getValue());
        }
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Override
    public Map<String, String> get() {
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    public enum RegisterKey implements KeyHolder {
        TARGET("target"),
        METHOD("method"),
        GUEST("guest");

        private final String key;

        RegisterKey(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

    }

    /**
     * Values are grouped by key through their prefix. The print-server target strings match the
     * model strings used by the job-start event options.
     */
    public enum RegisterOption implements ValueHolder<String> {
        TARGET_MFP("mfp"),
        TARGET_PJS("pjs"),
        TARGET_IWB("iwb"),
        TARGET_PRINTSERVER_SMB("print_server_smb"),
        TARGET_PRINTSERVER_IPP("print_server_ipp"),
        METHOD_IP("ip"),
        METHOD_BROADCAST("broadcast"),
        METHOD_NFC("nfc"),
        METHOD_QR("qr"),
        METHOD_BLE("ble"),
        GUEST_OFF("off"),
        GUEST_ON("on");


        private final String value;

        RegisterOption(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}

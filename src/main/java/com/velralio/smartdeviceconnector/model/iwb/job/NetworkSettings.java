/*
 * Exposes one flag from a JSON settings reply: whether a network password is set, read under the
 * key network_password.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

public class NetworkSettings extends JsonSettings {

    NetworkSettings(String jsonString) {
        super(jsonString);
    }

    public boolean isNetworkPasswordSet() {
        // The value is cast to Boolean and unboxed. A lookup that yields null throws
        // NullPointerException, and a non-boolean value throws ClassCastException.
        return (Boolean) getValue(NetworkSettingKey.NETWORK_PASSWORD.getKey());
    }

    static enum NetworkSettingKey {
        NETWORK_PASSWORD("network_password");

        private final String key;

        private NetworkSettingKey(String key) {
            this.key = key;
        }

        String getKey() {
            return key;
        }
    }

}

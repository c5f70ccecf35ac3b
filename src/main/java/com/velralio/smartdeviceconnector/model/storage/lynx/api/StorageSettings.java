package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model for settings related to Lynx storage service.
 *
 */
public class StorageSettings {

    private static final Logger LOG = LoggerFactory.getLogger(StorageSettings.class);

    private static final String SECURITY_KEY = "security";
    private JSONObject json;

    /**
     * Creates Lynx storage settings wrapping given {@code json}.
     *
     * @param json Collective representation of settings for Lynx storage.
     */
    public StorageSettings(JSONObject json) {
        this.json = json;
    }

    /**
     * Gives settings related to security.
     *
     * @return Model for security settings.
     */
    public SecuritySettings getSecurity() {
        LOG.trace("getSecurity() - start");

        SecuritySettings result = null;
        try {
            // Returns null when the security key is absent or is not an object, so callers must
            // check before use.
            result = new SecuritySettings(json.getJSONObject(SECURITY_KEY));
        } catch (JSONException e) {
            LOG.warn("getSecurity() - exception ignored", e);
        }

        LOG.trace("getSecurity() - end");
        return result;
    }

    /**
     * <p>
     * Model for Lynx storage settings related to security.
     * </p>
     *
     */
    public class SecuritySettings {

        /**
         * These keys must match the field names in the security object that the service returns.
         */
        private static final String PIN_LOCK_ENABLED_KEY = "pinLockEnabled";
        private static final String PIN_AUTO_LOCK_TIME_KEY = "pinAutoLockTime";
        private static final String PIN_LENGTH_KEY = "pinLength";
        private static final String LOCATION_SERVICE_ENABLED_KEY = "locationServiceEnabled";
        private JSONObject json;

        /**
         * Creates Lynx storage settings related to security.
         *
         * @param json Json representat of settings for security.
         */
        public SecuritySettings(JSONObject json) {
            this.json = json;
        }

        /**
         * Whether using the pin code lock.
         *
         * @return Whether using the pin code lock.
         */
        public boolean getPinLockEnabled() {
            LOG.trace("getPinLockEnabled() - start");

            boolean result = false;
            try {
                // A missing or non-boolean value gives false, so lock is treated as off by
                // default.
                result = json.getBoolean(PIN_LOCK_ENABLED_KEY);
            } catch (JSONException e) {
                LOG.warn("getPinLockEnabled() - exception ignored", e);
            }

            LOG.trace("getPinLockEnabled() - end");
            return result;
        }

        /**
         * Time until the lock is applied automatically.
         *
         * @return Time until the lock is applied automatically.
         */
        public int getPinAutoLockTime() {
            LOG.trace("getPinAutoLockTime() - start");

            int result = 0;
            try {
                // A missing or non-numeric value gives 0, which callers cannot tell apart from an
                // explicit zero.
                result = json.getInt(PIN_AUTO_LOCK_TIME_KEY);
            } catch (JSONException e) {
                LOG.warn("getPinAutoLockTime() - exception ignored", e);
            }

            LOG.trace("getPinAutoLockTime() - end");
            return result;
        }

        /**
         * PIN code length used for lock.
         *
         * @return PIN code length used for lock.
         */
        public int getPinLength() {
            LOG.trace("getPinLength() - start");

            int result = 0;
            try {
                // Falls back to 0 when the key is absent or not numeric; a length of 0 should be
                // read as "not set".
                result = json.getInt(PIN_LENGTH_KEY);
            } catch (JSONException e) {
                LOG.warn("getPinLength() - exception ignored", e);
            }

            LOG.trace("getPinLength() - end");
            return result;
        }

        /**
         * Whether use the location information of this device.
         *
         * @return Whether use the location information of this device.
         */
        public boolean getLocationServiceEnabled() {
            LOG.trace("getLocationServiceEnabled() - start");

            boolean result = false;
            try {
                // Defaults to false on any parse failure, so location use stays off unless the
                // setting is given.
                result = json.getBoolean(LOCATION_SERVICE_ENABLED_KEY);
            } catch (JSONException e) {
                LOG.warn("getLocationServiceEnabled() - exception ignored", e);
            }

            LOG.trace("getLocationServiceEnabled() - end");
            return result;
        }

    }

}

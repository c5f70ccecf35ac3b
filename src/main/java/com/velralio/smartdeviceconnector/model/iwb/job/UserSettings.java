/*
 * Reads the id field from a JSON settings reply. The value is cast to String, so a non-string id
 * throws ClassCastException.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

class UserSettings extends JsonSettings {
    UserSettings(String jsonString) {
        super(jsonString);
    }

    String getId() {
        return (String) getValue(UserSettingKey.ID.getKey());
    }

    static enum UserSettingKey {
        ID("id");

        private final String key;

        private UserSettingKey(String key) {
            this.key = key;
        }

        String getKey() {
            return key;
        }
    }

}

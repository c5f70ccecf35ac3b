/*
 * Names the settings menu's sub-entries. Each key selects a Boolean in that entry's "item" map.
 * The settings entry itself reports visible only if at least one of these flags is true. "qr"
 * repeats a ConnectMenuItem key but lives in another map.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum SettingsItem implements CustomizeItem {
    PASSCODE_SETTINGS("pass"),
    QR_CODE_PRINT("qr"),
    BLUETOOTH_SENSITIVITY_SETTINGS("ble_sen"),
    APP_LOG("log"),
    OTHER_SETTINGS("other"),
    WRITE_DATA_TO_NFC_TAG("nfc_write"),
    CONNECTION_SETTINGS("connect"),
    BACKUP_RESTORE("bak_res");

    private String key;

    SettingsItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
        return settings.getSettingsVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }
}

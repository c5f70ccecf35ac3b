/*
 * Names the connect menu entries. Each key selects a Boolean under "connect" → "item" in the
 * loaded settings, and resolve reads that flag through getConnectMenuVisibility.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum  ConnectMenuItem implements CustomizeItem {
    NFC("nfc"),
    QR_CODE("qr"),
    BLUETOOTH("ble"),
    ID_CODE("id"),
    REGISTERED("reg");

    private String key;

    ConnectMenuItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
        return settings.getConnectMenuVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }
}

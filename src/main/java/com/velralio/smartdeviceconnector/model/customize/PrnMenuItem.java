/*
 * Names the print menu entries, a single constant. Its key selects a Boolean under "prn_menu" →
 * "item", read through getPrnMenuVisibility.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum PrnMenuItem implements CustomizeItem {

    CLIPBOARD("clip");

    private String key;

    PrnMenuItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
        return settings.getPrnMenuVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }
}

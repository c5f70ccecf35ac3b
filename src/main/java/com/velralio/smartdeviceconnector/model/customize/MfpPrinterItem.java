/*
 * Names the MFP printer menu's sub-entries. Each key selects a Boolean in that entry's "item" map.
 * "print" also keys a JobExecItem, but in a separate map, so the two never clash.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum MfpPrinterItem implements CustomizeItem {
    PRINT("print"),
    SCAN("scan"),
    FAX("fax"),
    COPY("copy"),
    FAVORITES("fav"),
    AUTHENTICATION("auth"),
    CHECK_MACHINE_STATUS("status"),
    PRINT_SERVER_SETTINGS("pserv");

    private String key;

    MfpPrinterItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
        return settings.getMfpPrinterVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }
}

/*
 * Names the top-level menu entries. Each key selects its own settings object, which holds "vis"
 * and, for some entries, an "item" map. resolve hands both to Visibility, so an entry with
 * sub-entries shows only when its flag and at least one sub-entry are on.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum MainMenuItem implements CustomizeItem {
    EMAIL("mail"),
    E_SHARING_BOX("lynx"),
    ONE_DRIVE("one"),
    BOX("box"),
    GOOGLE_DRIVE("google"),
    DROPBOX("dropbox"),
    LOCAL_FOLDER("local"),
    ALBUM("album"),
    SMART_INTEGRATION("rsi"),
    LOGIN_TO_MFP("login"),
    PRINT_LOCKED_JOB("locked"),
    MFP_PRINTER("mfp"),
    PROJECTOR("pjs"),
    WHITEBOARD("iwb"),
    CONNECT_MACHINE("dev"),
    SETTINGS("setting");

    private String key;

    MainMenuItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
       return settings.getMainMenuVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }
}

/*
 * Describes each storage destination with five boolean flags and a lookup key, and finds a
 * destination from its key. The first seven constants take their keys from StorageType schemes,
 * while ALBUM and OTHER_APP use literal strings.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;

/**
 * It holds the properties of a storage destination and the key to look it up.
 */
public enum StorageDestination {
    /**
     * Arguments run local, cloud, restricted, internal, shareable, key. For example, APPLICATION
     * is local, internal and shareable, and no constant here sets restricted.
     */
    APPLICATION(true, false, false, true, true, StorageType.APPLICATION.getScheme()),
    DOCUMENT(false, false, false, false, false, StorageType.DOCUMENT.getScheme()),
    GOOGLE_DRIVE(false, true, false, false, true, StorageType.GOOGLEDRIVE.getScheme()),
    DROPBOX(false, true, false, false, true, StorageType.DROPBOX.getScheme()),
    BOX(false, true, false, false, true, StorageType.BOX.getScheme()),
    ONE_DRIVE(false, true, false, false, true, StorageType.ONE_DRIVE.getScheme()),
    LYNX(false, true, false, false, true, StorageType.LYNX.getScheme()),
    /**
     * These literal keys must not match any StorageType scheme, or fromKey returns whichever
     * constant is declared first.
     */
    ALBUM(true, false, false, true, false, "album"),
    OTHER_APP(false, true, false, true, false, "other_app"),
    ;
    private final boolean local;
    private final boolean cloud;
    private final boolean restricted;
    private final boolean internal;
    private final boolean shareable;
    private final String key;

    private StorageDestination(boolean local, boolean cloud, boolean restricted, boolean internal, boolean shareable, String key) {
        this.local = local;
        this.cloud = cloud;
        this.restricted = restricted;
        this.internal = internal;
        this.shareable = shareable;
        this.key = key;
    }

    /**
     * Scans the constants in declaration order and returns the first whose key equals the
     * argument. A key that matches nothing returns null, so callers must check the result.
     */
    static public StorageDestination fromKey(String key) {
        for (StorageDestination value: values()) {
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isCloud() {
        return cloud;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isLocal() {
        return local;
    }
}

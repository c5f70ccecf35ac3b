/*
 * Names the whiteboard menu's sub-entries. Each key selects a Boolean in that entry's "item" map,
 * and at least one must be true for the whiteboard entry's Visibility to report visible.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum WhiteboardItem implements CustomizeItem {
    SEND_FILE("send"),
    SAVE_TO_FILE("save");

    private String key;

    WhiteboardItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
        return settings.getWhiteboardVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }
}

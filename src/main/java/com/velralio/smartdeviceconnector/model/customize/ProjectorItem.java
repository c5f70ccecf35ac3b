/*
 * Names the projector menu's sub-entries. Each key selects a Boolean in that entry's "item" map,
 * and these flags also gate the projector entry's own visibility.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum ProjectorItem implements CustomizeItem {
    FILE_PROJECTION("proj"),
    CHECK_MACHINE_STATUS("status");

    private String key;

    ProjectorItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
        return settings.getProjectorVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }

}

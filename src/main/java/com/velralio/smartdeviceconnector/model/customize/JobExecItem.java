/*
 * Names the job execution entries. Each key selects a Boolean under "job_exec" → "item", and
 * resolve returns that flag alone through getJobExecVisibility.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public enum JobExecItem implements CustomizeItem {
    PRINT("print"),
    FILE_PROJECTION("proj"),
    SEND_FILE("send");

    private String key;

    JobExecItem(String key) {
        this.key = key;
    }

    @Nonnull
    @Override
    public Visibility resolve(@Nonnull CustomizeSettings settings) {
        return settings.getJobExecVisibility(this);
    }

    @Nonnull
    @Override
    public String getKey() {
        return key;
    }
}

/*
 * Lets a caller hold any menu entry and get its Visibility from CustomizeSettings without picking
 * the matching getter.
 */
package com.velralio.smartdeviceconnector.model.customize;

import javax.annotation.Nonnull;

public interface CustomizeItem {
    @Nonnull Visibility resolve(@Nonnull CustomizeSettings settings);
    @Nonnull String getKey();
}

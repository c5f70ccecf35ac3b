package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import javax.annotation.Nonnull;

/**
 * 機器情報取得のコールバック
 */
public interface CapabilityCallback {

    /**
     * 機器情報取得後の処理
     *
     * @param responseJson 取得したJSON
     */
    void onResult(@Nonnull String responseJson);
}

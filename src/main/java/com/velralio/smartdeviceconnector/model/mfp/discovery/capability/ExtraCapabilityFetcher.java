package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import com.velralio.mobilesdk.NetworkConnection;

import javax.annotation.Nonnull;

/**
 * 機器情報の取得手順
 */
public interface ExtraCapabilityFetcher {

    /**
     * 利用可能判定
     *
     * @param serviceName サービス名
     * @return true 利用可能
     */
    boolean isAvailable(@Nonnull String serviceName);

    /**
     * スキャナ情報の取得
     *
     * @param connection 接続情報
     * @param callback callback
     */
    void fetchCapability(@Nonnull final NetworkConnection connection,
            @Nonnull final CapabilityCallback callback);

    /**
     * プリンター情報の取得
     *
     * @param connection 接続情報
     * @param callback callback
     */
    void fetchPrintCapability(@Nonnull final NetworkConnection connection,
            @Nonnull final CapabilityCallback callback);

    
    /**
     * Fax情報の取得
     *
     * @param connection 接続情報
     * @param callback callback
     */
    void fetchFaxCapability(@Nonnull final NetworkConnection connection,
            @Nonnull final CapabilityCallback callback);
    
}

/*
 * Fallback capability fetcher placed in every ExtraCapabilityFetcherRegistry. Whether it applies
 * depends only on ValidationUtil.isValid for the service name. Scan capability is requested
 * through a ScanCapabilityLoader, while print and fax requests get an empty string at once.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import com.velralio.mobilesdk.NetworkConnection;

import javax.annotation.Nonnull;

import validation.ValidationUtil;

/**
 * 機器情報取得の手順
 */
public class DefaultExtraCapabilityFetcher implements ExtraCapabilityFetcher {

    /**
     * Package-private, so instances are created within this package, as the registry does.
     */
    DefaultExtraCapabilityFetcher() {

    }

    @Override
    public boolean isAvailable(@Nonnull String serviceName) {
        return ValidationUtil.isValid(serviceName);
    }

    /**
     * The callback runs synchronously on the calling thread, before this method returns.
     */
    @Override
    public void fetchPrintCapability(@Nonnull NetworkConnection connection, @Nonnull CapabilityCallback callback) {
        // プリンター情報は取得せず空の結果を返す
        callback.onResult("");
    }

    @Override
    public void fetchCapability(@Nonnull NetworkConnection connection, @Nonnull CapabilityCallback callback) {
        // A new loader is created for each request and owns delivering the result to the callback.
        new ScanCapabilityLoader(connection).requestCapabilities(callback);
    }

    @Override
    public void fetchFaxCapability(@Nonnull NetworkConnection connection, @Nonnull CapabilityCallback callback) {
        // Fax情報は取得せず空の結果を返す
        callback.onResult("");
    }
}

/*
 * Keeps an ordered list of capability fetchers and returns the first one whose isAvailable accepts
 * a service name. Each registry starts with a single DefaultExtraCapabilityFetcher, so the lookup
 * result depends only on that fetcher's check.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 機器情報取得の手順を保持するクラス
 */
public class ExtraCapabilityFetcherRegistry {

    private static final Logger logger = LoggerFactory.getLogger(ExtraCapabilityFetcherRegistry.class);

    private List<ExtraCapabilityFetcher> fetchers = new ArrayList<>();

    /**
     * コンストラクタ
     */
    public ExtraCapabilityFetcherRegistry() {
        // Each registry gets its own default fetcher, and no other fetcher is added in this class.
        fetchers.add(new DefaultExtraCapabilityFetcher());
    }

    /**
     * 保持している取得手順の使用可否を順に判定し、最初に使用可能なものを返却
     *
     * @param serviceName サービス名
     * @return 使用可能な取得手順。見つからない場合はnull
     */
    @Nullable
    public ExtraCapabilityFetcher findAvailableFetcher(@Nonnull String serviceName) {
        // Checks in list order and stops at the first match. When none matches, the miss is logged
        // and null is returned, so callers must check for null.
        for (ExtraCapabilityFetcher fetcher : fetchers) {
            // 使用可否をチェック
            if (fetcher.isAvailable(serviceName)) {
                logger.info("getAvailableInstance : available ExtraCapabilityFetcher is found.");
                return fetcher;
            }
        }
        logger.info("getAvailableInstance : NO available ExtraCapabilityFetcher is found.");
        return null;
    }
}

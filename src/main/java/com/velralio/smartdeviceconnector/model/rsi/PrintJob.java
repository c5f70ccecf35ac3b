/*
 * Base for cloud print jobs. It stores the access token, organization id, user id and endpoint URL
 * that subclasses send with their requests. It also defines the result values and the callback
 * through which a job reports its outcome.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import com.velralio.smartdeviceconnector.model.setting.SettingInterface;

import javax.annotation.Nonnull;

public abstract class PrintJob {
    String accessToken;
    String organizationId;
    String userId;
    String endpointUrl;

    PrintJob(String accessToken, String organizationId, String userId, String endpointUrl) {
        this.accessToken = accessToken;
        this.organizationId = organizationId;
        this.userId = userId;
        this.endpointUrl = endpointUrl;
    }

    public enum JobResult {
        INVALID_DOC_SIZE,
        INVALID_DOCS,
        DOC_STOCK_COUNT_OVER,
        NOT_CONNECTED_NETWORK,
        OTHER,
        COMPLETED
    }

    public interface JobCallback {
        public void onResult(JobResult result);
    }

    public abstract void executePrint(
            @Nonnull SettingInterface settings,
            @Nonnull PrintDocument document,
            final JobCallback callback
    );
}

/*
 * Creates print jobs that share one set of credentials and one data-center location, and answers
 * which service features the account has. Jobs of both kinds get their endpoint from
 * location.getDocsUrl().
 */
package com.velralio.smartdeviceconnector.model.rsi;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintJobFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(PrintJobFactory.class);
    private static final String CLOUD_NAME = "rsicloud";
    private String accessToken;
    private List<ServiceFeature> features;
    private String organizationId;
    private String userId;
    private DataCenterLocation location;

    PrintJobFactory(String userToken, List<ServiceFeature> features,  String organizationId,  String userId, DataCenterLocation location) {
        this.accessToken = userToken;
        this.features = features;
        this.organizationId = organizationId;
        this.userId = userId;
        this.location = location;
    };


    public enum ServiceFeature {
        RSI_SERVICE_FEATURE_TENANT_USER_FREE_PRINT,
        RSI_BACKUP,
        RSI_RESTORE,
        PRINT_CLOUD,
        KARACHI
    }

    public List<ServiceFeature> getFeatures() {
        return features;
    }

    /**
     * Returns the concrete type, so callers can use executePrintWithConfiguration, which PrintJob
     * does not declare.
     */
    public KarachiPrintJob createKarachiPrintJob() {
        return new KarachiPrintJob(
                accessToken,
                organizationId,
                userId,
                location.getDocsUrl()
        );
    }

    /**
     * Every feature value, listed or not, falls through to default and yields a PrintRequestTask
     * with the same credentials and docs URL.
     */
    public PrintJob createPrintJob(final ServiceFeature type) {
        switch(type) {
            case KARACHI:
            case RSI_SERVICE_FEATURE_TENANT_USER_FREE_PRINT:
            case PRINT_CLOUD:
            default:
                return new PrintRequestTask(
                        accessToken,
                        organizationId,
                        userId,
                        location.getDocsUrl()
                );
        }
    }

    public String getCloudName() {
        return CLOUD_NAME;
    }

    /**
     * Plain list membership: features must be non-null, and a feature absent from the list gives
     * false.
     */
    public boolean supportsFeature(ServiceFeature feature) {
        return getFeatures().contains(feature);
    }
}

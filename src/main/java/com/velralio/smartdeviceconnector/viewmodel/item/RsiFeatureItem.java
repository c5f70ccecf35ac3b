/*
 * Maps each RSI service feature shown in the app to a label, an optional icon and its
 * ServiceFeature constant. getFeature returns that constant, so a picked item can be turned into a
 * feature.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.rsi.PrintJobFactory.ServiceFeature;

/**
 * RSIサービスがサポートする機能
 */
public enum RsiFeatureItem implements ResourceItem {

    LF_PRINT(AppResources.StringIds.rsi_lf_print, AppResources.DrawableIds.ic_rsi_print,
                    ServiceFeature.RSI_SERVICE_FEATURE_TENANT_USER_FREE_PRINT),
    KARACHI_PRINT(AppResources.StringIds.rsi_karachi_print, AppResources.DrawableIds.ic_rsi_print, ServiceFeature.KARACHI),
    /**
     * Only LF_PRINT and KARACHI_PRINT carry an icon, and both use ic_rsi_print. The other three
     * pass 0.
     */
    RSI_BACKUP(AppResources.StringIds.rsi_backup, 0, ServiceFeature.RSI_BACKUP),
    RSI_RESTORE(AppResources.StringIds.rsi_restore, 0, ServiceFeature.RSI_RESTORE),
    PRINT_CLOUD(AppResources.StringIds.rsi_print_cloud, 0, ServiceFeature.PRINT_CLOUD),

    /**
     * The trailing comma before this semicolon is legal Java, so a new constant can be appended
     * without editing the line above.
     */
    ;

    /** 表示名 */
    private int nameId;
    /** アイコン */
    private int detailId;
    /** RSI feature */
    private ServiceFeature feature;

    private RsiFeatureItem(int nameId, int detailId, ServiceFeature feature) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.feature = feature;
    }

    @Override
    public int getCategory() {
        return this.detailId;
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }

    public ServiceFeature getFeature() {
        return feature;
    }
}

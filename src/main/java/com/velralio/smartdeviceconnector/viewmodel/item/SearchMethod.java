package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * 検索方法を表すEnum
 */
public enum SearchMethod implements ResourceItem {
    /** NFC */
    NFC(StringIds.NFC_LABEL, 0),
    /** QR */
    QR(StringIds.QR_LABEL, 0),
    /** BLE */
    BLE(StringIds.BLE_LABEL, 0),
    /** IPアドレス/ホスト名 */
    IP_HOST(StringIds.IP_HOST_LABEL, 0),
    /** 自動検索 */
    AUTOMATIC_SEARCH(StringIds.AUTOMATIC_SEARCH_LABEL, 0);

    /** ラベルリソースID */
    private int labelResId;
    /** カテゴリ */
    private int category;

    /**
     * コンストラクタ
     * @param labelResId ラベルリソースID
     * @param category カテゴリ
     */
    private SearchMethod(int labelResId, int category) {
        // Every method is given category 0, so category does not separate them.
        this.labelResId = labelResId;
        this.category = category;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem#getCategory()
     */
    @Override
    public int getCategory() {
        return this.category;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem#getLabelResId()
     */
    @Override
    public int getLabelResId() {
        return this.labelResId;
    }
}

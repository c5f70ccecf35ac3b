/*
 * Maps the two print job types, NORMAL and LOCKED, to the Integer codes 0 and 1.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

import javax.annotation.Nonnull;

/**
 * ジョブ種類属性(プリント)
 */
public enum PrintJobTypeAttribute implements AttributeInterface {

    /**
     * 設定 ジョブ種類(プリント)：標準
     */
    NORMAL(0),

    /**
     * 設定 ジョブ種類(プリント)：セキュアプリント
     */
    LOCKED(1);

    /**
     * ジョブ種類(プリント)対応のint値
     */
    private final Object mValue;

    /**
     * PrintJobTypeAttributeコンストラクタ
     *
     * @param value ジョブ種類(プリント)対応のint値
     */
    PrintJobTypeAttribute(final @Nonnull Object value) { mValue = value; }

    @Nonnull
    @Override
    public Object getValue() {
        return mValue;
    }
}

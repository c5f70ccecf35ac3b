/*
 * Maps the timestamp setting to the Integer codes 0, 1 and 2 returned by getValue: off, date only,
 * or date and time.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum TimeStampAttribute implements AttributeInterface {

    /**
     * 設定 タイムスタンプ：オフ
     */
    NONE(0),

    /**
     * 設定 タイムスタンプ：オン-日付
     */
    DATE(1),

    /**
     * 設定 タイムスタンプ：オン-日付＋時刻
     */
    DATE_TIME(2),
    ;

    TimeStampAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }
}

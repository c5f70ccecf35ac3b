/*
 * Maps the SMALL, MEDIUM and LARGE display size choices to the Integer codes 0, 1 and 2, which
 * getValue returns boxed as Object.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * 画面を大きくの設定の表すAttribute
 */
public enum PjsSizeAttribute implements AttributeInterface {

    /**
     * 設定 投影/ズーム：小さい
     */
    SMALL(0),

    /**
     * 設定 投影/ズーム：中くらい
     */
    MEDIUM(1),

    /**
     * 設定 投影/ズーム：大きい
     */
    LARGE(2),
    ;

    PjsSizeAttribute(Object o) {mValue = o;}

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}

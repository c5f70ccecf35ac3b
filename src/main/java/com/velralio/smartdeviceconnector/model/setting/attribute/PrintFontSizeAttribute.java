/*
 * Maps the SMALL, MEDIUM and LARGE print font sizes to the Integer codes 0, 1 and 2, which
 * getValue returns unchanged.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * フォントサイズの設定を表すAttribute
 */
public enum PrintFontSizeAttribute implements AttributeInterface {

    /**
     * 設定 フォントサイズ:小さい
     */
    SMALL(0),

    /**
     * 設定 フォントサイズ:中くらい
     */
    MEDIUM(1),

    /**
     * 設定 フォントサイズ:大きい
     */
    LARGE(2),
    ;

    PrintFontSizeAttribute(Object o) {mValue = o;}

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}

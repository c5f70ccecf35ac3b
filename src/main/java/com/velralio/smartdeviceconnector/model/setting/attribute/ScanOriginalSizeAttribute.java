/*
 * Maps scan original sizes to Integer codes: AUTO is 0, then fifteen fixed sizes are numbered 1 to
 * 15 in declaration order. The codes differ from FaxOriginalSizeAttribute; for example, _11x17SEF
 * is 9 here but 5 there.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum ScanOriginalSizeAttribute implements AttributeInterface {

    AUTO(0),
    A3SEF(1),
    B4SEF(2),
    A4LEF(3),
    A4SEF(4),
    B5LEF(5),
    B5SEF(6),
    A5LEF(7),
    A5SEF(8),
    _11x17SEF(9),
    _8Hx14SEF(10),
    _8Hx13SEF(11),
    _8Hx11LEF(12),
    _8Hx11SEF(13),
    _5Hx8HLEF(14),
    _5Hx8HSEF(15);

    /**
     * 読取サイズを表す値
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * ScanOriginalSizeAttributeコンストラクタ
     *
     * @param value 読取サイズを表す値
     */
    ScanOriginalSizeAttribute(final Object value){
        mValue = value;
    }
}

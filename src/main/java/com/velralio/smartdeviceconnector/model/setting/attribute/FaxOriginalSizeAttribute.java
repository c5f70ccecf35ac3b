/*
 * Maps fax original sizes to Integer codes. AUTO is 0, and the fixed sizes with their SEF or LEF
 * suffix are numbered 1 to 10 in declaration order.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum FaxOriginalSizeAttribute implements AttributeInterface {

    AUTO(0),

    A3SEF(1),
    B4SEF(2),
    A4LEF(3),
    A4SEF(4),
    _11x17SEF(5),
    _8Hx14SEF(6),
    _8Hx11LEF(7),
    _8Hx11SEF(8),
    _5Hx8HLEF(9),
    _5Hx8HSEF(10),
    ;

    FaxOriginalSizeAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}

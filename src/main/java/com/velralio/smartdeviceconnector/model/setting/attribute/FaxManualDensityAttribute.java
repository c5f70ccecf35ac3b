/*
 * Maps the seven manual fax density steps to the Integer values -3 through 3. Each value equals
 * its signed offset, not its ordinal.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum FaxManualDensityAttribute implements AttributeInterface {

    MINUS3(-3),
    MINUS2(-2),
    MINUS1(-1),
    PLUS0(0),
    PLUS1(1),
    PLUS2(2),
    PLUS3(3),
    ;

    FaxManualDensityAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}

/*
 * Maps each detailed page-combining layout to an Integer code, from NONE at 0 through the 4-in-1
 * vertical right-top layout at 7. The layouts cover the count, direction and starting corner, and
 * getValue returns the code.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum DetailedCombineAttribute implements AttributeInterface {

    NONE(0),
    _2_IN_1_HORIZONTAL_LEFT(1),
    _2_IN_1_HORIZONTAL_RIGHT(2),
    _2_IN_1_VERTICAL_TOP(3),
    _4_IN_1_HORIZONTAL_LEFT_TOP(4),
    _4_IN_1_HORIZONTAL_RIGHT_TOP(5),
    _4_IN_1_VERTICAL_LEFT_TOP(6),
    _4_IN_1_VERTICAL_RIGHT_TOP(7),
    ;

    DetailedCombineAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}

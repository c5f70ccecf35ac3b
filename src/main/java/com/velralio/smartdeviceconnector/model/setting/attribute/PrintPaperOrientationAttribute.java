/*
 * Maps the paper orientations SEF and LEF to the Integer codes 0 and 1. getValue returns them as
 * Object for callers to compare by equals.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * 用紙の向きの属性
 */
public enum PrintPaperOrientationAttribute implements AttributeInterface {

    /**
     * SEF
     */
    SEF(0),

    /**
     * LEF
     */
    LEF(1);

    /**
     * 用紙の向きの属性
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * PrintPaperOrientationAttributeコンストラクタ
     *
     * @param value 用紙の向きの属性
     */
    PrintPaperOrientationAttribute(final Object  value){
        mValue =  value;
    }
}

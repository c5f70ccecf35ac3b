/*
 * Maps the three print quality levels FAST, FINE and HIGH to the Integer codes 0, 1 and 2.
 * getValue returns them boxed as Object for equality comparison.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * 印刷品質属性
 */
public enum PrintQualityAttribute implements AttributeInterface {

    /**
     * 速い
     */
    FAST(0),

    /**
     * きれい
     */
    FINE(1),

    /**
     * 綺麗
     */
    HIGH(2);

    /**
     * 印刷品質属性対応のint値
     */
    private final Object mValue;

    /**
     * PrintQualityAttributeコンストラクタ
     *
     * @param status 印刷品質属性対応のint値
     */
    PrintQualityAttribute(Object status){
        mValue = status;
    }

    @Override
    public Object getValue(){
        return mValue;
    }

}

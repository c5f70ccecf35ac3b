/*
 * Maps print colour modes to Integer codes: COLOR is 0, MONOCHROME is 1, and the three black
 * two-colour pairings are 2 to 4. The order differs from CopyColorAttribute, where MONOCHROME is 0
 * and COLOR is 1.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * カラーモードの属性
 */
public enum PrintColorAttribute implements AttributeInterface {

    /**
     * カラー
     */
    COLOR(0),

    /**
     * モノクロ
     */
    MONOCHROME(1),

    /**
     * 2色：黒-マゼンタ
     */
    TWO_COLOR_BLACK_MAGENTA(2),

    /**
     * 2色：黒-シアン
     */
    TWO_COLOR_BLACK_CYAN(3),

    /**
     * 2色：黒-イエロー
     */
    TWO_COLOR_BLACK_YELLOW(4);

    /**
     * カラーの属性
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * PrintColorAttributeコンストラクタ
     * 
     * @param value カラーの属性
     */
    PrintColorAttribute(final Object  value){
        mValue =  value;
    }
}

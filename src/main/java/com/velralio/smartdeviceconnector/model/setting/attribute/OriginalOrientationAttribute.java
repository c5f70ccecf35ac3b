/*
 * Maps whether an original is placed readable or unreadable to the Integer codes 0 and 1. The code
 * is stored as Object and returned unchanged by getValue.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * 原稿の向き属性
 */
public enum OriginalOrientationAttribute implements AttributeInterface {

    /**
     * 設定 原稿の向き：読める
     */
    READABLE(0),

    /**
     * 設定 原稿の向き：読めない
     */
    UNREADABLE(1);

    /**
     * 読める読めないに対応するint値
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }
    /**
     * OriginalOrientationAttributeコンストラクタ
     *
     * @param value 読める読めないに対応するint値
     */
    OriginalOrientationAttribute(final Object  value){
        mValue =  value;
    }
}

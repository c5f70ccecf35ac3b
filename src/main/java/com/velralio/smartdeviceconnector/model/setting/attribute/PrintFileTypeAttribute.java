/*
 * Maps the printable file types JPEG, PDF and PNG to the Integer codes 0, 1 and 2. getValue
 * returns them as Object, so compare them with equals against an Integer.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * ファイルタイプの属性
 */
public enum PrintFileTypeAttribute implements AttributeInterface {

    /**
     * JPEG
     */
    JPEG(0),

    /**
     * PDF
     */
    PDF(1),

    /**
     * PNG
     */
    PNG(2);

    /**
     * ファイルタイプを表す値
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * PrintFileTypeAttributeコンストラクタ
     *
     * @param value ファイルタイプを表す値
     */
    PrintFileTypeAttribute(final Object  value){
        mValue =  value;
    }
}

package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum ScanFileFormatAttribute implements AttributeInterface {
    /**
     * 設定 ファイル形式：JPEG
     */
    JPEG(0),

    /**
     * 設定 ファイル形式：PDF MULTI PAGE
     */
    PDF_MULTI_PAGE(1);

    /**
     * ファイル形式種別を表す値
     */
    private final Object mValue;

    /**
     * JPEG is code 0 and multi-page PDF is code 1.
     */
    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * ScanFileFormatAttributeコンストラクタ
     *
     * @param value ファイル形式種別を表す値
     */
    ScanFileFormatAttribute(final Object  value){
        mValue =  value;
    }
}

package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum ScanColorAttribute implements AttributeInterface {

    /**
     * 設定 原稿の種類：グレースケール
     */
    GRAYSCALE(0),

    /**
     * 設定 原稿の種類：カラー(文字/写真)
     */
    COLOR_TEXT_PHOTO(1),

    /**
     * 設定 原稿の種類：カラー(自動)
     */
    AUTO_COLOR(2),

    /**
     * 設定 原稿の種類：モノクロ(文字)
     */
    MONOCHROME_TEXT(3),

    /**
     * 設定 原稿の種類：モノクロ(文字/写真)
     */
    MONOCHROME_TEXT_PHOTO(4),

    /**
     * 設定 原稿の種類：モノクロ(文字/線画)
     */
    MONOCHROME_TEXT_LINEART(5),

    /**
     * 設定 原稿の種類：モノクロ(網点写真)
     */
    MONOCHROME_PHOTO(6),

    /**
     * 設定 原稿の種類：カラー(高光沢紙・写真)
     */
    COLOR_GLOSSY_PHOTO(7);

    /**
     * 読取種別を表す値
     */
    private final Object mValue;

    /**
     * Codes 0 to 7 follow declaration order and do not group colour and monochrome modes together;
     * for example 7 is a colour mode after the monochrome ones.
     */
    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * ScanColorAttributeコンストラクタ
     *
     * @param value 読取種別を表す値
     */
    ScanColorAttribute(final Object  value){
        mValue =  value;
    }
}

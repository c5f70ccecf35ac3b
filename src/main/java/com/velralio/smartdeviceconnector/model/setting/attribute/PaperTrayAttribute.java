package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * The code for each tray equals its tray number, with AUTO as 0.
 */
public enum PaperTrayAttribute implements AttributeInterface {

    /**
     * 設定 給紙自動：自動
     */
    AUTO(0),

    /**
     * 設定 給紙自動：TRAY 1
     */
    TRAY1(1),

    /**
     * 設定 給紙自動：TRAY 2
     */
    TRAY2(2),

    /**
     * 設定 給紙自動：TRAY 3
     */
    TRAY3(3),

    /**
     * 設定 給紙自動：TRAY 4
     */
    TRAY4(4);

    /**
     * 給紙自動種類を表す値
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }
    /**
     * PaperTrayAttributeコンストラクタ
     *
     * @param value 給紙自動種類を表す値
     */
    PaperTrayAttribute(final Object  value){
        mValue =  value;
    }
}

/*
 * Maps paper trays to Integer codes: AUTO is 0, TRAY_1 is 1 and TRAY_2 is 2. BYPASS takes 3, ahead
 * of TRAY_3 at 4 and TRAY_4 at 5. So past tray 2, a tray's number in its name is not its code.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * 給紙トレイの属性
 */
public enum PrintPaperTrayAttribute implements AttributeInterface {

    /**
     * 自動
     */
    AUTO(0),

    /**
     * 給紙トレイ1
     */
    TRAY_1(1),

    /**
     * 給紙トレイ2
     */
    TRAY_2(2),

    /**
     * 手差しトレイ
     */
    BYPASS(3),

    /**
     * 給紙トレイ3
     */
    TRAY_3(4),

    /**
     * 給紙トレイ4
     */
    TRAY_4(5);

    /**
     * 給紙トレイ属性対応のint値
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * PrintPaperTrayAttributeコンストラクタ
     *
     * @param location 給紙トレイ属性対応のint値
     */
    PrintPaperTrayAttribute(Object location){
        mValue = location;
    }

}

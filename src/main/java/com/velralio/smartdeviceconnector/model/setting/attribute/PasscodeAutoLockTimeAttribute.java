/*
 * Maps the auto-lock delay choices to Integer values 0, 1, 5, 10 and 20. Each value equals the
 * minutes in its name rather than its position, and NONE carries 0, so compare by value, never by
 * ordinal.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum PasscodeAutoLockTimeAttribute implements AttributeInterface {

    /**
     * 設定 自動ロックまで：なし
     */
    NONE(0),

    /**
     * 設定 自動ロックまで MINUTES_1
     */
    MINUTES_1(1),

    /**
     * 設定 自動ロックまで：MINUTES_5
     */
    MINUTES_5(5),

    /**
     * 設定 自動ロックまで：MINUTES_10
     */
    MINUTES_10(10),

    /**
     * 設定 自動ロックまで：MINUTES_20
     */
    MINUTES_20(20);

    /**
     * 自動ロックまで種類を表す値
     */
    private final Object mValue;

    PasscodeAutoLockTimeAttribute(final Object  value){
        mValue =  value;
    }

    @Override
    public Object getValue(){
        return mValue;
    }

}

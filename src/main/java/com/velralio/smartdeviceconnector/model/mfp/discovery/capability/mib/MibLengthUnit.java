/*
 * Turns a length-unit code string from MIB data into a unit constant and converts integer lengths
 * between the inch and millimetre constants; every other pairing gives -1.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib;

/**
 * 長さの単位を変換するクラス
 *
 */
public enum MibLengthUnit {

    UNKNOWN("-1"), INCH("3"), MM("4");

    private final String code;

    MibLengthUnit(String code) {
        this.code = code;
    }

    /**
     * MIBに返ってくる単位の文字列からenumを取得します。
     *
     * @param code 単位のMIB値
     * @return {@link MibLengthUnit} enum
     */
    public static MibLengthUnit fromCode(String code) {
        // A null or unknown code matches no constant and yields UNKNOWN rather than an exception,
        // since equals is called on the stored code.
        for (var unit : MibLengthUnit.values()) {
            if (unit.code.equals(code)) {
                return unit;
            }
        }
        return UNKNOWN;
    }

    /**
     * 指定の単位に換算します。
     *
     * <p>INCH と MM の相互変換のみ対応しており、それ以外の指定の場合-1を返します。</p>
     *
     * @param unit 変換先の単位
     * @param value 元の値
     * @return 変換後の値
     */
    public int convert(MibLengthUnit unit, int value) {
        // Only the two cross conversions reach a return; converting a unit to itself, or to or
        // from UNKNOWN, leaves the switch and returns -1.
        switch (this) {
            case INCH -> {
                if (unit == MM) {
                    return ((value > 0) ? value + 127 : value - 127) * 254 / 100;
                } // 他の場合は後の-1返す
            }
            case MM -> {
                if (unit == INCH) {
                    int val = value * 100 / 254;
                    if (val > 0) {
                        val -= 127;
                    } else {
                        val += 127;
                    }
                    return val;
                } // 他の場合は後の-1返す
            }
            default -> {
                // 変換対応していない
            }
        }
        return -1;
    }


}

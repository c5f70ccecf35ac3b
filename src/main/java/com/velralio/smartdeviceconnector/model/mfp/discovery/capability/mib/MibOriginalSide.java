/*
 * Converts the original-side code strings reported in MIB data into enum constants, and each
 * constant into the OriginalSideAttribute values it offers through AttributeValues. fromCode picks
 * the constant and falls back to UNKNOWN. getValues on that constant gives an empty array for
 * OTHER and UNKNOWN, or one attribute for SIMPLEX and for each of the two duplex binding
 * directions.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;

/**
 * 原稿サイドを変換するクラス
 *
 */
public enum MibOriginalSide implements AttributeValues<OriginalSideAttribute> {

    /**
     * その他（未サポート）
     */
    OTHER("1") {
        @Override
        public OriginalSideAttribute[] getValues() {
            // An empty array, not null, marks a side that offers no attribute.
            return new OriginalSideAttribute[0];
        }
    },

    /**
     * 不明（未サポート）
     */
    UNKNOWN("2") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[0];
        }
    },

    /**
     * 片面
     */
    SIMPLEX("5") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.ONE_SIDE};
        }
    },

    /**
     * 両面 （上とじ）
     */
    DUPLEX_SHORT("3") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.TOP_TO_TOP};
        }
    },

    /**
     * 両面 （左とじ）
     */
    DUPLEX_LONG("4") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.TOP_TO_BOTTOM};
        }
    };

    private final String code;

    MibOriginalSide(final String code) {
        this.code = code;
    }

    /**
     * MIBの文字列からenumを取得する。
     *
     * @param code MIBの文字列
     * @return {@link MibOriginalSide} 変換後のenum
     */
    public static MibOriginalSide fromCode(final String code) {
        // Lookup goes by code value, so declaration order does not matter (SIMPLEX with "5" comes
        // before "3" and "4"); a null or unlisted code returns UNKNOWN.
        for (var side : MibOriginalSide.values()) {
            if (side.code.equals(code)) {
                return side;
            }
        }
        return UNKNOWN;
    }

}

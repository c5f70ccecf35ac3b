/*
 * Maps the MIB colour-capability code to an enum constant whose getValues lists the print colour
 * modes that capability allows.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;

public enum MibPrintColor implements AttributeValues<PrintColorAttribute> {

    /**
     * モノクロ
     */
    MONOCHROME("1") {
        @Override
        public PrintColorAttribute[] getValues() {
            return new PrintColorAttribute[]{PrintColorAttribute.MONOCHROME};
        }
    },

    /**
     * 2色
     */
    MONO_COLOR("2") {
        // Each wider capability includes the modes of the narrower ones, so MONOCHROME is present
        // in every list.
        @Override
        public PrintColorAttribute[] getValues() {
            return new PrintColorAttribute[]{PrintColorAttribute.MONOCHROME,
                    PrintColorAttribute.TWO_COLOR_BLACK_MAGENTA};
        }
    },

    /**
     * フルカラー
     */
    FULL_COLOR("4") {
        // Full colour also lists every two-colour pairing with black, not just the magenta one
        // offered by MONO_COLOR.
        @Override
        public PrintColorAttribute[] getValues() {
            return new PrintColorAttribute[]{PrintColorAttribute.MONOCHROME, PrintColorAttribute.COLOR,
                    PrintColorAttribute.TWO_COLOR_BLACK_MAGENTA, PrintColorAttribute.TWO_COLOR_BLACK_CYAN,
                    PrintColorAttribute.TWO_COLOR_BLACK_YELLOW};
        }
    };

    private final String code;

    MibPrintColor(final String code) {
        this.code = code;
    }

    /**
     * No constant has code "3"; that code, any other unlisted value, or null yields null instead
     * of a default constant.
     */
    public static MibPrintColor fromCode(final String code) {
        for (var color : MibPrintColor.values()) {
            if (color.code.equals(code)) {
                return color;
            }
        }
        return null;
    }

}

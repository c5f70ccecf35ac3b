/*
 * Recognises paper-tray names reported by the device and maps each tray constant to its
 * PrintPaperTrayAttribute. Every constant holds one or more accepted spellings, and fromName
 * returns the constant whose list contains the given name, or null when none does.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum MibPaperTray implements AttributeValues<PrintPaperTrayAttribute> {

    /**
     * AUTO
     */
    AUTO(Collections.singletonList("Auto")) {
        @Override
        public PrintPaperTrayAttribute[] getValues() {
            return new PrintPaperTrayAttribute[]{PrintPaperTrayAttribute.AUTO};
        }
    },

    /**
     * トレイ 1
     */
    TRAY1(Arrays.asList("Tray 1", "Paper Tray 1")) {
        @Override
        public PrintPaperTrayAttribute[] getValues() {
            return new PrintPaperTrayAttribute[]{PrintPaperTrayAttribute.TRAY_1};
        }
    },

    /**
     * トレイ 2
     */
    TRAY2(Arrays.asList("Tray 2", "Paper Tray 2")) {
        @Override
        public PrintPaperTrayAttribute[] getValues() {
            return new PrintPaperTrayAttribute[]{PrintPaperTrayAttribute.TRAY_2};
        }
    },

    /**
     * トレイ 3
     */
    TRAY3(Arrays.asList("Tray 3", "Paper Tray 3")) {
        @Override
        public PrintPaperTrayAttribute[] getValues() {
            return new PrintPaperTrayAttribute[]{PrintPaperTrayAttribute.TRAY_3};
        }
    },

    /**
     * トレイ 4
     */
    TRAY4(Arrays.asList("Tray 4", "Paper Tray 4")) {
        @Override
        public PrintPaperTrayAttribute[] getValues() {
            return new PrintPaperTrayAttribute[]{PrintPaperTrayAttribute.TRAY_4};
        }
    },

    /**
     * 手差しトレイ
     */
    BYPASS_TRAY(Arrays.asList("Bypass Tray", "Paper Bypass", "Paper Bypass Location")) {
        @Override
        public PrintPaperTrayAttribute[] getValues() {
            return new PrintPaperTrayAttribute[]{PrintPaperTrayAttribute.BYPASS};
        }
    };

    /**
     * Fixed lists built by Arrays.asList or Collections.singletonList; no spelling appears under
     * two constants, so a name matches at most one tray.
     */
    private final List<String> names;

    MibPaperTray(final List<String> names) {
        this.names = names;
    }

    public static MibPaperTray fromName(final String name) {
        // Unlike the code lookups of the sibling enums, a null or unlisted name gives null, so the
        // result must be checked before getValues is called on it.
        if (name == null) return null;
        for (var tray : MibPaperTray.values()) {
            for (var trayName : tray.names) {
                // Matching is exact and case-sensitive: "tray 1", or "Tray 1" with a trailing
                // space, matches nothing.
                if (name.equals(trayName)) return tray;
            }
        }
        return null;
    }

}

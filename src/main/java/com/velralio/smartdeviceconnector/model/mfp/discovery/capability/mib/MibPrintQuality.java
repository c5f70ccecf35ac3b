/*
 * Ties each print quality level to a resolution in dpi and to its PrintQualityAttribute, and
 * selects the levels reachable at a given resolution.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * 印刷品位を変換するクラス
 *
 */
public enum MibPrintQuality implements AttributeValues<PrintQualityAttribute> {

    /**
     * 高速
     */
    FAST(200) {
        @Override
        public PrintQualityAttribute[] getValues() {
            return new PrintQualityAttribute[]{PrintQualityAttribute.FAST};
        }
    },

    /**
     * きれい
     */
    FINE(300) {
        @Override
        public PrintQualityAttribute[] getValues() {
            return new PrintQualityAttribute[]{PrintQualityAttribute.FINE};
        }
    },

    /**
     * 高精細
     */
    HIGH(600) {
        @Override
        public PrintQualityAttribute[] getValues() {
            return new PrintQualityAttribute[]{PrintQualityAttribute.HIGH};
        }
    };

    /**
     * Minimum resolution the level needs; filterByDpi compares the argument against it.
     */
    private final int dpi;

    MibPrintQuality(final int dpi) {
        this.dpi = dpi;
    }

    /**
     * 指定されたDPIでフィルタリングします。
     *
     * @param dpi DPI
     * @return 該当するMibPrintQuality
     */
    public static List<MibPrintQuality> filterByDpi(int dpi) {
        var list = new ArrayList<MibPrintQuality>();
        for (var quality: MibPrintQuality.values()) {
            // Keeps each level whose dpi is at most the argument: 300 gives FAST and FINE, 600 or
            // more gives all three, and anything under 200 gives an empty list.
            if (quality.dpi <= dpi) list.add(quality);
        }
        // A new modifiable list in declaration order.
        return list;
    }

}

/*
 * Lists known paper sizes with their dimensions and a margin, maps each to its
 * PrintPaperSizeAttribute, and finds every size that fits within a given width and height.
 * findMatching shrinks each size by its margin, accepts it in either orientation, and returns the
 * hits in declaration order.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用紙サイズを変換するクラス
 *
 */
public enum MibPaperSize implements AttributeValues<PrintPaperSizeAttribute> {

    /**
     * A4 サイズ
     */
    A4(210, 297, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute.A4};
        }
    },

    /**
     * A5 サイズ
     */
    A5(210, 148, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute.A5};
        }
    },

    /**
     * A3 サイズ
     */
    A3(420, 297, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute.A3};
        }
    },

    /**
     * B4 サイズ
     */
    B4(364, 257, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute.B4};
        }
    },

    /**
     * B5 サイズ
     */
    B5(257, 182, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute.B5};
        }
    },

    /**
     * Statement サイズ
     */
    _5Hx8H(140, 216, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute._5Hx8H};
        }
    },

    /**
     * Letter サイズ
     */
    LETTER_8Hx11(216, 279, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute._8Hx11};
        }
    },

    /**
     * Ledger サイズ
     */
    _11x17(279, 432, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute._11x17};
        }
    },

    /**
     * Legal サイズ
     */
    LEGAL_8Hx14(216, 356, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute._8Hx14};
        }
    },

    /**
     * Postcard サイズ
     */
    POSTCARD(100, 148, 2) {
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute.POSTCARD};
        }
    },

    /**
     * Original サイズ
     */
    ORIGIN(0, 0, 0) {
        // With zero width, height and margin this entry passes findMatching whenever both
        // arguments are zero or more, so it is in almost every result.
        @Override
        public PrintPaperSizeAttribute[] getValues() {
            return new PrintPaperSizeAttribute[]{PrintPaperSizeAttribute.ORIGINAL};
        }
    };

    /**
     * Width and height are in the same unit as the arguments to findMatching; their order does not
     * matter because both orientations are tested (A5 lists 210 before 148).
     */
    private final int width;
    private final int height;
    /**
     * Subtracted from both width and height, so a size still matches when the given area is up to
     * this much smaller on each side.
     */
    private final int margin;

    MibPaperSize(final int width, final int height, final int margin) {
        this.width = width;
        this.height = height;
        this.margin = margin;
    }

    private int getWidthDelta() {
        return width - margin;
    }

    private int getHeightDelta() {
        return height - margin;
    }

    /**
     * 指定の幅＆高さに合う又は内部に収まるMibPaperSizeを検索します。
     *
     * @param width  幅
     * @param height 高さ
     * @return 該当するMibPaperSize
     */
    public static List<MibPaperSize> findMatching(int width, int height) {
        var list = new ArrayList<MibPaperSize>();
        for (var paper : MibPaperSize.values()) {
            int widthDelta = paper.getWidthDelta();
            int heightDelta = paper.getHeightDelta();
            // For example, findMatching(210, 297) keeps A4 (208 by 295), A5, the 5H by 8H size,
            // POSTCARD and ORIGIN. It keeps B5 only when rotated, since 180 ≤ 210 and 255 ≤ 297.
            // It drops LETTER_8Hx11 because 214 exceeds 210 one way and 277 exceeds 210 the other
            // way.
            if ((widthDelta <= width && heightDelta <= height)
                    || (widthDelta <= height && heightDelta <= width)) {
                list.add(paper);
            }
        }
        // The returned list cannot be modified; it is empty only if an argument is negative.
        return Collections.unmodifiableList(list);
    }

}

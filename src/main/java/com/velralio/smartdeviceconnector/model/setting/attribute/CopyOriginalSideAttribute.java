/*
 * Lists copy duplex modes, each with an Integer code and its own getSplitSideAttribute body. That
 * method gives the mode's pair of OriginalSideAttribute values, original side first and output
 * side second. convertFromAttrPairs turns a list of such pairs into the modes whose pair appears
 * in it.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public enum CopyOriginalSideAttribute implements AttributeInterface {

    ONE_SIDE_TO_ONE_SIDE(0) { // 片面 → 片面
        @Override
        Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute() {
            return Pair.create(OriginalSideAttribute.ONE_SIDE, OriginalSideAttribute.ONE_SIDE);
        }
    },

    ONE_SIDE_TO_TOP_TO_TOP(1) { // 片面 → 両面 左開き/右開き
        @Override
        Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute() {
            return Pair.create(OriginalSideAttribute.ONE_SIDE, OriginalSideAttribute.TOP_TO_TOP);
        }
    },

    ONE_SIDE_TO_TOP_TO_BOTTOM(2) { // 片面 → 両面 上開き
        @Override
        Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute() {
            return Pair.create(OriginalSideAttribute.ONE_SIDE, OriginalSideAttribute.TOP_TO_BOTTOM);
        }
    },

    TOP_TO_TOP_TO_TOP_TO_TOP(3) { // 両面 左開き/右開き → 両面 左開き/右開き
        @Override
        Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute() {
            return Pair.create(OriginalSideAttribute.TOP_TO_TOP, OriginalSideAttribute.TOP_TO_TOP);
        }
    },

    TOP_TO_TOP_TO_TOP_TO_BOTTOM(4) { // 両面 左開き/右開き → 両面 上開き
        @Override
        Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute() {
            return Pair.create(OriginalSideAttribute.TOP_TO_TOP, OriginalSideAttribute.TOP_TO_BOTTOM);
        }
    },

    TOP_TO_BOTTOM_TO_TOP_TO_BOTTOM(5) { // 両面 上開き → 両面 上開き
        @Override
        Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute() {
            return Pair.create(OriginalSideAttribute.TOP_TO_BOTTOM, OriginalSideAttribute.TOP_TO_BOTTOM);
        }
    },

    TOP_TO_BOTTOM_TO_TOP_TO_TOP(6) { // 両面 上開き → 両面 左開き/右開き
        @Override
        Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute() {
            return Pair.create(OriginalSideAttribute.TOP_TO_BOTTOM, OriginalSideAttribute.TOP_TO_TOP);
        }
    },

    ;

    private final Object mValue;

    CopyOriginalSideAttribute(Object value) {
        mValue = value;
    }

    @Override
    public Object getValue() {
        return mValue;
    }

    /**
     * 原稿面・出力面のペアのリストに対応する属性を返す
     *
     * @param splitSideAttrList 原稿面・出力面のペアのリスト
     * @return {@link #getSplitSideAttribute()}がリストに含まれる属性のList
     */
    public static List<CopyOriginalSideAttribute> convertFromAttrPairs(List<Pair<OriginalSideAttribute, OriginalSideAttribute>> splitSideAttrList) {
        List<CopyOriginalSideAttribute> result = new ArrayList<>();
        // Iterates the constants rather than the input, so the result follows declaration order.
        // Each mode appears at most once even if a pair repeats. An empty input gives an empty
        // list, and a null list throws NullPointerException.
        for (CopyOriginalSideAttribute copyOriginalSideAttribute : CopyOriginalSideAttribute.values()) {
            // Pair.equals compares both elements in order. So (ONE_SIDE, TOP_TO_TOP) selects
            // ONE_SIDE_TO_TOP_TO_TOP, while the reversed pair (TOP_TO_TOP, ONE_SIDE) matches no
            // constant and is ignored.
            if (splitSideAttrList.contains(copyOriginalSideAttribute.getSplitSideAttribute())) {
                result.add(copyOriginalSideAttribute);
            }
        }
        return result;
    }

    /**
     * 原稿面と出力面の組を返す
     *
     * @return 原稿面・出力面のペア
     */
    abstract Pair<OriginalSideAttribute, OriginalSideAttribute> getSplitSideAttribute();

}

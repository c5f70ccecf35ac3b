/*
 * Lists three original side choices, one single-sided and two double-sided. Each has a label, its
 * own icon drawable and the OriginalSideAttribute of the same name. The declaration order
 * ONE_SIDE, TOP_TO_TOP, TOP_TO_BOTTOM is the order values() returns.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;

public enum OriginalSide implements ValuedItem {
    /** 原稿面の向き（片面） */
    ONE_SIDE(AppResources.StringIds.original_side_one_side, AppResources.DrawableIds.ic_original_side_one_side, OriginalSideAttribute.ONE_SIDE),
    /** 原稿面の向き（両面：上下同じ） */
    TOP_TO_TOP(AppResources.StringIds.original_side_top_to_top, AppResources.DrawableIds.ic_original_side_top_to_top, OriginalSideAttribute.TOP_TO_TOP),
    /** 原稿面の向き（両面：上下反対） */
    TOP_TO_BOTTOM(AppResources.StringIds.original_side_top_to_bottom, AppResources.DrawableIds.ic_original_side_top_to_bottom, OriginalSideAttribute.TOP_TO_BOTTOM);

    /** 表示名 */
    private int nameId;
    /** アイコン */
    private int detailId;
    /** 属性 */
    private AttributeInterface attribute;

    /**
     * コンストラクター
     * 
     * @param nameId
     * @param detailId
     * @param attribute
     */
    private OriginalSide(int nameId, int detailId, AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        // Returns the icon drawable given as the second constructor argument, which all three
        // constants supply.
        return this.detailId;
    }

    @Override
    public Object getValue() {
        // Forwards to the attribute, so callers see whatever value OriginalSideAttribute defines
        // for that constant.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }
}

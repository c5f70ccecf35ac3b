/*
 * Offers three original side choices: one-sided, and two duplex bindings, top to top and top to
 * bottom. Each constant keeps a label string id, an icon drawable id and the side attribute whose
 * value identifies it when settings and device capabilities are matched.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;

public enum OriginalSideItem implements ValuedItem {
    ONE_SIDE(StringIds.original_side_one_side, DrawableIds.icon_original_side_one_side, OriginalSideAttribute.ONE_SIDE),
    TOP_TO_TOP(StringIds.original_side_top_to_top, DrawableIds.icon_original_side_top_to_top, OriginalSideAttribute.TOP_TO_TOP),
    TOP_TO_BOTTOM(StringIds.original_side_top_to_bottom, DrawableIds.icon_original_side_top_to_bottom, OriginalSideAttribute.TOP_TO_BOTTOM),
    ;

    private int titleId;
    private int descriptionId;
    private AttributeInterface attribute;

    OriginalSideItem(int titleId, int descriptionId, AttributeInterface attribute) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory(){
        // Returns the icon drawable id given as the second constructor argument.
        return this.descriptionId;
    }

    @Override
    public Object getValue() {
        // Delegates to the attribute, so two items with equal attribute values count as the same
        // setting.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }
}

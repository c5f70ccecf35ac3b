/*
 * Lists the three projection sizes offered as options, each pairing a label resource ID and
 * category 0 with an IwbProjectionSizeAttribute. getValue exposes that attribute's value, so the
 * size option group can match a stored setting against these items.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.IwbProjectionSizeAttribute;

public enum ProjectionSizeItem implements ValuedItem {

    SMALL(StringIds.SMALL_LABEL, 0, IwbProjectionSizeAttribute.SMALL),

    MEDIUM(StringIds.MEDIUM_LABEL, 0, IwbProjectionSizeAttribute.MEDIUM),

    LARGE(StringIds.LARGE_LABEL, 0, IwbProjectionSizeAttribute.LARGE);

    /** ラベルリソースID */
    private int labelResId;
    /** カテゴリ */
    private int category;
    /** サイズ属性 */
    private AttributeInterface sizeAttribute;

    /**
     * コンストラクタ
     *
     * @param labelResId ラベルリソースID
     * @param category カテゴリ
     * @param sizeAttribute サイズ属性
     */
    private ProjectionSizeItem(int labelResId, int category, AttributeInterface sizeAttribute) {
        this.labelResId = labelResId;
        this.category = category;
        this.sizeAttribute = sizeAttribute;
    }

    @Override
    public int getCategory() {
        return this.category;
    }

    /**
     * サイズ属性の値を返します。
     * 
     * @return サイズ属性の値
     */
    @Override
    public Object getValue() {
        // Delegates to the attribute, so an item matches a stored value exactly when its
        // attribute's value equals it; OptionGroupItem.findSelectedOption relies on this
        // comparison for the size group.
        return this.sizeAttribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.labelResId;
    }
}

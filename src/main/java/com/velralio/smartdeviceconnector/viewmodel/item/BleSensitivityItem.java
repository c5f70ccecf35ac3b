/*
 * Defines three selectable sensitivity levels, each tying a label resource ID and category 0 to
 * one BleSensitivityAttribute, so that a chosen list entry can be mapped back to its attribute
 * through getSensitivity.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.BleSensitivityAttribute;

public enum BleSensitivityItem implements ResourceItem {

    NORMAL(StringIds.NORMAL_LABEL, 0, BleSensitivityAttribute.NORMAL),

    HIGHER(StringIds.HIGHER_LABEL, 0, BleSensitivityAttribute.HIGHER),

    HIGHEST(StringIds.HIGHEST_LABEL, 0, BleSensitivityAttribute.HIGHEST);

    /** ラベルリソースID */
    private int labelResId;
    /** カテゴリ */
    private int category;
    /** 感度属性 */
    private BleSensitivityAttribute sensitivity;
    /**
     * Holds a second copy of the label resource ID, because the constructor sets it from
     * labelResId; getResId and getLabelResId therefore return the same number for every constant.
     */
    private int resId;

    /**
     * コンストラクタ
     *
     * @param labelResId ラベルリソースID
     * @param category カテゴリ
     * @param sensitivity 感度属性
     */
    private BleSensitivityItem(int labelResId, int category, BleSensitivityAttribute sensitivity) {
        this.labelResId = labelResId;
        this.category = category;
        this.sensitivity = sensitivity;
        this.resId = labelResId;
    }

    @Override
    public int getCategory() {
        return this.category;
    }

    @Override
    public int getLabelResId() {
        return this.labelResId;
    }

    /**
     * BleSensitivityAttributeを返します。
     * 
     * @return BleSensitivityAttribute
     */
    public BleSensitivityAttribute getSensitivity() {
        return this.sensitivity;
    }

    public int getResId() {
        return this.resId;
    }

}

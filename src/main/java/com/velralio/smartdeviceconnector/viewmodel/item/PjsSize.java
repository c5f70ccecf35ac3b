/*
 * Lists the three PJS size choices, SMALL, MEDIUM and LARGE, each with a label string and the
 * PjsSizeAttribute of the same name. They are the children of PjsOptionGroup.SIZE, whose
 * findSelectedOption compares each getValue with the stored setting.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PjsSizeAttribute;

public enum PjsSize implements ValuedItem {

    /** 印刷-用紙-サイズ-用紙サイズ-小 */
    SMALL(AppResources.StringIds.pjs_size_small, 0, PjsSizeAttribute.SMALL),
    /** 印刷-用紙-サイズ-用紙サイズ-中 */
    MEDIUM(AppResources.StringIds.pjs_size_medium, 0, PjsSizeAttribute.MEDIUM),
    /** 印刷-用紙-サイズ-用紙サイズ-大 */
    LARGE(AppResources.StringIds.pjs_size_large, 0, PjsSizeAttribute.LARGE);

    /** 表示名ID */
    private int nameId;
    /** アイコン */
    private int detailId;
    /** 属性 */
    private AttributeInterface attribute;

    /**
     * コンストラクタ
     * 
     * @param nameId
     * @param detailId
     * @param attribute
     */
    private PjsSize(int nameId, int detailId, AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        // All three constants pass 0, so this returns 0 as the icon ID for every size.
        return this.detailId;
    }

    @Override
    public Object getValue() {
        // This is the value that findSelectedOption matches using equals.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }
}

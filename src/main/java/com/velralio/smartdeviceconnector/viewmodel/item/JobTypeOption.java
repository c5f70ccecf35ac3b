/*
 * Offers the normal and locked print job types as selectable items, each linking a label string to
 * a PrintJobTypeAttribute. PrintSetting.JOBTYPE matches their values against the saved setting and
 * the printer's reported secure print types.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum JobTypeOption implements ValuedItem {
    NORMAL(StringIds.job_type_normal, 0, PrintJobTypeAttribute.NORMAL),
    LOCKED(StringIds.job_type_locked, 0, PrintJobTypeAttribute.LOCKED);

    private int titleResId;
    private int descriptionResId;
    private AttributeInterface attribute;

    /**
     * Both constants pass 0 as the second argument, so getCategory returns 0.
     */
    JobTypeOption(int resId, int category, AttributeInterface attribute) {
        this.titleResId = resId;
        this.descriptionResId = category;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        return descriptionResId;
    }

    @Override
    public Object getValue() {
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}

/*
 * Pairs each scan file format choice with a label string id, an icon drawable id and the scan
 * attribute it stands for, so a list can show the choice and a stored job setting can be matched
 * against it. PDF maps to the multi-page PDF attribute.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;

public enum FileFormatItem implements ValuedItem {
    JPEG(StringIds.file_format_jpeg, DrawableIds.icon_file_format_jpeg, ScanFileFormatAttribute.JPEG),
    PDF(StringIds.file_format_pdf, DrawableIds.icon_file_format_pdf, ScanFileFormatAttribute.PDF_MULTI_PAGE),
    ;

    private int titleId;
    private int descriptionId;
    private AttributeInterface attribute;

    FileFormatItem(int titleId, int descriptionId, AttributeInterface attribute) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory(){
        // Returns the icon drawable id passed second to the constructor, not a string id.
        return this.descriptionId;
    }

    @Override
    public Object getValue() {
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }
}

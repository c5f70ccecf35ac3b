/*
 * Describes the two info list entries, PROJECCT and DEVICE_INFO, each a label string paired with
 * an icon drawable that getCategory returns.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

public enum InfoItem implements ResourceItem {

    /**
     * Code that refers to this constant must use this exact spelling.
     */
    PROJECCT(AppResources.StringIds.info_project, AppResources.DrawableIds.ic_info_project),
    DEVICE_INFO(AppResources.StringIds.info_device_info, AppResources.DrawableIds.ic_info_device_info);

    private int nameId;
    private int detailId;

    private InfoItem(int nameId, int detailId) {
        this.nameId = nameId;
        this.detailId = detailId;
    }

    @Override
    public int getCategory() {
        return this.detailId;
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }
}

/*
 * Enumerates the AUTH_REGISTER and CREATE_SHORTCUT actions offered in a list, each holding a label
 * resource ID and category 0 that its getters return unchanged.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum ShortcutActionItem implements ResourceItem {

    AUTH_REGISTER(StringIds.AUTH_REGISTER_LABEL, 0),

    CREATE_SHORTCUT(StringIds.CREATE_SHORTCUT_LABEL, 0);

    /** ラベルリソースID */
    private int labelResId;

    /** カテゴリ */
    private int category;

    private ShortcutActionItem(int labelResId, int category) {
        this.labelResId = labelResId;
        this.category = category;
    }

    @Override
    public int getCategory() {
        return this.category;
    }

    @Override
    public int getLabelResId() {
        return this.labelResId;
    }
}

/*
 * Enumerates the backup and restore entries of a list, each holding a label resource ID and a
 * category, which is 0 for both, that the getters return unchanged.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum BackupRestoreItem implements ResourceItem {

    BACKUP(StringIds.BACKUP_LABEL, 0),

    RESTORE(StringIds.RESTORE_LABEL, 0);

    /** ラベルリソースID */
    private int labelResId;
    /** カテゴリ */
    private int category;

    private BackupRestoreItem(int labelResId, int category) {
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

/*
 * Maps each save action to a layout resource ID, read back through getSaveId. Unlike the item
 * enums, it implements no item interface and carries no label.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * Save Action
 *
 */
public enum SaveAction {
    FILE_PREVIEW_SAVE(AppResources.LayoutIds.file_preview_save),
    SCAN_PREVIEW_SAVE(AppResources.LayoutIds.scan_preview_save),
    BACKUP_SAVE(AppResources.LayoutIds.backup_save),
    RESTORE_SAVE(AppResources.LayoutIds.restore_save),
    ;

    private int saveId;

    private SaveAction(int saveId) {
        this.saveId = saveId;
    }
    public int getSaveId() {
        return saveId;
    }

}

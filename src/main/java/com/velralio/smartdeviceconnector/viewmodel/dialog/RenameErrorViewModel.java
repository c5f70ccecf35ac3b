package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when renaming fails. It only supplies the type and the shared error title.
 */
public class RenameErrorViewModel extends DialogViewModel {

    /**
     * The failed rename is not stored. This dialog only gives its type and the common error title.
     */
    protected RenameErrorViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        // With the title shared, this type is the sole difference from the other error dialogs.
        return DialogType.RENAME_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.errorTitle;
    }
}

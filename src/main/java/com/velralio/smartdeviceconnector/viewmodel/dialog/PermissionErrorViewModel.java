package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when the account may not access the storage. It only supplies the type and the shared error title.
 */
public class PermissionErrorViewModel extends DialogViewModel {

    /**
     * The refused access is not recorded here. Only the dialog type and the shared error title are
     * supplied.
     */
    protected PermissionErrorViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        // Since every error dialog shares errorTitle, this type is what makes this one distinct.
        return DialogType.PERMISSION_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.errorTitle;
    }
}

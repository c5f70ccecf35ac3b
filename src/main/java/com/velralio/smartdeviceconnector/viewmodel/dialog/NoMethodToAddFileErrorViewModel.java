package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when no way to add a file is available. It only supplies the type and the shared error title.
 */
public class NoMethodToAddFileErrorViewModel extends DialogViewModel {

    /**
     * No detail about why adding failed is kept. The dialog supplies only its type and the shared
     * title.
     */
    protected NoMethodToAddFileErrorViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        // The title matches the other error dialogs, so this type alone tells them apart.
        return DialogType.NO_METHOD_TO_ADD_FILE_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.errorTitle;
    }
}

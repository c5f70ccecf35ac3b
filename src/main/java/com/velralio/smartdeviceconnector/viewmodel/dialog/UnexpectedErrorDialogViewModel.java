/*
 * Error dialog for an unexpected failure, marked by its UNEXPECTED_ERROR type and titled with the
 * N5 string resource, bound to the parent file list view model.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Unexpected error dialog event handler
 *
 */
public class UnexpectedErrorDialogViewModel extends DialogViewModel {

    /**
     * Create view model
     *
     * @param fileListViewModel Parent view model
     */
    protected UnexpectedErrorDialogViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.UNEXPECTED_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return AppResources.StringIds.N5;
    }
}

package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Upload size too large error dialog event handler
 *
 */
public class UploadSizeTooLargeErrorDialogViewModel extends DialogViewModel {

    /**
     * Create view model
     *
     * @param fileListViewModel Parent view model
     */
    protected UploadSizeTooLargeErrorDialogViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    /**
     * Error dialog with a title only.
     */
    @Override
    public DialogType getDialogType() {
        return DialogType.UPLOAD_SIZE_TOO_LARGE_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return AppResources.StringIds.i4;
    }
}

package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when the storage's settings cannot be read. It only supplies the type and the shared error title.
 */
public class LynxGetCapabilityErrorViewModel extends DialogViewModel {

    /**
     * Nothing about the failed read is stored. This dialog carries only its type and the shared
     * error title.
     */
    protected LynxGetCapabilityErrorViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        // This type is the only thing that distinguishes this dialog, since every error dialog
        // uses errorTitle.
        return DialogType.LYNX_GET_CAPABILITY_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.errorTitle;
    }
}

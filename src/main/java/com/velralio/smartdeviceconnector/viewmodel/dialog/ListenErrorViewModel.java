package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when listing a folder fails. It only supplies the type and the shared error title.
 */
public class ListenErrorViewModel extends DialogViewModel {

    /**
     * Nothing about the failed listing is kept. The dialog shows only its type and the shared
     * title.
     */
    protected ListenErrorViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.LISTEN_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        // The title is shared, so only the type sets this dialog apart.
        return StringIds.errorTitle;
    }
}

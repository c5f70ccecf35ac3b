package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Capacity lack error dialog event handler
 *
 */
public class CapacityLackErrorDialogViewModel extends DialogViewModel {

    /**
     * Create view model
     *
     * @param fileListViewModel Parent view model
     */
    protected CapacityLackErrorDialogViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    /**
     * Error dialog with a title only.
     */
    @Override
    public DialogType getDialogType() {
        return DialogType.CAPACITY_LACK_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return AppResources.StringIds.p3;
    }
}

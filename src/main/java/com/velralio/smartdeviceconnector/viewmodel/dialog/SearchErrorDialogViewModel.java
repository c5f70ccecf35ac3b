/*
 * Error dialog for a failed search, marked by its SEARCH_ERROR type and titled with the L5 string
 * resource, bound to the parent file list view model.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Search error dialog event handler
 *
 */
public class SearchErrorDialogViewModel extends DialogViewModel {

    /**
     * Create view model
     *
     * @param fileListViewModel Parent view model
     */
    protected SearchErrorDialogViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.SEARCH_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return AppResources.StringIds.L5;
    }
}

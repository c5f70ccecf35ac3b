/*
 * Describes the error dialog for a failed download: it sets the dialog type to DOWNLOAD_ERROR and
 * uses the shared error title, and inherits every other getter and the no-op callbacks from
 * DialogViewModel.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

public class DownloadErrorViewModel extends DialogViewModel {

    /**
     * コンストラクタ
     *
     * @param fileListViewModel FileListFragment用のViewModel
     */
    protected DownloadErrorViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.DOWNLOAD_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.errorTitle;
    }
}

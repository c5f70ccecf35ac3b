package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when ZenriFen is not installed. Only the type and title are set.
 */
public class ZenriFenNotInstallViewModel extends DialogViewModel {

    /**
     * コンストラクタ
     *
     * @param fileListViewModel FileListFragment用のViewModel
     */
    protected ZenriFenNotInstallViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.DOCS_CONNECT_NOT_INSTALL;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.zenriFenNotInstallTitle;
    }
}

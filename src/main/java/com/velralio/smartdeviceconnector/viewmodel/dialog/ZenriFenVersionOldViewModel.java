package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when the installed ZenriFen is too old. Only the type and title are set.
 */
public class ZenriFenVersionOldViewModel extends DialogViewModel {

    /**
     * コンストラクタ
     *
     * @param fileListViewModel FileListFragment用のViewModel
     */
    protected ZenriFenVersionOldViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.DOCS_CONNECT_VERSION_OLD;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.zenriFenVersionOldTitle;
    }
}

package com.velralio.smartdeviceconnector.viewmodel.page;

import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * A folder select page that shows an options dialog when a folder is chosen.
 */
public class FolderSelectReturnPageViewModel extends FolderSelectPageViewModel {

    protected FolderSelectReturnPageViewModel(FileListViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Choosing a folder here opens the options dialog instead of posting the folder response.
     */
    @Override
    protected void sendFolderResponse() {
        //フォルダが選択されたらオプションダイアログを表示
        fileListViewModel.showOptionsDialog();
    }
}

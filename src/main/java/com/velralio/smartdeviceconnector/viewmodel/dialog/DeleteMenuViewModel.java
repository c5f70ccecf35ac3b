/*
 * Backs the delete confirmation dialog for one storage entry. It supplies the dialog type, title
 * and OK label, and on OK it asks FileListViewModel to delete the entry captured at construction.
 * Cancel keeps the inherited no-op, so nothing is deleted unless OK is pressed.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import app.events.IndexEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteMenuViewModel extends DialogViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(DeleteMenuViewModel.class);

    /**
     * ファイル情報
     */
    private StorageEntry storageEntry = null;

    /**
     * コンストラクタ
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param storageEntry1 ストレージエントリ
     */
    protected DeleteMenuViewModel(FileListViewModel fileListViewModel, StorageEntry storageEntry1) {
        super(fileListViewModel);

        logger.trace("CreateMenuViewModel(FileListFragmentViewModel, StorageEntry) - start");

        // The entry is kept as given, and the delete call later receives this same object, null
        // included.
        this.storageEntry = storageEntry1;

        logger.trace("CreateMenuViewModel(FileListFragmentViewModel, StorageEntry) - end");
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.DELETE_MENU;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.deleteMenuTitle;
    }

    @Override
    public Integer getOkButtonResId() {
        return StringIds.okLabel;
    }


    /**
     * ＜コールバック＞　OKボタンが選択されました。
     *
     * ファイルを削除する。
     *
     * @param dialogEvent DialogOnClickOkEvent
     */
    @Override
    public void onOkClick(final IndexEvent dialogEvent) {

        logger.trace("subscribe(DialogOnClickOkEvent) - start");

        // The list view model does the deletion; this method only relays the OK tap and ignores
        // the event's contents.
        fileListViewModel.deleteFile(this.storageEntry);

        logger.trace("subscribe(DialogOnClickOkEvent) - end");
    }

}

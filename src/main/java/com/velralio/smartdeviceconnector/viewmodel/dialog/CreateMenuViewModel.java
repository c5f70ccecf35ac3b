/*
 * Serves the name-input dialog for both creating a folder and renaming an entry. The factory
 * builds it for RENAME_MENU and for CREATE_MENU, and getDialogType reports CREATE_MENU in both
 * cases. What OK does depends only on whether a storage entry was supplied: with no entry the
 * entered name becomes a new folder, and with an entry that entry is renamed.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.FileNameViewModel;

import app.events.DataEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateMenuViewModel extends DialogViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(CreateMenuViewModel.class);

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
    protected CreateMenuViewModel(FileListViewModel fileListViewModel, StorageEntry storageEntry1) {
        super(fileListViewModel);

        logger.trace("CreateMenuViewModel(FileListFragmentViewModel, StorageEntry) - start");

        // A null entry here makes onInputOk create a folder later instead of renaming.
        this.storageEntry = storageEntry1;

        logger.trace("CreateMenuViewModel(FileListFragmentViewModel, StorageEntry) - end");
    }

    /**
     * ＜ゲッター＞　ファイル名
     *
     * @return String 空「""」を設定
     */
    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.CREATE_MENU;
    }

    /**
     * ＜ゲッター＞　OKボタンラベルのリソースIDを取得します。
     *
     * @return Integer OKボタンラベルのリソースID
     */
    @Override
    public Integer getOkButtonResId() {
        return StringIds.createMenuOk;
    }

    /**
     * ＜コールバック＞　ダイアログのOKボタンが選択されました。
     *
     * 入力した値を取得し保存する。
     *
     * @param event ValueInputDialogOnClickOkEvent
     */
    @Override
    public void onInputOk(final DataEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

        // ViewModelを取得
        FileNameViewModel fileNameViewModel = (FileNameViewModel) event.getViewModel();

        // 新しいファイル名
        String newName = fileNameViewModel.getFileName();

        // Example: opened from the add menu with no entry, typing a name creates a folder with
        // that name; opened from a file's rename option, the entry is present, so the same name
        // renames that entry instead.
        if (this.storageEntry == null) {
            // フォルダ作成
            fileListViewModel.createFolder(newName);
        }
        else {
            // リネーム
            fileListViewModel.renameFile(this.storageEntry, newName);
        }

        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
    }

}

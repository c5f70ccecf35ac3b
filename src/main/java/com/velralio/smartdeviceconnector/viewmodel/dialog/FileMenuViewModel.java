/*
 * Backs the per-file context menu that offers delete and rename. getSelectItems builds a list of
 * label string ids and returns the resolved labels in the same order. onSelect maps the chosen
 * index back through that list to open either the delete confirmation or the rename dialog for the
 * same storage entry. Both methods use selectItemCodes, so the labels must be fetched before a
 * selection is handled; until then the list is empty and any selection is ignored.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import java.util.ArrayList;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import app.events.BusEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileMenuViewModel extends DialogViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(FileMenuViewModel.class);

    /**
     * 選択肢項目コードリスト
     */
    private ArrayList<Integer> selectItemCodes = new ArrayList<>();

    /**
     * ファイル情報
     */
    private StorageEntry storageEntry = null;

    /**
     * ＜コンストラクタ＞
     *
     * 引数を保存する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param storageEntry1 ストレージエントリ
     */
    protected FileMenuViewModel(FileListViewModel fileListViewModel, StorageEntry storageEntry1) {
        super(fileListViewModel);

        logger.trace("FileMenuViewModel(FileListFragmentViewModel, StorageEntry) - start");

        this.storageEntry = storageEntry1;

        logger.trace("FileMenuViewModel(FileListFragmentViewModel, StorageEntry) - end");
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.FILE_MENU;
    }


    /**
     * ＜ゲッター＞　メニューのラベル項目配列を取得します。
     *
     * @return String メニューのラベル項目配列
     */
    @Override
    public String[] getSelectItems() {
        logger.trace("getSelectItems() - start");

        // Rebuilds the code list on each call so repeated calls do not append the same codes
        // again; onSelect indexes into this list.
        this.selectItemCodes = new ArrayList<>();

        this.selectItemCodes.add(StringIds.fileMenuDelete);
        this.selectItemCodes.add(StringIds.fileMenuRename);

        String[] selectItems = new String[this.selectItemCodes.size()];

        for (final Integer code : this.selectItemCodes) {
            // Each label goes at its code's index and is resolved through the list view model's
            // getString; for example, delete lands at 0 and rename at 1.
            selectItems[this.selectItemCodes.indexOf(code)] = fileListViewModel.getString(code);
        }

        logger.trace("getSelectItems() - end");
        return selectItems;
    }

    /**
     * ＜ゲッター＞　OKボタンラベルのリソースIDを取得します。
     *
     * @return Integer OKボタンラベルのリソースID
     */
    @Override
    public Integer getOkButtonResId() {
        return StringIds.okLabel;
    }

    /**
     * ＜コールバック＞　選択肢が選択されました。
     *
     * 選択した機能を実行するダイアログを表示する。
     *
     * @param dialogEvent DialogSelectEvent
     */
    @Override
    public void onSelect(final BusEvent dialogEvent) {
        logger.trace("subscribe(DialogSelectEvent) - start");

        try {
            // Looks up the event's index in the list built by getSelectItems: index 0 opens
            // DELETE_MENU, index 1 opens RENAME_MENU, and an index outside the list throws and is
            // caught below.
            if (this.selectItemCodes.get(dialogEvent.getIndex()) == StringIds.fileMenuDelete) {
                // ファイル削除
                logger.info(LogMessages.formatStart("Storage Operation, storage_type: " + fileListViewModel.getStorageService().getStorageType().getScheme() + ", operation_type: delete"));
                logger.info(LogMessages.formatInput(LogMessages.describeItemType(this.storageEntry.getType())));
                // Logs the storage scheme, the operation and the item type, then opens the delete
                // confirmation for the same entry.
                fileListViewModel.showMenu(DialogType.DELETE_MENU, this.storageEntry);
            } else if (this.selectItemCodes.get(dialogEvent.getIndex()) == StringIds.fileMenuRename) {
                // 名前変更
                logger.info(LogMessages.formatStart("Storage Operation, storage_type: " + fileListViewModel.getStorageService().getStorageType().getScheme() + ", operation_type: rename"));
                logger.info(LogMessages.formatInput(LogMessages.describeItemType(this.storageEntry.getType())));
                fileListViewModel.showMenu(DialogType.RENAME_MENU, this.storageEntry);
            }
        } catch (IndexOutOfBoundsException e) {
            // An unmatched index is only traced, so no dialog opens and no error is shown.
            logger.trace("subscribe(DialogSelectEvent) - error", e);
        }

        logger.trace("subscribe(DialogSelectEvent) - end");
    }

}

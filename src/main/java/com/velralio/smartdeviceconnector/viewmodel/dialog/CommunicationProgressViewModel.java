/*
 * Backs the cancellable communication-progress dialog by reporting its dialog type, title string
 * and body layout, and by forwarding a cancel tap to the StorageService command listener it was
 * built with. The listener is fixed in the constructor and may be null, as when
 * DialogViewModel.createMenu builds this dialog; a cancel tap then only logs.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import app.events.CountEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationProgressViewModel extends DialogViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(CommunicationProgressViewModel.class);

    /**
     * 通信のリスナー
     */
    private StorageService.CommandListener commandListener = null;

    /**
     * コンストラクタ
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param commandListener CommandListener StorageServiceのリスナクラス
     */
    protected CommunicationProgressViewModel(FileListViewModel fileListViewModel, StorageService.CommandListener commandListener) {
        super(fileListViewModel);
        logger.trace("CommunicationProgressViewModel(FileListFragmentViewModel, CommandListener) - start");

        this.commandListener = commandListener;

        logger.trace("CommunicationProgressViewModel(FileListFragmentViewModel, CommandListener) - end");
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.COMMUNICATION_PROGRESS;
    }

    @Override
    public Integer getTitleResId() {
        return StringIds.communicationProgressTitle;
    }

    @Override
    public Integer getMessageResId() {
        // Returns a layout resource id, not a string id, through the message getter.
        return AppResources.LayoutIds.dialog_communication_progress;
    }

    /**
     * ＜コールバック＞　キャンセルボタンが選択されました。
     *
     * @param event 通知イベント
     */
    @Override
    public void onCancelClick(final CountEvent event) {
        logger.trace("subscribe(DialogOnClickCancelEvent) - start");

        // コマンド実行のキャンセルを要求
        if (commandListener != null) {
            // Asks the running storage command to stop; the null check keeps dialogs built without
            // a listener from throwing here.
            commandListener.cancel();
        }

        logger.trace("subscribe(DialogOnClickCancelEvent) - end");
    }




}

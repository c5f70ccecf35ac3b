/*
 * Drives the file-name dialog shown when a new file is created. It holds the file type, a file
 * that already exists, and a flag that says whether that file is removed on cancel; the file's
 * current name seeds the input. OK reads the entered name from the FileNameViewModel carried by
 * the event and passes it, with the other three values, to FileListViewModel.createFile. Cancel
 * clears the list view model's pending create files and, if the flag is set, deletes the file.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import java.io.File;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.FileNameViewModel;

import app.events.DataEvent;
import app.events.CountEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateFileViewModel extends DialogViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(CreateFileViewModel.class);

    /**
     * ファイルタイプ
     */
    private FileTypeMapper.FileType fileType;


    /**
     * ファイル
     */
    private File file;


    /**
     * ダイアログキャンセル時にファイルを削除するか否か
     * true:削除する
     * false:削除しない
     */
    private boolean deleteFileOnCancel;


    /**
     * コンストラクタ
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param fileType1 ファイルのタイプ
     * @param file1 ファイル
     * @param deleteFileOnCancel ダイアログキャンセル時にファイルを削除する場合はtrue、それ以外はfalse。
     */
    protected CreateFileViewModel(FileListViewModel fileListViewModel, FileTypeMapper.FileType fileType1, File file1, boolean deleteFileOnCancel) {
        super(fileListViewModel);

        logger.trace("CreateMenuViewModel(FileListFragmentViewModel, StorageEntry) - start");

        this.fileType = fileType1;
        this.file = file1;
        this.deleteFileOnCancel = deleteFileOnCancel;

        logger.trace("CreateMenuViewModel(FileListFragmentViewModel, StorageEntry) - end");
    }

    /**
     * ＜ゲッター＞　ファイル名
     *
     * @return String ファイル名
     */
    @Override
    public String getFileName() {
        // Suggests the existing file's name; a null file would throw a NullPointerException here.
        return this.file.getName();
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.CREATE_FILE;
    }




    /**
     * ＜ゲッター＞　OKボタンラベルのリソースIDを取得します。
     *
     * @return Integer OKボタンラベルのリソースID
     */
    @Override
    public Integer getOkButtonResId() {
        return StringIds.createFileOk;
    }


    /**
     * ＜コールバック＞　ダイアログキャンセルが実行されました。
     *
     * @param dialogEvent DialogOnClickCancelEvent
     */
    @Override
    public void onCancelClick(final CountEvent dialogEvent) {

        logger.trace("subscribe(DialogOnClickCancelEvent) - start");

        // Clears the pending create files whether or not the file itself is deleted.
        fileListViewModel.setPendingCreateFiles(null);

        if (deleteFileOnCancel) {
            // Deletes by path and recursively, so a directory passed as the file is removed along
            // with its contents.
            FileUtils.deleteRecursively(file.getPath());
        }

        logger.trace("subscribe(DialogOnClickCancelEvent) - end");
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
        // Expects the event to carry a FileNameViewModel; any other view model makes the cast
        // below throw ClassCastException.
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

        // ViewModelを取得
        FileNameViewModel fileNameViewModel = (FileNameViewModel) event.getViewModel();

        // 新しいファイル名
        String newName = fileNameViewModel.getFileName();

        // The delete flag is passed on as well, so createFile gets the same setting the cancel
        // path would have used.
        fileListViewModel.createFile(newName, fileType, file, deleteFileOnCancel);
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
    }
}

/*
 * Base type for the dialog view models used by the file list and RSI screens, together with the
 * static factories that create them. Callers pick a factory by the data a dialog needs (an error
 * type, a storage entry, a file to create, a command listener or a traffic size) and pass a
 * DialogType. Each switch-based factory returns null for any type it does not handle. Subclasses
 * override getDialogType and the getters and callbacks they need; the defaults here return null,
 * zero or false and ignore every event.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.RsiViewModel;

import app.events.BusEvent;
import app.events.DataEvent;
import app.events.CountEvent;
import app.events.IndexEvent;
import app.events.PageEvent;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DialogViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(DialogViewModel.class);

    /**
     * Viewに紐づくViewModel
     */
    protected FileListViewModel fileListViewModel = null;

    /**
     * ダイアログの種別
     */
    public enum DialogType {
        /** 00:ファイルメニュー */
        FILE_MENU,
        /** 01:フォルダメニュー */
        FORDER_MENU,
        /** 02:追加メニュー */
        ADD_MENU,
        /** 03:ファイル名変更メニュー */
        RENAME_MENU,
        /** 04:フォルダ作成メニュー */
        CREATE_MENU,
        /** 05:検索メニュー */
        SEARCH_MENU,
        /** 06:ファイル削除メニュー */
        DELETE_MENU,
        /** 07:RSIメニュー */
        RSI_MENU,
        /** 08:フォルダ作成エラー */
        CREATE_ERROR,
        /** 09:LISTENエラー */
        LISTEN_ERROR,
        /** 10:ファイル名変更エラー */
        RENAME_ERROR,
        /** 11:ファイル削除エラー */
        DELETE_ERROR,
        /** 12:ファイル取得(ダウンロード)エラー */
        DOWNLOAD_ERROR,
        /** 13:ファイル検索エラー */
        SEARCH_ERROR,
        /** 14:キャンセル付プログレス */
        COMMUNICATION_PROGRESS,
        /** 15:DocsConnect未インストールエラー */
        DOCS_CONNECT_NOT_INSTALL,
        /** 16:DocsConnectバージョンが古いエラー */
        DOCS_CONNECT_VERSION_OLD,
        /** 17:Lynx機能取得エラー */
        LYNX_GET_CAPABILITY_ERROR,
        /** 18:ストレージアクセス権限不足エラー */
        PERMISSION_ERROR,
        /** 19:予期せぬエラー */
        UNEXPECTED_ERROR,
        /** 20:位置情報なしエラー */
        NO_LOCATION_ERROR,
        /** 21:ファイル作成 */
        CREATE_FILE,
        /** 22:パスワード入力ダイアログ */
        INPUT_PASSWORD,
        /** 23:無効なPDFパスワード */
        INVALID_PDF_PASSWORD_ERROR,
        /** 24:バックアップファイル名設定ダイアログ */
        EDIT_BACKUP_FILE_NAME,
        /** 25:リストア確認ダイアログ */
        RESTORE_CONFIRM,
        /** 26:通信量確認ダイアログ */
        TRAFFIC_CONFIRM,
        /** 27:容量不足エラー */
        CAPACITY_LACK_ERROR,
        /** 28:アップロードサイズ超過エラー */
        UPLOAD_SIZE_TOO_LARGE_ERROR,
        /** 29:ファイル追加手段なしエラー */
        NO_METHOD_TO_ADD_FILE_ERROR,
    }

    /**
     * デフォルトのダイアログViewModelを作成する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @return ダイアログViewModel
     */
    public static DialogViewModel createDefault(FileListViewModel fileListViewModel) {
        // The default is the backup file name edit dialog, built with only the list view model;
        // unlike the switch-based factories below, it never returns null.
        return new BackupFileNameEditDialogViewModel(fileListViewModel);
    }

    /**
     * エラーダイアログ用のViewModelを作成する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param dialogType ダイアログ種別
     * @return エラーダイアログ用のViewModel
     *         生成できなかった場合はnull
     */
    public static DialogViewModel createError(FileListViewModel fileListViewModel, DialogType dialogType) {
        logger.trace("createError(FileListFragmentViewModel, DialogType) - start");

        // Starts as null, so any type not listed below, including menu and progress types, yields
        // null to the caller.
        DialogViewModel dialogViewModel = null;
        // Each listed error type maps to its own subclass; types such as NO_LOCATION_ERROR have no
        // case here and fall to the default.
        switch (dialogType) {
            case CREATE_ERROR:
                dialogViewModel = new CreateErrorViewModel(fileListViewModel);
                break;
            case LISTEN_ERROR:
                dialogViewModel = new ListenErrorViewModel(fileListViewModel);
                break;
            case RENAME_ERROR:
                dialogViewModel = new RenameErrorViewModel(fileListViewModel);
                break;
            case DELETE_ERROR:
                dialogViewModel = new DeleteErrorViewModel(fileListViewModel);
                break;
            case DOWNLOAD_ERROR:
                dialogViewModel = new DownloadErrorViewModel(fileListViewModel);
                break;
            case SEARCH_ERROR:
                dialogViewModel = new SearchErrorDialogViewModel(fileListViewModel);
                break;
            // The two DOCS_CONNECT types are served by the ZenriFen view models, which report
            // those same DialogType values back.
            case DOCS_CONNECT_NOT_INSTALL:
                dialogViewModel = new ZenriFenNotInstallViewModel(fileListViewModel);
                break;
            case DOCS_CONNECT_VERSION_OLD:
                dialogViewModel = new ZenriFenVersionOldViewModel(fileListViewModel);
                break;
            case LYNX_GET_CAPABILITY_ERROR:
                dialogViewModel = new LynxGetCapabilityErrorViewModel(fileListViewModel);
                break;
            case PERMISSION_ERROR:
                dialogViewModel = new PermissionErrorViewModel(fileListViewModel);
                break;
            case UNEXPECTED_ERROR:
                dialogViewModel = new UnexpectedErrorDialogViewModel(fileListViewModel);
                break;
            case INVALID_PDF_PASSWORD_ERROR:
                dialogViewModel = new InvalidPdfPasswordErrorViewModel(fileListViewModel);
                break;
            case CAPACITY_LACK_ERROR:
                dialogViewModel = new CapacityLackErrorDialogViewModel(fileListViewModel);
                break;
            case UPLOAD_SIZE_TOO_LARGE_ERROR:
                dialogViewModel = new UploadSizeTooLargeErrorDialogViewModel(fileListViewModel);
                break;
            case NO_METHOD_TO_ADD_FILE_ERROR:
                dialogViewModel = new NoMethodToAddFileErrorViewModel(fileListViewModel);
                break;
            default:
                // Returns null rather than throwing, so callers must check the result before
                // showing a dialog.
                dialogViewModel = null;
                break;
        }

        logger.trace("createError(FileListFragmentViewModel, DialogType) - end");
        return dialogViewModel;
    }

    /**
     * ファイル作成ダイアログ用のViewModelを作成する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param dialogType ダイアログ種別
     * @return ファイル作成ダイアログ用のViewModel
     *         生成できなかった場合はnull
     */
    public static DialogViewModel createFileCreate(FileListViewModel fileListViewModel, DialogType dialogType, FileTypeMapper.FileType fileType, File file, boolean deleteFileOnCancel) {
        logger.trace("createFileCreate(FileListFragmentViewModel, DialogType, FileType, File) - start");

        DialogViewModel dialogViewModel = null;
        // Accepts only CREATE_FILE, which passes the file type, file and delete flag unchanged to
        // CreateFileViewModel; any other type returns null and the other arguments go unused.
        switch (dialogType) {
            case CREATE_FILE:
                dialogViewModel = new CreateFileViewModel(fileListViewModel, fileType, file, deleteFileOnCancel);
                break;
            default:
                dialogViewModel = null;
                break;
        }

        logger.trace("createFileCreate(FileListFragmentViewModel, DialogType, FileType, File) - end");
        return dialogViewModel;
    }

    /**
     * メニューダイアログ用のViewModelを作成する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param dialogType ダイアログ種別
     * @param storageEntry ストレージエントリ
     * @return メニューダイアログ用のViewModel
     *         生成できなかった場合はnull
     */
    public static DialogViewModel createMenu(FileListViewModel fileListViewModel, DialogType dialogType, StorageEntry storageEntry) {
        logger.trace("createMenu(FileListFragmentViewModel, DialogType, StorageEntry) - start");

        DialogViewModel dialogViewModel = null;
        // Menu types receive the storage entry, which may be null; for example, CREATE_MENU with a
        // null entry later creates a folder, and RENAME_MENU with an entry renames it.
        switch (dialogType) {
            case FILE_MENU:
                dialogViewModel = new FileMenuViewModel(fileListViewModel, storageEntry);
                break;
            // FORDER_MENU and ADD_MENU both produce an AddMenuViewModel and ignore the storage
            // entry.
            case FORDER_MENU:
                dialogViewModel = new AddMenuViewModel(fileListViewModel);
                break;
            case ADD_MENU:
                dialogViewModel = new AddMenuViewModel(fileListViewModel);
                break;
            // RENAME_MENU and CREATE_MENU share CreateMenuViewModel, whose getDialogType reports
            // CREATE_MENU for both.
            case RENAME_MENU:
                dialogViewModel = new CreateMenuViewModel(fileListViewModel, storageEntry);
                break;
            case CREATE_MENU:
                dialogViewModel = new CreateMenuViewModel(fileListViewModel, storageEntry);
                break;
            case SEARCH_MENU:
                dialogViewModel = new SearchMenuViewModel(fileListViewModel, storageEntry);
                break;
            case DELETE_MENU:
                dialogViewModel = new DeleteMenuViewModel(fileListViewModel, storageEntry);
                break;
            // Built here without a command listener, so a cancel tap on this progress dialog
            // reaches no storage command; createProgress is the factory that supplies one.
            case COMMUNICATION_PROGRESS:
                dialogViewModel = new CommunicationProgressViewModel(fileListViewModel, null);
                break;
            case INPUT_PASSWORD:
                dialogViewModel = new InputPasswordViewModel(fileListViewModel, storageEntry);
                break;
            default:
                dialogViewModel = null;
                break;
        }

        logger.trace("createMenu(FileListFragmentViewModel, DialogType, StorageEntry) - end");
        return dialogViewModel;
    }

    /**
     * RSIメニューダイアログ用のViewModelを作成する。
     *
     * @param rsiViewModel RSI用のViewModel
     * @param dialogType ダイアログ種別
     * @return RSIメニューダイアログ用のViewModel
     *         生成できなかった場合はnull
     */
    public static DialogViewModel createRsiMenu(RsiViewModel rsiViewModel, DialogType dialogType) {
        // Unlike the other factories, this one takes an RsiViewModel instead of the list view
        // model and does not log; only RSI_MENU yields an instance.
        switch (dialogType) {
            case RSI_MENU:
                return new RsiMenuViewModel(rsiViewModel);
            default:
                // Any other type, including every file-list menu type, returns null.
                return null;
        }
    }

    /**
     * プログレスダイアログ用のViewModelを作成する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param dialogType ダイアログ種別
     * @param commandListener StorageServiceのリスナクラス
     * @return プログレスダイアログ用のViewModel
     *         生成できなかった場合はnull
     */
    public static DialogViewModel createProgress(FileListViewModel fileListViewModel, DialogType dialogType, StorageService.CommandListener commandListener) {
        logger.trace("createProgress(FileListFragmentViewModel, DialogType, CommandListener) - start");

        DialogViewModel dialogViewModel = null;
        // Accepts only COMMUNICATION_PROGRESS and passes the listener through, so the dialog's
        // cancel button can stop the running command.
        switch (dialogType) {
            case COMMUNICATION_PROGRESS:
                dialogViewModel = new CommunicationProgressViewModel(fileListViewModel, commandListener);
                break;
            default:
                dialogViewModel = null;
                break;
        }

        logger.trace("createProgress(FileListFragmentViewModel, DialogType, CommandListener) - end");
        return dialogViewModel;
    }

    /**
     * リストア確認ダイアログ用のViewModelを作成する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @return ダイアログViewModel
     */
    public static DialogViewModel createRestoreConfirm(FileListViewModel fileListViewModel) {
        // Always returns a new instance; no DialogType is checked.
        return new RestoreConfirmDialogViewModel(fileListViewModel);
    }

    /**
     * 通信量確認ダイアログ用のViewModelを作成する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     * @param size サイズ
     * @param request 確認後に送るイベント
     * @return ダイアログViewModel
     */
    public static DialogViewModel createTrafficConfirm(FileListViewModel fileListViewModel, long size, FileListFragment.FragmentEvent request) {
        // The size and the follow-up event are passed unchanged to the confirmation dialog.
        return new TrafficConfirmDialogViewModel(fileListViewModel, size, request);
    }

    /**
     * ＜コンストラクタ＞
     *
     * fileListViewModelを保存する。
     *
     * @param fileListViewModel FileListFragment用のViewModel
     */
    protected DialogViewModel(FileListViewModel fileListViewModel) {
        logger.trace("DialogViewModel(FileListFragmentViewModel) - start");

        // Stored for subclasses, which call back into the list screen through it to delete,
        // rename, create or show another menu.
        this.fileListViewModel = fileListViewModel;

    	logger.trace("DialogViewModel(FileListFragmentViewModel) - end");
    }

    /**
     * ＜コンストラクタ＞
     */
    protected DialogViewModel() {
    }

    /**
     * ＜ゲッター＞
     * ダイアログ種別
     *
     * @return DialogType
     */
    public abstract DialogType getDialogType();

    /**
     * ＜ゲッター＞
     * ダイアログの表示階層
     *
     * @return int
     */
    public int getDialogDepth() {
        // Depth 0 by default; a subclass can override this to report a deeper display level.
        return 0;
    }

    /**
     * ＜ゲッター＞
     * ストレージエントリー
     *
     * @return StorageEntry
     */
    public StorageEntry getStorageEntry() {
        // Null unless overridden, even for subclasses that keep an entry in a private field of
        // their own.
        return null;
    }

    /**
     * ＜ゲッター＞
     * ファイル名
     *
     * @return String
     */
    public String getFileName() {
        // Null unless overridden; CreateFileViewModel returns the name of the file being created.
        return null;
    }

    /**
     * ＜ゲッター＞
     * テキスト
     *
     * @return String
     */
    public String getText() {
        // Null by default; none of the dialogs defined here override it.
        return null;
    }

    /**
     * ＜ゲッター＞
     * タグ
     *
     * @return String
     */
    public String getTag() {
        return null;
    }

    /**
     * ＜ゲッター＞
     * タイトルリソースID
     *
     * @return Integer
     */
    public Integer getTitleResId() {
        // Null means there is no title resource; the error dialogs here override it with a shared
        // error title string.
        return null;
    }

    /**
     * ＜ゲッター＞
     * メッセージリソースID
     *
     * @return Integer
     */
    public Integer getMessageResId() {
        // Null by default; CommunicationProgressViewModel overrides it with a layout id.
        return null;
    }

    /**
     * ＜ゲッター＞
     * 選択肢のラベル配列
     *
     * @return String[]
     */
    public String[] getSelectItems() {
        // Null unless overridden; FileMenuViewModel returns labels whose positions are the indices
        // later passed to onSelect.
        return null;
    }

    /**
     * ＜ゲッター＞
     * OKボタンラベルのリソースID
     *
     * @return Integer
     */
    public Integer getOkButtonResId() {
        // Null by default; the delete, file and create menus override it with their own OK labels.
        return null;
    }

    /**
     * ＜コールバック＞
     * キャンセル可否
     *
     * @return boolean
     */
    public boolean isCancellable() {
        // False by default even though it is grouped with the callbacks; none of the subclasses
        // here override it.
        return false;
    }

    /**
     * ＜コールバック＞
     * OKボタンが選択されました
     *
     * @param dialogEvent DialogOnClickOkEvent
     */
    public void onOkClick(IndexEvent dialogEvent) {
    }

    /**
     * ＜コールバック＞
     * キャンセルボタンが選択されました。
     *
     * @param dialogEvent DialogOnClickCancelEvent
     */
    public void onCancelClick(CountEvent dialogEvent) {
    }

    /**
     * ＜コールバック＞
     *
     * @param event 通知イベント
     */
    public void onEventB(PageEvent event) {
    }

    /**
     * ＜コールバック＞
     * 選択肢が選択されました。
     *
     * @param event DialogSelectEvent
     */
    public void onSelect(BusEvent event) {
    }

    /**
     * ＜コールバック＞　ダイアログのOKボタンが選択されました。
     *
     * @param event ValueInputDialogOnClickOkEvent
     */
    public void onInputOk(DataEvent event) {
    }
}

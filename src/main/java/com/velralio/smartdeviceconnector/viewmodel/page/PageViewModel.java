/*
 * Serves as the base for the pages shown inside the file list. It holds the parent
 * FileListViewModel and the adapter taken from it, and offers no-op lifecycle and input hooks. Its
 * icon getters return null, and its string and drawable helpers forward to the parent. The static
 * create method builds the concrete page for a requested PageType. For MULTIPLE_LIST it also looks
 * at the page the parent currently holds, and at the product type.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.graphics.drawable.Drawable;

import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.adapter.FileEntryAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printer.TransitionSource;

/**
 * {@link FileListFragment}に各ページを実装する際の親クラス。
 * 
 *
 */
public abstract class PageViewModel {

    /**
     * トレースログ出力用自クラスインスタンス。
     */
    private static final Logger logger = LoggerFactory
            .getLogger(PageViewModel.class);

    /**
     * ページタイプ
     */
    public enum PageType {
        /** 未認証 */
        UNAUTHORIZED,
        /** 未接続 */
        DISCONNECT,
        /** ファイル一覧 */
        FILE_LIST,
        /** ファイル選択 */
        FILE_SELECT,
        /** 複数ファイル一覧 */
        MULTIPLE_LIST,
        /** 複数ファイル選択 */
        MULTIPLE_SELECT,
        /** フォルダ選択 */
        FOLDER_SELECT,
        /** 検索結果 **/
        SEARCH,
        /** バックアップファイル選択 */
        BACKUP_FOLDER_SELECT,
        /** ファイルバックアップ */
        BACKUP_FILE_SELECT,
    }

    /**
     * 親となるファイル一覧を表示するためのビューモデル
     */
    protected FileListViewModel fileListViewModel = null;

    /**
     * アダプター
     */
    protected FileEntryAdapter entryAdapter = null;

    /**
     * ページを生成します。
     * 
     * @param viewModel
     *            ファイル一覧表示用のビューモデル
     */
    protected PageViewModel(FileListViewModel viewModel) {
        logger.trace("PageViewModel(FileListFragmentViewModel) - start"); //$NON-NLS-1$

        // Subclasses reach the parent's data, navigation and services through this reference.
        this.fileListViewModel = viewModel;
        // The adapter is fetched once here, and subclasses use this reference for every row
        // change.
        this.entryAdapter = viewModel.getListAdapter();

        logger.trace("PageViewModel(FileListFragmentViewModel) - end"); //$NON-NLS-1$
    }

    /**
     * ページタイプのヘッダーアイコンを取得します。
     * @return アイコンID
     */
    public Integer getHeaderIconId() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * ページタイプのアイコンを取得します。
     * @return アイコンID
     */
    public Integer getIconId() {
        // Returns null unless a subclass overrides it; the multiple-selection pages return their
        // own icon.
        return null;
    }

    /**
     * ページタイプのセカンダリアイコン
     * @return アイコンID
     */
    public Integer getSecondaryIconId() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * ページタイプを取得します。
     * @return ページタイプ
     */
    public abstract PageType getPageType();

    /**
     * Drawableを取得します。
     * 
     * @param id
     *            リソースID
     * @return Drawableオブジェクト
     */
    protected Drawable getDrawable(int id) {
        logger.trace("getDrawable(int) - start"); //$NON-NLS-1$

        // Drawables come from the parent view model; the page itself holds no context.
        Drawable drawable = fileListViewModel.getDrawable(id);

        logger.trace("getDrawable(int) - end"); //$NON-NLS-1$
        return drawable;
    }

    /**
     * 初期化時処理です。
     */
    public void onStart() {
    }

    /**
     * アップデート時処理です。
     */
    public void onUpdate() {
    }

    /**
     * 終了処理です。
     */
    public void onFinish() {
    }

    /**
     * 戻るボタン押下時処理です。
     * @return 処理を上に伝播させず終了する場合true
     */
    public boolean onBack() {
        // Pages that do not override this leave the back press to propagate.
        return false;
    }

    /**
     * アイテムクリック時処理です。
     * @param entry 起動対象のStorageEntry
     */
    public void onItemClicked(StorageEntry entry) {
    }

    /**
     * アイテム時間長押し処理です。
     * @param entry 起動対象のStorageEntry
     */
    public void onItemLongClick(StorageEntry entry) {
    }

    /**
     * チェックボックス押下処理です。
     * @param entry 起動対象のStorageEntry
     * @param flag チェック状況
     */
    public void onCheckBoxCheckedChange(StorageEntry entry, Boolean flag) {
    }

    /**
     * 文字列を取得します。
     * 
     * @param resourceId
     *            リソースID
     * @return 文字列
     */
    protected String getString(int resourceId) {
        logger.trace("getString(int) - start"); //$NON-NLS-1$

        // A call with only a resource id resolves to this overload rather than the varargs one,
        // because Java picks a non-varargs match first.
        String string = fileListViewModel.getString(resourceId);

        logger.trace("getString(int) - end"); //$NON-NLS-1$
        return string;
    }

    /**
     * 文字列を取得します。
     * 
     * @param resourceId
     *            リソースID
     * @param args
     *            可変引数を格納した配列
     * @return 文字列
     */
    protected String getString(int resourceId, Object... args) {
        logger.trace("getString(int, Object) - start"); //$NON-NLS-1$

        // The arguments are formatted by the parent's formatString.
        String string = fileListViewModel.formatString(resourceId, args);

        logger.trace("getString(int, Object) - end"); //$NON-NLS-1$
        return string;
    }

    /**
     * 各ページを作成して返します。
     * @param viewModel 親のビューモデル
     * @param type 作成するページのタイプ
     * @return ページのビューモデル
     */
    public static PageViewModel create(FileListViewModel viewModel, PageType type) {
        logger.trace("create(FileListFragmentViewModel, PageType) - start"); //$NON-NLS-1$

        // page stays null if no case assigns it, and create then returns null.
        PageViewModel page = null;
        switch (type) {
            case UNAUTHORIZED:
                page = new UnauthorizedPageViewModel(viewModel);
                break;
            case DISCONNECT:
                page = new DisconnectPageViewModel(viewModel);
                break;
            case FILE_LIST:
                page = new FileListPageViewModel(viewModel);
                break;
            case FILE_SELECT:
                page = new FileSelectPageViewModel(viewModel);
                break;
            case MULTIPLE_LIST:
                // The class for MULTIPLE_LIST depends on the page the parent holds when create
                // runs. From FILE_SELECT, a KARACHI product type gives
                // KarachiMultipleSelectPageViewModel and any other type gives
                // MultipleSelectPageViewModel. From SEARCH, file-list mode gives
                // MultipleListPageViewModel and the other mode gives MultipleSelectPageViewModel.
                // From any other page the result is MultipleListPageViewModel.
                if (viewModel.getPageViewModel().getPageType() == PageType.FILE_SELECT) {
                    if (viewModel.getProductType() == TransitionSource.KARACHI) {
                        page = new KarachiMultipleSelectPageViewModel(viewModel);
                    } else {
                        page = new MultipleSelectPageViewModel(viewModel);
                    }
                } else if (viewModel.getPageViewModel().getPageType() == PageType.SEARCH) {
                    // The cast follows the SEARCH page-type check above.
                    if (((SearchPageViewModel) viewModel.getPageViewModel()).isFileListMode()) {
                        page = new MultipleListPageViewModel(viewModel);
                    } else {
                        page = new MultipleSelectPageViewModel(viewModel);
                    }
                } else {
                    page = new MultipleListPageViewModel(viewModel);
                }
                break;
            // A direct MULTIPLE_SELECT request always yields the generic selection page, with no
            // product-type check.
            case MULTIPLE_SELECT:
                page = new MultipleSelectPageViewModel(viewModel);
                break;
            case FOLDER_SELECT:
                page = new FolderSelectPageViewModel(viewModel);
                break;
            case SEARCH:
                // fileListMode is true only when the page current at creation is FILE_LIST.
                page = new SearchPageViewModel(viewModel, viewModel.getPageViewModel()
                        .getPageType() == PageType.FILE_LIST);
                break;
            case BACKUP_FOLDER_SELECT:
                page = new FolderSelectReturnPageViewModel(viewModel);
                break;
            case BACKUP_FILE_SELECT:
                page = new BackupFileSelectPageViewModel(viewModel);
                break;
            // This branch assigns nothing, so page remains null.
            default:
                break;
        }

        logger.trace("create(FileListFragmentViewModel, PageType) - end"); //$NON-NLS-1$
        return page;
    }
}

/*
 * Runs the search-result page. onStart hides the header, sets its text and asks the parent view
 * model to update. onUpdate lists the folder items and shows the header only when that list is
 * empty. A row click downloads that single entry, and a long click opens the file menu unless the
 * storage type is DOCUMENT. The back key and the back button close the page, and the menu button
 * opens the folder menu for the current folder. The fileListMode value chosen at creation selects
 * the secondary icon, and create reads it to choose the multiple-selection page that follows.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 検索結果画面のビューモデルクラス
 *
 */
public class SearchPageViewModel extends PageViewModel {

    private static final Logger logger = LoggerFactory
            .getLogger(SearchPageViewModel.class);

    /**
     * バックボタンコマンド
     */
    public Command bindOnBackButtonClicked = new Command() {
        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("bindOnBackButtonClicked.Invoke(View, Object...) - start"); //$NON-NLS-1$

            // The back button behaves like onBack and closes the page.
            fileListViewModel.closePage();

            logger.trace("bindOnBackButtonClicked.Invoke(View, Object...) - end"); //$NON-NLS-1$
        }
    };

    /**
     * 検索メニューボタンコマンド
     */
    public Command bindOnMenuButtonClicked = new Command() {
        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("bindOnMenuButtonClicked.Invoke(View, Object...) - start"); //$NON-NLS-1$

            // The menu applies to the current folder, not to a selected row.
            StorageEntry entry = fileListViewModel.getCurrentFolder();
            fileListViewModel.showMenu(DialogViewModel.DialogType.FORDER_MENU, entry);

            logger.trace("bindOnMenuButtonClicked.Invoke(View, Object...) - end"); //$NON-NLS-1$
        }
    };

    private IntegerObservable bindFileListHeaderVisibility = null;
    private StringObservable bindFileListHeaderText = null;
    /**
     * Set once in the constructor and never changed.
     */
    private boolean fileListMode;

    /**
     * コンストラクタ
     * 
     * @param viewModel
     *            ファイル一覧表示用のビューモデル
     * @param fileListMode
     *            呼び出し元のページタイプがFileListの場合true
     */
    protected SearchPageViewModel(FileListViewModel viewModel, boolean fileListMode) {
        super(viewModel);
        logger.trace("SearchPageViewModel() - start"); //$NON-NLS-1$

        // create passes true when the page active beforehand was FILE_LIST.
        this.fileListMode = fileListMode;

        this.bindFileListHeaderVisibility = viewModel.bindFileListHeaderVisibility;
        this.bindFileListHeaderText = viewModel.bindFileListHeaderText;

        logger.trace("SearchPageViewModel() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PageType getPageType() {
        return PageType.SEARCH;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getSecondaryIconId() {
        // Picks one of two search icons depending on the mode.
        return fileListMode ? AppResources.LayoutIds.icon_search_file_list : AppResources.LayoutIds.icon_search;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBack() {
        logger.trace("onBack() - start"); //$NON-NLS-1$

        fileListViewModel.closePage();

        logger.trace("onBack() - end"); //$NON-NLS-1$
        // Returning true stops the back press from propagating.
        return true;
    }

    @Override
    public void onFinish() {
        logger.trace("onFinish() - start"); //$NON-NLS-1$

        // The header is hidden as well as the rows cleared, so a following page does not inherit
        // the empty-result header.
        entryAdapter.clearEntries();
        bindFileListHeaderVisibility.set(View.GONE);

        logger.trace("onFinish() - end"); //$NON-NLS-1$
    }

    @Override
    public void onItemClicked(StorageEntry entry) {
        // Each click downloads only the clicked entry, wrapped in a one-element list.
        logger.trace("onItemClicked(StorageEntry) - start"); //$NON-NLS-1$

        // Download selected entry
        fileListViewModel.downloadFiles(Arrays.asList(new StorageEntry[] {
            entry
        }));

        logger.trace("onItemClicked(StorageEntry) - end"); //$NON-NLS-1$
    }

    @Override
    public void onItemLongClick(StorageEntry entry) {
        logger.trace("onItemLongClick(StorageEntry) - start"); //$NON-NLS-1$

        // For DOCUMENT storage a long click does nothing.
        if (fileListViewModel.getStorageService().getStorageType() != StorageService.StorageType.DOCUMENT) {
            fileListViewModel.showMenu(DialogViewModel.DialogType.FILE_MENU, entry);
        }

        logger.trace("onItemLongClick(StorageEntry) - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        logger.trace("onStart() - start"); //$NON-NLS-1$

        // The header starts hidden; onUpdate shows it only when the result list is empty.
        this.bindFileListHeaderVisibility.set(View.GONE);
        this.bindFileListHeaderText.set(this.getString(AppResources.StringIds.search_result_header));

        // The rows are built by the update that follows, not here.
        fileListViewModel.update();

        logger.trace("onStart() - end"); //$NON-NLS-1$
    }

    @Override
    public void onUpdate() {
        logger.trace("onUpdate() - start"); //$NON-NLS-1$

        // リストアダプター生成
        entryAdapter.clearEntries();

        // データ一覧を取得
        List<StorageEntry> entries = fileListViewModel.getFolderItems();
        // ファイル一覧ヘッダの表示設定
        bindFileListHeaderVisibility.set(entries.isEmpty() ? View.VISIBLE : View.GONE);

        for (StorageEntry entry : entries) {
            // A row is previewable when the storage service supports its file type or when it is a
            // folder.
            boolean canPreview = fileListViewModel.getStorageService().isSupportedFileType(entry.getType())
                    || entry.getType() == FileTypeMapper.FileType.FOLDER;
            // Rows are added in the order getFolderItems returns them.
            entryAdapter.addEntry(fileListViewModel.createItemViewModel(entry, canPreview));
        }

        logger.trace("onUpdate() - end"); //$NON-NLS-1$
    }

    /**
     * @return fileListModeが指定されている場合はtrue
     */
    public boolean isFileListMode() {
        // create reads this to choose between the list and the selection version of the
        // multiple-selection page.
        return fileListMode;
    }
}

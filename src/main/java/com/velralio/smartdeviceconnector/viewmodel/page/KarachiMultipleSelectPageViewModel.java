/*
 * Runs the multiple-file selection page used with the Karachi storage service. It keeps the page's
 * selected entries in step with each KarachiEntry's reserved flag. onStart sets the header text
 * and asks the parent view model to update, and onUpdate rebuilds the rows from the current folder
 * items. During that rebuild, entries that are already reserved join the selection. Checkbox
 * changes and image-row clicks change both the list and the reserved flag, then request another
 * update. The action button downloads the selection, or, when nothing is selected, clears the
 * service's entries and closes the page.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.view.View;
import android.widget.CheckBox;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.karachi.KarachiEntry;
import com.velralio.smartdeviceconnector.model.storage.karachi.KarachiStorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import gueei.binding.Command;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ビューモデルクラス
 * 
 * @items Karachiサービス用の複数ファイルを選択画面
 *
 */
public class KarachiMultipleSelectPageViewModel extends PageViewModel {

    private static final Logger logger = LoggerFactory
            .getLogger(MultipleSelectPageViewModel.class);

    // ボタンの活性状態
    public BooleanObservable bindOnMultipleButtonEnabled = new BooleanObservable();

    // ボタンのテキスト
    public StringObservable bindOnMultipleButtonText = new StringObservable();

    // クリックコマンド
    public Command bindOnMultipleButtonClicked = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("bindOnMultipleButtonClicked.Invoke(View, Object...) - start"); //$NON-NLS-1$

            // With a non-empty selection the button downloads it. The button can still be enabled
            // with an empty selection when the service reports a reserved entry (see onUpdate). In
            // that case the press clears the service's entries and closes the page instead of
            // downloading.
            if (!selectedEntries.isEmpty()) {
                fileListViewModel.downloadFiles(selectedEntries);
            } else {
                if (!(fileListViewModel.getStorageService() instanceof KarachiStorageService)) {
                    logger.warn("onUpdate() - instanceof not KarachiEntry"); //$NON-NLS-1$ 
                }
                // The cast runs after the instanceof check above whatever its outcome; that check
                // only writes a warning to the log.
                KarachiStorageService service = (KarachiStorageService) fileListViewModel.getStorageService();
                // The service's entries are cleared before CLOSE_PAGE is posted, so the page
                // closes with no reserved entries left on the service.
                service.clearEntries();
                fileListViewModel.post(FileListFragment.FragmentEvent.CLOSE_PAGE);
            }

            logger.trace("bindOnMultipleButtonClicked.Invoke(View, Object...) - end"); //$NON-NLS-1$
        }
    };

    /**
     * Entries chosen on this page, in the order they were picked. Every add is guarded by a
     * contains() check, so an entry appears at most once. contains and remove go by the entries'
     * equals method.
     */
    private List<StorageEntry> selectedEntries = new ArrayList<StorageEntry>();

    /**
     * Both header observables are the parent view model's own instances, copied in the
     * constructor. Setting them here changes the parent's header directly.
     */
    private StringObservable bindFileListHeaderText = null;
    public IntegerObservable bindFileListHeaderVisibility = null;

    /**
     * コンストラクタ
     * 
     * @param viewModel
     *            ファイル一覧表示用のビューモデル
     */
    protected KarachiMultipleSelectPageViewModel(FileListViewModel viewModel) {
        super(viewModel);
        logger.trace("MultipleSelectPageViewModel() - start"); //$NON-NLS-1$

        // The page holds the parent's observables rather than creating new ones, so the header it
        // writes is the one the parent binds.
        this.bindFileListHeaderText = viewModel.bindFileListHeaderText;
        this.bindFileListHeaderVisibility = viewModel.bindFileListHeaderVisibility;

        logger.trace("MultipleSelectPageViewModel() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PageType getPageType() {
        return PageType.MULTIPLE_SELECT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getIconId() {
        return AppResources.LayoutIds.icon_multiple;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getSecondaryIconId() {
        return AppResources.LayoutIds.icon_multiple_secondary;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBack() {
        logger.trace("onBack() - start"); //$NON-NLS-1$

        // Navigation happens first. The rows and the selection are cleared afterwards, whatever
        // backFolder returns.
        boolean result = fileListViewModel.backFolder();

        logger.trace("onBack() - end"); //$NON-NLS-1$

        // リストのクリア
        entryAdapter.clearEntries();

        // 選択アイテムのクリア
        selectedEntries.clear();

        // The result of backFolder is returned unchanged, so whether the back press propagates
        // depends on that call. The rows and the selection are gone either way.
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        logger.trace("onStart() - start"); //$NON-NLS-1$

        // The header text is set before update() is requested, so any rebuild that follows already
        // has the page's header.
        this.bindFileListHeaderText.set(this.getString(AppResources.StringIds.multiple_file_list_header));

        // 画面データの更新
        fileListViewModel.update();

        logger.trace("onStart() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdate() {
        logger.trace("onUpdate() - start"); //$NON-NLS-1$

        // データ一覧を取得
        List<StorageEntry> entries = fileListViewModel.getFolderItems();

        // ファイル一覧ヘッダの表示設定
        bindFileListHeaderVisibility.set(entries.isEmpty() ? View.VISIBLE : View.GONE);

        // Every row on this page shows its checkbox.
        entryAdapter.setCheckBoxVisibility(CheckBox.VISIBLE);
        // Old rows are removed before new ones are added. Without this, each update would append a
        // second copy of the list.
        entryAdapter.clearEntries();
        for (StorageEntry entry : entries) {

            KarachiEntry karachiEntry;
            // Entries that are not KarachiEntry are logged and skipped, so they get no row and can
            // never join the selection through this loop.
            if (entry instanceof KarachiEntry) {
                karachiEntry = (KarachiEntry) entry;
            } else {
                logger.warn("onUpdate() - instanceof not KarachiEntry"); //$NON-NLS-1$                
                continue;
            }

            // Reserved entries are pulled into the selection, and the contains() check stops
            // repeated rebuilds from adding them again. For example, one reserved entry gives a
            // selection size of 1 on the first update, and the size stays 1 on every later update.
            if (karachiEntry.isReserved() && !selectedEntries.contains(karachiEntry)) {
                selectedEntries.add(karachiEntry);
            }

            // 初期状態
            boolean canPreview = true;
            // canPreview is always true here, whereas the other multiple-selection pages derive it
            // from the image type.
            FileListViewModel.ItemViewModel itemViewModel = fileListViewModel.createItemViewModel(entry, canPreview);
            // チェック済みに追加
            itemViewModel.setCheckedSilently(selectedEntries.contains(entry));
            // リストに追加
            entryAdapter.addEntry(itemViewModel);
        }

        // OKボタンの表示設定
        if (!(fileListViewModel.getStorageService() instanceof KarachiStorageService)) {
            logger.warn("onUpdate() - instanceof not KarachiEntry"); //$NON-NLS-1$ 
        }
        // The same unconditional cast as in the button command. The instanceof check just above
        // only logs.
        KarachiStorageService service = (KarachiStorageService) fileListViewModel.getStorageService();

        // The button is enabled when something is selected or when the service still holds a
        // reserved entry. The label appends the count: with 3 selected it reads the label resource
        // followed by "(3)".
        bindOnMultipleButtonEnabled.set(!selectedEntries.isEmpty() || service.hasReservedEntry());
        bindOnMultipleButtonText
                .set(getString(AppResources.StringIds.multiple_button_label) + "(" + selectedEntries.size() + ")");

        logger.trace("onUpdate() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinish() {
        logger.trace("onFinish() - start"); //$NON-NLS-1$

        // Only the rows are cleared here. selectedEntries and the reserved flags are left as they
        // are.
        entryAdapter.clearEntries();

        logger.trace("onFinish() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckBoxCheckedChange(StorageEntry entry, Boolean isChecked) {
        logger.trace("onCheckBoxCheckedChange(StorageEntry, Boolean) - start"); //$NON-NLS-1$

        if (!(entry instanceof KarachiEntry)) {
            logger.warn("onUpdate() - instanceof not KarachiEntry"); //$NON-NLS-1$
        }
        KarachiEntry karachiEntry = (KarachiEntry) entry;

        // The reserved flag changes only when list membership actually changes. Re-checking an
        // already selected entry leaves both the list and the flag untouched.
        if (isChecked) {
            if (!selectedEntries.contains(entry)) {
                selectedEntries.add(entry);
                karachiEntry.setReserved(isChecked);
            }

        } else {
            if (selectedEntries.contains(entry)) {
                selectedEntries.remove(entry);
                karachiEntry.setReserved(isChecked);
            }
        }

        // update() is requested after every change so that onUpdate can redraw the check states
        // and the button count.
        fileListViewModel.update();

        logger.trace("onCheckBoxCheckedChange(StorageEntry, Boolean) - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClicked(StorageEntry entry) {
        logger.trace("onItemClicked(StorageEntry) - start"); //$NON-NLS-1$

        // Only image entries react to a row click; a click on any other type does nothing and
        // triggers no update.
        boolean isImageFile = FileTypeMapper.isImage(entry.getType());
        // A row click changes selectedEntries and the reserved flag, like a checkbox change.
        if (isImageFile) {
            if (selectedEntries.contains(entry)) {
                selectedEntries.remove(entry);
                // Here the reserved flag is set only for KarachiEntry instances, whereas the
                // checkbox handler casts without this guard.
                if (entry instanceof KarachiEntry) {
                    ((KarachiEntry) entry).setReserved(false);
                }
            } else {
                selectedEntries.add(entry);
                if (entry instanceof KarachiEntry) {
                    ((KarachiEntry) entry).setReserved(true);
                }
            }
            fileListViewModel.update();
        }

        logger.trace("onItemClicked(StorageEntry) - end"); //$NON-NLS-1$
    }
}

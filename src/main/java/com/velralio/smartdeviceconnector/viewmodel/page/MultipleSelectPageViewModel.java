/*
 * Runs the multiple-file selection page. The user ticks entries through checkboxes or by clicking
 * image rows, and a single button downloads all selected entries. The selection lives in
 * selectedEntries, and each change requests an update from the parent view model. onUpdate then
 * rebuilds the rows with check states taken from that list, and refreshes the button's enabled
 * state and count. The back key closes the page. This page does not override getSecondaryIconId,
 * so it inherits the base null.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.view.View;
import android.widget.CheckBox;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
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
 * @items 複数ファイル選択画面
 *
 */
public class MultipleSelectPageViewModel extends PageViewModel {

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

            // With no entries selected the press does nothing; onUpdate also disables the button
            // in that state.
            if (!selectedEntries.isEmpty()) {
                fileListViewModel.downloadFiles(selectedEntries);
            }

            logger.trace("bindOnMultipleButtonClicked.Invoke(View, Object...) - end"); //$NON-NLS-1$
        }
    };

    /**
     * Entries chosen on this page, each at most once because every add is guarded by contains().
     * Membership goes by the entries' equals method.
     */
    private List<StorageEntry> selectedEntries = new ArrayList<StorageEntry>();

    private StringObservable bindFileListHeaderText = null;
    public IntegerObservable bindFileListHeaderVisibility = null;

    /**
     * コンストラクタ
     * 
     * @param viewModel
     *            ファイル一覧表示用のビューモデル
     */
    protected MultipleSelectPageViewModel(FileListViewModel viewModel) {
        super(viewModel);
        logger.trace("MultipleSelectPageViewModel() - start"); //$NON-NLS-1$

        // The header observables are the parent's own instances, so the page writes straight into
        // the parent's header.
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
    public boolean onBack() {
        logger.trace("onBack() - start"); //$NON-NLS-1$

        // The page closes itself on back.
        fileListViewModel.closePage();

        logger.trace("onBack() - end"); //$NON-NLS-1$
        // Returning true stops the back press from propagating.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        logger.trace("onStart() - start"); //$NON-NLS-1$

        // The header text is set before update() is requested, so the rebuild that follows runs
        // with it.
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

        // Every row shows its checkbox.
        entryAdapter.setCheckBoxVisibility(CheckBox.VISIBLE);
        // Old rows are cleared before rebuilding so that updates do not stack duplicate rows.
        entryAdapter.clearEntries();
        for (StorageEntry entry : entries) {
            // Only image entries are previewable; the same image test decides whether a row click
            // toggles the selection.
            boolean canPreview = FileTypeMapper.isImage(entry.getType());
            FileListViewModel.ItemViewModel itemViewModel = fileListViewModel.createItemViewModel(entry, canPreview);
            // チェック済みに追加
            itemViewModel.setCheckedSilently(selectedEntries.contains(entry));
            entryAdapter.addEntry(itemViewModel);
        }

        // OKボタンの表示設定
        bindOnMultipleButtonEnabled.set(!selectedEntries.isEmpty());
        // The label is the label resource plus the count in brackets, for example "(0)" with
        // nothing selected, when the button is also disabled.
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

        // Only the rows are cleared; selectedEntries is kept.
        entryAdapter.clearEntries();

        logger.trace("onFinish() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckBoxCheckedChange(StorageEntry entry, Boolean isChecked) {
        logger.trace("onCheckBoxCheckedChange(StorageEntry, Boolean) - start"); //$NON-NLS-1$

        // Guarded add and remove keep the list free of duplicates and ignore repeated events for
        // the same state.
        if (isChecked) {
            if (!selectedEntries.contains(entry)) {
                selectedEntries.add(entry);
            }

        } else {
            if (selectedEntries.contains(entry)) {
                selectedEntries.remove(entry);
            }
        }

        // A rebuild is requested after every checkbox event, even one that left the list
        // unchanged.
        fileListViewModel.update();

        logger.trace("onCheckBoxCheckedChange(StorageEntry, Boolean) - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClicked(StorageEntry entry) {
        logger.trace("onItemClicked(StorageEntry) - start"); //$NON-NLS-1$

        // A click on an entry that is not an image changes nothing and requests no update.
        boolean isImageFile = FileTypeMapper.isImage(entry.getType());
        if (isImageFile) {
            if (selectedEntries.contains(entry)) {
                selectedEntries.remove(entry);
            } else {
                selectedEntries.add(entry);
            }
            fileListViewModel.update();
        }

        logger.trace("onItemClicked(StorageEntry) - end"); //$NON-NLS-1$
    }
}

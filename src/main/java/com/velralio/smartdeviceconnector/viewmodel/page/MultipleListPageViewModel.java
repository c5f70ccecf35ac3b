/*
 * Runs a multiple-file list page on which the user ticks entries through checkboxes or by clicking
 * image rows, and then downloads the whole selection with one button. The selection lives in
 * selectedEntries. Each change requests an update from the parent view model, and onUpdate
 * rebuilds the rows with their check states taken from that list. Each rebuild also posts
 * REFRESH_PAGE. The cancel command and the back key both close the page, and clearSelection
 * empties the selection and rebuilds.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.view.View;
import android.widget.CheckBox;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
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

public class MultipleListPageViewModel extends PageViewModel {

    private static final Logger logger = LoggerFactory
            .getLogger(MultipleListPageViewModel.class);

    // クリックコマンド
    public Command bindOnCancelButtonClicked = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("bindOnCancelButtonClicked.Invoke(View, Object...) - start"); //$NON-NLS-1$

            // Closes the page without clearing selectedEntries.
            fileListViewModel.closePage();

            logger.trace("bindOnCancelButtonClicked.Invoke(View, Object...) - end"); //$NON-NLS-1$
        }
    };

    // ボタンの活性状態
    public BooleanObservable bindOnMultipleButtonEnabled = new BooleanObservable();
    // ボタンのテキスト
    public StringObservable bindOnMultipleButtonText = new StringObservable();

    // クリックコマンド
    public Command bindOnMultipleButtonClicked = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("bindOnMultipleButtonClicked.Invoke(View, Object...) - start"); //$NON-NLS-1$

            // An empty selection makes the press do nothing; onUpdate also disables the button in
            // that state.
            if (!selectedEntries.isEmpty()) {
                fileListViewModel.downloadFiles(selectedEntries);
            }

            logger.trace("bindOnMultipleButtonClicked.Invoke(View, Object...) - end"); //$NON-NLS-1$
        }
    };

    /**
     * Entries chosen on this page, each at most once because of the contains() checks. contains
     * and remove go by the entries' equals method.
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
    protected MultipleListPageViewModel(FileListViewModel viewModel) {
        super(viewModel);
        logger.trace("MultipleListPageViewModel() - start"); //$NON-NLS-1$

        // The header observables are the parent's own instances, so writing them here updates the
        // parent's header.
        this.bindFileListHeaderText = viewModel.bindFileListHeaderText;
        this.bindFileListHeaderVisibility = viewModel.bindFileListHeaderVisibility;

        logger.trace("MultipleListPageViewModel() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PageType getPageType() {
        return PageType.MULTIPLE_LIST;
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

        // The page closes itself on back.
        fileListViewModel.closePage();

        logger.trace("onBack() - end"); //$NON-NLS-1$
        // Returning true keeps the back press from propagating further.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        logger.trace("onStart() - start"); //$NON-NLS-1$

        // The header text is set before update() is requested, so any rebuild that follows sees
        // it.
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
        // Old rows are cleared first so that each update does not append a duplicate list.
        entryAdapter.clearEntries();
        for (StorageEntry entry : entries) {
            // Only image entries are marked previewable; onItemClicked uses the same image test to
            // decide whether a click toggles the selection.
            boolean canPreview = FileTypeMapper.isImage(entry.getType());
            FileListViewModel.ItemViewModel itemViewModel = fileListViewModel.createItemViewModel(entry, canPreview);
            // チェック済みに追加
            itemViewModel.setCheckedSilently(selectedEntries.contains(entry));
            // The row is added after its check state has been set silently.
            entryAdapter.addEntry(itemViewModel);
        }

        // OKボタンの表示設定
        bindOnMultipleButtonEnabled.set(!selectedEntries.isEmpty());
        // The label is the label resource followed by the count in brackets, for example "(2)"
        // with two entries selected.
        bindOnMultipleButtonText
                .set(getString(AppResources.StringIds.multiple_button_label) + "(" + selectedEntries.size() + ")");

        // REFRESH_PAGE is posted after every rebuild, including rebuilds caused by a single
        // checkbox change.
        fileListViewModel.post(FileListFragment.FragmentEvent.REFRESH_PAGE);

        logger.trace("onUpdate() - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinish() {
        logger.trace("onFinish() - start"); //$NON-NLS-1$

        // Only the rows are cleared; selectedEntries survives onFinish.
        entryAdapter.clearEntries();

        logger.trace("onFinish() - end"); //$NON-NLS-1$
    }

    /**
     * Unchecks every entry and rebuilds the rows.
     */
    public void clearSelection() {
        // Clearing happens before update() so the rebuild draws every row unchecked and disables
        // the button.
        selectedEntries.clear();
        fileListViewModel.update();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckBoxCheckedChange(StorageEntry entry, Boolean isChecked) {
        logger.trace("onCheckBoxCheckedChange(StorageEntry, Boolean) - start"); //$NON-NLS-1$

        // The add and remove are guarded, so repeated check or uncheck events for the same entry
        // leave the list unchanged.
        if (isChecked) {
            if (!selectedEntries.contains(entry)) {
                selectedEntries.add(entry);
            }

        } else {
            if (selectedEntries.contains(entry)) {
                selectedEntries.remove(entry);
            }
        }

        // A rebuild is requested even when the list did not change.
        fileListViewModel.update();

        logger.trace("onCheckBoxCheckedChange(StorageEntry, Boolean) - end"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClicked(StorageEntry entry) {
        logger.trace("onItemClicked(StorageEntry) - start"); //$NON-NLS-1$

        // Only image entries toggle on a row click. A click on any other type changes nothing and
        // requests no update.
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

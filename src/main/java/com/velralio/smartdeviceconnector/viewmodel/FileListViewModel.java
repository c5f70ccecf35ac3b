package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.events.BusProvider;
import app.events.BusEvent;
import app.events.DataEvent;
import app.events.CountEvent;
import app.events.ErrorEvent;
import app.events.IndexEvent;
import app.events.PageEvent;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageEntrySorter;
import com.velralio.smartdeviceconnector.model.storage.StorageEntrySorter.SortType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.JsonResponseListener;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.LynxCapabilitiesApi;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.StorageSettings;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.StorageSettings.SecuritySettings;
import com.velralio.smartdeviceconnector.model.storage.renveMex.RenveMexEntry;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.PrintMode;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.model.util.NetworkUtils;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.adapter.FileEntryAdapter;
import com.velralio.smartdeviceconnector.viewmodel.dialog.AddMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel.DialogType;
import com.velralio.smartdeviceconnector.viewmodel.page.MultipleListPageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel.PageType;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingDeque;

import zenrifen.LoginLauncher;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ConnectionStatusSetting;
import settings.PasscodeSettingKey;

import printer.TransitionSource;

import app.event.EventName;
import app.event.ViewListener;

/**
 * The class displays in screen of file list.<br>
 */
public class FileListViewModel implements StorageService.StorageListener {

    private static final Logger LOG = LoggerFactory.getLogger(FileListViewModel.class);

    private static final int DIALOG_QUEUE_CAPACITY = 3;

    private static SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();

    private static SortType sortType = SortType.TYPE;

    private static final String DOWNLOAD_PATH = AppConstants.getCacheDirPath() + "/" + "download";

    private ViewListener listener;

    public ObjectObservable bindClickedItem = new ObjectObservable();

    public ObjectObservable bindLongClickedItem = new ObjectObservable();

    public IntegerObservable bindFileListHeaderVisibility = new IntegerObservable();

    public StringObservable bindFileListHeaderText = new StringObservable();

    public IntegerObservable bindGuidanceAddFileVisibility = new IntegerObservable();

    private Context context = null;

    private StorageService storageService = null;

    /** backup path */
    private String backupPath;

    /** event bus */
    private Bus eventBus = new Bus();

    private List<StorageEntry> openedFiles;

    /** current directory info */
    private StorageEntry currentFolder = null;

    private List<StorageEntry> folderItems = new ArrayList<StorageEntry>();

    private Stack<PageViewModel> pageStack = new Stack<PageViewModel>();

    /**
     * Bounded to DIALOG_QUEUE_CAPACITY (3); addLast on a full queue throws IllegalStateException,
     * which enqueueDialog catches and logs, so a fourth pending dialog is dropped rather than
     * shown.
     */
    private LinkedBlockingDeque<DialogViewModel> dialogQueue =
            new LinkedBlockingDeque<DialogViewModel>(DIALOG_QUEUE_CAPACITY);

    private ArrayList<String> downloadedFilePaths = new ArrayList<String>();

    /** the command running while the progress is shown */
    private StorageService.CommandListener progressCommand;

    private boolean visible = false;

    /** preview path */
    private String previewPath = null;

    private String restoreFileName;

    private long restoreFileSize;

    private String searchKeyword;

    private boolean shown = false;

    /** an external apps type product */
    private final TransitionSource productType;

    /** app filter */
    private PrintMode appFilter;

    private ArrayList<String> pendingCreateFiles;

    private RelativeLayout progressLayout;

    /**
     * Sets up the listener of view.<br>
     *
     * @param v the listener of view
     */
    public void setListener(ViewListener v) {
        listener = v;
    }

    /**
     * The event subscriber methods to get notifications when the event occurs.
     */
    private Object eventSubscriber = new Object() {

        @Subscribe
        public void onFragmentEvent(FileListFragment.FragmentEvent event) {
            switch (event) {
            case ON_CLICK_ADD_FILE_BUTTON:
                LOG.info(LogMessages.formatStart("Storage Operation, storage_type: "
                        + storageService.getStorageType().getScheme() + ", operation_type: upload"));

                if (canAddFile()) {
                    showMenu(DialogType.ADD_MENU, getCurrentFolder());
                } else {
                    showError(DialogType.NO_METHOD_TO_ADD_FILE_ERROR);
                }
                break;
            default:
                break;
            }
        }

        @Subscribe
        public void onDialogDismiss(PageEvent event) {
            LOG.trace("onReceive(DialogDismissEvent) - start");

            // Dismiss removes the head dialog, while the click and select handlers below only
            // peek, so the head stays in place until the dialog is dismissed; the queue is worked
            // strictly first in, first out.
            DialogViewModel topDialog = dialogQueue.pollFirst();
            if (topDialog != null) {
                topDialog.onEventB(event);
            }

            LOG.trace("onReceive(DialogDismissEvent) - end");
        }

        @Subscribe
        public void onDialogCancelClick(CountEvent event) {
            LOG.trace("onReceive(DialogOnClickCancelEvent) - start");

            DialogViewModel topDialog = dialogQueue.peekFirst();
            if (topDialog != null) {
                topDialog.onCancelClick(event);
            }

            LOG.trace("onReceive(DialogOnClickCancelEvent) - end");
        }

        @Subscribe
        public void onDialogOkClick(ErrorEvent event) {
            LOG.trace("onReceive(DialogOnClickOkEvent) - start");

            DialogViewModel topDialog = dialogQueue.peekFirst();
            if (topDialog != null) {
                // the message dialog's OK names the message that was confirmed
                topDialog.onOkClick(new IndexEvent(event.getIndex()));
            }

            LOG.trace("onReceive(DialogOnClickOkEvent) - end");
        }

        @Subscribe
        public void onDialogSelect(BusEvent event) {
            LOG.trace("onReceive(DialogSelectEvent) - start");

            DialogViewModel topDialog = dialogQueue.peekFirst();
            if (topDialog != null) {
                topDialog.onSelect(event);
            }

            LOG.trace("onReceive(DialogSelectEvent) - end");
        }

        @Subscribe
        public void onValueInputOk(DataEvent event) {
            LOG.trace("onReceive(ValueInputDialogOnClickOkEvent) - start");

            DialogViewModel topDialog = dialogQueue.peekFirst();
            if (topDialog != null) {
                topDialog.onInputOk(event);
            }

            LOG.trace("onReceive(ValueInputDialogOnClickOkEvent) - end");
        }
    };

    /**
     * Constructor.<br>
     *
     * @param context the context
     * @param service the storage service
     * @param currentPage the page to be displayed at startup
     * @param productType an external apps type product
     */
    public FileListViewModel(Context context, StorageService service,
            PageType currentPage, TransitionSource productType) {
        LOG.trace("FileListFragmentViewModel(Context, StorageService) - start");
        PageType basePage = PageType.DISCONNECT;
        this.context = context.getApplicationContext();
        this.storageService = service;
        this.basePageType = currentPage;
        this.productType = productType;

        PrintMode appFilter = PrintMode.APP_DEFAULT;
        if (productType != null) {
            switch (productType) {
            case RSI_LF_PRINT:
                appFilter = PrintMode.LF_PRINT;
                break;
            default:
                // Do nothing
                break;
            }
        }
        // Only RSI_LF_PRINT changes the filter, to LF_PRINT; a null or other product keeps
        // APP_DEFAULT.
        this.appFilter = appFilter;
        listAdapter = new FileEntryAdapter(this.context, storageService);

        // Change page
        openPage(basePage);
        // agree to the notification of a storage event
        storageService.addStatusListener(this);
        LOG.trace("FileListFragmentViewModel(Context, StorageService) - end");
    }

    /**
     * Preview processing.<br>
     *
     * @param files the list of files to be downloaded
     */
    private void downloadEntries(final List<StorageEntry> files) {
        LOG.trace("download(ArrayList<StorageEntry>) - start");
        StorageService.CommandListener callback = new StorageService.CommandListener() {
            @Override
            protected void onCanceled() {
                LOG.trace("$CommandListener.onCancel() - start");

                LOG.trace("$CommandListener.onCancel() - end");
            }

            @Override
            public void onFailure() {
                LOG.trace("$CommandListener.onFailure() - start");
                hideProgress(false);

                switch (getErrorReason()) {
                case PERMISSION:
                    showError(DialogType.PERMISSION_ERROR);
                    break;
                case NETWORK:
                    showError(DialogType.DOWNLOAD_ERROR);
                    break;
                default:
                    showError(DialogType.UNEXPECTED_ERROR);
                    break;
                }

                LOG.trace("$CommandListener.onFailure() - end");
            }

            @Override
            public void onSuccess() {
                LOG.trace("$CommandListener.onSuccess() - start");
                List<File> downloadedfiles = getFiles();

                for (File downloadedFile : downloadedfiles) {
                    downloadedFilePaths.add(downloadedFile.getPath());
                }

                hideProgress(false);

                if (isPasswordRequired()) {
                    // An encrypted first file asks for a password instead of requesting the
                    // preview; isPasswordRequired reads downloadedFilePaths.get(0), so at least
                    // one file must have been downloaded.
                    showMenu(DialogType.INPUT_PASSWORD, files.get(0));
                    return;
                }
                post(FileListFragment.FragmentEvent.REQUEST_PREVIEW);
                ArrayList<String> name = new ArrayList<String>();
                for (File file : downloadedfiles) {
                    name.add(file.getName());
                }
                LOG.trace("$CommandListener.onSuccess() - end");
            }
        };

        // Kept so deleteOpenedFiles and isSingleFileSelected act on the entries of the last
        // preview.
        openedFiles = files;
        List<String> filePaths = new ArrayList<String>();
        for (StorageEntry file : files) {
            filePaths.add(file.getPath());
        }

        showProgress(callback, false);
        // Clears earlier downloads and the path list before the new download, so
        // downloadedFilePaths holds only this download's files.
        deleteDownloadFiles();
        String path = DOWNLOAD_PATH;
        FileUtils.createDirectory(path);
        storageService.downloadEntries(filePaths, path, callback);

        LOG.trace("download(ArrayList<StorageEntry>) - end");
    }

    /**
     * Display the dialog.<br>
     *
     * @param createDialog the dialog model to display
     */
    private void enqueueDialog(DialogViewModel createDialog) {
        LOG.trace("showDialog(DialogViewModel) - start");
        try {
            if (visible) {
                // Dialogs are queued only while the list is visible; a dialog requested while
                // hidden is discarded, not held for later.
                dialogQueue.addLast(createDialog);
                post(FileListFragment.FragmentEvent.SHOW_DIALOG);
            }
        } catch (IllegalStateException e) {
            LOG.error("showDialog(DialogViewModel) - error", e);
        }
        LOG.trace("showDialog(DialogViewModel) - end");
    }

    /**
     * Display the next file creation dialog.<br>
     *
     * @param self the file that is finished processing
     * @param deleteOnCancel true if the file is temporary,
     *            false is not temporary file
     */
    private void showNextCreateFileDialog(File self, boolean deleteOnCancel) {
        LOG.trace("showNextCreateFileDialog(File) - start");

        // Processes pending files one at a time: only when the finished file is the head of the
        // list is it removed and the next file's dialog queued.
        if (pendingCreateFiles == null || pendingCreateFiles.isEmpty()) {
            LOG.trace("showNextCreateFileDialog(File) - end");
            return;
        }

        String selfPath = pendingCreateFiles.get(0);
        // A file created outside the pending batch leaves the batch untouched.
        if (!selfPath.equals(self.getPath())) {
            LOG.trace("showNextCreateFileDialog(File) - end");
            return;
        }
        pendingCreateFiles.remove(selfPath);
        if (pendingCreateFiles.isEmpty()) {
            LOG.trace("showNextCreateFileDialog(File) - end");
            return;
        }

        File nextFile = new File(pendingCreateFiles.get(0));
        enqueueDialog(DialogViewModel.createFileCreate(this, DialogType.CREATE_FILE,
                FileTypeMapper.typeOfPath(nextFile.getPath()), nextFile, deleteOnCancel));
        LOG.trace("showNextCreateFileDialog(File) - end");
    }

    /**
     * Start processing.<br>
     *
     * @param callback the listener of screen update
     * @param hasCancel true if waiting dialog has the cancel button,
     *            false is has not the cancel button
     */
    private void showProgress(StorageService.CommandListener callback, boolean hasCancel) {
        LOG.trace("showProgress(CommandListener) - start");
        // Without a progress layout nothing is shown and progressCommand is not recorded, so
        // cancelCurrentCommand cannot cancel this command.
        if (null == progressLayout) {
            return;
        }

        // Recorded before showing so the cancel button and onHide can cancel the running command.
        progressCommand = callback;

        // Without a cancel button the wait is shown as a queued COMMUNICATION_PROGRESS dialog;
        // with one, the in-place progress layout fades in over 250 ms instead.
        if (!hasCancel) {
            showMenu(DialogType.COMMUNICATION_PROGRESS, null);
            return;
        } else {
            // Already showing; returning keeps a second fade-in from restarting the animation,
            // though progressCommand has already been replaced.
            if (View.VISIBLE == progressLayout.getVisibility()) {
                return;
            }
            progressLayout.setAnimation(null);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(250);
            progressLayout.startAnimation(anim);
            progressLayout.setVisibility(View.VISIBLE);

            if (isVisible()) {
                listener.notifyEvent(EventName.CHANGE_ENABLED_ADD_FILE_BUTTON, Boolean.FALSE, null);
            }
        }

        LOG.trace("showProgress(CommandListener) - end");
    }

    /**
     * Hide the dialog.<br>
     */
    private void hideDialog() {
        LOG.trace("hideDialog() - start");
        if (visible) {
            post(FileListFragment.FragmentEvent.HIDE_DIALOG);
        } else {
            // While hidden no fragment can dismiss the dialog, so the head is removed here
            // directly to keep the queue from holding a dialog nobody will dismiss.
            dialogQueue.pollFirst();
        }
        LOG.trace("hideDialog() - end");
    }

    /**
     * End processing.<br>
     *
     * @param hasCancel true if the wait dialog has the cancel button,
     *            false is has not the cancel button
     */
    private void hideProgress(boolean hasCancel) {
        LOG.trace("hideProgress() - start");

        // Must match the hasCancel passed to showProgress: false hides the head dialog, true fades
        // out the progress layout, and a mismatch leaves the wait indicator on screen.
        if (false == hasCancel) {
            hideMenu();
            return;
        } else {
            if (null == progressLayout) {
                return;
            }
            // Skips the fade-out and button re-enable when the layout is not showing, so repeated
            // hide calls are harmless.
            if (View.VISIBLE != progressLayout.getVisibility()) {
                return;
            }
            progressLayout.setAnimation(null);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(250);
            progressLayout.startAnimation(anim);
            progressLayout.setVisibility(View.INVISIBLE);

            if (isVisible()) {
                listener.notifyEvent(EventName.CHANGE_ENABLED_ADD_FILE_BUTTON, Boolean.TRUE, null);
            }
        }
        LOG.trace("hideProgress() - end");
    }

    /**
     * Listen the storage disignated by the argument.<br>
     *
     * @param parent the parent directory
     */
    private void listen(String parent) {
        LOG.trace("listen(String) - start");
        StorageService.CommandListener callback = new StorageService.CommandListener() {
            @Override
            protected void onCanceled() {
                LOG.trace("$CommandListener.onCancel() - start");
                hideProgress(true);
                LOG.trace("$CommandListener.onCancel() - end");
            }

            @Override
            public void onFailure() {
                LOG.trace("$CommandListener.onFailure() - start");
                hideProgress(true);

                switch (getErrorReason()) {
                case PERMISSION:
                    showError(DialogType.PERMISSION_ERROR);
                    break;
                case NETWORK:
                    showError(DialogType.LISTEN_ERROR);
                    break;
                default:
                    showError(DialogType.UNEXPECTED_ERROR);
                    break;
                }

                LOG.trace("$CommandListener.onFailure() - end");
            }

            @Override
            public void onSuccess() {
                LOG.trace("$CommandListener.onSuccess() - start");
                // A listing that finishes after a search page was opened must not overwrite the
                // search results in folderItems.
                if (pageStack.peek().getPageType() == PageType.SEARCH) {
                    hideProgress(true);
                    return;
                }

                // Folder and entries are replaced together before update() sorts them and
                // refreshes the top page.
                currentFolder = getEntry();
                folderItems = getEntries();
                update();
                hideProgress(true);
                LOG.trace("$CommandListener.onSuccess() - end");
            }
        };

        showProgress(callback, true);
        storageService.listen(parent, callback);
        LOG.trace("listen(String) - end");
    }

    /**
     * Whether can create new file in current folder.<br>
     *
     * @return true if can create new file in current folder,
     *         otherwise False
     */
    private Boolean canAddFile() {
        AddMenuViewModel dialog = (AddMenuViewModel) DialogViewModel.createMenu(this,
                DialogType.ADD_MENU, null);
        return dialog.isAnyItemVisible();
    }

    /**
     * Creates a file.<br>
     *
     * @param parent the parent directory
     * @param name the file name
     * @param file the file to be created
     * @param deleteOnCancel true if created file is temporary,
     *            false is not temporary file
     */
    private void create(String parent, String name, final FileType type,
            final File file, final boolean deleteOnCancel) {
        LOG.trace("create(String, String, FileType, File) - start");
        StorageService.CommandListener callback = new StorageService.CommandListener() {
            // Copied at construction so the callback deletes the file it was created for, whatever
            // later calls do.
            private final boolean cancelDelete;
            private final File createdFile;

            {
                cancelDelete = deleteOnCancel;
                createdFile = file;
            }

            private void deleteCreatedFileIfNeeded() {
                if (cancelDelete) {
                    FileUtils.deleteRecursively(createdFile.getPath());
                }
            }

            @Override
            protected void onCanceled() {
                LOG.trace("$CommandListener.onCancel() - start");
                // Cancelling or failing one creation drops the rest of the pending batch, so no
                // further create dialogs follow.
                pendingCreateFiles = null;
                deleteCreatedFileIfNeeded();
                LOG.trace("$CommandListener.onCancel() - end");
            }

            @Override
            public void onFailure() {
                LOG.trace("$CommandListener.onFailure() - start");
                // Hide the frame of the wait
                hideProgress(false);
                // Clear the list of files that were trying to create
                pendingCreateFiles = null;
                deleteCreatedFileIfNeeded();

                switch (getErrorReason()) {
                case PERMISSION:
                    showError(DialogType.PERMISSION_ERROR);
                    break;
                case NETWORK:
                    showError(DialogType.CREATE_ERROR);
                    break;
                case CAPACITY_LACK:
                    showError(DialogType.CAPACITY_LACK_ERROR);
                    break;
                case UPLOAD_SIZE_TOO_LARGE:
                    showError(DialogType.UPLOAD_SIZE_TOO_LARGE_ERROR);
                    break;
                default:
                    showError(DialogType.UNEXPECTED_ERROR);
                    break;
                }

                LOG.trace("$CommandListener.onFailure() - end");
            }

            @Override
            public void onSuccess() {
                LOG.trace("$CommandListener.onSuccess() - start");
                // Update the list
                folderItems.add(getEntry());
                update();
                // Hide the frame of the wait
                hideProgress(false);
                // A temporary source file is deleted only after the upload succeeded or ended,
                // never before.
                deleteCreatedFileIfNeeded();
                // Chains the next pending file's dialog; the success of each creation triggers the
                // next one.
                showNextCreateFileDialog(file, deleteOnCancel);
                LOG.trace("$CommandListener.onSuccess() - end");
            }
        };

        showProgress(callback, false);
        storageService.createEntry(parent, name, type, file, callback);
        LOG.trace("create(String, String, FileType, File) - end");
    }

    /**
     * Change the file name.<br>
     *
     * @param file the file to be changed the file name
     * @param name the changed file name
     */
    private void rename(final StorageEntry file, String name) {
        LOG.trace("rename(StorageEntry, String) - start");
        StorageService.CommandListener callback = new StorageService.CommandListener() {
            @Override
            protected void onCanceled() {
                LOG.trace("$CommandListener.onCancel() - start");
                hideProgress(true);
                LOG.trace("$CommandListener.onCancel() - end");
            }

            @Override
            public void onFailure() {
                LOG.trace("$CommandListener.onFailure() - start");
                hideProgress(true);

                switch (getErrorReason()) {
                case PERMISSION:
                    showError(DialogType.PERMISSION_ERROR);
                    break;
                case NETWORK:
                    showError(DialogType.RENAME_ERROR);
                    break;
                case CAPACITY_LACK:
                    showError(DialogType.CAPACITY_LACK_ERROR);
                    break;
                default:
                    showError(DialogType.UNEXPECTED_ERROR);
                    break;
                }

                LOG.trace("$CommandListener.onFailure() - end");
            }

            @Override
            public void onSuccess() {
                LOG.trace("$CommandListener.onSuccess() - start");
                // Update the list
                folderItems.remove(file);
                folderItems.add(getEntry());
                update();
                // Cleared before relisting so the listing is fetched anew rather than served from
                // cache.
                storageService.evictListenCache();

                listenCurrentFolder();
                LOG.trace("$CommandListener.onSuccess() - end");
            }
        };

        showProgress(callback, true);
        storageService.renameEntry(file.getPath(), name, callback);
        LOG.trace("rename(StorageEntry, String) - end");
    }

    /**
     * Search result screen is displayed.<br>
     *
     * @param path the directory path to be searched
     * @param name keyword
     * @param fileType the file type to be searched
     */
    private void search(final StorageEntry path, String name, FileType fileType) {
        LOG.trace("search(StorageEntry, String, FileType) - start");
        StorageService.CommandListener callback = new StorageService.CommandListener() {
            @Override
            protected void onCanceled() {
                LOG.trace("$CommandListener.onCancel() - start");
                hideProgress(true);
                LOG.trace("$CommandListener.onCancel() - end");
            }

            @Override
            public void onFailure() {
                LOG.trace("$CommandListener.onFailure() - start");
                hideProgress(true);

                switch (getErrorReason()) {
                case PERMISSION:
                    showError(DialogType.PERMISSION_ERROR);
                    break;
                case NETWORK:
                    showError(DialogType.SEARCH_ERROR);
                    break;
                default:
                    showError(DialogType.UNEXPECTED_ERROR);
                    break;
                }

                LOG.trace("$CommandListener.onFailure() - end");
            }

            @Override
            public void onSuccess() {
                LOG.trace("$CommandListener.onSuccess() - start");
                // Search results replace the folder items; listen's success handler leaves them
                // alone while the SEARCH page is on top.
                folderItems = getEntries();

                hideProgress(true);
                openPage(PageType.SEARCH);
                LOG.trace("$CommandListener.onSuccess() - end");
            }
        };

        showProgress(callback, true);
        // Stored before the request returns so the search page can show the keyword.
        searchKeyword = name;
        storageService.search(path.getPath(), name, fileType, callback);
        LOG.trace("search(StorageEntry, String, FileType) - end");
    }

    /**
     * Delete the file.<br>
     *
     * @param file the file to be deleted
     */
    private void delete(final StorageEntry file) {
        LOG.trace("delete(StorageEntry) - start");
        StorageService.CommandListener callback = new StorageService.CommandListener() {
            @Override
            protected void onCanceled() {
                LOG.trace("$CommandListener.onCancel() - start");
                hideProgress(true);
                LOG.trace("$CommandListener.onCancel() - end");
            }

            @Override
            public void onFailure() {
                LOG.trace("$CommandListener.onFailure() - start");
                hideProgress(true);

                switch (getErrorReason()) {
                case PERMISSION:
                    showError(DialogType.PERMISSION_ERROR);
                    break;
                case NETWORK:
                    showError(DialogType.DELETE_ERROR);
                    break;
                default:
                    showError(DialogType.UNEXPECTED_ERROR);
                    break;
                }

                LOG.trace("$CommandListener.onFailure() - end");
            }

            @Override
            public void onSuccess() {
                LOG.trace("$CommandListener.onSuccess() - start");
                // update the list

                folderItems.remove(file);
                update();
                storageService.evictListenCache();

                listenCurrentFolder();
                LOG.trace("$CommandListener.onSuccess() - end");
            }
        };

        showProgress(callback, true);
        storageService.deleteEntry(file.getPath(), callback);
        LOG.trace("delete(StorageEntry) - end");
    }

    /**
     * Delete the entire download files.<br>
     */
    public void deleteDownloadFiles() {
        LOG.trace("dleteDownloadFileList() - start");
        FileUtils.deleteRecursively(DOWNLOAD_PATH);
        downloadedFilePaths.clear();
        LOG.trace("dleteDownloadFileList() - end");
    }

    /**
     * Delete the file.<br>
     *
     * @param file the file to be deleted
     */
    public void deleteFile(StorageEntry file) {
        LOG.trace("deleteFile(StorageEntry) - start");
        delete(file);
        LOG.trace("deleteFile(StorageEntry) - end");
    }

    /**
     * Set the path of the file to be previewed.<br>
     *
     * @param path the path of the file to be previewed
     */
    public void setPreviewPath(String path) {
        previewPath = path;
    }

    /**
     * Delete the opened files from the storage.<br>
     */
    public void deleteOpenedFiles() {
        LOG.trace("deleteOpenedFiles() - start");
        // Issues one delete per file, each with its own progress and error handling; openedFiles
        // must have been set by a preview first or this throws.
        for (StorageEntry file : openedFiles) {
            delete(file);
        }
        LOG.trace("deleteOpenedFiles() - end");
    }

    /**
     * Set up the progress layout.<br>
     *
     * @param v the progress layout
     */
    public void setProgressLayout(RelativeLayout v) {
        progressLayout = v;
    }

    /**
     * Make a list of files that are trying to create.<br>
     *
     * @param files the list of files that are trying to create
     */
    public void setPendingCreateFiles(ArrayList<String> files) {
        pendingCreateFiles = files;
    }

    /**
     * Set an options selection dialog.<br>
     */
    public void showOptionsDialog() {
        enqueueDialog(DialogViewModel.createDefault(this));
    }

    /**
     * Download the file.<br>
     *
     * @param files the list of files to be downloaded
     */
    public void downloadFiles(List<StorageEntry> files) {
        LOG.trace("downloadFiles(ArrayList<StorageEntry>) - start");

        LOG.info(LogMessages.formatStart("Storage Operation, storage_type: "
                + storageService.getStorageType().getScheme() + ", operation_type: download"));
        for (StorageEntry file : files) {
            file.getName();
            MyApplication.getInstance().setDeviceType(file.getType());
            LOG.info(LogMessages.formatInput(LogMessages
                    .describeItemType(file.getType())));
        }
        downloadEntries(files);
        LOG.trace("downloadFiles(ArrayList<StorageEntry>) - start");
        LOG.trace("downloadFiles(List<StorageEntry>) - end");
    }

    /**
     * Get the adapter of the file list.<br>
     *
     * @return the adapter for list view
     */
    public FileEntryAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Backup the file.<br>
     *
     * @param path the backup file path
     */
    public void startBackup(String path) {
        backupPath = path;
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                // Size is measured off the main thread; the dialog is queued in onPostExecute on
                // the main thread, and only if the list is still visible.
                return FileUtils.getSize(context.getFilesDir().getPath());
            }

            @Override
            protected void onPostExecute(Long capacity) {
                enqueueDialog(DialogViewModel.createTrafficConfirm(FileListViewModel.this, capacity,
                        FileListFragment.FragmentEvent.START_BACKUP));
            }
        }.execute();
    }

    /**
     * Get the backup file path.<br>
     *
     * @return the backup file path
     */
    public String getBackupPath() {
        return backupPath;
    }

    /**
     * Obtain the capabilities of the Lynx server and store them in the settings.<br>
     */
    public void getCapability() {
        LOG.trace("getCapability() - start");

        JsonResponseListener callback = new JsonResponseListener() {
            @Override
            public void onJsonResult(
                    boolean isSuccess, JSONObject jsonObject, String errorMessage) {
                LOG.trace(
                        "$GetCapabilitiesHttpResponseListener.onRequestResponded("
                        + "boolean, JSONObject, String) - start");

                // The account is marked connected whether or not capabilities were obtained; login
                // runs on every path below.
                SettingInterface accountSetting = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
                accountSetting.setValue(ConnectionStatusSetting.IS_CONNECTED.getKey(), true);

                // Get the data for initial setting values
                if (!isSuccess || jsonObject == null) {
                    storageService.attachFragment(ownerFragment, null);
                    LOG.trace(
                            "$GetCapabilitiesHttpResponseListener.onRequestResponded("
                            + "boolean, JSONObject, String) - end");
                    return;
                }

                StorageSettings settings = new StorageSettings(jsonObject);
                final SecuritySettings security = settings.getSecurity();

                if (security == null) {
                    storageService.attachFragment(ownerFragment, null);
                    LOG.trace(
                            "$GetCapabilitiesHttpResponseListener.onRequestResponded("
                            + "boolean, JSONObject, String) - end");
                    return;
                }

                SettingInterface passcodeSetting = SettingFactory.createSetting(SettingType.PASSCODE, null);
                // The previous passcode flag is copied to the _LAST key before being overwritten,
                // so the old and new values can be compared.
                passcodeSetting.setValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE_LAST.getKey(),
                        passcodeSetting.getValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey()));
                passcodeSetting.setValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey(),
                        security.getPinLockEnabled());
                passcodeSetting.setValue(PasscodeSettingKey.LYNX_DIGIT.getKey(), security.getPinLength());
                passcodeSetting.setValue(PasscodeSettingKey.LYNX_AUTO_LOCK_TIME.getKey(),
                        security.getPinAutoLockTime());
                accountSetting.setValue(ConnectionStatusSetting.LOCATION_SERVICE_ENABLED.getKey(),
                        security.getLocationServiceEnabled());
                storageService.attachFragment(ownerFragment, null);
                LOG.trace(
                        "$GetCapabilitiesHttpResponseListener.onRequestResponded("
                        + "boolean, JSONObject, String) - end");
            }
        };

        SettingInterface setting = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
        String ip = (String) setting.getValue(ConnectionStatusSetting.IP_HOST.getKey());
        String userName = (String) setting.getValue(ConnectionStatusSetting.USER_NAME.getKey());
        String pass = (String) setting.getValue(ConnectionStatusSetting.USER_PASSWORD.getKey());
        String deviceId = (String) setting.getValue(ConnectionStatusSetting.DEVICE_ID.getKey());
        LynxCapabilitiesApi api = new LynxCapabilitiesApi(ip, userName, pass, deviceId);
        api.getCapabilities(callback);

        LOG.trace("getCapability() - end");
    }

    /**
     * Display an error dialog.<br>
     *
     * @param type the dialog type being displayed
     */
    public void showError(DialogType type) {
        LOG.trace("showError(DialogType) - start");
        enqueueDialog(DialogViewModel.createError(this, type));
        LOG.trace("showError(DialogType) - end");
    }

    /**
     * Obtain application display filter.<br>
     *
     * @return the application display filter
     */
    public PrintMode getAppFilter() {
        return appFilter;
    }

    /**
     * Display the file creation dialog.<br>
     *
     * @param fileType VM - the type of files to be created
     * @param targetFile VM - files to be converted
     * @param isTemporary VM - set true for a temporary file
     **/
    public void showCreateFileDialog(FileType fileType, File targetFile, boolean isTemporary) {
        enqueueDialog(DialogViewModel.createFileCreate(this, DialogType.CREATE_FILE, fileType,
                targetFile, isTemporary));
    }

    /**
     * Returns the last dialog of dialog queue.<br>
     *
     * @return the last dialog; null is empty dialog queue
     */
    public DialogViewModel getDialogViewModel() {
        LOG.trace("getDialogViewModel() - start");
        // Returns the tail, the most recently queued dialog, whereas the event handlers act on the
        // head; with more than one queued dialog these differ.
        DialogViewModel result = dialogQueue.peekLast();
        LOG.trace("getDialogViewModel() - end");
        return result;
    }

    /**
     * Display menu.<br>
     *
     * @param type the dialog type to display
     * @param owner the source of the event that is clicked
     */
    public void showMenu(DialogType type, StorageEntry owner) {
        LOG.trace("showMenu(DialogType, StorageEntry) - start");
        enqueueDialog(DialogViewModel.createMenu(this, type, owner));
        LOG.trace("showMenu(DialogType, StorageEntry) - end");
    }

    /**
     * Get the paths of the downloaded files.<br>
     *
     * @return the file path list of a local storage
     */
    public ArrayList<String> getDownloadedFilePaths() {
        return downloadedFilePaths;
    }

    /**
     * Acquire the Drawable of the value of the specified resource ID.<br>
     *
     * @param id the ID of the drawable
     * @return the Drawable of the value of the resource ID
     */
    public Drawable getDrawable(int id) {
        LOG.trace("getDrawable(int) - start");
        Drawable result = ContextCompat.getDrawable(context, id);
        if (result != null) {
            // Cached by resource id in a static array shared by all instances; a null drawable is
            // not cached.
            drawableCache.put(id, result);
        }
        LOG.trace("getDrawable(int) - end");
        return result;
    }

    /**
     * Get the items of the current folder.<br>
     *
     * @return the folder item list
     */
    public List<StorageEntry> getFolderItems() {
        return folderItems;
    }

    /**
     * Display of restore confirmation dialog.<br>
     *
     * @param name the selected file name
     * @param size the selected file size
     */
    public void showRestoreConfirm(String name, long size) {
        restoreFileName = name;
        restoreFileSize = size;
        enqueueDialog(DialogViewModel.createRestoreConfirm(this));
    }

    /**
     * Get the current directory.<br>
     *
     * @return the StorageFile of the displayed current directory
     */
    public StorageEntry getCurrentFolder() {
        return currentFolder;
    }

    /**
     * Start the restore with the selected file size.<br>
     */
    public void startRestore() {
        enqueueDialog(DialogViewModel.createTrafficConfirm(this, restoreFileSize,
                FileListFragment.FragmentEvent.START_RESTORE));
    }

    /**
     * Get the preview file path.<br>
     *
     * @return the preview file path
     */
    public String getPreviewPath() {
        return previewPath;
    }

    /**
     * Sort folder.<br>
     *
     * @param type - the sort type to be changed to
     */
    public void sortFolder(SortType type) {
        LOG.trace("sortFolder(SortType) - start");
        sortType = type;
        update();
        LOG.trace("sortFolder(SortType) - end");
    }

    /**
     * Get the page view model.<br>
     *
     * @return the page view model
     */
    public PageViewModel getPageViewModel() {
        LOG.trace("getPageViewModel() - start");

        PageViewModel result = null;
        if (!pageStack.empty()) {
            result = pageStack.peek();
        }

        LOG.trace("getPageViewModel() - end");
        return result;
    }

    /**
     * Unregister the specified object from the event bus.<br>
     *
     * @param object the object to be unregistered
     */
    public void unregister(Object object) {
        LOG.trace("unregister(Object) - start");
        try {
            eventBus.unregister(object);
        } catch (IllegalArgumentException e) {
            LOG.warn("unregister(Object) - warn", e);
        }
        LOG.trace("unregister(Object) - end");
    }

    /**
     * Get the file name which is selected file.<br>
     *
     * @return the file name at the select file
     */
    public String getRestoreFileName() {
        return restoreFileName;
    }

    /**
     * Update file list view.<br>
     */
    public void update() {
        LOG.trace("update() - start");

        // sortType is static, so a sort chosen here applies to every FileListViewModel.
        Comparator<StorageEntry> comparator = new StorageEntrySorter(storageService).getComparator(sortType);
        // Sorts in place; logout sets folderItems to null, so update() must not run before a new
        // listing or this throws.
        Collections.sort(folderItems, comparator);

        if (!pageStack.empty()) {
            pageStack.peek().onUpdate();
        }
        LOG.trace("update() - end");
    }

    /**
     * Get the file size which is selected file.<br>
     *
     * @return the file size of the selected file
     */
    public long getRestoreFileSize() {
        return restoreFileSize;
    }

    public ItemViewModel createItemViewModel(StorageEntry entry, boolean selectable) {
        LOG.trace("createItemViewModel(StorageEntry, boolean) - start");
        ItemViewModel result = new ItemViewModel(entry, selectable);
        LOG.trace("createItemViewModel(StorageEntry, boolean) - end");
        return result;
    }

    public class ItemViewModel {

        private final StorageEntry entry;
        private Drawable icon;
        private String name;
        private String sizeText;
        private String dateText;
        private boolean selectable;
        private boolean checked;
        private boolean hasLink;

        public ItemViewModel(StorageEntry entry, boolean selectable) {
            LOG.trace("ItemViewModel(StorageEntry) - start");
            this.entry = entry;
            this.name = entry.getName();

            Date lastModified = entry.getLastModified();
            this.dateText = (lastModified == null) ? null : DateFormat
                    .getDateTimeInstance().format(lastModified);

            Long size = entry.getSize();
            if (size == null) {
                this.sizeText = null;
            } else if (entry.getAccount() == StorageService.StorageType.RENVEMEX) {
                this.sizeText = String.format("Release Code:%s,",
                        ((RenveMexEntry) entry).getTitle());
            } else {
                // Trailing ", " separates the size from the date text in the row.
                this.sizeText = Formatter.formatShortFileSize(context, size) + ", ";
            }

            this.selectable = selectable;
            this.icon = getDrawable(FileTypeMapper.labelIdOf(entry.getType()));
            this.hasLink = entry.getAcl() != null;
            LOG.trace("ItemViewModel(StorageEntry) - end");
        }

        public boolean isChecked() {
            return checked;
        }

        public String getDateText() {
            return dateText;
        }

        public StorageEntry getEntry() {
            return entry;
        }

        public String getName() {
            return name;
        }

        public String getSizeText() {
            return sizeText;
        }

        public Drawable getIcon() {
            return icon;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public boolean hasLink() {
            return hasLink;
        }

        public void onCheckedChange(boolean isChecked) {
            LOG.trace("bindCheckBoxCheckedChange.Invoke(View, Object...) - start");
            checked = isChecked;

            if (!pageStack.empty()) {
                pageStack.peek().onCheckBoxCheckedChange(entry, isChecked);
            }
            LOG.trace("bindCheckBoxCheckedChange.Invoke(View, Object...) - end");
        }

        /**
         * Sets the state without notifying the page, unlike onCheckedChange, so it fits rebinding
         * rows.
         */
        public void setCheckedSilently(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Get the keyword of the last search.<br>
     *
     * @return the search keyword
     */
    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * get the SortType.<br>
     *
     * @return - sortType
     */
    public SortType getSortType() {
        return sortType;
    }

    /**
     * Get an external app type product.<br>
     *
     * @return the external app type product
     */
    public TransitionSource getProductType() {
        return productType;
    }

    /**
     * Get the storage service.<br>
     *
     * @return the storage service
     */
    public StorageService getStorageService() {
        return storageService;
    }

    /**
     * Obtain a character string.<br>
     *
     * @param id VM - ID of a character string resource
     * @return character string
     */
    public String getString(int id) {
        LOG.trace("getString(int) - start");
        String result = context.getString(id);

        String email = "";
        if (id == R.string.login_account) {
            StorageService.AccountInfo info = storageService.getAccount();
            if (info != null) {
                String login = info.getId();
                String account = info.getName();
                // Appends "(id)" to the login_account string: the login id if it is non-empty and
                // contains '@', otherwise the account name; with neither, nothing is appended.
                if (((!TextUtils.isEmpty(login))
                                && login.contains("@"))
                        || (!TextUtils.isEmpty(account))) {
                    email = "("
                            + (TextUtils.isEmpty(login)
                            || !login.contains("@")
                                    ? account
                                    : login)
                            + ")";
                }
            }
        }

        result += email;

        LOG.trace("getString(int) - end");
        return result;
    }

    /**
     * Obtain a character string.<br>
     *
     * @param id VM - ID of a character string resource
     * @param args VM - character string insertion argument
     * @return character string
     */
    public String formatString(int id, Object... args) {
        LOG.trace("getString(int, Object) - start");
        String result = TextUtil.getFormattedString(id, args);

        LOG.trace("getString(int, Object) - end");
        return result;
    }

    /**
     * Hide menu.<br>
     */
    public void hideMenu() {
        LOG.trace("hideMenu() - start");
        hideDialog();
        LOG.trace("hideMenu() - end");
    }

    /**
     * Called when the connection state of the storage changes.<br>
     */
    @Override
    public void onStateChanged(StorageService.ConnectionState state) {
        LOG.trace("onStateChange(State) - start");

        switch (state) {
        case DISCONNECT:
            openPage(PageType.DISCONNECT);
            break;
        case UNAUTHORIZE:
            // signed out elsewhere (Customize menus) too: the signed-in listing goes, as in logout()
            listAdapter.clearEntries();
            openPage(PageType.UNAUTHORIZED);
            break;
        case CONNECT:
            // On connect the base page is opened first, then KARACHI pushes the multiple list on
            // top, so back returns to the base page.
            openPage(basePageType);
            if (productType == TransitionSource.KARACHI) {
                openPage(PageType.MULTIPLE_LIST);
            }
            break;
        default:
            break;
        }

        LOG.trace("onStateChange(State) - end");
    }

    /**
     * Get whether one file was selected.<br>
     *
     * @return if one file was selected, return true
     */
    public boolean isSingleFileSelected() {

        // True only for exactly one opened file that is available; null or empty gives false.
        if ((null == openedFiles) || (0 == openedFiles.size())) {
            return false;
        }

        if (openedFiles.size() > 1) {
            return false;
        }
        return openedFiles.get(0).isAvailable();
    }

    /**
     * Get whether the first downloaded file requires a password.<br>
     *
     * @return if a password is required, return true
     */
    public boolean isPasswordRequired() {
        // Throws if nothing has been downloaded; callers must check that downloadedFilePaths is
        // not empty first.
        return ImageFileHelper.isPdfEncrypted(downloadedFilePaths.get(0),
                MyApplication.getAppContext());
    }

    /**
     * Get whether the file list frgment is visible.<br>
     *
     * @return if the file list fragment is visible, return true
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Get whether the current folder is editable.<br>
     *
     * @return If the current folder is editable, return true
     */
    public boolean isCurrentFolderEditable() {
        return currentFolder != null && currentFolder.isMarked();
    }

    /**
     * Request to obtain a file list of the current folder.<br>
     */
    public void listenCurrentFolder() {
        LOG.trace("listenCurrentFolder() - start");
        String path = currentFolder != null ? currentFolder.getPath() : null;

        // Listing is skipped when not logged in; a null path lists the storage root.
        if (storageService.isLoggedIn()) {
            listen(path);
        }
        LOG.trace("listenCurrentFolder() - end");
    }

    /**
     * Get a file list of a specified folder.<br>
     *
     * @param file a folder file
     */
    public void listenFolder(StorageEntry file) {
        LOG.trace("listenFolder(StorageEntry) - start");
        String path = file == null ? null : file.getPath();
        listen(path);
        LOG.trace("listenFolder(StorageEntry) - end");
    }

    /**
     * Login to storage service.<br>
     *
     * @param host the parent fragement
     */
    public void login(Fragment host) {
        LOG.trace("login(Fragment) - start");

        if (storageService.getStorageType() == StorageService.StorageType.LYNX) {
            int androidVersion = LoginLauncher.checkAvailable();
            // Only for LYNX: install state 2 and 1 stop the login with an error dialog; any other
            // value goes on.
            if (androidVersion == 2) {
                showError(DialogType.DOCS_CONNECT_NOT_INSTALL);
                LOG.trace("login(Fragment) - end");
                return;
            } else if (androidVersion == 1) {
                showError(DialogType.DOCS_CONNECT_VERSION_OLD);
                LOG.trace("login(Fragment) - end");
                return;
            }
        }

        Context context = host.getContext();
        // The network check is skipped without a context or fragment manager, and login is then
        // attempted anyway.
        if (context != null
                && (host.getFragmentManager() != null)
                && !NetworkUtils.isNetworkAvailable(context)) {
            DialogHelper.showErrorDialog(
                    host.getFragmentManager(), R.string.error_network_unavailable);
            return;
        }

        storageService.attachFragment(host, null);
        LOG.trace("login(Fragment) - end");
    }

    /**
     * Disconnect from storage service.<br>
     */
    public void logout() {
        LOG.trace("logout() - start");
        storageService.logout();

        currentFolder = null;
        // Set to null, not emptied; sorting or adding entries before the next listing would throw.
        folderItems = null;

        listAdapter.clearEntries();

        LOG.trace("logout() - end");
    }

    public void onActivityResult(
            Fragment parent, int requestCode, int resultCode, Intent data) {
        LOG.trace("onActivityResult(Fragment, int, int, Intent) - start");
        storageService.onActivityResult(parent, requestCode, resultCode, data);
        LOG.trace("onActivityResult(Fragment, int, int, Intent) - end");
    }

    /**
     * When the back key is pressed.<br>
     *
     * @return If it was able to process pressing, returns true
     */
    public boolean onBack() {
        LOG.trace("onBack() - start");
        boolean result = false;
        if (!pageStack.empty()) {
            result = pageStack.peek().onBack();
        }
        LOG.trace("onBack() - end");
        return result;
    }

    public void onHide(Fragment fragment) {
        LOG.trace("onHide(Fragment) - start");

        // Closes any dialog-style progress before unsubscribing so the dismiss event can still
        // arrive.
        hideProgress(false);

        try {
            Bus bus = BusProvider.getBus();
            bus.unregister(eventSubscriber);
        } catch (IllegalArgumentException e) {
            LOG.warn("onHide(Fragment) - warn", e);
        }

        visible = false;
        // Visibility drops before cancelling, so dialogs the cancelled command raises are
        // discarded, not queued.
        cancelCurrentCommand();
        LOG.trace("onHide(Fragment) - end");
    }

    public void onPause(Fragment fragment) {
        LOG.trace("onPause(Fragment) - start");
        // Guards against a second unregister when onHide already ran.
        if (visible) {
            onHide(fragment);
        }
        LOG.trace("onPause(Fragment) - end");
    }

    /**
     * Called when the screen is displayed.<br>
     *
     * @param parent the parent fragement
     */
    public void onResume(Fragment parent) {
        LOG.trace("onResume(Fragment) - start");
        storageService.onResume(parent);
        LOG.trace("onResume(Fragment) - start");
        LOG.trace("onResume(Fragment) - end");
    }

    /**
     * Get whether the preview is possible.<br>
     *
     * @return If possible, return true
     */
    public boolean isPreviewable() {
        // The password set by setPreviewPath is handed to ImageFileHelper before the open check;
        // like isPasswordRequired this needs at least one downloaded file.
        ImageFileHelper.setPassword(previewPath);
        return ImageFileHelper.isPdfOpenable(downloadedFilePaths.get(0),
                MyApplication.getAppContext());
    }

    /**
     * Called when to display the screen.<br>
     *
     * @param parent the parent fragement
     * @param alreadyShown true if the screen was displayed even once,
     *            false if the screen was not displayed even once
     */
    public void onShow(Fragment parent, boolean alreadyShown) {
        LOG.trace("onShow(Fragment) - start");

        // Already visible: returning prevents a second registration on the bus.
        if (visible) {
            return;
        }

        try {
            // renewBus is used here and getBus on hide; the subscriber is registered on a new bus
            // each time it shows.
            Bus bus = BusProvider.renewBus();
            bus.register(eventSubscriber);
        } catch (IllegalArgumentException e) {
            LOG.warn("onShow(Fragment) - warn", e);
        }

        visible = true;

        // Relists only on a return to a screen this instance has already shown, not on its first
        // display.
        if (alreadyShown && shown) {
            listenCurrentFolder();
        }

        shown = true;
        LOG.trace("onShow(Fragment) - end");
    }

    /**
     * Move to the parent directory.<br>
     *
     * @return the result whether the parent directory is requested
     */
    public boolean backFolder() {
        LOG.trace("backFolder() - start");

        // returns false if no parent exists
        String parent = currentFolder == null ? null : currentFolder.getParent();
        // Returns false at the root or before any folder is listed, so the caller can handle back
        // itself.
        if (parent == null) {
            LOG.trace("FileListViewModel.onBack() - end");
            return false;
        }

        listen(parent);

        LOG.trace("backFolder() - end");
        return true;
    }

    /**
     * Open the screen of the default page.<br>
     */
    public void openBasePage() {
        LOG.trace("openBasePage() - start");
        openPage(basePageType);
        LOG.trace("openBasePage() - end");
    }

    /**
     * Returns to the default page once a job started from the preview has finished.<br>
     */
    public void onPreviewCompleted() {
        openBasePage();
    }

    /**
     * Unchecks the entries of the multiple-select page, when it is the page shown.<br>
     */
    public void clearSelection() {
        if (!pageStack.empty() && pageStack.peek() instanceof MultipleListPageViewModel) {
            ((MultipleListPageViewModel) pageStack.peek()).clearSelection();
        }
    }

    /**
     * Rebuilds the page shown from the current folder items.<br>
     */
    public void reloadPage() {
        update();
    }

    /**
     * Sets the fragment that shows this list; storage sign-in runs on it.<br>
     */
    public void setOwnerFragment(Fragment fragment) {
        ownerFragment = fragment;
    }

    /** The fragment showing this list, set on each resume. */
    private Fragment ownerFragment;

    /**
     * Open the specified page.<br>
     *
     * @param id the page type to be displayed
     */
    public void openPage(PageType id) {
        LOG.trace("openPage(PageType) - start");

        PageViewModel page = null;
        // Scans the whole stack, so a page type already present is reused instead of stacked
        // twice.
        for (PageViewModel exists : pageStack) {
            if (exists.getPageType() == id) {
                page = exists;
            }
        }

        if (page == null) {
            // create may return null for an unknown type; the stack is then untouched, but
            // REFRESH_PAGE is still posted.
            page = PageViewModel.create(this, id);
            if (page != null) {
                if (!pageStack.empty()) {
                    pageStack.peek().onFinish();
                }
                pageStack.push(page);
                page.onStart();
            }
        } else if (page != pageStack.peek()) {
            pageStack.peek().onFinish();
            while (pageStack.peek() != page) {
                pageStack.pop();
            }
            pageStack.peek().onStart();
        }

        post(FileListFragment.FragmentEvent.REFRESH_PAGE);
        LOG.trace("openPage(PageType) - end");
    }

    /**
     * Cancel the progress.<br>
     */
    public void cancelCurrentCommand() {
        if (progressCommand != null) {
            // Cleared after cancelling so a second call does not cancel again.
            progressCommand.cancel();
            progressCommand = null;
        }
    }

    /**
     * Remove the first dialog from the dialog queue.<br>
     */
    public void dismissDialog() {
        LOG.trace("hideMenu() - start");
        dialogQueue.pollFirst();
        LOG.trace("hideMenu() - end");
    }

    /**
     * Clear the listen cache.<br>
     */
    public void clearListenCache() {
        LOG.trace("clearListenCache() - start");
        storageService.evictListenCache();
        LOG.trace("clearListenCache() - end");
    }

    /**
     * Send the event.<br>
     *
     * @param event the event to be issued
     */
    public void post(FileListFragment.FragmentEvent event) {
        LOG.trace("post(Event) - start");
        eventBus.post(event);
        LOG.trace("post(Event) - end");
    }

    public void closePage() {
        LOG.trace("closePage() - start");
        if (!pageStack.empty()) {
            // The top page is finished as it is popped, and the one beneath restarts.
            pageStack.pop().onFinish();
        }
        if (!pageStack.empty()) {
            pageStack.peek().onStart();
        }
        listAdapter.setCheckBoxVisibility(View.GONE);
        post(FileListFragment.FragmentEvent.REFRESH_PAGE);
        LOG.trace("closePage() - end");
    }

    /**
     * Declared here but set in the constructor; the field initializer runs before the constructor
     * body, so the constructor's value is kept.
     */
    private PageType basePageType = PageType.DISCONNECT;

    public void register(Object object) {
        LOG.trace("register(Object) - start");
        try {
            eventBus.register(object);
        } catch (IllegalArgumentException e) {
            LOG.warn("register(Object) - warn", e);
        }
        LOG.trace("register(Object) - end");
    }

    public void createFile(String name, FileType type, File targetFile, boolean delete) {
        LOG.trace("createFile(String, FileType, File) - start");

        LOG.info(LogMessages.formatInput(LogMessages
                .describeItemType(type)));
        create(currentFolder == null ? null : currentFolder.getPath(),
                name, type, targetFile, delete);

        LOG.trace("createFile(String, FileType, File) - end");
    }

    public void renameFile(StorageEntry target, String name) {
        LOG.trace("renameFile(StorageEntry, String) - start");
        rename(target, name);
        LOG.trace("renameFile(StorageEntry, String) - end");
    }

    public void createFolder(String name) {
        LOG.trace("createFolder(String) - start");

        FileType type = FileType.FOLDER;

        LOG.info(LogMessages.formatInput(LogMessages
                .describeItemType(type)));
        create(currentFolder == null ? null : currentFolder.getPath(),
                name, type, null, false);

        LOG.trace("createFolder(String) - end");
    }

    public void searchFile(StorageEntry path, String name) {
        LOG.trace("searchFile(StorageEntry, String) - start");
        search(path, name, null);
        LOG.trace("searchFile(StorageEntry, String) - end");
    }

    public void bindListView(ListView view) {
        view.setAdapter(listAdapter);
    }

    /** The adapter for listview displays file list */
    private FileEntryAdapter listAdapter;

    public Command bindOnItemClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            LOG.trace("bindOnItemClicked.Invoke(View, Object...) - start");
            // Assumes the binding set bindClickedItem to an ItemViewModel before invoking; any
            // other value fails the cast.
            final ItemViewModel item = (ItemViewModel) bindClickedItem.get();
            if (!pageStack.empty()) {
                pageStack.peek().onItemClicked(item.getEntry());
            }
            LOG.trace("bindOnItemClicked.Invoke(View, Object...) - end");
        }
    };

    public Command bindOnItemLongClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            LOG.trace("bindOnItemLongClicked.Invoke(View, Object...) - start");
            final ItemViewModel item = (ItemViewModel) bindLongClickedItem.get();
            if (!pageStack.empty()) {
                pageStack.peek().onItemLongClick(item.getEntry());
            }
            LOG.trace("bindOnItemLongClicked.Invoke(View, Object...) - end");
        }
    };

    public Command bindOnClickProgressCancel = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            cancelCurrentCommand();
            // The cancel button exists only on the in-place layout, so this hides it with
            // hasCancel true.
            hideProgress(true);
        }
    };

    /**
     * Takes clicks on the progress layout so they do not reach the list beneath it.
     */
    public Command bindOnClickProgressLayout = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // Do nothing
        }
    };
}

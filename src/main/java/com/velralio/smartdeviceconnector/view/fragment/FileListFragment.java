/*
 * Hosts a storage file list as an abstract fragment that subclasses complete with a storage
 * service and a page type. It binds a FileListViewModel to the list layout and reacts to
 * FragmentEvent values that the view model posts to an Otto-style subscriber. The subscriber is
 * registered in onResume and unregistered in onPause, so events are handled only between those
 * calls. Dialogs, camera, album, scan, folder, preview and share flows start activities whose
 * request codes come from ActivityRequestCode ordinals, and onActivityResult routes their results
 * back. View models live in a static soft-reference cache keyed per fragment class, storage
 * service class and event type, so recreated fragments and the menu dialog can share one instance.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.model.app.AppStoreHelper;
import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.AppInstallChecker;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.activity.AlbumListActivity;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.FolderSelectActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbCaptureNfcReadActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpScanSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.OfficeSupportGuidanceActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.dialog.ShareLauncher;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.page.MultipleListPageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;
import com.squareup.otto.Subscribe;

import app.event.EventListener;
import app.event.EventName;
import app.event.ExtraKey;

import app.events.BusProvider;
import app.events.PageEvent;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import zenrifen.LoginLauncher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printer.TransitionSource;

public abstract class FileListFragment extends Fragment implements View.OnKeyListener, ChildFragmentController, EventListener {

    private static final Logger LOG = LoggerFactory.getLogger(FileListFragment.class);

    /**
     * DateFormat pattern for a camera photo name: year, month, day, hour, minute and second,
     * giving a 14-digit timestamp that JPEG_EXTENSION is appended to.
     */
    private static final String PHOTO_FILE_NAME_PATTERN = "yyyyMMddkkmmss";

    private static final String JPEG_EXTENSION = ".jpg";

    /**
     * Tag under which showMenuDialog adds the menu dialog, so dismissMenuDialog can find the same
     * fragment again in the activity's fragment manager.
     */
    private static final String MENU_DIALOG_TAG = "FileListFragmentMenuTag";

    /**
     * Shared by every instance and by MenuDialogFragment, keyed by viewModelCacheKey; a soft
     * reference can be cleared by the collector, so each lookup must handle a null get().
     */
    private static HashMap<String, SoftReference<FileListViewModel>> viewModelCache = new HashMap<String, SoftReference<FileListViewModel>>();

    /**
     * Kept after sharing starts so the SHARE result in onActivityResult can clear the temporary
     * files this launcher made.
     */
    private ShareLauncher shareDialog;

    /**
     * Camera or album result held from onActivityResult until onResume, where it runs once and is
     * cleared.
     */
    private Runnable pendingAction;

    /**
     * Visibility of the add-file button as last computed by refreshPage; showChild republishes it,
     * so it stays GONE until a page layout asks for the button.
     */
    private int addFileButtonVisibility = View.GONE;

    /**
     * Builds a full-screen, untitled, transparent dialog from the current DialogViewModel. Only
     * the cache key travels in its arguments, so the dialog finds the shared view model again even
     * when the framework recreates it from its Bundle.
     */
    public static class MenuDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The argument key is the simple name of String, matching what showMenuDialog writes.
            String cacheKey = getArguments().getString(String.class.getSimpleName());
            // A missing key and a cleared soft reference both end as null here.
            FileListViewModel viewModel = viewModelCache.containsKey(cacheKey) ? viewModelCache.get(cacheKey).get() : null;
            if (viewModel == null || viewModel.getDialogViewModel() == null) {
                LOG.error("MenuDialogFragment.onCreateDialog(Bundle) - error");
                return null;
            }
            // getDialogDepth is used as the dialog theme resource.
            Dialog dialog = new Dialog(getActivity(), viewModel.getDialogViewModel().getDialogDepth());
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);

            int messageResId = viewModel.getDialogViewModel().getMessageResId();
            View view = Binder.bindView(getActivity(), Binder.inflateView(getActivity(), messageResId, null, false), viewModel.getDialogViewModel());
            dialog.setContentView(view);
            // Cancelability comes from the dialog view model, so some menus can be closed only
            // through their own buttons.
            setCancelable(viewModel.getDialogViewModel().isCancellable());
            // Layout and background are set after setContentView, stretching the window to the
            // screen with a transparent backing.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        /**
         * Each dismissal, however it is triggered, posts a PageEvent with 0 on the shared bus.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            BusProvider.getBus().post(new PageEvent(0));
        }
    }

    /**
     * Receives FragmentEvent posts for as long as it is registered with the view model. Only the
     * listed constants do anything; REQUEST_PREVIEW_FILE, UNKNOWN and ON_CLICK_ADD_FILE_BUTTON
     * fall to default and are ignored.
     */
    private Object eventSubscriber = new Object() {

        @Subscribe
        public void onEvent(FragmentEvent event) {
            switch (event) {
                case SHOW_DIALOG:
                    showDialogForState();
                    break;
                case HIDE_DIALOG:
                    handleMenuDialogState();
                    break;
                case REFRESH_PAGE:
                    refreshPage();
                    break;
                // Without the CAMERA permission this event does nothing; no request is made here.
                case REQUEST_CAMERA:
                    if (hasCameraPermission(getContext())) {
                        launchCamera();
                    }
                    break;
                case REQUEST_PREVIEW:
                    openFilePreview();
                    break;
                case REQUEST_ALBUM:
                    startAlbumSelection();
                    break;
                case REQUEST_IWB:
                case REQUEST_SCAN:
                    launchScanOrIwbActivity(event);
                    break;
                case REQUEST_FOLDER:
                    startFolderSelection();
                    break;
                case RESPONSE_FOLDER:
                    returnSelectedFolder();
                    break;
                case REFRESH__ACTIONBAR:
                    updateActionBar();
                    break;
                case LOGIN:
                    performLogin();
                    break;
                case START_BACKUP:
                    onStartBackup();
                    break;
                case START_RESTORE:
                    onStartRestore();
                    break;
                case CLOSE_PAGE:
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Target file handed to the camera app; it stays set from launchCamera until onCameraResult
     * reads it.
     */
    private File cameraImageFile = null;

    protected ActionBar actionBar = null;

    protected FileListViewModel viewModel = null;

    protected ListView listView = null;

    /**
     * Name of this fragment's entry in viewModelCache, also passed to MenuDialogFragment.
     */
    private String viewModelCacheKey = null;

    private FrameLayout unauthorizedContainer = null;

    private FrameLayout topContainer = null;

    private FrameLayout bottomContainer = null;

    /**
     * Events the view model posts to eventSubscriber.
     */
    public static enum FragmentEvent {
        SHOW_DIALOG,
        HIDE_DIALOG,
        REFRESH_PAGE,
        REQUEST_CAMERA,
        REQUEST_PREVIEW,
        REQUEST_PREVIEW_FILE,
        REQUEST_ALBUM,
        REQUEST_SCAN,
        REQUEST_IWB,
        REQUEST_FOLDER,
        RESPONSE_FOLDER,
        REFRESH__ACTIONBAR, LOGIN,
        START_BACKUP,
        START_RESTORE,
        CLOSE_PAGE, UNKNOWN, ON_CLICK_ADD_FILE_BUTTON,
    }

    /**
     * Hook run before scan or IWB extras are attached to the intent; subclasses can add or replace
     * entries in args.
     */
    protected void prepareScanArguments(Bundle args) {
    }

    protected abstract StorageService getStorageService();

    protected abstract PageViewModel.PageType getPageScreenType();

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * LoginLauncher reads the account data from the result; on success the view model requests
     * capability again, otherwise an error dialog is shown.
     */
    private void handleZenriFenResult(int resultCode, Intent data) {
        if (LoginLauncher.setLynxAccountDataFromIntent(resultCode, data)) {
            viewModel.getCapability();
        } else {
            DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), AppResources.StringIds.error_docs_connect);
        }
    }

    private void dismissMenuDialog() {
        DialogFragment menuDialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MENU_DIALOG_TAG);
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    /**
     * Only ADD_MENU and COMMUNICATION_PROGRESS are shown through MenuDialogFragment under
     * MENU_DIALOG_TAG, so only they are dismissed here; other dialog types are left alone.
     */
    private void handleMenuDialogState() {
        DialogViewModel dialogViewModel = viewModel.getDialogViewModel();
        if (dialogViewModel == null) {
            return;
        }
        switch (dialogViewModel.getDialogType()) {
            case ADD_MENU:
            case COMMUNICATION_PROGRESS:
                dismissMenuDialog();
                break;
            default:
                break;
        }
    }

    private boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void performLogin() {
        viewModel.login(this);
    }

    /**
     * A chosen folder is returned only if it is available. Otherwise an error is
     * shown and the activity stays open. With no current folder the activity finishes with
     * RESULT_CANCELED.
     */
    private void returnSelectedFolder() {
        StorageEntry storageEntry = viewModel.getCurrentFolder();
        if (storageEntry != null) {
            if (storageEntry.isAvailable()) {
                // The caller gets the storage scheme, folder path and folder name as extras.
                Intent intent = new Intent();
                intent.putExtra(ExtraKey.STORAGE_TYPE.name(), storageEntry.getAccount().getScheme());
                intent.putExtra(ExtraKey.FOLDER_ID.name(), storageEntry.getPath());
                intent.putExtra(ExtraKey.FILE_NAME.name(), storageEntry.getName());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), AppResources.StringIds.error_folder_unavailable);
                return;
            }
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        getActivity().finish();
    }

    /**
     * The album is opened in ADD_FILE mode; the request code is the ALBUM ordinal passed through
     * ByteUtils.setHighByte.
     */
    private void startAlbumSelection() {
        Intent intent = new Intent(getActivity(), AlbumListActivity.class);
        intent.putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.ADD_FILE.name());
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(ActivityRequestCode.ALBUM.ordinal()));
    }

    /**
     * A cancelled pick or a result with no data leaves everything unchanged.
     */
    private void onAlbumResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Registered here as well because this runs from onResume's deferred action, and the
        // dialog below posts events that must reach the subscriber.
        viewModel.register(eventSubscriber);

        ArrayList<String> filePaths = data.getStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name());
        if (filePaths != null && !filePaths.isEmpty()) {
            // Every picked path is stored for creation, but only the first path sets the file type
            // and file shown in the dialog.
            viewModel.setPendingCreateFiles(filePaths);
            File imageFile = new File(filePaths.get(0));
            viewModel.showCreateFileDialog(FileTypeMapper.typeOfPath(filePaths.get(0)), imageFile, false);
        }
    }

    /**
     * The folder picker is always opened on DOCUMENT storage, whatever this fragment's own storage
     * is.
     */
    private void startFolderSelection() {
        Intent intent = new Intent(getActivity(), FolderSelectActivity.class);
        intent.putExtra(ExtraKey.STORAGE_TYPE.name(), StorageService.StorageType.DOCUMENT.getScheme());
        getActivity().startActivityForResult(intent,
                ByteUtils.setHighByte(ActivityRequestCode.FOLDER.ordinal()));
    }

    /**
     * The returned data is not read; a successful pick only makes the view model list the current
     * folder again.
     */
    private void onListenCacheResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            viewModel.listenCurrentFolder();
        }
    }

    /**
     * The dialog gets only the cache key and looks the view model up itself in onCreateDialog.
     */
    private void showMenuDialog() {
        MenuDialogFragment dialog = new MenuDialogFragment();
        Bundle args = new Bundle();
        args.putString(String.class.getSimpleName(), viewModelCacheKey);
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), MENU_DIALOG_TAG);
    }

    /**
     * Opens the dialog matching the current DialogViewModel type; a null dialog view model or an
     * unlisted type shows nothing.
     */
    private void showDialogForState() {
        DialogViewModel dialogViewModel = viewModel.getDialogViewModel();
        if (dialogViewModel == null) {
            return;
        }
        // Only the rename dialog gets the search IME action.
        boolean hasImeOptionsSearchAction = dialogViewModel.getDialogType() == DialogViewModel.DialogType.RENAME_MENU;
        switch (dialogViewModel.getDialogType()) {
            case FILE_MENU:
                // File menus are suppressed for RENVEMEX storage. For other storages this case
                // deliberately falls through to FORDER_MENU and shares its dialog.
                if (getStorageService().getStorageType() == StorageService.StorageType.RENVEMEX) {
                    return;
                }
            case FORDER_MENU:
                DialogHelper.showSelectScanMethodDialog(getActivity().getSupportFragmentManager(), dialogViewModel.getOkButtonResId(),
                        dialogViewModel.getSelectItems());
                break;
            case DELETE_MENU:
                DialogHelper.showConfirmationDialog(getActivity().getSupportFragmentManager(), dialogViewModel
                        .getTitleResId(), dialogViewModel.getOkButtonResId());
                break;
            case RENAME_MENU:
            case CREATE_MENU:
                StorageEntry storageEntry = dialogViewModel.getStorageEntry();
                String folderPath = dialogViewModel.getText();
                boolean isFileFormat;
                // A file entry keeps the dialog text as its path and edits with file-format rules;
                // a folder, or no entry at all, uses the current folder's path, so a current
                // folder must exist then.
                if (storageEntry != null && storageEntry.getType() != FileTypeMapper.FileType.FOLDER) {
                    isFileFormat = true;
                } else {
                    isFileFormat = false;
                    folderPath = viewModel.getCurrentFolder().getPath();
                }
                DialogHelper.showEditFilenameDialog(getActivity().getSupportFragmentManager(), dialogViewModel
                        .getOkButtonResId(), dialogViewModel.getFileName(), viewModel.getStorageService().getStorageType()
                        .getScheme(), folderPath, isFileFormat, hasImeOptionsSearchAction);
                break;
            case CREATE_FILE:
            case EDIT_BACKUP_FILE_NAME:
                // Unlike the rename case, a missing current folder is passed as a null path
                // instead of being dereferenced.
                DialogHelper.showEditFilenameDialog(getActivity().getSupportFragmentManager(), dialogViewModel
                        .getOkButtonResId(), dialogViewModel.getFileName(), viewModel.getStorageService().getStorageType()
                        .getScheme(), viewModel.getCurrentFolder() != null ? viewModel.getCurrentFolder().getPath() : null, true, hasImeOptionsSearchAction);
                break;
            case SEARCH_MENU:
                // Search has no storage scheme or folder, so both are passed as null.
                DialogHelper.showEditFilenameDialog(getActivity().getSupportFragmentManager(), dialogViewModel
                        .getOkButtonResId(), dialogViewModel.getFileName(), null, null, true, hasImeOptionsSearchAction);
                break;
            case ADD_MENU:
            case COMMUNICATION_PROGRESS:
                showMenuDialog();
                break;
            case CREATE_ERROR:
            case LISTEN_ERROR:
            case RENAME_ERROR:
            case DELETE_ERROR:
            case DOWNLOAD_ERROR:
            case SEARCH_ERROR:
            case DOCS_CONNECT_NOT_INSTALL:
            case DOCS_CONNECT_VERSION_OLD:
            case LYNX_GET_CAPABILITY_ERROR:
            case PERMISSION_ERROR:
            case UNEXPECTED_ERROR:
            case INVALID_PDF_PASSWORD_ERROR:
            case CAPACITY_LACK_ERROR:
            case UPLOAD_SIZE_TOO_LARGE_ERROR:
            case NO_METHOD_TO_ADD_FILE_ERROR:
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), dialogViewModel.getTitleResId());
                break;
            case INPUT_PASSWORD:
                DialogHelper.showInputPasswordDialog(getActivity().getSupportFragmentManager(), dialogViewModel.getOkButtonResId(), getString(dialogViewModel.getMessageResId()), null,
                        true, false, false, true, true, InputFilterType.HALF_WIDTH_ALPHANUMERIC);
                break;
            case RESTORE_CONFIRM:
                DialogHelper.showConfirmationDialog(getActivity().getSupportFragmentManager(), dialogViewModel
                        .getTitleResId(), dialogViewModel.getOkButtonResId());
                break;
            // This confirmation takes its title from the dialog view model's tag rather than a
            // title resource.
            case TRAFFIC_CONFIRM:
                DialogHelper.showConfirmationDialog(getActivity().getSupportFragmentManager(), dialogViewModel
                        .getTag(), dialogViewModel.getOkButtonResId());
                break;
            default:
                break;
        }
    }

    /**
     * A new launcher is built for each share and replaces the previous one in shareDialog.
     */
    private void showShareDialog(@Nonnull List<String> filesToExport) {
        shareDialog = new ShareLauncher(getActivity());
        shareDialog.share(filesToExport, ActivityRequestCode.SHARE.ordinal());
        // Downloaded copies are deleted right after sharing starts; the launcher's own temporary
        // files are cleared later in onActivityResult.
        viewModel.deleteDownloadFiles();
    }

    @Override
    public void navigateBack() {
        if (viewModel != null) {
            viewModel.backFolder();
        }
    }

    @Override
    public void onEvent(EventName event, Object data, Bundle args) {
        switch (event) {
            case CHANGE_ENABLED_ADD_FILE_BUTTON:
                EventAggregator.getInstance(getActivity()).publish(event.name(), data, null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the list with the flag true, unlike onResume which passes false, and publishes the
     * stored add-file button visibility so the host matches this child's page.
     */
    @Override
    public void showChild() {
        if (viewModel != null) {
            viewModel.onShow(this, true);
        }

        EventAggregator.getInstance(getActivity()).publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), addFileButtonVisibility, null);
    }

    /**
     * Request codes are the ordinals of these constants, so reordering or inserting a constant
     * changes the codes that existing results are matched against.
     */
    public static enum ActivityRequestCode {
        SHARE,
        PREVIEW,
        CAMERA,
        ALBUM,
        SCAN,
        FOLDER,
        ACCOUNT,
        AUTHORIZATION,
        DOCS_CONNECT,
        BACKUP,
        RESTORE,
        UNKNOWN,
        OFFICE_SUPPORT_GUIDANCE;

        /**
         * Maps an int back to a constant by index; anything outside 0 to 12, negative numbers
         * included, throws inside values() and ends as UNKNOWN. For example 4 gives SCAN and 13
         * gives UNKNOWN.
         */
        public static ActivityRequestCode fromRequestCode(int requestCode) {
            try {
                return ActivityRequestCode.values()[requestCode];
            } catch (ArrayIndexOutOfBoundsException e) {
                LOG.warn("ordinalOf(int)", e);
            }
            return UNKNOWN;
        }
    }

    /**
     * The list is hidden first for every result; the switch then runs the handler for the request
     * that produced it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewModel.onHide(this);
        switch (ActivityRequestCode.fromRequestCode(requestCode)) {
            case SHARE:
                shareDialog.clearTemporaryFiles();
                break;
            case PREVIEW:
                onPageResult(resultCode, data);
                break;
            case CAMERA:
                // Camera and album results are not handled here: eventSubscriber stays
                // unregistered from onPause until onResume, so they are kept in pendingAction for
                // onResume to run.
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        onCameraResult(resultCode, data);
                    }
                };
                break;
            case ALBUM:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        onAlbumResult(resultCode, data);
                    }
                };
                break;
            case SCAN:
                onAuthorizationResult(resultCode, data);
                break;
            case FOLDER:
                onListenCacheResult(resultCode, data);
                break;
            // Account and authorization results reach the view model only on RESULT_OK;
            // cancellations are dropped.
            case ACCOUNT:
            case AUTHORIZATION:
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.onActivityResult(this, requestCode, resultCode, data);
                }
                break;
            case DOCS_CONNECT:
                handleZenriFenResult(resultCode, data);
                break;
            // The guidance screen returns the file path under the extra key "path", which is then
            // shared.
            case OFFICE_SUPPORT_GUIDANCE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    shareFile(data.getStringExtra("path"));
                }
                break;
            default:
                break;
        }
        LOG.error("onActivityResult(int, int, Intent) - end   : " + getClass().getSimpleName());
    }

    /**
     * Gives up without a context or a package name; the package name also serves as the
     * FileProvider authority below.
     */
    private void launchCamera() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String packageName = context.getPackageName();
        if (android.text.TextUtils.isEmpty(packageName)) {
            return;
        }

        // The external cache directory is created on demand so the camera app has a place to write
        // the photo.
        File dirPath = new File(AppConstants.getExternalCacheDirPath());
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        String fileName = DateFormat.format(PHOTO_FILE_NAME_PATTERN, Calendar.getInstance())
                + JPEG_EXTENSION;
        this.cameraImageFile = new File(dirPath, fileName);

        // The image URI is shared through FileProvider, and the camera app writes the photo to
        // cameraImageFile.
        Uri imageUri = FileProvider.getUriForFile(context, packageName, cameraImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(ActivityRequestCode.CAMERA.ordinal()));
    }

    /**
     * With no pending file nothing happens; otherwise the file is cleared whatever the result
     * code, so a repeated result cannot reuse it.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (this.cameraImageFile == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            viewModel.register(eventSubscriber);
            viewModel.showCreateFileDialog(FileTypeMapper.FileType.JPEG, this.cameraImageFile, true);
        }
        this.cameraImageFile = null;
    }

    /**
     * Picks MfpScanSettingActivity for REQUEST_SCAN and IwbCaptureNfcReadActivity for REQUEST_IWB;
     * any other event finds no class and returns.
     */
    private void launchScanOrIwbActivity(FragmentEvent requestType) {
        Map<FragmentEvent, Class<?>> activityMap = new EnumMap<FragmentEvent, Class<?>>(FragmentEvent.class) {
            {
                put(FragmentEvent.REQUEST_SCAN, MfpScanSettingActivity.class);
                put(FragmentEvent.REQUEST_IWB, IwbCaptureNfcReadActivity.class);
            }
        };
        Class<?> clazz = activityMap.get(requestType);
        if (clazz == null) {
            return;
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), clazz);
        Bundle args = new Bundle();
        StorageService storageService = viewModel.getStorageService();
        args.putString(ExtraKey.STORAGE_TYPE.name(), storageService.getStorageType().getScheme());
        StorageEntry targetStorageEntry = viewModel.getCurrentFolder();
        // Without a current folder the folder id and name are sent as empty strings.
        args.putString(ExtraKey.FOLDER_ID.name(), targetStorageEntry == null ? "" : targetStorageEntry.getPath());
        args.putString(ExtraKey.FILE_NAME.name(), targetStorageEntry != null ? targetStorageEntry.getName() : "");
        // Runs after the base extras are set, so a subclass can override them.
        prepareScanArguments(args);
        intent.putExtras(args);
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(ActivityRequestCode.SCAN.ordinal()));
    }

    private void onAuthorizationResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // the job wrote its files into the folder: the listing kept from before is stale
            viewModel.clearListenCache();
            viewModel.listenCurrentFolder();
            viewModel.reloadPage();
        }
    }

    public void shareFile(@Nonnull String file) {
        ArrayList<String> files = new ArrayList<>();
        files.add(file);
        showShareDialog(files);
    }

    /**
     * Opens the downloaded files. Office documents go to the matching installed app, through the
     * guidance screen when AppStoreHelper asks for it; all other files open in
     * FilePreviewActivity. Every failure path shows an error and deletes the downloads.
     */
    protected void openFilePreview() {
        ArrayList<String> filePaths = viewModel.getDownloadedFilePaths();
        if (filePaths == null || filePaths.isEmpty()) {
            DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), AppResources.StringIds.error_file_open);
            viewModel.deleteDownloadFiles();
            return;
        }

        DocumentSource documentSource = DocumentSource.fromFiles(filePaths);
        // Only the first downloaded path decides the Office app and the file that is shared.
        if (documentSource.getConverterData().getType() == com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType.OFFICE) {
            OfficeAppInfo appInfo = new OfficeAppInfo(filePaths.get(0));

            String packageName = appInfo.getPackageName();
            String appName = appInfo.getAppName();
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), AppResources.StringIds.error_file_open);
                viewModel.deleteDownloadFiles();
                return;
            }

            if (AppInstallChecker.isInstalled(getActivity(), appInfo)) {
                // 案内表示すべきファイル かどうかをチェック
                if (AppStoreHelper.shouldShowGuidance(filePaths.get(0))) {
                    Intent intent = new Intent(getActivity(), OfficeSupportGuidanceActivity.class);
                    intent.putExtra("appName", appName);
                    intent.putExtra("path", filePaths.get(0));
                    getActivity().startActivityForResult(intent,
                            ByteUtils.setHighByte(ActivityRequestCode.OFFICE_SUPPORT_GUIDANCE.ordinal()));
                } else {
                    shareFile(filePaths.get(0));
                }
            } else {
                String message = TextUtil.getFormattedString(AppResources.StringIds.error_app_not_installed, appName);
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), message);
                viewModel.deleteDownloadFiles();
            }
            return;
        }

        // Non-Office files are previewed as temporary files, and the PREVIEW result later deletes
        // the downloads.
        Intent intent = new Intent(getActivity(), FilePreviewActivity.class);
        intent.putExtra(ExtraKey.IS_TEMP_FILE.name(), true);
        intent.putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(), viewModel.getDownloadedFilePaths());
        // Transfer is allowed only when the selection is a single file.
        intent.putExtra(ExtraKey.IS_ALLOW_TRANSFER.name(), viewModel.isSingleFileSelected());
        // When a password is required, the value from getPreviewPath is both given to
        // ImageFileHelper.setPassword and sent as the PDF_PASSWORD extra.
        if (viewModel.isPasswordRequired()) {
            ImageFileHelper.setPassword(viewModel.getPreviewPath());
            intent.putExtra(ExtraKey.PDF_PASSWORD.name(), viewModel.getPreviewPath());
        }
        // A current folder must exist here, because its account supplies the storage scheme.
        StorageEntry currentFolder = viewModel.getCurrentFolder();
        intent.putExtra(ExtraKey.STORAGE_TYPE.name(), currentFolder.getAccount().getScheme());
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(ActivityRequestCode.PREVIEW.ordinal()));
    }

    protected void onStartBackup() {
    }

    protected void onStartRestore() {
    }

    /**
     * Downloaded files are deleted for every result code. CODE_200 clears the selection and
     * completes the preview; CODE_203 only clears the selection; other codes do nothing more.
     */
    protected void onPageResult(int resultCode, Intent data) {
        viewModel.deleteDownloadFiles();
        if (resultCode == AppConstants.CODE_200) {
            // Compares the exact class, so a subclass of MultipleListPageViewModel does not get
            // its selection cleared.
            if (viewModel.getPageViewModel().getClass().equals(MultipleListPageViewModel.class))
                viewModel.clearSelection();
            viewModel.onPreviewCompleted();

        } else if (resultCode == AppConstants.CODE_203) {
            if (viewModel.getPageViewModel().getClass().equals(MultipleListPageViewModel.class))
                viewModel.clearSelection();

        }

    }

    /**
     * Without an action bar nothing changes. The title becomes the folder name, and the logo is
     * the storage category icon at the root or when there is no folder, and the plain folder icon
     * otherwise.
     */
    protected void updateActionBar() {
        if (actionBar != null) {
            StorageEntry entry = viewModel.getCurrentFolder();
            if (entry != null) {
                actionBar.setTitle(entry.getName());
            }
            String parentFolder = entry == null ? null : entry.getParent();
            if (parentFolder == null) {
                actionBar.setLogo(StorageServiceMappings.getFolderType(viewModel.getStorageService().getStorageType()).getCategory());
            } else {
                actionBar.setLogo(AppResources.DrawableIds.ic_folder);
            }
        }
    }

    /**
     * Rebuilds the three bound containers from the current PageViewModel. All of them are emptied
     * first so that repeated calls do not stack views.
     */
    protected void refreshPage() {
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
        unauthorizedContainer.removeAllViews();

        PageViewModel pageViewModel = viewModel.getPageViewModel();
        if (pageViewModel == null) {
            LOG.error("refreshPage() - error");
            return;
        }

        // Header and secondary layouts are nullable Integer ids; a null id leaves that container
        // empty.
        if (pageViewModel.getHeaderIconId() != null) {
            int topLayoutResId = pageViewModel.getHeaderIconId();
            View view = Binder.inflateView(getActivity(), topLayoutResId, topContainer, false);
            View topView = Binder.bindView(getActivity(), view, pageViewModel);
            topContainer.addView(topView);
        }

        if (pageViewModel.getSecondaryIconId() != null) {
            int bottomLayoutResId = pageViewModel.getSecondaryIconId();
            View view = Binder.inflateView(getActivity(), bottomLayoutResId, bottomContainer, false);
            View bottomView = Binder.bindView(getActivity(), view, pageViewModel);
            bottomContainer.addView(bottomView);
        }

        // A null page layout id becomes 0, which inflates nothing and hides the add-file button.
        int unauthorizedLayoutResId = pageViewModel.getIconId() != null ? pageViewModel.getIconId() : 0;
        // This page layout shows the add-file button instead of being inflated into the container
        addFileButtonVisibility = unauthorizedLayoutResId == AppResources.LayoutIds.page_add_file ? View.VISIBLE : View.GONE;
        if (unauthorizedLayoutResId != 0 && unauthorizedLayoutResId != AppResources.LayoutIds.page_add_file) {
            View view = Binder.inflateView(getActivity(), pageViewModel.getIconId(), unauthorizedContainer, false);
            View unauthorizedView = Binder.bindView(getActivity(), view, pageViewModel);
            unauthorizedContainer.addView(unauthorizedView);
        }

        // Only the visible list publishes the visibility; a hidden child publishes its value later
        // from showChild.
        if (viewModel.isVisible()) {
            EventAggregator.getInstance(getActivity()).publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), addFileButtonVisibility, null);
        }
    }

    /**
     * After a configuration change only the UNAUTHORIZED page layout is inflated again, so it
     * picks up resources for the new configuration; this path assumes the page has a non-null
     * layout id.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PageViewModel pageViewModel = viewModel.getPageViewModel();
        if (pageViewModel.getPageType() == PageViewModel.PageType.UNAUTHORIZED) {
            unauthorizedContainer.removeAllViews();
            View view = Binder.inflateView(getActivity(), pageViewModel.getIconId(), unauthorizedContainer, false);
            View unauthorizedView = Binder.bindView(getActivity(), view, pageViewModel);
            unauthorizedContainer.addView(unauthorizedView);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();

        // A missing EVENT_TYPE extra counts as an empty string. When an intent exists but lacks
        // the transition extra, transitionSource is null; only a missing activity or intent gives
        // OTHER.
        final String eventType;
        final TransitionSource transitionSource;
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String type = intent.getStringExtra(ExtraKey.EVENT_TYPE.name());
                eventType = type != null ? type : "";
                transitionSource = (TransitionSource) intent.getSerializableExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name());
            } else {
                eventType = "";
                transitionSource = TransitionSource.OTHER;
            }
        } else {
            eventType = "";
            transitionSource = TransitionSource.OTHER;
        }
        StorageService storageService = getStorageService();
        // The key joins the fragment class name, the storage service class name and the event
        // type, so each flow opened with a different EVENT_TYPE gets its own view model.
        viewModelCacheKey = getClass().getSimpleName() + storageService.getClass().getSimpleName() + eventType;

        // A cached reference replaces the field; when the reference has been cleared the field
        // becomes null and a new view model is built below.
        if (viewModelCache.containsKey(viewModelCacheKey)) {
            viewModel = viewModelCache.get(viewModelCacheKey).get();
        }
        if (viewModel == null) {
            PageViewModel.PageType pageType = getPageScreenType();
            viewModel = new FileListViewModel(context, storageService, pageType, transitionSource);
            // Cached softly so the view model can be reclaimed under memory pressure
            viewModelCache.put(viewModelCacheKey, new SoftReference<FileListViewModel>(viewModel));
        }
        // Set on every view creation, reused or new, so the view model reports to this instance.
        viewModel.setListener(this);

        int layoutId = AppResources.LayoutIds.fragment_file_list;
        View view = Binder.inflateView(context, layoutId, null, false);
        View contentView = Binder.bindView(context, view, viewModel);
        contentView.setOnKeyListener(this);
        // Focusable in touch mode so the root view receives key events and onKey sees the back
        // key.
        contentView.setFocusableInTouchMode(true);

        unauthorizedContainer = (FrameLayout) contentView.findViewById(AppResources.IdIds.unauthorized_container);
        topContainer = (FrameLayout) contentView.findViewById(AppResources.IdIds.top_container);
        bottomContainer = (FrameLayout) contentView.findViewById(AppResources.IdIds.bottom_container);
        listView = (ListView) contentView.findViewById(AppResources.IdIds.file_list);

        // Before Android O the deprecated getLayoutInflater(Bundle) is used; from O on,
        // onGetLayoutInflater supplies the inflater.
        LayoutInflater i;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            i = getLayoutInflater(savedInstanceState);
        } else {
            i = onGetLayoutInflater(savedInstanceState);
        }

        // The footer has no data and is not selectable, so taps on it are not treated as list
        // items.
        listView.addFooterView(i.inflate(AppResources.LayoutIds.list_footer, null), null, false);

        viewModel.bindListView(listView);

        viewModel.setProgressLayout((RelativeLayout) contentView.findViewById(AppResources.IdIds.list_overlay));

        return contentView;
    }

    /**
     * Only the back key on key-down is handled, and the view model's onBack decides whether it is
     * consumed; every other key and action returns false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return viewModel.onBack();
            }
        }
        return false;
    }

    /**
     * The home button is always consumed, whatever onBack returns; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume;
        switch (item.getItemId()) {
            case android.R.id.home:
                viewModel.onBack();
                isConsume = true;
                break;
            default:
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }

    /**
     * The subscriber is unregistered before the fragment pauses, so events posted while paused are
     * not handled here.
     */
    @Override
    public void onPause() {
        viewModel.onPause(this);
        viewModel.unregister(eventSubscriber);
        super.onPause();
    }

    /**
     * The page is rebuilt and the subscriber registered before the view model resumes, so events
     * from onResume reach a freshly laid out page.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshPage();
        viewModel.register(eventSubscriber);

        viewModel.onResume(this);
        viewModel.setOwnerFragment(this);

        // Runs a camera or album result deferred by onActivityResult. It comes after
        // registerSubscriber and refreshPage so the upload's events reach this fragment, and it
        // is cleared so it runs only once. onActivityResult hid the list, whose dialogs are queued
        // only while it shows, so it is shown again first.
        if (pendingAction != null) {
            viewModel.onShow(this, false);
            pendingAction.run();
            pendingAction = null;
        }
    }
}

/*
 * Shows the local storage menu and routes a clicked entry to a picker. For folder selection it
 * opens FolderSelectActivity. For file selection it opens FileSelectActivity, or the system
 * ACTION_GET_CONTENT picker on API 29 and above for the single and multi device-folder entries.
 * The mode comes from the launching intent's EVENT_TYPE_SELECT_FOLDER_OR_FILE extra, and the
 * storage scheme passed on comes from a fixed map of menu items. Results from the folder or file
 * screens are passed on to this screen's caller for three result codes. Files picked in the system
 * picker go to FunctionalMenuPreviewActivity along with the extras this screen was started with.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.FolderListBinding;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.FolderListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.FileDestinationItem;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.EnumMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ローカルファイル一覧を表示するアクティビティクラスです。
 *
 */
public class LocalFolderListActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalFolderListActivity.class);

    /**
     * Shared by FolderSelectActivity and FileSelectActivity; both results are handled in one case.
     */
    private static final int REQUEST_CODE_SELECT_FOLDER = 1;

    /**
     * Used only for the system picker launched on API 29 and above.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 42;

    /**
     * 一覧メニュー要素とストレージ種別の対応マップ
     */
    private static final EnumMap<FileDestinationItem, String> storageTypeByFolder = new EnumMap<FileDestinationItem, String>(
            FileDestinationItem.class) {
        {
            // The app folder maps to the APPLICATION scheme and every device-folder variant to the
            // DOCUMENT scheme; an item not in the map makes EnumMap.get return null, which becomes
            // a null STORAGE_TYPE extra.
            put(FileDestinationItem.FILES_APP_FOLDER, StorageService.StorageType.APPLICATION.getScheme());
            put(FileDestinationItem.FILES_DEVICE_FOLDER, StorageService.StorageType.DOCUMENT.getScheme());
            put(FileDestinationItem.FILES_DEVICE_FOLDER_SINGLE, StorageService.StorageType.DOCUMENT.getScheme());
            put(FileDestinationItem.FILES_DEVICE_FOLDER_MULTI, StorageService.StorageType.DOCUMENT.getScheme());
        }
    };

    /**
     * SELECT_FILE:ファイル選択/SELECT_FOLDER:フォルダ選択
     *
     */
    public enum SelectMode {
        /**
         * Matched by name against the EVENT_TYPE_SELECT_FOLDER_OR_FILE extra; any other value,
         * including a missing extra, takes the folder-selection path.
         */
        SELECT_FILE, SELECT_FOLDER
    }

    private FolderListViewModel viewModel;

    /**
     * 一覧メニュー項目がクリックされた時に呼び出されます。
     */
    private EventSubscriber onMenuItemClicked = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, @Nonnull Bundle bundle) {
            // Intent が null でないことを確認
            if (getIntent() == null) {
                LOGGER.warn("getIntent result null.");
                return;
            }

            Intent intent;
            // The clicked item is recorded as the job source before routing, whichever branch runs
            // next.
            FlurryJobParams.setJobSourceParam((FileDestinationItem) o);
            // For example, SELECT_FILE on API 29 with FILES_DEVICE_FOLDER_SINGLE opens the system
            // picker, while SELECT_FILE on API 28 with the same item falls through to
            // FileSelectActivity.
            if (SelectMode.SELECT_FILE.name().equals(
                    getIntent().getStringExtra(ExtraKey.EVENT_TYPE_SELECT_FOLDER_OR_FILE.name()))) {
                // ファイル選択の場合に、Android 10.0以降に端末本体のファイル選択に対応したメニュー項目がクリックされた場合
                if (Build.VERSION.SDK_INT >= 29 && o.equals(FileDestinationItem.FILES_DEVICE_FOLDER_SINGLE)) {
                    // ファイル選択ダイアログ表示
                    try {
                        // A wildcard type combined with EXTRA_MIME_TYPES narrows the picker to
                        // these image, PDF and Office formats, with several MIME spellings listed
                        // for each Office format.
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*,application/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES,
                                new String[]{"image/jpeg", "image/png", "image/heic", "image/heif", "application/pdf",
                                "application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                "application/vnd.ms-excel", "application/excel", "application/msexcel",
                                "application/x-excel", "application/x-msexcel",
                                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                "application/vnd.ms-powerpoint", "application/mspowerpoint", "application/powerpoint",
                                "application/ppt",
                                "application/vnd.openxmlformats-officedocument.presentationml.presentation"});
                        // If no app handles the intent, the exception is printed and nothing else
                        // happens; the method returns either way, so this intent never receives
                        // STORAGE_TYPE.
                        startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // ファイル選択の場合に、Android 10.0以降に端末本体（一括選択）に対応したメニュー項目がクリックされた場合
                } else if(Build.VERSION.SDK_INT >= 29 && o.equals(FileDestinationItem.FILES_DEVICE_FOLDER_MULTI)) {
                    // ファイル選択ダイアログ表示(複数選択)
                    try {
                        // Same picker, limited to image types and with EXTRA_ALLOW_MULTIPLE set,
                        // so the result may come back as ClipData.
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES,
                                new String[]{"image/jpeg", "image/png", "image/heic", "image/heif"});
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    // 上記以外のメニュー項目クリック時の動作
                    intent = new Intent(getApplicationContext(), FileSelectActivity.class);
                    // Intent の引数が null でないことを確認
                    if (getIntent().getExtras() == null) {
                        // Without caller extras nothing is started, because FileSelectActivity
                        // receives all of them.
                        LOGGER.warn("getExtras result null.");
                        return;
                    }
                    intent.putExtras(getIntent().getExtras());
                }
            } else {
                // Folder selection copies none of the caller's extras and relies only on
                // STORAGE_TYPE below.
                intent = new Intent(getApplicationContext(), FolderSelectActivity.class);
            }

            // Both remaining paths receive the scheme for the clicked item and report back under
            // REQUEST_CODE_SELECT_FOLDER.
            intent.putExtra(ExtraKey.STORAGE_TYPE.name(), storageTypeByFolder.get(o));
            startActivityForResult(intent, REQUEST_CODE_SELECT_FOLDER);
        }
    };

    /**
     * 設定画面の表示モードを返します。
     *
     * @return {@code ReadableType.UNREADABLE}
     */
    @Override
    protected ReadableType getReadableType() {

        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    /**
     * Activityからの戻り通知を受け取ります。
     *
     * @param requestCode Activityのリクエストコード
     * @param resultCode  Activityから取得した結果コード
     * @param data        設定内容
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.info("onActivityResult - " +
                "requestCode is " + requestCode + ". " +
                "resultCode is " + resultCode + ".");

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_FOLDER:
                // RESULT_OK and the two app-defined codes CODE_203 and CODE_201 are handed to the
                // caller with their data and this screen closes; any other result keeps it open.
                if (resultCode == RESULT_OK
                        || resultCode == AppConstants.CODE_203
                        || resultCode == AppConstants.CODE_201) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            case REQUEST_CODE_FILE_PICKER:
                // Any result except cancel counts as a pick. Several picks arrive as ClipData and
                // become ACTION_SEND_MULTIPLE, and a single pick arrives as a data URI and becomes
                // ACTION_SEND; with neither, the preview still starts with no action or data.
                if (resultCode != RESULT_CANCELED) {
                    Intent intent = new Intent(this, FunctionalMenuPreviewActivity.class);
                    if (data.getClipData() != null) {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setClipData(data.getClipData());
                    }else{
                        if(data.getData()!=null){
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setData(data.getData());
                        }
                    }
                    // 前画面から引き継いだ引数を追加
                    intent.putExtras(getIntent().getExtras());
                    // The preview reports back under FileListFragment's PREVIEW ordinal, which
                    // this switch leaves to the default case.
                    startActivityForResult(intent, FileListFragment.ActivityRequestCode.PREVIEW.ordinal());
                }
                break;
            default:
                break;
        }
    }

    /**
     * アクティビティを生成します。
     *
     * @param savedInstanceState 以前の状態
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        // Menu clicks raised by the view model through this aggregator reach onMenuItemClicked.
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), onMenuItemClicked);

        viewModel = new FolderListViewModel(eventAggregator);

        FolderListBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_local_folder_list);
        binding.setViewModel(viewModel);
    }
}

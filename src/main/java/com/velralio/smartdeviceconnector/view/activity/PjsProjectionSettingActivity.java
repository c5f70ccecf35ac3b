/*
 * Drives the projection settings screen for PJS devices. onCreate builds a PjsConvertViewModel,
 * subscribes event handlers to this activity's EventAggregator, binds the layout and attaches the
 * Gallery. Events the view model publishes are turned into dialogs or screen launches by the
 * subscribers. A job runs as a chain of results through onActivityResult: ConnectionActivity
 * (request code 11) or device-code search leads to PjsJobCreateActivity. Its OK result opens
 * PjsPreviewActivity with the view model's file paths, and that screen's result (request code 19)
 * clears the selected device and finishes with the same result code. The view model is released in
 * onPause, reloaded in onResume and its converted images cleared in onDestroy.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Gallery;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.databinding.ActivityPjsProjectionSettingBinding;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ImagePreviewViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.PjsOptionGroup;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PjsProjectionSettingActivity extends BaseSettingActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(PjsProjectionSettingActivity.class);

    /**
     * Request code for FullScreenPreviewActivity; on return the result code itself is passed to
     * viewModel.selectPosition, so the preview screen reports a position rather than an OK or
     * cancel code.
     */
    private static final int REQUEST_PREVIEW = 1;
    /**
     * Request code for PjsDeviceCodeSearchActivity; a result that arrives with null data is only
     * logged.
     */
    private static final int REQUEST_DEVICE_CODE_SEARCH = 105;

    /**
     * Request code used by both routes into PjsJobCreateActivity, after connecting and after
     * device-code search, so both results end in handlePreviewResult.
     */
    private static final int REQUEST_JOB_CREATE = 118;

    /**
     * ビューモデル
     */
    private PjsConvertViewModel viewModel;
    /**
     * Text added to every populated accessibility event; set to the activity title in onCreate and
     * at the start of each activity result, then blanked for the connection, device-code and
     * job-create results.
     */
    private CharSequence titleText;
    /**
     * Read once from the IS_DC_DATA extra in onCreate, defaulting to false; it picks the view
     * model constructor and decides whether conversion starts at once.
     */
    private boolean isDcData;

    /**
     * リセット完了通知
     */
    private EventSubscriber doneResetSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            DialogHelper.showAutoCloseDialog(getSupportFragmentManager(),
                    AppResources.StringIds.resetCompleted);
        }
    };

    /**
     * 終了通知（このアクティビティの終了）
     */
    private EventSubscriber finishSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            // アクティビティ終了指示
            finish();
        }
    };

    /**
     * ジョブ実行前プレビュー通知
     */
    private EventSubscriber previewSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String event, final Object publisher, @Nonnull final Bundle data) {
            // 指定画像をプレビュー表示する
            Intent previewIntent = new Intent(PjsProjectionSettingActivity.this,
                    FullScreenPreviewActivity.class);
            // The preview type is written into the publisher's own bundle, which is then copied
            // whole into the intent, so the bundle passed in is modified.
            data.putString(ExtraKey.EVENT_TYPE.name(), ImagePreviewViewModel.PreviewType.PJS.name());
            previewIntent.putExtras(data);
            // The result returns under REQUEST_PREVIEW, where its result code becomes the selected
            // position.
            startActivityForResult(previewIntent, REQUEST_PREVIEW);
        }
    };

    /**
     * エラーダイアログ表示通知
     */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String event, final Object publisher, @Nonnull final Bundle data) {
            // エラーダイアログを表示する
            DialogHelper.showErrorDialog(PjsProjectionSettingActivity.this.getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    /**
     * 状態値選択押下通知
     */
    private EventSubscriber keySubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(final String event, @Nonnull final Object publisher, final Bundle data) {
            // Publishers that are not PjsOptionGroup are ignored silently, so no dialog opens for
            // them.
            if (publisher instanceof PjsOptionGroup) {
                PjsOptionGroup optionGroup = (PjsOptionGroup) publisher;
                // 選択肢一覧のダイアログを表示する
                DialogHelper.showSelectValueDialog(getSupportFragmentManager(),
                        optionGroup.getLabelResId());
            }
        }
    };

    /**
     * 値選択押下通知
     */
    private EventSubscriber valueSubscriber = new EventSubscriber() {

        // Pairs with keySubscriber: a key click opens the selection dialog and a value click
        // closes it.
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            // 選択肢一覧のダイアログを閉じる
            DialogHelper.dismissSelectValueDialog(getSupportFragmentManager());
        }
    };

    /**
     * Progressダイアログ表示通知
     */
    private EventSubscriber progressShowSubscriber = new EventSubscriber() {

        // The TITLE_ID entry gives the dialog title; Bundle.getInt yields 0 when the key is
        // absent.
        @Override
        public void onEventTriggered(final String event, final Object publisher, @Nonnull final Bundle data) {
            // 進捗ダイアログを表示する
            DialogHelper.showProgressDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.TITLE_ID.name()), true);
        }
    };

    /**
     * Progressダイアログ非表示通知
     */
    private EventSubscriber progressDismissSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            // 進捗ダイアログを閉じる
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
        }
    };

    /**
     * デバイス押下通知
     */
    private EventSubscriber mfpSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            // 接続デバイス一覧を表示
            Intent intent =
                    new Intent(getApplicationContext(), PjsListActivity.class);
            // Started without a request code, so this screen's closing never reaches
            // onActivityResult.
            startActivity(intent);
        }
    };

    /**
     * 指定デバイスでのジョブ要求通知
     */
    private EventSubscriber deviceJobSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String event, @Nonnull final Object publisher, final Bundle data) {
            // Only DeviceSearch publishers are handled. The device is stored as the selected
            // device before ConnectionActivity starts with request code 11, so the
            // clearSelectedDevice calls in the later result handlers act on this device.
            if (publisher instanceof DeviceSearch) {
                DeviceSearch targetDevice = (DeviceSearch) publisher;
                setSelectedDevice(targetDevice);
                ConnectionActivity.start(PjsProjectionSettingActivity.this,
                        11, targetDevice, JobMethodAttribute.DEVICE);
            }
        }
    };

    /**
     * デバイスコード指定でのジョブ開始通知
     */
    private EventSubscriber deviceCodeSearchSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, @Nonnull Bundle data) {

            Intent intent = new Intent(getApplicationContext(),
                    PjsDeviceCodeSearchActivity.class);
            // The publisher's bundle is forwarded unchanged; the search screen's result arrives
            // under REQUEST_DEVICE_CODE_SEARCH.
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_DEVICE_CODE_SEARCH);
        }
    };

    /**
     * Hands each list row the item view model at that position and connects it to the aggregator
     * obtained for this activity, as in onCreate, so row events reach the subscribers registered
     * there.
     */
    @Override
    public Object createItemView(final int position, final String layoutId) {
        SelectableItemListViewModel viewModel = this.viewModel.getItemViewModel(position);
        viewModel.setEventAggregator(EventAggregator.getInstance(this));
        return viewModel;
    }

    @Override
    protected GuidanceActivity.GuidanceType getGuidanceType() {
        return GuidanceActivity.GuidanceType.PJS_PROJECT;
    }

    @Override
    protected SupportType getFeatureRequirement() {
        return SupportType.UNSUPPORTED;
    }

    @Override
    protected boolean isGuidanceSkipped() {
        return false;
    }

    @Override
    protected boolean isProgressDialogShown() {
        return false;
    }

    @Override
    protected boolean isTitleShown() {
        return true;
    }

    @Override
    protected boolean isConnectionRequired() {
        return true;
    }

    /**
     * Adds only titleText to the event and returns true without calling super, so the default
     * population from child views does not run.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
        /* 画面タイトルを表示するアクセシビリティイベントを追加 */
        event.getText().add(titleText);
        return true;
    }

    @Override
    protected ReadableType getNfcReadMode() {
        // NFC reading is enabled only while the view model's job method is NFC; any other method
        // gives UNREADABLE.
        return viewModel.getMethodType() == JobMethodAttribute.NFC ? ReadableType.READABLE : ReadableType.UNREADABLE;
    }

    @Override
    protected DeviceSearch.DeviceType getDeviceType() {
        return DeviceSearch.DeviceType.PJS;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Reset to the title before the switch; the connection, device-code and job-create cases
        // then blank it, while the other results keep the title.
        titleText = getTitle();

        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        switch (requestCode) {
            case REQUEST_PREVIEW:
                // プレビュー画面の結果を反映する
                viewModel.selectPosition(resultCode);
                break;

            // Result of the ConnectionActivity started by deviceJobSubscriber with this same
            // request code.
            case 11:
                titleText = "";
                // 接続画面から呼び出された場合
                handleJobCreateResult(resultCode);
                break;

            // Result of the PjsPreviewActivity started by handlePreviewResult with this request
            // code.
            case 19:
                // 終了ボタンが押下された場合
                handleFinishResult(resultCode);
                break;

            case 22:
                // Galleryからのインテントを受け取る
                Gallery galleryView = findViewById(AppResources.IdIds.gallery);
                // Same refresh as in onConfigurationChanged: the gallery is looked up again and
                // handed to the view model.
                viewModel.onGalleryChanged(galleryView);
                break;

            case REQUEST_DEVICE_CODE_SEARCH:
                titleText = "";
                if (data == null) {
                    // 例外的なルートなのでログに残して処理をしない
                    LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                } else {
                    // デバイスコード入力から呼び出された場合
                    handleDeviceCodeResult(resultCode, data);
                }
                break;

            case REQUEST_JOB_CREATE:
                titleText = "";
                if (data == null) {
                    // 例外的なルートなのでログに残して処理をしない
                    LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                } else {
                    // ジョブ作成画面から呼び出された場合
                    handlePreviewResult(resultCode, data);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Gallery galleryView = findViewById(AppResources.IdIds.gallery);
        // The gallery is found again after the configuration change and passed to
        // viewModel.onGalleryChanged, the same step as request code 22.
        viewModel.onGalleryChanged(galleryView);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isDcData = getIntent().getBooleanExtra(ExtraKey.IS_DC_DATA.name(), false);
        // Must follow the isDcData read, because createViewModel branches on that field.
        viewModel = createViewModel();

        // All subscriptions are registered before the view model receives the aggregator and
        // before startConversion, so events it publishes from then on find their handlers.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), guideTriggerSubscriber);
        eventAggregator.subscribe(EventName.DONE_RESET.name(), doneResetSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), previewSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_QRCODE_READ.name(), qrCodeReadSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), deviceJobSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_MFP.name(), mfpSubscriber);
        eventAggregator.subscribe(EventName.NEED_VERSION_UP.name(), versionUpSubscriber);
        eventAggregator.subscribe(EventName.JOB_START_WITH_DEVICE_CODE.name(), deviceCodeSearchSubscriber);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), keySubscriber);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_VALUE.name(), valueSubscriber);
        eventAggregator.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(), progressShowSubscriber);
        eventAggregator.subscribe(EventName.DISMISS_PROGRESS_DIALOG.name(), progressDismissSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        // 画面描画
        ActivityPjsProjectionSettingBinding binding =
                DataBindingUtil.setContentView(this, AppResources.LayoutIds.activityPjsProjectionSetting);
        binding.setViewModel(viewModel);

        View itemView = binding.getRoot();
        // Captured here so accessibility events carry the screen title until an activity result
        // resets it.
        titleText = getTitle();
        viewModel.setItemViews(itemView);

        // アダプタの設定
        Gallery galleryView = findViewById(AppResources.IdIds.gallery);
        // The gallery is attached before conversion starts, and conversion starts here only for
        // document-converter data.
        viewModel.attachGallery(galleryView);
        if (isDcData) {
            viewModel.startConversion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause only calls release; clearing the converted images is left to destruction.
        viewModel.clearConvertedImages();
    }

    @Override
    protected void onPause() {
        // リソース解放のため閉じる
        super.onPause();
        viewModel.release();
    }

    @Override
    protected void onResume() {
        // リソースを解放したので再度読み込む
        super.onResume();
        viewModel.onResume();
    }

    /**
     * ビューモデルを生成する
     */
    private PjsConvertViewModel createViewModel() {
        // Document-converter data is taken from the application session's converter data;
        // otherwise the view model is built without a document source.
        if (isDcData) {
            // DCデータの場合
            DocumentSource documentSource = ((MyApplication) getApplication()).getAppSession().getConverterData();
            return new PjsConvertViewModel(PjsProjectionSettingActivity.this, documentSource);
        } else {
            return new PjsConvertViewModel(PjsProjectionSettingActivity.this);
        }
    }

    /**
     * 接続結果を処理する
     */
    private void handleJobCreateResult(final int resultCode) {
        // On RESULT_OK after connecting, job creation opens; any other code, including
        // RESULT_CANCELED, clears the device that deviceJobSubscriber selected.
        if (resultCode == Activity.RESULT_OK) {
            // ジョブ作成画面を実行
            Intent jobIntent = new Intent(this, PjsJobCreateActivity.class);
            // Only the registered-device method sends the event_type extra; other methods open job
            // creation without it.
            if (viewModel.getMethodType() == JobMethodAttribute.DEVICE) {
                // 登録済みデバイスの場合はパラメータを渡す
                jobIntent.putExtra("event_type", PjsJobCreateActivity.JobCreateSource.REGISTERD_DEVICE.name());
            }
            startActivityForResult(jobIntent, REQUEST_JOB_CREATE);
        } else {
            // 結果がキャンセルの場合は選択も解除する
            clearSelectedDevice();
        }
    }

    /**
     * ジョブ作成画面が終了したときの処理を行う
     *
     * @param resultCode 実行結果
     * @param data       ジョブ情報
     */
    private void handlePreviewResult(final int resultCode, @Nonnull final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The job-create extras are reused for the preview screen; a missing bundle is
            // replaced by an empty one so the file path list can still be added.
            Bundle extras = data.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            // プレビュー対象ファイルの保存先を渡す
            extras.putStringArrayList(ExtraKey.FILE_PATH_LIST.name(), viewModel.getFilePaths());
            Intent jobIntent = new Intent(this, PjsPreviewActivity.class);
            jobIntent.putExtras(extras);
            // The preview result comes back as request code 19 and ends this screen through
            // handleFinishResult.
            startActivityForResult(jobIntent, 19);
        } else {
            // 結果がキャンセルの場合は選択も解除する
            clearSelectedDevice();
        }
    }

    /**
     * 終了を選択した場合
     * @param resultCode 結果コード
     */
    private void handleFinishResult(final int resultCode) {
        // 選択解除
        clearSelectedDevice();
        // The preview screen's result code is passed on unchanged to this activity's caller, after
        // the selection is cleared.
        setResult(resultCode);
        finish();
    }

    /**
     * デバイスコード選択時の処理を行う
     *
     * @param resultCode 実行結果
     */
    private void handleDeviceCodeResult(final int resultCode, @Nonnull final Intent data) {
        // A non-OK result returns without opening job creation.
        if (resultCode != Activity.RESULT_OK) {
            // 処理なし
            return;
        }
        Bundle extras = data.getExtras();

        // Starts empty so a missing bundle or a missing DEVICE_INFO_LIST_JSON entry still opens
        // job creation, with an empty list.
        ArrayList<String> deviceInfoList = new ArrayList<>();
        if (extras != null) {
            ArrayList<String> temp = extras.getStringArrayList(ExtraKey.DEVICE_INFO_LIST_JSON.name());
            if (temp != null) {
                deviceInfoList = temp;
            }
        }

        // ジョブ作成画面を表示する
        Intent jobIntent = new Intent(getApplicationContext(), PjsJobCreateActivity.class);
        jobIntent.putExtra(ExtraKey.DEVICE_INFO_LIST_JSON.name(), deviceInfoList);
        // Marks the device-code route; the result returns under REQUEST_JOB_CREATE like the
        // connection route.
        jobIntent.putExtra("event_type", PjsJobCreateActivity.JobCreateSource.DEVICE_CODE.name());
        startActivityForResult(jobIntent, REQUEST_JOB_CREATE);
    }

}

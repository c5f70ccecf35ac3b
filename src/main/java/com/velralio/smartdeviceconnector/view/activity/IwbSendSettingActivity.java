/*
 * Drives the interactive whiteboard send-settings screen. It builds an IwbSendViewModel, binds it
 * to the layout, and subscribes handlers to events raised through the activity's EventAggregator.
 * The view model is built from the application session's converter data when the launching intent
 * sets IS_DC_DATA, and without it otherwise. The handlers open dialogs, the full-screen preview,
 * the device list or the connection screen. A successful connection result (request code 11)
 * starts IwbProjectingActivity with the view model's file paths and a passcode, and a successful
 * projecting result (request code 19) closes this screen with RESULT_OK. The view model is started
 * in onResume and stopped in onPause, and the preview gallery is attached in onCreate and released
 * on configuration changes and on request code 22.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Gallery;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.SettingKeyLayoutBinding;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ImagePreviewViewModel;
import com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroupItem;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 電子黒板 送信設定画面のアクティビティクラスです。
 */
public class IwbSendSettingActivity extends BaseSettingActivity {

    /**
     * Logs each request and result code that reaches onActivityResult.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(IwbSendSettingActivity.class);

    /**
     * プレビューActivity(FullScreenPreviewActivity)からの返却の場合のリクエストコード
     */
    private static final int REQUEST_CODE_PREVIEW = 1;

    private static final int REQUEST_CODE_SHARE_SETTING = 104;

    // DC連携のデータ
    private boolean isDcData;

    /**
     * Set once in onCreate by createViewModel; every subscriber and lifecycle method below
     * dereferences it, so none of them may run before onCreate.
     */
    private IwbSendViewModel viewModel;

    /**
     * This override and the ones up to getDeviceType fix the base settings screen's behaviour
     * here: unsupported type, no navigation drawer, options menu or home button, back allowed,
     * IWB_PROJECT guidance and the IWB device type.
     */
    @Override
    protected BaseSettingActivity.SupportType getSupportType() {
        return BaseSettingActivity.SupportType.UNSUPPORTED;
    }

    @Override
    protected boolean isNavigationDrawerEnabled() {
        return false;
    }

    @Override
    protected boolean isOptionsMenuEnabled() {
        return false;
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return false;
    }

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected GuidanceActivity.GuidanceType getGuidanceType() {
        return GuidanceActivity.GuidanceType.IWB_PROJECT;
    }

    @Override
    protected DeviceSearch.DeviceType getDeviceType() {
        return DeviceSearch.DeviceType.IWB;
    }

    /**
     * Shows an auto-closing confirmation when the view model reports DONE_RESET.
     */
    private EventSubscriber onDoneReset = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle data) {
            DialogHelper.showAutoCloseDialog(
                    getSupportFragmentManager(), R.string.iwb_reset_done);
        }
    };

    private EventSubscriber onFinishRequest = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle data) {
            finish();
        }
    };

    /**
     * Reuses the event's own bundle as the intent extras and adds the PJS preview type, so the
     * preview screen gets everything the view model put into that bundle; the position the user
     * picks comes back as the result code and is applied in the REQUEST_CODE_PREVIEW case.
     */
    private EventSubscriber onPreviewItemClicked = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object eventData,
                @Nonnull Bundle eventBundle) {
            Intent intent = new Intent(IwbSendSettingActivity.this,
                    FullScreenPreviewActivity.class);
            eventBundle.putString(ExtraKey.EVENT_TYPE.name(), ImagePreviewViewModel.PreviewType.PJS.name());
            intent.putExtras(eventBundle);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    };

    // エラーダイアログ
    private EventSubscriber onError = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object eventData, @Nonnull Bundle eventBundle) {
            // The message is a string resource id read from ERROR_STRING_ID; Bundle.getInt yields
            // 0 when that key is absent.
            DialogHelper.showErrorDialog(getSupportFragmentManager(),
                    eventBundle.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private EventSubscriber onAssignedDeviceJob = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, @Nonnull Object sender, Bundle data) {
            // Only a DeviceSearch sender is acted on. The device is stored as selected before
            // ConnectionActivity starts with request code 11, whose result onActivityResult turns
            // into the projecting screen.
            if (sender instanceof DeviceSearch) {
                setSelectedDevice((DeviceSearch) sender);
                ConnectionActivity.start(IwbSendSettingActivity.this,
                        11,
                        (DeviceSearch) sender,
                        JobMethodAttribute.DEVICE
                );
            }
        }
    };

    private EventSubscriber onMfpClicked = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle data) {
            // Opens the whiteboard device list without waiting for a result.
            startActivity(new Intent(getApplicationContext(), IwbListActivity.class));
        }
    };

    // キー項目クリック時に選択リストを表示する
    private EventSubscriber onKeyClicked = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, @Nonnull Object eventData, Bundle eventBundle) {
            // Event data other than an OptionGroupItem is ignored; the dialog receives only the
            // item's label resource.
            if (eventData instanceof OptionGroupItem) {
                OptionGroupItem item = (OptionGroupItem)eventData;
                DialogHelper.showSelectValueDialog(
                        getSupportFragmentManager(),
                        item.getLabelResId());
            }
        }
    };

    // 値選択時に選択リストを閉じる
    private EventSubscriber onValueClicked = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            DialogHelper.dismissSelectValueDialog(
                    getSupportFragmentManager());
        }
    };


    // プログレスダイアログ
    private EventSubscriber onShowProgress = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object eventData, @Nonnull Bundle eventBundle) {
            DialogHelper.showProgressDialog(
                    getSupportFragmentManager(),
                    eventBundle.getInt(ExtraKey.TITLE_ID.name()),
                    true
            );
        }
    };

    private EventSubscriber onDismissProgress = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object eventData, Bundle eventBundle) {
            DialogHelper.dismissProgressDialog(
                    getSupportFragmentManager()
            );
        }
    };

    private IwbSendViewModel createViewModel() {
        IwbSendViewModel viewModel;
        // With DC data, the document source is taken from the application session's converter data
        // and passed to the view model; without it, the view model is created empty.
        if(isDcData) {
            DocumentSource documentSource = ((MyApplication)getApplication()).getAppSession().getConverterData();
            viewModel = new IwbSendViewModel(this, documentSource);
        }
        else {
            viewModel = new IwbSendViewModel(this);
        }
        return viewModel;
    }

    @Override
    public Object createItem(int viewTypeKey, String dynamicName) {
        // Returns the item view model for the given view type key after wiring it to this
        // activity's EventAggregator, so its events reach the subscribers registered in onCreate;
        // dynamicName is not used.
        SelectableItemListViewModel item = viewModel.getItemViewModel(viewTypeKey);
        item.setEventAggregator(EventAggregator.getInstance(this));
        return item;
    }

    /**
     * プロジェクティング画面を開始します。
     *
     * @param resultCode 結果コード
     * @param data       設定内容
     */
    @Override
    protected void startProjecting(int resultCode, Intent data) {

        // Any result other than RESULT_OK leaves the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The connection result's subject is sent as the job URL along with the view model's file
        // paths; the result comes back under request code 19, the same code onActivityResult
        // handles for projecting.
        DocumentInfo di = new DocumentInfo(getConnectionResult());

        Intent intent = new Intent(this, IwbProjectingActivity.class);
        intent.putExtra(ExtraKey.FILE_PATH_LIST.name(), viewModel.getFilePaths());
        intent.putExtra(ExtraKey.IWB_JOB_URL.name(), di.getSubject());
        startActivityForResult(intent, 19);
    }

    /**
     * タイトルを取り出し用
     */
    private CharSequence title;

    /**
     * Appends the stored title, which a connection return sets to an empty string. It returns true
     * without calling the superclass, so the title is the only text this method adds.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent e) {
        // プロジェクティング時アクセシビリティのテキストを上書きする。
        e.getText().add(title);
        return true;
    }

    @Override
    protected ReadableType getReadableType() {

        // Only the NFC job method makes the screen readable; every other method, including DEVICE,
        // yields UNREADABLE.
        if (viewModel.getJobMethod() == JobMethodAttribute.NFC) {
            return ReadableType.READABLE;
        }

        return ReadableType.UNREADABLE;
    }

    /**
     * ActivityResultする。
     *
     * @param requestCode Activityのリクエストコード
     * @param resultCode Activityから取得した結果コード
     * @param data 設定内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 一度退避、後に戻す
        title = getTitle();
        // The title is captured before the superclass handles the result, so
        // dispatchPopulateAccessibilityEvent reports the current title unless a case below
        // replaces it.
        super.onActivityResult(requestCode, resultCode, data);


        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        switch (requestCode) {
            // 接続からの戻り
            case 11:
                // After a connection return, accessibility events carry an empty string instead of
                // the screen title.
                title = "";
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, IwbProjectingActivity.class);
                    intent.putExtra(ExtraKey.FILE_PATH_LIST.name(), viewModel.getFilePaths());
                    // Starts from the view model's passcode. For NFC jobs an empty passcode is
                    // replaced by the file name from the connection result's DocumentInfo. For
                    // example, an empty passcode with NFC sends the connection's file name, while
                    // a non-empty passcode, or any other job method, is sent unchanged.
                    String passcodeOrPassword = viewModel.getPasscode();
                    
                    if (viewModel.getJobMethod() == JobMethodAttribute.NFC) {
                        if (TextUtils.isEmpty(passcodeOrPassword)) {
                            DocumentInfo docInfo = new DocumentInfo(getConnectionResult());
                            passcodeOrPassword = docInfo.getFileName();
                        }
                    }
                    intent.putExtra(ExtraKey.IWB_PASSCODE_OR_PASSWORD.name(), passcodeOrPassword);
                    startActivityForResult(intent, 19);
                } else {
                    // A cancelled or failed connection discards the converted images.
                    viewModel.clearConvertedImages();
                }
                break;

            // プロジェクティングActivityからの戻り
            case 19:
                // Images are cleared on every return from projecting, whatever the result; only
                // RESULT_OK also passes the result on and closes this screen.
                viewModel.clearConvertedImages();
                // 送信完了の場合はActivityを終了する
                if (resultCode == RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
                break;

            // プレビューActivityからの戻り
            case REQUEST_CODE_PREVIEW:
                // The preview screen's result code is the position to select, not a success flag.
                viewModel.selectPosition(resultCode);
                break;

            case 22:
                // The preview gallery is detached from the view model on a return under request
                // code 22.
                Gallery gallery = findViewById(R.id.preview_gallery);
                viewModel.releaseGallery(gallery);
                break;

            default:
                break;
        }
    }

    /**
     * 向きの変更時の処理を行う。
     *
     * @param newConfig 画面向き
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The gallery is released on each configuration change; onCreate is where it gets
        // attached.
        Gallery gallery = findViewById(R.id.preview_gallery);
        viewModel.releaseGallery(gallery);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // DC連携かどうか判定
        Intent intent = getIntent();
        // Defaults to false, so a missing intent or missing extra builds the view model without
        // converted document data.
        isDcData = false;
        if(intent != null) {
            isDcData = getIntent().getBooleanExtra(ExtraKey.IS_DC_DATA.name(), false);
        }
        // Must come after the IS_DC_DATA read, because createViewModel picks its constructor from
        // isDcData.
        viewModel = createViewModel();

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        // Every handler is subscribed before the view model receives the aggregator, so events it
        // raises during binding and conversion below already have listeners.
        eventAggregator.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), guideTriggerSubscriber);
        eventAggregator.subscribe(EventName.DONE_RESET.name(), onDoneReset);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), onFinishRequest);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), onPreviewItemClicked);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), onError);
        eventAggregator.subscribe(EventName.REQUEST_QRCODE_READ.name(), qrCodeReadSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), onAssignedDeviceJob);
        eventAggregator.subscribe(EventName.ON_CLICK_MFP.name(), onMfpClicked);
        eventAggregator.subscribe(EventName.NEED_VERSION_UP.name(), versionUpSubscriber);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), onKeyClicked);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_VALUE.name(), onValueClicked);

        eventAggregator.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(), onShowProgress);
        eventAggregator.subscribe(EventName.DISMISS_PROGRESS_DIALOG.name(), onDismissProgress);

        viewModel.setEventAggregator(eventAggregator);

        // The binding holds the view model before bindViews and attachGallery run, and both of
        // them work on the inflated views.
        SettingKeyLayoutBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_iwb_send_setting);
        binding.setViewModel(viewModel);

        View rootView = binding.getRoot();

        // タイトル文字列を取得
        title = getTitle();

        viewModel.bindViews(rootView);

        Gallery gallery = findViewById(R.id.preview_gallery);
        viewModel.attachGallery(gallery);

        // Conversion starts last, after the gallery is attached and all handlers are subscribed,
        // so any events it raises reach them.
        if (isDcData) {
            // DC連携の場合、ここで変換を実施
            viewModel.convertDocument();
        }
    }

    /**
     * 変換したファイルのクリアを行う
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        viewModel.clearConvertedImages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped here and started again in onResume, so the two calls stay paired across each
        // pause and resume.
        viewModel.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        viewModel.onStart();
    }

}

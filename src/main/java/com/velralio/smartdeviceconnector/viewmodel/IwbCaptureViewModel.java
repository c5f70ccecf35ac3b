/*
 * Runs a scan capture job and reports its results to the view. Each constructor sets the display
 * strings and builds the job client, from a URL or from a connection's host name plus a job id.
 * start() reads the scan destination from the stored settings and either starts the download at
 * once or first runs a save check and starts with the file id that check returns. The download
 * callback sets the cancel button state and turns results into events on the event aggregator,
 * with error types mapped to string ids. setEventAggregator must be called before start(), because
 * the callbacks and publishError use eventAggregator without a null check.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.iwb.job.IwbJobClient;
import com.velralio.smartdeviceconnector.model.iwb.job.JobCallback;
import com.velralio.smartdeviceconnector.model.iwb.job.JobErrorType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanDestinationAttribute;
import com.velralio.smartdeviceconnector.model.storage.FileSaver;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IWBスキャン・読取ジョブのViewModelです。
 * 
 */
public class IwbCaptureViewModel {
    /** ログ出力クラス */
    private static final Logger LOGGER = LoggerFactory.getLogger(IwbCaptureViewModel.class);

    /**
     * Null until the first onResume; each resume replaces it with a new holder, and onPause
     * releases whichever holder is current.
     */
    private WakeLockHolder wakeLockHolder;

    /** Eventバス */
    private EventAggregator eventAggregator;

    /** ジョブが定義された設定値 */
    private SettingInterface jobSettings = SettingFactory.createSetting(SettingType.IWB_CAPTURE, null);

    /** IWBジョブクライアント */
    private IwbJobClient iwbJob;

    /**
     * コンストラクタです。
     * 
     * @param url
     *            ジョブ対象のURL
     */
    public IwbCaptureViewModel(URL url) {
        // Field initializers run before the constructor body, so the observables that initViews
        // sets already exist even though they are declared below.
        initViews();

        this.iwbJob = new IwbJobClient(url);
    }

    /**
     * コンストラクタです。
     * 
     * @param connection
     *            ジョブ対象のURLを含むNetworkConnectionオブジェクト
     * @param jobId
     *            ジョブID
     */
    public IwbCaptureViewModel(NetworkConnection connection, String jobId) {
        initViews();

        // Only the host name of the connection's network reaches the client, and the job id is set
        // on it straight after construction.
        this.iwbJob = new IwbJobClient(connection.getNetwork().getHostName());
        iwbJob.setJobId(jobId);
    }

    /** タイトル文字列 */
    public StringObservable bindTitleText = new StringObservable();

    /** ボタン画像ソース */
    public IntegerObservable bindImageSource = new IntegerObservable();

    /** キャンセルボタンの有効・無効状態 */
    public BooleanObservable bindCancelEnabled = new BooleanObservable(false);

    /**
     * キャンセルボタンのクリックリスナー
     */
    public Command bindOnClickCancel = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            LOGGER.trace("$Command.Invoke(View, Object) - start");
            // The button is disabled before the cancel request goes out so it cannot be pressed
            // twice; a later onFinish call from the job may enable it again.
            bindCancelEnabled.set(false);
            IwbCaptureViewModel.this.iwbJob.cancel();
            LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * 表示文言の初期化をします。
     */
    private void initViews() {
        // The application context is used because no activity is held here, so the strings can be
        // set from either constructor.
        Context context = MyApplication.getAppContext();
        bindTitleText.set(context.getString(AppResources.StringIds.iwb_capture_title));
        bindImageSource.set(AppResources.DrawableIds.iwb_capture_button);
    }

    /**
     * Resumed時の処理を実装します。
     */
    public void onResume() {
        LOGGER.trace("onResume() - start");

        // A fresh holder on every resume means each resume and pause pair acquires and releases
        // its own lock.
        this.wakeLockHolder = new WakeLockHolder();
        this.wakeLockHolder.acquire();

        // Registering lets onDialogOk receive error events while the screen is in the foreground;
        // onPause removes the registration.
        BusEvents.EventBus.getInstance().register(this);
        LOGGER.trace("onResume() - end");
    }

    /**
     * Paused時の処理を実装します。
     */
    public void onPause() {
        LOGGER.trace("onPause() - start");

        // Guards against onPause arriving before any onResume has created a holder.
        if (this.wakeLockHolder != null) {
            this.wakeLockHolder.release();
        }

        BusEvents.EventBus.getInstance().unregister(this);
        LOGGER.trace("onPause() - end");
    }

    /**
     * Eventバスを設定します。
     * 
     * @param eventAggregator
     *            eventAggregator
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * スキャン読み取りジョブを開始します。
     * 
     * @param activity
     *            スキャンジョブを実行するアクティビティ
     */
    public void start(final Activity activity) {
        LOGGER.trace("start() - start");
        // The name is the current local date and time as fourteen digits, year through second,
        // followed by .pdf.
        String fileName = (String) DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance()) + ".pdf";

        // The value is compared by reference with the two attribute values; if it matches neither,
        // no job starts and only the trace lines run.
        final Object destination = jobSettings.getValue(settings.ScanSetting.DESTINATION.getKey());
        if (destination == ScanDestinationAttribute.SEND_TO_MFP.getValue()) {
            // Sending to the device needs no storage check, so capture starts with the generated
            // name.
            startCapture(fileName, destination);
        } else if (destination == ScanDestinationAttribute.SAVE_TO_FILE.getValue()) {
            // 保存先を確認してから読取を開始します。
            SettingInterface scanSettings = SettingFactory
                    .createSetting(SettingType.IWB_CAPTURE, null);
            // The storage type and folder are read from a second settings object of the same
            // IWB_CAPTURE type, not from jobSettings.
            String type = (String) scanSettings.getValue(settings.ScanSetting.STORAGE_TYPE.getKey());
            FileSaver checker = new FileSaver(activity,
                    StorageService.StorageType.schemeOf(type));
            String folderId = (String) scanSettings.getValue(settings.ScanSetting.FOLDER_ID.getKey());
            // FileSaver chooses the target file, and its callback starts the capture with
            // targetFileId in place of the generated name; isSuccess is not read in this callback.
            checker.save(activity, fileName, folderId, true, new FileSaver.SaveCallback() {
                @Override
                public void onResult(boolean isSuccess, String targetFileId, String targetFolderId,
                        StorageService.StorageType storageType) {
                    // destination is the captured final local, so the success handler sees the
                    // same value start() tested.
                    startCapture(targetFileId, destination);
                }
            });
        }

        LOGGER.trace("start() - end");
    }

    /**
     * スキャン読み取りジョブを開始します。
     * 
     * @param fileName
     *            ファイル名
     * @param destination
     *            スキャンデータの送信先
     */
    private void startCapture(final String fileName, final Object destination) {
        LOGGER.trace("startCapture(String, final int) - start");

        // The callback methods run in the order the client invokes them; each result path
        // reconnects through the client before it publishes anything.
        this.iwbJob.download(fileName, new JobCallback() {
            @Override
            public void onStart() {
                IwbCaptureViewModel.this.iwbJob.reconnectIfNeeded();
                // The start notice is published under the CANCELED_JOB name with no bundle.
                IwbCaptureViewModel.this.eventAggregator.publish(Keys.EventName.CANCELED_JOB.name(), null, null);
            }

            @Override
            public void onFinish(boolean enabled) {
                // The job decides whether cancelling is still allowed once it finishes.
                IwbCaptureViewModel.this.bindCancelEnabled.set(enabled);
            }

            @Override
            public void onCancel() {
                IwbCaptureViewModel.this.iwbJob.reconnectIfNeeded();
                // getError comes from the callback; a type missing from errorMessages still yields
                // a message through the error_unknown fallback.
                publishError(getError());
            }

            @Override
            public void onSuccess() {
                IwbCaptureViewModel.this.iwbJob.reconnectIfNeeded();
                String filePath = getBody();
                // A null body means no file path, so UNKNOWN is published; UNKNOWN has no entry in
                // errorMessages, so the user sees error_unknown.
                if (filePath == null) {
                    publishError(JobErrorType.UNKNOWN);
                } else {
                    Bundle bundle = new Bundle();
                    // The receiver expects a list, so the single path is wrapped in a one-entry
                    // list.
                    ArrayList<String> fileList = new ArrayList<String>();
                    fileList.add(filePath);
                    bundle.putStringArrayList(Keys.BundleKey.FILE_PATH_LIST.name(), fileList);

                    // Saving to a file reports FINISHED_MFP_SAVE, tagged with the IWB_CAPTURE
                    // setting type as its event type.
                    if (destination == ScanDestinationAttribute.SAVE_TO_FILE.getValue()) {
                        bundle.putString(Keys.BundleKey.EVENT_TYPE.name(), SettingType.IWB_CAPTURE.name());
                        eventAggregator.publish(Keys.EventName.FINISHED_MFP_SAVE.name(), null, bundle);
                    } else if (destination == ScanDestinationAttribute.SEND_TO_MFP.getValue()) {
                        // Sending to the device adds the print function as event type, the storage
                        // type and folder id from jobSettings, and the file name passed to
                        // startCapture.
                        bundle.putString(Keys.BundleKey.EVENT_TYPE.name(), com.velralio.smartdeviceconnector.view.activity.StorageListActivity.PrintFunction.PRINT.name());
                        bundle.putString(Keys.BundleKey.STORAGE_TYPE.name(),
                                (String) jobSettings.getValue(settings.ScanSetting.STORAGE_TYPE.getKey()));
                        bundle.putString(Keys.BundleKey.FOLDER_ID.name(),
                                (String) jobSettings.getValue(settings.ScanSetting.FOLDER_ID.getKey()));
                        ArrayList<String> nameList = new ArrayList<String>();
                        nameList.add(fileName);
                        bundle.putStringArrayList(Keys.BundleKey.FILE_NAME_LIST.name(), nameList);
                        eventAggregator.publish(Keys.EventName.FINISHED_IWB_SAVE.name(), null, bundle);

                        // ドキュメントフロージョブイベント
                        FlurryRegistry.EventCategory category = FlurryRegistry.EventCategory.JOB;
                        // Two analytics events record the job's source and flow, and they are
                        // logged only on the send-to-device path.
                        FlurryLogger.logEvent(category, JobStartedParams.JobStartedKey.SOURCE,
                                JobStartedParams.JobStartedOption.SOURCE_IWB);
                        FlurryLogger.logEvent(category, JobStartedParams.JobStartedKey.FLOW,
                                JobStartedParams.JobStartedOption.FLOW_DEVICE_FIRST);
                    }
                }
            }
        });

        LOGGER.trace("startCapture(String, final int) - end");
    }

    /**
     * エラー種別と表示対象文字列IDのMapです。
     */
    @SuppressWarnings("serial")
    private EnumMap<JobErrorType, Integer> errorMessages =
            new EnumMap<JobErrorType, Integer>(JobErrorType.class) {
                {
                    // Any error type not put here, UNKNOWN among them, falls back to error_unknown
                    // in publishError.
                    put(JobErrorType.NO_RESPONSE, AppResources.StringIds.error_no_response);
                    put(JobErrorType.NOT_READY, AppResources.StringIds.error_not_ready);
                    put(JobErrorType.NO_CONTENT, AppResources.StringIds.error_no_content);
                    put(JobErrorType.OVER_MAX_PAGE, AppResources.StringIds.error_over_max_page);
                    put(JobErrorType.OVER_MAX_SIZE, AppResources.StringIds.error_over_max_size);
                    put(JobErrorType.INVALID_PASS_CODE, AppResources.StringIds.error_invalid_pass_code);
                    put(JobErrorType.FUNCTION_RESTRICTED, AppResources.StringIds.error_function_restricted);
                    put(JobErrorType.UNSUPPORTED, AppResources.StringIds.error_unsupported);
                    put(JobErrorType.EXPIRED_QR, AppResources.StringIds.error_expired_qr);
                    put(JobErrorType.EXT_APP_PROHIBITED, AppResources.StringIds.error_ext_app_prohibited);
                    put(JobErrorType.COMPATIBLE_MODE, AppResources.StringIds.error_compatible_mode);
                }
            };

    /**
     * エラーイベントを通知します。
     * 
     * @param error
     *            エラー内容
     */
    private void publishError(JobErrorType error) {
        LOGGER.trace("publishError(int) - start");
        // containsKey is checked before get so a missing key never unboxes a null Integer into the
        // int.
        int stringId = errorMessages.containsKey(error)
                ? errorMessages.get(error)
                : AppResources.StringIds.error_unknown;
        Bundle bundle = new Bundle();
        bundle.putInt(Keys.BundleKey.ERROR_STRING_ID.name(), stringId);
        // The view reads ERROR_STRING_ID from the bundle to choose the message it shows.
        eventAggregator.publish(Keys.EventName.OCCURED_ERROR.name(), null, bundle);
        LOGGER.trace("publishError(int) - end");
    }

    /**
     * ダイアログのOKクリックを受けて、ジョブをキャンセルします。
     * 
     * @param event
     *            ダイアログのOKイベント
     */
    @Subscribe
    public void onDialogOk(app.events.ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");

        // The error event from the bus is answered by publishing CANCELED_JOB, which tells the
        // view to end the job.
        eventAggregator.publish(Keys.EventName.CANCELED_JOB.name(), null, null);

        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }

}

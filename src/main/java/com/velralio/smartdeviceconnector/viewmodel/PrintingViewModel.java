/*
 * Drives the print progress screen: resumePrint picks the setting set and job type from the
 * TransitionSource, and createPrintJob builds the job and turns its listener callbacks into
 * EventAggregator events for the view. On the default path, a device is first built from the
 * printer-method settings. Unless it is a print server, it is woken through WakeupManager, and the
 * Flurry job events are logged before the job is created. startListening and pause must be called
 * in pairs, because they acquire and release a wake lock and register and unregister this object
 * on the bus. Dialog answers come back either on the bus, through onCancelEvent and onOkEvent, or
 * through cancelJob and continueJob, which pass them to the PrintEventWrapper that the job handed
 * over in onEvent. The fields set in resumePrint are shared state that createPrintJob reads, so
 * resumePrint must run first.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger.FlurryEventType;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedValue;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventKey;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventOption;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventValue;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.discovery.ModelNameFetcher;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PdlPrintJob;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PdlPrintJob.PrintEventWrapper;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PdlSelector;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintJob;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintJobError;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintJobListener;
import com.velralio.smartdeviceconnector.model.mfp.job.print.RsiPrintJob;
import com.velralio.smartdeviceconnector.model.mfp.job.print.RsiLfPrintJob;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager.WakeupHandler;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import auth.credentials.AuthInfo;
import app.events.BusProvider;
import app.events.CountEvent;
import app.events.IndexEvent;
import app.event.BundleKey;
import app.event.EventName;
import settings.RsiEventSettingKey;
import printer.TransitionSource;

/**
 * 印刷画面のViewModelクラス。
 */
public class PrintingViewModel {

    private static final Logger log = LoggerFactory.getLogger(PrintingViewModel.class);

    /**
     * データサイズの最大値
     */
    private static final int DOC_SIZE_LIMIT = 40;

    /**
     * データ枚数の最大値
     */
    private static final int DOC_STOCK_COUNT_LIMIT = 50;

    /**
     * 画像のバインディング
     */
    public IntegerObservable bindImageSource = new IntegerObservable();

    /**
     * 「取り消し」ボタンの活性/非活性
     */
    public BooleanObservable bindCancelEnabled = new BooleanObservable();

    /**
     * 「取り消し」ボタンの可視属性
     */
    public IntegerObservable bindCancelVisibility = new IntegerObservable(View.VISIBLE);

    /**
     * プリントイベントのラッパー
     */
    private PrintEventWrapper jobHandle;

    /**
     * Created and acquired in startListening and released in pause. It stays null until
     * startListening has run.
     */
    private WakeLockHolder wakeLockHolder;
    /**
     * Passed only to the RSI job types. PdlPrintJob does not receive it.
     */
    private Context context;
    /**
     * Supplies the document to every job type and the converter data type used in the Flurry
     * parameters.
     */
    private DocumentSource printerContext;
    /**
     * Chosen per TransitionSource in resumePrint: LF_PRINT, KARACHI_PRINT or PRINT.
     */
    private SettingInterface printSetting;
    /**
     * Built from settings on the default path and replaced with an empty device in createPrintJob
     * on the two RSI paths.
     */
    private MfpDeviceInfo printerDevice;

    /**
     * Holds the most recently created job. A retry from onOkEvent replaces it.
     */
    private PrintJob printJob;

    private WakeupManager wakeupController;

    /**
     * Only PdlPrintJob receives the job name.
     */
    private String jobName;

    /**
     * 「取り消し」ボタンクリックのコマンド。
     */
    public Command bindOnClickCancel = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            // The button is disabled first so that a second tap does nothing while the cancel is
            // in progress.
            bindCancelEnabled.set(false);
            // wakeupController is only set on the default, non-print-server path, and printJob
            // only exists once a job has been created, so either may still be null here.
            if (wakeupController != null) {
                wakeupController.cancel();
            }
            if (printJob != null) {
                printJob.start();
            }

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    /**
     * イベント発行用
     */
    private EventAggregator eventAggregator;

    /**
     * 印刷実行ソースを保持
     */
    private TransitionSource printSource = TransitionSource.OTHER;
    
    /**
     * 印刷タイトルの文字列バインディング
     */
    public StringObservable bindTitleText = new StringObservable();

    /**
     * コンストラクタ
     * 
     * @param eventAggregator
     *            イベントアグリゲータ
     */
    public PrintingViewModel(EventAggregator eventAggregator) {
        // The title and image come from the application context, so they are set before any
        // document source or context is supplied.
        Context context = MyApplication.getAppContext();
        bindTitleText.set(context.getString(StringIds.printTitle));
        bindImageSource.set(DrawableIds.printImage);
        bindCancelEnabled.set(true);
        // Every publish in this class goes through this aggregator, so it must not be null.
        this.eventAggregator = eventAggregator;
    }

    /**
     * プリンタ情報をイベントログに記録する。
     */
    private void logJobEvents() {
        // The value is logged as the MODEL_NAME key of the JOB event.
        String modelName;
        // Print servers are logged by protocol (IPP or SMB) instead of by model name, since they
        // have no MFP model.
        if (printerDevice.isPrintServer()) {
            if (printerDevice.isUseIpp()) {
                modelName = JobStartedOption.MODEL_PRINT_SERVER_IPP.getValue();
            } else {
                modelName = JobStartedOption.MODEL_PRINT_SERVER_SMB.getValue();
            }
        } else {
            modelName = printerDevice.getModelName();
        }
        // The model name is logged before reportEvent, which sends the collected JOB data.
        FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.MODEL_NAME, new JobStartedValue(modelName));
        FlurryJobParams.setJobBaseParams(SettingType.PRINTER_METHOD, JobStartedOption.JOB_PRINTER);
        FlurryLogger.reportEvent(FlurryEventType.JOB);

        // Job parameters are set after the JOB event has been reported and are then sent as a
        // separate JOB_PARAMETERS event.
        FlurryJobParams.setJobPrintParams(printerContext.getConverterData().getType());

        FlurryLogger.reportEvent(FlurryEventType.JOB_PARAMETERS);
    }

    /**
     * 送信するRSIイベントを設定する。
     * 
     * @param option
     *            RSIイベントのオプション
     */
    private void logRsiEvent(@Nonnull RsiEventOption option) {

        // RSIイベントの付帯情報の取得
        String keyRsi = RsiEventSettingKey.SENT_LF_PRINT.getKey();
        // The per-feature sent flag is stored in settings and outlives this screen. A count of 0
        // means not sent yet, and 1 is written before sending.
        SettingInterface settings = SettingFactory.createSetting(SettingType.SENT_RSI_EVENT, null);
        // The stored value is unboxed from Integer, so the setting must hold a number under this
        // key.
        int sentCount = (Integer) settings.getValue(keyRsi);

        // The one-time RSI event goes out only while Flurry is enabled. The flag is set before
        // reporting, so a failed report is not retried. The extra parameters below are reported on
        // every call.
        if (FlurryLogger.isEnabled() && sentCount < 1) {
            // Flurry有効、かつ、「LF印刷」で未送信の場合

            // 送信済みとして記録
            settings.setValue(keyRsi, 1);

            // RSIイベントデータの記録
            String deviceId = FlurryJobParams.getDeviceUuid();
            // Both the device ID and the chosen option are logged under the RSI_EVENT category and
            // then sent together by the reportEvent below.
            EventCategory category = EventCategory.RSI_EVENT;
            FlurryLogger.logEvent(category, RsiEventKey.DEVICE_ID, new RsiEventValue(deviceId));
            FlurryLogger.logEvent(category, RsiEventKey.EVENT, option);

            // RSIイベントの記録内容の送信
            FlurryLogger.reportEvent(FlurryEventType.RSI_EVENT);
        }

        // RSI追加情報データの記録
        FlurryJobParams.setLfPrintParams(option, printerContext.getConverterData().getType());

        // RSI追加情報データの送信
        FlurryLogger.reportEvent(FlurryEventType.RSI_PARAMETERS);
    }

    /**
     * 中断を通知。
     */
    private void publishCanceled() {
        // Sent with no sender and no bundle, so handlers can only react to the event name.
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
    }

    /**
     * データ印刷をキャンセルする。
     */
    public void cancelJob() {
        // jobHandle is set only when the job calls onEvent, so a call before any confirmation
        // request does nothing.
        if (jobHandle != null) {
            jobHandle.notifyCompleted();
        }
    }

    /**
     * Maps each print job error to the message resource shown to the user. Several errors share
     * errorPrintFailed or errorServerAccess, so the user cannot tell them apart.
     */
    private EnumMap<PrintJobError, Integer> errorStringIds = new EnumMap<PrintJobError, Integer>(PrintJobError.class) {
        {
            // EnumMap keeps the entries in PrintJobError declaration order, and a lookup with a
            // missing key returns null.
            put(PrintJobError.CONNECTION_UNREACHABLE, StringIds.errorConnectionUnreachable);
            put(PrintJobError.CONNECTION_TIMEOUT, StringIds.errorPrintFailed);
            put(PrintJobError.JOB_CANNOT_CREATE, StringIds.errorPrintFailed);
            put(PrintJobError.SERVER_AUTHENTICATION, StringIds.errorServerAccess);
            put(PrintJobError.INVALID_SHARE_NAME, StringIds.errorServerAccess);
            put(PrintJobError.WRITE_FILE_TO_SERVER, StringIds.errorServerAccess);
            put(PrintJobError.CONVERT_IMAGE, StringIds.errorConvertImage);
            put(PrintJobError.OTHER, StringIds.errorPrintFailed);
            put(PrintJobError.INVALID_DOC_SIZE, StringIds.errorInvalidDocSize);
            put(PrintJobError.INVALID_DOCS, StringIds.errorInvalidDocs);
            put(PrintJobError.DOC_STOCK_COUNT_OVER, StringIds.errorDocStockCountOver);
            put(PrintJobError.NOT_CONNECTED_NETWORK, StringIds.errorNotConnectedNetwork);
        }
    };

    /**
     * LF印刷、カラチ、通常印刷を実行する。
     * @param documentSource 接続先
     * @param jobName jobName
     * @param printSource 印刷対象
     * @param context アプリケーションコンテキスト
     */
    public void resumePrint(DocumentSource documentSource, String jobName,
            TransitionSource printSource, Context context) {
        log.trace("onResume() - start"); //$NON-NLS-1$

        // All four values are stored before the switch, because createPrintJob and logJobEvents
        // read them from fields and not from parameters.
        this.printerContext = documentSource;
        this.jobName = jobName;
        this.printSource = printSource;
        this.context = context;
        
        // printSetting must be assigned before createPrintJob, because every job type is built
        // from it.
        switch (printSource) {
        // The LF print path never resolves a device or wakes one up, so it goes straight to job
        // creation.
        case RSI_LF_PRINT:
            printSetting = SettingFactory.createSetting(SettingType.LF_PRINT, null);
            // The RSI event is logged before the job is created, so it is recorded even if
            // creating the job fails.
            logRsiEvent(RsiEventOption.LF_PRINT);
            createPrintJob();
            break;

        // KARACHI also skips device setup and the RSI logging and creates its job directly.
        case KARACHI:
            printSetting = SettingFactory.createSetting(SettingType.KARACHI_PRINT, null);
            createPrintJob();
            break;

        default:
            printSetting = SettingFactory.createSetting(SettingType.PRINT, null);
            // This device is kept in the field, so a retry reuses it without building it again.
            printerDevice = MfpDeviceInfo.createFromSettings(SettingType.PRINTER_METHOD);
            // The same connection supplies the host name below and is handed to WakeupManager.
            NetworkConnection networkConnection = MyApplication.getInstance().getScanSession();

            // 機器情報を選択した場合以外は組み立てる
            if (printerDevice.getMethodType() != JobMethodAttribute.DEVICE) {
                // The host is set before the model name is fetched, because fetchModelName
                // receives the device and its host. The PDL list is then chosen from the print
                // setting.
                printerDevice.setIpHost(networkConnection.getNetwork().getHostName());
                PdlSelector pdlSelector = new PdlSelector(printSetting);
                printerDevice.setModelName(ModelNameFetcher.fetchModelName(printerDevice));
                printerDevice.setPdlList(pdlSelector.fetchPdlList());
            }

            // The device is logged after the optional rebuild, so the log shows the values the job
            // will use.
            log.info("Device : " + printerDevice.toString()); //$NON-NLS-1$

            // A print server needs no wakeup, so the job starts at once. Any other device is first
            // unlocked, and the job is only created from onCompleted.
            if (printerDevice.isPrintServer()) {
                // Job events are logged before the job is created, and logJobEvents reads
                // printerDevice, which is set above.
                logJobEvents();
                createPrintJob();
            } else {
                try {
                    wakeupController = new WakeupManager(networkConnection);
                    // The three callbacks end the wakeup in one of three ways: the job is created,
                    // a fixed error is shown, or the screen is told of a cancel.
                    wakeupController.startWakeupTask(WakeupJobType.PRINT, new WakeupHandler() {
                        @Override
                        public void onCompleted() {
                            logJobEvents();
                            createPrintJob();
                        }

                        @Override
                        public void onFailed() {
                            // Unlike job errors, which send a finished string under ERROR_STRING,
                            // this failure sends a resource ID under ERROR_STRING_ID.
                            Bundle data = new Bundle();
                            data.putInt(BundleKey.ERROR_STRING_ID.name(), StringIds.errorPrintFailed);
                            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
                        }

                        @Override
                        public void onCancelled() {
                            publishCanceled();
                        }
                    });
                } catch (IllegalArgumentException e) {
                    // A rejected argument in setting up the wakeup is reported to the user exactly
                    // like a wakeup failure.
                    log.warn("onCreate() IllegalArgumentException. " + e.getMessage()); //$NON-NLS-1$
                    e.printStackTrace();

                    Bundle data = new Bundle();
                    data.putInt(BundleKey.ERROR_STRING_ID.name(), StringIds.errorPrintFailed);
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
                }
            }
            
            break;
        }
        
        log.trace("onResume() - end"); //$NON-NLS-1$
    }

    /**
     * 画面中断時の処理。
     */
    public void pause() {
        log.trace("onPause() - start"); //$NON-NLS-1$

        // wakeLockHolder is null if startListening was never called. Releasing it here pairs with
        // acquire there.
        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }
        // Unregistering here pairs with the register call in startListening, so dialog events are
        // not delivered while the screen is paused.
        BusProvider.getBus().unregister(this);

        log.trace("onPause() - end"); //$NON-NLS-1$
    }

    /**
     * 画面取得時の処理。
     */
    public void startListening() {
        log.trace("onResume() - start"); //$NON-NLS-1$

        // A new holder is created on each call. The previous one must already have been released
        // in pause, or its lock would no longer be reachable.
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();

        // Registration lets the bus deliver CountEvent and IndexEvent to the @Subscribe methods
        // below.
        BusProvider.getBus().register(this);

        log.trace("onResume() - end"); //$NON-NLS-1$
    }

    /**
     * 印刷を再開する。
     */
    public void continueJob() {
        // Does nothing until the job has handed over a wrapper through onEvent.
        if (jobHandle != null) {
            jobHandle.notifyCanceled();
        }
    }

    /**
     * 印刷ジョブを生成する。
     */
    public void createPrintJob() {
        // A new listener is built for each job, so each job's callbacks publish through the same
        // eventAggregator and update the same bindings.
        PrintJobListener listener = new PrintJobListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onCancelled() {
                publishCanceled();
            }

            @Override
            public void onJobError(PrintJobError jobError) {
                // The error name is logged before the message lookup, so it is recorded even if
                // formatting fails.
                log.error("PrintJobControllerError : id = " + jobError.name()); //$NON-NLS-1$
                // Every PrintJobError handled here needs an entry in errorStringIds, because the
                // lookup result is unboxed to int and a missing key would throw inside the
                // listener.
                int error = errorStringIds.get(jobError);
                String errorString;
                Bundle data = new Bundle();
                // Only the stock-count and document-size errors use a format argument. They are
                // filled with DOC_STOCK_COUNT_LIMIT (50) and DOC_SIZE_LIMIT (40), so those texts
                // must contain one placeholder.
                switch (jobError) {
                case DOC_STOCK_COUNT_OVER:
                    errorString = TextUtil.getFormattedString(error, DOC_STOCK_COUNT_LIMIT);
                    break;
                case INVALID_DOC_SIZE:
                    errorString = TextUtil.getFormattedString(error, DOC_SIZE_LIMIT);
                    break;
                default:
                    // For every other error, the mapped resource is shown without formatting.
                    errorString = MyApplication.getAppContext().getString(error);
                    break;
                }
                data.putString(BundleKey.ERROR_STRING.name(), errorString);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
            }

            public void onCancelDisabled() {
                bindCancelEnabled.set(false);
            }

            @Override
            public void onEvent(PrintEventWrapper eventListener) {
                // The wrapper is kept so that the dialog answer, handled by cancelJob or
                // continueJob, can be passed back to the waiting job.
                jobHandle = eventListener;

                // The dialog texts are resource IDs that the view resolves, not finished strings.
                Bundle data = new Bundle();
                data.putInt(DialogArgumentKey.TITLE.name(), StringIds.confirmTitle);
                data.putInt(DialogArgumentKey.MESSAGE.name(), StringIds.confirmMessage);
                data.putInt(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(), StringIds.confirmPositiveButton);
                data.putInt(DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name(), StringIds.negativeButton);
                eventAggregator.publish(EventName.SHOW_ALERT.name(), null, data);

            }

            @Override
            public void onFinished() {
                // The screen finishes on this event, and no result data is sent.
                eventAggregator.publish(EventName.FINISHED_MFP_PRINT.name(), null, null);
            }
        };

        // For RSI_LF_PRINT and KARACHI, printerDevice is replaced with an empty device because
        // those paths never resolve one in resumePrint. The default path relies on printerDevice
        // having been set there first.
        switch (printSource) {
        case RSI_LF_PRINT:
            printerDevice = MfpDeviceInfo.empty();
            // LF print uses RsiLfPrintJob, which receives the context but no device.
            printJob = new RsiLfPrintJob(printerContext, printSetting, listener, context);
            break;
        case KARACHI:
            printerDevice = MfpDeviceInfo.empty();
            // KARACHI uses RsiPrintJob with the same arguments as the LF path.
            printJob = new RsiPrintJob(printerContext, printSetting, listener, context);
            break;

        default:
            // The device-based job gets a new, empty AuthInfo each time it is created, plus the
            // jobName saved by resumePrint.
            printJob = new PdlPrintJob(printerContext, printerDevice, printSetting, new AuthInfo(), listener, jobName);
            break;
        }

        // The cancel button is only ever hidden here, never shown again, so a later cancellable
        // job created by a retry keeps it hidden.
        if (!printJob.isCancellable()) {
            // INVISIBLE keeps the button's layout space, so the rest of the screen does not shift.
            bindCancelVisibility.set(View.INVISIBLE);
        }

        printJob.cancel();
    }

    /**
     * ダイアログの「取り消し」が選択された
     * 
     * @param event
     *            イベント
     */
    @Subscribe
    public void onCancelEvent(CountEvent event) {
        log.trace("subscribe(DialogOnClickCancelEvent) - start"); //$NON-NLS-1$

        // The dialog's cancel is handled the same way as a cancelled job: the screen is told to
        // end.
        publishCanceled();

        log.trace("subscribe(DialogOnClickCancelEvent) - end"); //$NON-NLS-1$
    }

    /**
     * ダイアログの「OK」が選択された
     * 
     * @param event
     *            イベント
     */
    @Subscribe
    public void onOkEvent(IndexEvent event) {
        log.trace("subscribe(DialogOnClickOkEvent) - start"); //$NON-NLS-1$

        // The OK button's index is compared with the retry title ID. A match rebuilds the job from
        // scratch; any other dialog's OK counts as a cancel.
        if (event.getIndex() == StringIds.retryTitle) {
            // A retry rebuilds the job from the stored fields. On the default path it does not
            // wake the device or log the job events again.
            createPrintJob();
        } else {
            publishCanceled();
        }

        log.trace("subscribe(DialogOnClickOkEvent) - end"); //$NON-NLS-1$
    }

}

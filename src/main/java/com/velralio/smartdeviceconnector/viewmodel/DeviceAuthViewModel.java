/*
 * Drives connecting to and authenticating a selected device, then tells listeners over the event
 * aggregator whether to start an NFC write or show an error. After start() registers on the bus
 * and initialize() records the source and purpose, startConnection() stores the connection, wakes
 * an MFP first, and runs a device search. The search callback either finishes at once (an MFP read
 * from a QR code) or hands off to the subclass's performAuth. Each outcome of the search and of
 * authentication publishes FINISHED_AUTHENTICATION and calls clearCredentials before the write or
 * error event. Subclasses supply the device-specific connections, address, authentication,
 * navigation, release and reset, and stop() unregisters and releases.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velralio.mobilesdk.DeviceFactory;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.view.activity.InputDeviceInfoActivity;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;
import app.events.ErrorEvent;
import app.events.EventBus;
import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * デバイス認証のViewModelクラスです。
 * <p> 接続中のデバイスに対して認証及び初期化を行います。
 */
public abstract class DeviceAuthViewModel {

    /** デバイスタイプ */
    private DeviceSearch.DeviceType deviceType;

    /** Logging */
    private static final Logger logger = LoggerFactory.getLogger(DeviceAuthViewModel.class);

    /** ネットワーク接続 */
    private NetworkConnection connection;

    /** 検索結果 */
    private DeviceSearch searchResult;

    /** MFPのスリープ復帰要求 */
    private WakeupManager wakeupRequest;

    /**
     * 認証リクエストイベントハンドラクラスです。
     */
    interface AuthListener {
        /** 認証エラー種別 */
        public static enum AuthError {
            /**
             * For IWB each of these maps to its own message in authErrorMessage, while MFP and PJS
             * show one message whichever value arrives.
             */
            HAS_NO_AUTHORITY,
            INVALID_PASSWORD
        }

        /**
         * 認証成功時のコールバック関数です。
         */
        void onAuthenticated();

        /**
         * 認証失敗時のコールバック関数です。
         */
        void onAuthFailed(AuthError error);
    }

    /** NextButton文言 */
    public StringObservable bindNextButtonText = new StringObservable();

    /** 書き込みボタン領域表示フラグ */
    public IntegerObservable bindWriteButtonAreaVisibility = new IntegerObservable(View.VISIBLE);

    /** 書き込みボタン押下イベント */
    public Command bindOnClickWriteButton = new Command() {
        // Bound to the write button; it builds a device from the current connections and asks for
        // a switch to Wi-Fi Direct instead of starting authentication.
        @SuppressWarnings("unused")
        @Override
        public void Invoke(View view, Object... args) {
            switchToWifiDirect();
        }
    };

    /** デバイス情報指定方法 */
    private InputDeviceInfoActivity.SourceType sourceType = InputDeviceInfoActivity.SourceType.MANUAL;

    /** 画面表示用途 */
    private InputDeviceInfoActivity.Purpose purpose = InputDeviceInfoActivity.Purpose.FOR_WRITE_NFC_TAG;

    /**
     * デバイス検索イベントハンドラクラスです。
     */
    private DeviceSearch.SearchListener authCallback = new DeviceSearch.SearchListener() {

        /**
         * デバイス検出成功時のコールバック関数です。
         */
        @Override
        public void onFound(DeviceSearch search) {
            // Kept in a field so this callback and authListener.onAuthenticated both send the same
            // search result with START_NFC_WRITE.
            searchResult = search;
            // When the subclass returns a non-null address, it is passed to setPassword on a
            // DocumentInfo built from the search result, before the authentication decision.
            if (getAddress() != null) {
                new DocumentInfo(search).setPassword(getAddress());
            }

            // An MFP read from a QR code skips performAuth and goes straight to the write,
            // publishing the same events in the same order as a successful authentication.
            if (needsAuthentication()) {
                performAuth(connection, authListener);
            } else {
                // 認証完了
                eventAggregator.publish(EventName.FINISHED_AUTHENTICATION.name(), null, null);
                // クレデンシャル情報クリア
                clearCredentials(connection);
                // NFC書き込み実行通知
                eventAggregator.publish(EventName.START_NFC_WRITE.name(), searchResult, null);
            }
        }

        /**
         * デバイス検出失敗時のコールバック関数です。
         */
        @Override
        public void onError(DeviceSearch.SearchError error) {
            // 認証完了
            eventAggregator.publish(EventName.FINISHED_AUTHENTICATION.name(), null, null);
            // クレデンシャル情報クリア
            clearCredentials(connection);
            // エラー表示
            showError(writeErrorMessage());
        }

    };

    /**
     * 認証に失敗した時のエラーメッセージを取得します。
     * @param error エラー種別
     * @return エラーメッセージ
     */
    abstract int authErrorId(AuthListener.AuthError error);

    /**
     * デバイス認証用のイベントハンドラクラスです。
     */
    private AuthListener authListener = new AuthListener() {

        /**
         * 認証成功時のコールバック関数です。
         */
        @Override
        public void onAuthenticated() {
            // 認証完了
            eventAggregator.publish(EventName.FINISHED_AUTHENTICATION.name(), null, null);
            // クレデンシャル情報クリア
            clearCredentials(connection);
            // NFC書き込み実行通知
            eventAggregator.publish(EventName.START_NFC_WRITE.name(), searchResult, null);
        }

        /**
         * 認証失敗時のコールバック関数です。
         */
        @Override
        public void onAuthFailed(AuthError error) {
            // 認証完了
            eventAggregator.publish(EventName.FINISHED_AUTHENTICATION.name(), null, null);
            // クレデンシャル情報クリア
            clearCredentials(connection);
            // エラー表示
            showError(authErrorMessage(error));
        }
    };

    /** イベントバス */
    protected EventAggregator eventAggregator;

    /**
     * コンストラクターです。
     * @param eventAggregator イベントバス
     * @param type デバイスタイプ
     */
    DeviceAuthViewModel(EventAggregator eventAggregator, DeviceSearch.DeviceType type) {
        // The device type is fixed for the instance and selects the wakeup step, the
        // authentication rule and the error messages.
        this.eventAggregator = eventAggregator;
        this.deviceType = type;
    }

    /**
     * デバイス画面遷移時の処理を実装します。
     * @param activity activity
     * @param search 検索結果
     */
    abstract void navigate(Activity activity, DeviceSearch search);

    /**
     * デバイスに対して認証操作を行います。
     * @param connection ネットワーク接続
     * @param listener 認証リクエストイベントハンドラ
     */
    abstract void performAuth(NetworkConnection connection, AuthListener listener);

    /**
     * デバイスの通信チャネルを取得します。
     * @return 複数のチャネル
     */
    abstract List<NetworkConnection> getConnections() throws IllegalArgumentException;

    /**
     * デバイスのアドレスを取得します。
     * @return アドレス
     */
    abstract String getAddress();

    /**
     * デバイスのリソースを解放します
     */
    abstract void release();

    /**
     * デバイスのリセットを行います
     */
    abstract void onResetRequested();

    /**
     * デバイスに対して認証が必要かを返します。
     * @return 認証必要可否
     */
    boolean needsAuthentication() {
        // Only an MFP whose details came from a QR code returns false; an MFP with MANUAL or
        // FROM_NFC returns true, as does any other device type whatever its source.
        if (deviceType == DeviceSearch.DeviceType.MFP) {
            boolean result = true;
            if (sourceType == InputDeviceInfoActivity.SourceType.FROM_QR) {
                result = false;
            }
            return result;
        } else {
            return true;
        }
    }

    /**
     * 初期化を行います。
     * @param activity activity
     * @param search 検索結果
     * @param sourceType デバイス情報指定方法
     * @param purpose 画面表示用途
     */
    public void initialize(Activity activity, DeviceSearch search, InputDeviceInfoActivity.SourceType sourceType,
            InputDeviceInfoActivity.Purpose purpose) {
        // Stored first because needsAuthentication and the two error-message methods read these
        // values later, after the search completes.
        this.sourceType = sourceType;
        this.purpose = purpose;

        // Only the NFC-tag purpose touches the write button area: it is hidden when the details
        // came from an NFC tag and shown otherwise, and other purposes leave the current value,
        // VISIBLE by default.
        if (purpose == InputDeviceInfoActivity.Purpose.FOR_WRITE_NFC_TAG) {
            int visibility = View.VISIBLE;

            if (sourceType == InputDeviceInfoActivity.SourceType.FROM_NFC) {
                visibility = View.GONE;
            }
            bindWriteButtonAreaVisibility.set(visibility);
        }

        if (deviceType == DeviceSearch.DeviceType.MFP) {
            if (sourceType == InputDeviceInfoActivity.SourceType.FROM_QR) {
                // An MFP read from a QR code that is not locked only raises an error event;
                // navigation below still runs.
                DocumentInfo info = new DocumentInfo(search);
                if (info.isLocked() == false) {
                    showError(AppResources.StringIds.error_device_not_locked);
                }
            }
        }

        navigate(activity, search);
    }

    /**
     * 停止時の処理を行います。
     */
    public void stop() {
        // Unregistering before release keeps onReset from reaching the subclass after its
        // resources are released.
        EventBus.getBus().unregister(this);
        release();
    }

    public void start() {
        // Registration is what lets onReset receive ErrorEvent posts, and it lasts until stop().
        EventBus.getBus().register(this);
    }

    /**
     * クレデンシャル情報をクリアします
     * @param connection 接続情報
     */
    protected void clearCredentials(NetworkConnection connection) {
        // Each terminal path calls this with the stored connection; the argument is not read here,
        // so an override can make use of it.
        DeviceConnector.connect();
    }

    /**
     * デバイスの接続を開始します
     * @param connection 接続情報
     */
    public void startConnection(NetworkConnection connection) {
        // Stored for the callbacks and for writeErrorMessage, which read it later; it stays null
        // until this runs, and writeErrorMessage then falls back to error_unexpected.
        this.connection = connection;

        if (deviceType == DeviceSearch.DeviceType.MFP) {
            try {
                wakeupRequest = new WakeupManager(connection);
                // For an MFP the device is first woken with an NFC job, and authentication starts
                // only from onCompleted, so a cancelled or failed wakeup never searches.
                wakeupRequest.startWakeupTask(WakeupJobType.NFC, new WakeupManager.WakeupHandler() {
                    @Override
                    public void onCompleted() {
                        startAuthentication();
                    }

                    // Cancellation publishes CANCELED_JOB rather than an error, and clears
                    // credentials without a FINISHED_AUTHENTICATION event.
                    @Override
                    public void onCancelled() {
                        // キャンセル
                        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
                        // クレデンシャル情報クリア
                        clearCredentials(DeviceAuthViewModel.this.connection);
                    }

                    @Override
                    public void onFailed() {
                        showError(AppResources.StringIds.error_wakeup_failed);
                        // クレデンシャル情報クリア
                        clearCredentials(DeviceAuthViewModel.this.connection);
                    }
                });
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from creating the manager or starting the task is
                // logged and reported as a wakeup failure; credentials are not cleared on this
                // path.
                logger.warn("start() IllegalArgumentException. " + e.getMessage());
                e.printStackTrace();
                showError(AppResources.StringIds.error_wakeup_failed);
            }
        } else {
            // Other device types need no wakeup and search at once.
            startAuthentication();
        }
    }

    /**
     * デバイスに対して認証操作を行います。
     */
    private void startAuthentication() {
        try {
            // The search result arrives through authCallback; if getConnections or the search
            // throws IllegalArgumentException, a connect error is shown and START_AUTHENTICATION
            // is never published.
            DeviceSearch.search(deviceType, getConnections(), authCallback);
        } catch (IllegalArgumentException e) {
            showError(connectErrorMessage());
            return;
        }
        eventAggregator.publish(EventName.START_AUTHENTICATION.name(), null, null);
    }

    /**
     * 認証に失敗した時のエラーメッセージを取得します。
     * 
     * @param error エラー種別
     * @return エラーメッセージ
     */
    private int authErrorMessage(@SuppressWarnings("SameParameterValue") AuthListener.AuthError error) {
        int stringId = AppResources.StringIds.error_unexpected;
        // MFP and PJS each have one message whatever the error, IWB maps both AuthError values to
        // their own messages so any non-null error yields an id, and other types keep
        // error_unexpected.
        switch (deviceType) {
        case MFP:
            stringId = AppResources.StringIds.error_mfp_authentication;
            break;
        case PJS:
            stringId = AppResources.StringIds.error_no_authority;
            break;
        case IWB:
            stringId = new EnumMap<AuthListener.AuthError, Integer>(
                    AuthListener.AuthError.class) {
                {
                    put(AuthListener.AuthError.HAS_NO_AUTHORITY, AppResources.StringIds.error_no_authority);
                    put(AuthListener.AuthError.INVALID_PASSWORD, AppResources.StringIds.error_invalid_password);
                }
            }.get(error);
            break;
        default:
            break;
        }
        return stringId;
    }

    /**
     * デバイスの検索に失敗した時のエラーメッセージを取得します。
     * @return エラーメッセージ
     */
    private int writeErrorMessage() {
        // Without a stored connection there is no connection type to choose a message from.
        if (connection == null) {
            return AppResources.StringIds.error_unexpected;
        }

        int stringId;
        // A QR-code purpose has one message; the NFC-tag purpose picks by connection type, e.g.
        // DEVICE_DIRECT gives error_search_device_direct, and any other purpose or type gives
        // error_unexpected.
        switch (purpose) {
        case FOR_CREATE_QR_CODE:
            stringId = AppResources.StringIds.error_search_for_qr_code;
            break;

        case FOR_WRITE_NFC_TAG:
            switch(connection.getConnectionType()) {
            case DEVICE_DIRECT:
                stringId = AppResources.StringIds.error_search_device_direct;
                break;
            case LOCAL_NETWORK:
                stringId = AppResources.StringIds.error_search_local_network;
                break;
            default:
                stringId = AppResources.StringIds.error_unexpected;
                break;
            }
            break;

        default:
            stringId = AppResources.StringIds.error_unexpected;
            break;
        }
        return stringId;
    }

    /**
     * デバイスに接続できなかった時のエラーメッセージを取得します。
     * @return エラーメッセージ
     */
    private int connectErrorMessage() {
        int stringId;
        // Chosen by purpose alone, unlike writeErrorMessage, which also looks at the connection
        // type.
        switch (purpose) {
        case FOR_CREATE_QR_CODE:
            stringId = AppResources.StringIds.error_connect_for_qr_code;
            break;

        case FOR_WRITE_NFC_TAG:
            stringId = AppResources.StringIds.error_connect_for_nfc_tag;
            break;

        default:
            stringId = AppResources.StringIds.error_unexpected;
            break;
        }
        return stringId;
    }

    /**
     * エラーメッセージを表示します。
     * @param stringId エラーメッセージのリソースID
     */
    private void showError(int stringId) {
        // The message travels as a resource id under ERROR_STRING_ID with a null payload object,
        // the same shape SaveDestinationViewModel uses for its errors.
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.ERROR_STRING_ID.name(), stringId);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
    }

    /**
     * WiFiダイレクトに繋ぐための指示を出します
     */
    public void switchToWifiDirect() {
        DeviceSearch search;
        try {
            // The three trailing arguments are passed as null; a failure to get connections is
            // reported like a failed connection, and then nothing is published.
            search = DeviceFactory.createDevice(deviceType, getConnections(), null, null, null);
        } catch (IllegalArgumentException e) {
            showError(connectErrorMessage());
            return;
        }

        eventAggregator.publish(EventName.SWITCH_WIFI_DIRECT_NETWORK.name(), search, null);
    }

    @Subscribe
    public void onReset(ErrorEvent event) {
        // Only the reset message triggers the subclass reset, with DONE_RESET following so
        // listeners know it has finished; other ErrorEvents are ignored.
        if (event.getMessageId() == AppResources.StringIds.message_reset) {
            onResetRequested();
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        }
    }
}

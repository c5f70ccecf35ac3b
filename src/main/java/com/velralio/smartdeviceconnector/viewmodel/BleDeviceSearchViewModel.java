/*
 * Drives a BLE search-then-connect screen whose actual work is supplied by subclasses through
 * onStart and onStop. start and stop switch a synchronized STARTED/STOPPED state and call those
 * hooks. A busy flag, set by the login-flow constructor and cleared by every publish method, makes
 * both ignore calls while a started job has not yet reported anything. Subclasses arm startTimeout
 * for the current phase and end it with cancelTimeout. A timeout that fires while still STARTED is
 * posted to the main thread and reported as the matching BleSearchError, and all results, cancels
 * and errors leave through the shared EventAggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.velralio.mobilesdk.SignalLevelMonitor.SignalLevel;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.BleSensitivityAttribute;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.EnumMap;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.SensitivityKey;

public abstract class BleDeviceSearchViewModel {

    // 検索／接続処理がタイムアウトするまでの時間(ミリ秒)
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    /**
     * タイムアウト対象
     */
    protected enum SearchTarget {
        SEARCH_BLE_DEVICE,
        CONNECT_BLE_DEVICE
    }

    /**
     * BLE検索失敗エラー種別
     */
    protected enum BleSearchError {
        DISCOVER_TIMEOUT(StringIds.ble_discover_timeout),
        CONNECT_TO_NOT_SUPPORT_DEVICE(StringIds.ble_not_supported_device),
        CONNECTION_TIMEOUT(StringIds.ble_connection_timeout),
        BLE_AUTH_OFF(StringIds.ble_auth_off),
        BLE_EASY_CONNECT_OFF(StringIds.ble_easy_connect_off),
        PREPARING(StringIds.ble_preparing),
        FORMAT_OLD(StringIds.format_old),
        DEVICE_NOT_FOUND(StringIds.device_not_found),
        UNEXPECTED(StringIds.unexpected_error);

        private final int messageId;

        private BleSearchError(final int messageId) {
            this.messageId = messageId;
        }

        /**
         * publishError puts this string id into the error Bundle for the view to display.
         */
        protected int getMessageId() {
            return messageId;
        }
    }

    /**
     * Maps each timed phase to the error reported when its timer fires, e.g. CONNECT_BLE_DEVICE
     * gives CONNECTION_TIMEOUT; both SearchTarget constants have an entry, so the lookup in
     * startTimeout always finds one.
     */
    private static final EnumMap<SearchTarget, BleSearchError> timeoutByTarget = new EnumMap<SearchTarget, BleSearchError>(
            SearchTarget.class) {{
        put(SearchTarget.SEARCH_BLE_DEVICE, BleSearchError.DISCOVER_TIMEOUT);
        put(SearchTarget.CONNECT_BLE_DEVICE, BleSearchError.CONNECTION_TIMEOUT);
    }};

    /**
     * Read and written only through the synchronized accessors, because the Timer thread reads it
     * as well as the UI code.
     */
    private enum SearchState {
        STARTED,
        STOPPED
    }

    private final EventAggregator eventAggregator;

    private static final Logger logger = LoggerFactory.getLogger(BleDeviceSearchViewModel.class);
    private View searchView;
    private View connectView;

    /**
     * The search panel starts VISIBLE and the connect panel INVISIBLE; switchToConnectView swaps
     * the two.
     */
    public IntegerObservable bindSearchViewVisibility = new IntegerObservable(View.VISIBLE);
    public IntegerObservable bindConnectViewVisibility = new IntegerObservable(View.INVISIBLE);
    public Command bindOnClickSensitivitySetting = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            BleDeviceSearchViewModel.this.publishEvent(EventName.REQUEST_CHANGE_SENSITIVITY,
                    null, null);
        }
    };

    /*
     * キャンセルボタン制御用フラグ
     */
    public BooleanObservable bindCancelEnabled = new BooleanObservable(true);
    public Command bindOnClickCancel = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            // Turns the bound cancel button off before CANCELED_JOB is published, and
            // publishCancel also clears busy.
            BleDeviceSearchViewModel.this.bindCancelEnabled.set(false);
            BleDeviceSearchViewModel.this.publishCancel();
            logger.info("OnClickCancel : Ble search device");
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchState state = SearchState.STOPPED;
    private Timer timer;

    /**
     * True from the login-flow constructor until the first publish; while it is true and the state
     * is STARTED, start and stop return early.
     */
    private boolean busy;

    protected BleDeviceSearchViewModel(EventAggregator eventAggregator) {
        this(eventAggregator, false);
    }

    protected BleDeviceSearchViewModel(EventAggregator eventAggregator, boolean loginFlow) {
        this.eventAggregator = eventAggregator;
        this.busy = loginFlow;
    }

    private synchronized SearchState getState() {
        return state;
    }

    private synchronized boolean isInState(SearchState state) {
        return this.state == state;
    }

    /**
     * Subclass hook called by start after the state has already been set to STARTED.
     */
    abstract void onStart();

    /**
     * Subclass hook called by stop after the state has already been set to STOPPED.
     */
    abstract void onStop();

    private synchronized void setState(SearchState state) {
        this.state = state;
    }

    /**
     * The 150 ms fades run only when setViews supplied the views, but the visibility observables
     * are set in every case, so the panels still switch through binding when no view was given.
     */
    protected void switchToConnectView() {
        // 検索中ViewのFadeout処理
        if (searchView != null) {
            AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
            animation1.setDuration(150);
            searchView.startAnimation(animation1);
        }
        bindSearchViewVisibility.set(View.INVISIBLE);

        // 接続ViewのFadein処理
        if (connectView != null) {
            AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
            animation2.setDuration(150);
            connectView.startAnimation(animation2);
        }
        bindConnectViewVisibility.set(View.VISIBLE);
    }

    /**
     * BLE感度を設定から取得
     *
     * @return 感度
     */
    protected SignalLevel loadDeviceSensitivity() {
        SettingInterface setting = SettingFactory.createSetting(SettingType.BLE_SENSITIVITY, null);
        BleSensitivityAttribute value = BleSensitivityAttribute.realValueOf(setting
                .getValue(SensitivityKey.SENSITIVITY.getKey()));
        // When realValueOf gives null for the stored value, the device sensitivity of NORMAL is
        // used instead.
        if (value != null) {
            return value.getDeviceSensitivity();
        } else {
            return BleSensitivityAttribute.NORMAL.getDeviceSensitivity();
        }
    }

    /**
     * イベント通知
     *
     * @param eventName
     *            イベント名
     * @param arguments
     *            イベント引数
     * @param extras
     *            付加情報
     */
    protected void publishEvent(EventName eventName, Object arguments, Bundle extras) {
        // Any published event ends the busy period, so later start and stop calls are no longer
        // blocked.
        this.busy = false;
        this.eventAggregator.publish(eventName.name(), arguments, extras);
    }

    protected void publishCancel() {
        this.busy = false;
        this.eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
    }

    /**
     * BLEエラーイベント通知
     *
     * @param error
     *            エラー種別
     */
    protected void publishError(BleSearchError error) {
        this.busy = false;
        // 引数を渡す
        Bundle extras = new Bundle();
        // The error's message id travels under the ERROR_STRING_ID key; no arguments object is
        // sent.
        extras.putInt(BundleKey.ERROR_STRING_ID.name(), error.getMessageId());

        this.eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, extras);
    }

    public void setViews(View searchView, View connectView) {
        this.searchView = searchView;
        this.connectView = connectView;
    }

    public void start() {
        // Example: in a busy login flow that is already STARTED, a second start is dropped; when
        // not busy, start runs onStart again even if the state is already STARTED.
        if (this.busy && isInState(SearchState.STARTED)) {
            return;
        }

        setState(SearchState.STARTED);
        onStart();
    }

    /**
     * Each call stores a new Timer whose single task fires once after TIMEOUT_MILLIS.
     */
    protected synchronized void startTimeout(final SearchTarget target) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; a job that was stopped before the delay ran out
                // reports nothing.
                if (BleDeviceSearchViewModel.this.getState() != SearchState.STARTED) {
                    return;
                }
                // Logging and publishError are handed to the main looper through mainHandler
                // instead of running on the Timer thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (target) {
                        case SEARCH_BLE_DEVICE:
                            logger.error("Near peripheral not found");
                            break;
                        case CONNECT_BLE_DEVICE:
                            logger.error("BLE session has finished");
                            break;
                        }
                        publishError(timeoutByTarget.get(target));
                    }
                });
            }
        }, TIMEOUT_MILLIS);
    }

    public void stop() {
        // Example: busy and STARTED means stop is ignored; not busy and STARTED moves to STOPPED
        // and calls onStop once; a repeated stop then finds STOPPED and returns.
        if (this.busy && isInState(SearchState.STARTED)) {
            return;
        }
        if (isInState(SearchState.STOPPED)) {
            return;
        }

        setState(SearchState.STOPPED);
        onStop();
    }

    /**
     * Does nothing when no timer is armed; Timer.cancel drops the pending task, and clearing the
     * field lets a later startTimeout arm a fresh one.
     */
    protected synchronized void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

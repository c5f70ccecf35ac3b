/*
 * Manages passcode settings and the auto-lock time. When the view model publishes
 * NEED_INPUT_PASSCODE, the event bundle is passed to PasscodeInputActivity, and the view model's
 * display is refreshed when that screen returns. ON_CHANGED_AUTO_LOCK_TIME resets the base class's
 * passcode lock. The auto-lock time is refreshed on resume and saved on pause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.PasscodeSettingViewModel;

import app.event.EventName;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasscodeSettingActivity extends BaseActivity {
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(PasscodeSettingActivity.class);

    /** パスコード管理画面ViewModel */
    private PasscodeSettingViewModel viewModel = null;

    /** 処理遷移用 ： パスコード入力 */
    private static final int REQUEST_PASSCODE_INPUT = 1;

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    /**
     * {@link com.velralio.smartdeviceconnector.view.activity.BaseActivity#onActivityResult(int, int, android.content.Intent)}
     * をオーバライドする。
     *
     *  パスコード入力画面から戻った場合に表示を更新する。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.trace("onActivityResult(int, int, Intent) - start");
        // The view is refreshed for any result code, so a cancelled passcode entry also triggers
        // updateView.
        if (requestCode == REQUEST_PASSCODE_INPUT) {
            viewModel.updateView();
        }
        logger.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);

        viewModel = new PasscodeSettingViewModel();

        // Both subscribers must be registered on this same instance before it is given to the view
        // model.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);

        // イベント購読
        eventAggregator.subscribe(EventName.NEED_INPUT_PASSCODE.name(), passcodeInputSubscriber);
        eventAggregator.subscribe(EventName.ON_CHANGED_AUTO_LOCK_TIME.name(), autoLockChangedSubscriber);

        viewModel.setEventAggregator(eventAggregator);

        // Layoutの作成
        View rootView = Binder.bindView(this,
                Binder.inflateView(this, R.layout.passcode_setting, null, false), viewModel);
        setContentView(rootView);

        // The view model gets the activity only after the bound layout is set.
        viewModel.setView(this);
        logger.trace("onCreate(Bundle) - end");
    }

    @Override
    protected void onPause() {
        logger.trace("onPause() - start");
        super.onPause();
        // Saving on every pause stores the auto-lock time even while the passcode input screen is
        // in front.
        viewModel.saveAutoLockTime();
        logger.trace("onPause() - end");
    }

    @Override
    protected void onResume() {
        logger.trace("onResume() - start");
        super.onResume();
        // Refreshing on resume also runs after returning from the passcode input screen.
        viewModel.refreshAutoLockTime();
        logger.trace("onResume() - end");
    }

    /** パスコード入力を購読するイベント購読 */
    private EventSubscriber passcodeInputSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            Intent intent = new Intent(PasscodeSettingActivity.this,
                    PasscodeInputActivity.class);
            // Whatever the view model put in the event bundle becomes the input screen's extras,
            // which is where that screen reads its input step.
            intent.putExtras(data);
            // REQUEST_PASSCODE_INPUT is the code that onActivityResult matches to refresh the
            // view.
            startActivityForResult(intent, REQUEST_PASSCODE_INPUT);
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /** 自動ロック時間変更を購読するイベント購読 */
    private EventSubscriber autoLockChangedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            // Changing the auto-lock time resets the lock through the base class, so the new time
            // takes effect.
            PasscodeSettingActivity.this.resetPasscodeLock();
        }
    };
}

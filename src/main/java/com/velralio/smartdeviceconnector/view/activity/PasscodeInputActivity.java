/*
 * Shows the passcode entry screen, whose behaviour depends on the input step named in the
 * PASSCODE_INPUT_TYPE extra. The intent extras are handed to the view model, which publishes
 * events on the shared aggregator: REQUEST_FINISH_ACTIVITY closes the screen with RESULT_OK, and
 * OCCURED_ERROR_INPUT_VALUE shows a toast and reports an error event to Flurry. The input step is
 * resolved three times, in onCreate, configureActionBar and moveToBackIfNeeded. For the two LYNX
 * steps and CHECK, the action bar is hidden and the back key sends the whole task to the
 * background instead of closing the screen.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.event.ExtraKey;
import app.event.EventName;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.ErrorParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PasscodeInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PasscodeInputViewModel.PasscodeInputStep;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasscodeInputActivity extends BaseActivity implements View.OnClickListener {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(PasscodeInputActivity.class);

    /** パスコード入力画面ViewModel */
    private PasscodeInputViewModel viewModel = null;

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    /**
     * <code>finish</code>メソッドを呼び出す
     * @param v クリックされたView
     */
    @Override
    public void onClick(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);

        // The whole extras bundle goes to the view model, which works out from it what is being
        // entered.
        final Bundle paramsExtras = getIntent().getExtras();

        viewModel = new PasscodeInputViewModel(paramsExtras);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);

        // イベント購読
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);
        // Both subscriptions are registered before the view model receives the aggregator, so any
        // event it publishes afterwards has a listener.
        eventAggregator.subscribe(EventName.OCCURED_ERROR_INPUT_VALUE.name(), errorSubscriber);

        viewModel.setEventAggregator(eventAggregator);

        // Layoutの作成
        View rootView = Binder.bindView(this,
                Binder.inflateView(this, R.layout.passcode_input, null, false), viewModel);
        setContentView(rootView);

        String typeName = getIntent().getStringExtra(ExtraKey.PASSCODE_INPUT_TYPE.name());
        // Steps other than the two LYNX cases fall to the default branch and show no dialog.
        PasscodeInputStep inputStep = PasscodeInputStep.fromName(typeName);
        switch (inputStep) {
        case INPUT_NEW_SETTING_FOR_LYNX:
        case INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT:
            // LYNX用の入力時はエラーダイアログを表示
            DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.q0426_non_regit_lynx_msg);
            break;
        default:
            // 処理なし
            break;
        }

        // Runs after setContentView so the action bar belongs to the laid-out window.
        configureActionBar();

        logger.trace("onCreate(Bundle) - end");
    }

    /**
     * AcitonBarを構成する。
     */
    private void configureActionBar() {
        final ActionBar actionBar = getActionBar();

        if (actionBar == null) {
            // ActionBarがnullの場合は何もしない
            return;
        }

        // Reads through getExtras(), so the intent is expected to carry extras.
        String typeName = getIntent().getExtras().getString(ExtraKey.PASSCODE_INPUT_TYPE.name());
        PasscodeInputStep inputStep = PasscodeInputStep.fromName(typeName);
        switch (inputStep) {
        case INPUT_NEW_SETTING_FOR_LYNX:
        case INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT:
        // CHECK hides the bar as well, so the back button it would hold is not shown for any step
        // where the back key moves the task to the background.
        case CHECK:
            actionBar.hide();
            break;
        default:
            actionBar.show();

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Only the custom view is kept, which drops the title and home icon so the inflated
            // layout takes the whole bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

            RelativeLayout actionBarLayout =
                    (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar, null);

            Button buttonBack = (Button) actionBarLayout.findViewById(R.id.button_back);
            // The back button uses this activity's onClick, which just finishes the screen without
            // setting a result.
            buttonBack.setOnClickListener(this);

            actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(Gravity.RIGHT));
            break;
        }
    }

    /** 終了要求を受信するイベント購読 */
    private EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            // REQUEST_FINISH_ACTIVITYを受信した場合の処理
            PasscodeInputActivity.this.setResult(Activity.RESULT_OK);
            PasscodeInputActivity.this.finish();
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /** エラーを受信した場合の処理を行うイベント購読 */
    private EventSubscriber errorSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // The event bundle carries a string resource id, which is used both for the toast and
            // for the Flurry record.
            int stringId = data.getInt(ExtraKey.ERROR_STRING_ID.name());
            Toast toast = Toast.makeText(PasscodeInputActivity.this, stringId, Toast.LENGTH_SHORT);
            toast.setGravity(8, 0, 0);
            toast.show();

            // ERRORイベントを記録する
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE,
                    new ErrorParams.ResourceStringValue(stringId));
            // イベントをFlurryに送信する
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);

            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * バックキー押下時、必要ならアプリをバックグラウンドへ移動する
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.trace("onKeyDown(int, KeyEvent) - start");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // バックキー
            if (moveToBackIfNeeded()) {
                logger.trace("onKeyDown(int, KeyEvent) - end");
                // Returning false without calling super keeps the default back handling from
                // finishing the activity, so the screen remains when the task is brought back.
                return false;
            }
        }
        // For every other step the key goes to the base class as normal.
        boolean returnSuper = super.onKeyDown(keyCode, event);
        logger.trace("onKeyDown(int, KeyEvent) - end");
        return returnSuper;
    }

    /**
     * 必要な場合アプリをバックグラウンドへ移動する
     * @return 処理を行った場合 TRUE, 処理を行わなかった場合 FALSE.
     */
    private boolean moveToBackIfNeeded() {
        logger.trace("moveTaskToBack() - start");
        boolean finished = false;

        String typeName = getIntent().getExtras().getString(ExtraKey.PASSCODE_INPUT_TYPE.name());
        PasscodeInputStep inputStep = PasscodeInputStep.fromName(typeName);
        switch (inputStep) {
        case INPUT_NEW_SETTING_FOR_LYNX:
        case INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT:
        case CHECK:
            // アプリがバックグラウンドになる。
            finished = true;
            // The true argument moves the task back even when this activity is not the root of the
            // task.
            moveTaskToBack(true);
            break;
        default:
            // 処理を行わない
            break;
        }

        logger.trace("moveTaskToBack() - end");
        return finished;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        logger.trace("onOptionsItemSelected(MenuItem) - start");
        logger.trace("onOptionsItemSelected(MenuItem) - end");
        // Every menu item, including the home button, is reported as handled and does nothing.
        return true;
    }

}

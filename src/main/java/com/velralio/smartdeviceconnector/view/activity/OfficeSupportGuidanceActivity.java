/*
 * Shows a guidance screen for the app name and file path passed in the launching intent. The view
 * model publishes an OK event through the shared EventAggregator, and this activity answers it by
 * returning RESULT_OK with the original intent. The guidance setting is saved on every pause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.OfficeSupportGuidanceViewModel;

import app.event.EventName;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Office対応の案内Activity
 *
 */
public class OfficeSupportGuidanceActivity extends HideableTitleBarActivity {

    /** OfficeSupportGuidanceActivity ViewModel */
    private OfficeSupportGuidanceViewModel viewModel = null;

    @Override
    protected ReadableType getReadableType() {
        // NFCに対応していないActivity
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isNfcReadingEnabled() {
        // NFCに対応していない
        return false;
    }

    @Override
    protected boolean isTitleVisible() {
        // androidタイトルは表示しない
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 起動元のアクティビティからアプリ名を取得
        String appName = getIntent().getStringExtra("appName");

        // ViewModelの初期化
        viewModel = new OfficeSupportGuidanceViewModel(appName);
        // The view model needs the same aggregator instance that the subscriber is registered on,
        // or its OK event would not reach finishSubscriber.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);

        // イベント購読設定
        eventAggregator.subscribe(EventName.ON_CLICK_OK_BUTTON.name(), finishSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        // ファイル名を取得
        String fileName = getIntent().getStringExtra("path");
        viewModel.setFileName(fileName);

        // Layoutの作成
        View rootView = Binder.bindView(this,
                Binder.inflateView(this, R.layout.office_support_guidance, null, false), viewModel);
        // Binding happens after appName and fileName are set, so the inflated layout sees both
        // values.
        setContentView(rootView);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on every pause stores the setting whether the screen closes through OK or is just
        // left.
        viewModel.saveGuidanceSetting();
    }

    /** OKボタン押下時のイベント購読設定 */
    private EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            // 起動時のIntentで起動元Activityに結果を戻す
            Intent intent = getIntent();
            // The caller gets back the same intent it sent, including its appName and path extras.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}

/*
 * Adds a print service, starting from the location list in the launching intent, which is reduced
 * to host names for the view model. The view model publishes events on the shared aggregator. An
 * OK event returns its bundle to the caller, an error event shows a dialog, and a show-device
 * request opens PjsDetailedInfoActivity for a result. A successful result from that screen passes
 * the device id and JSON to the view model. The view model registers its events on resume and
 * unregisters them on pause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.event.ExtraKey;
import app.event.EventName;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.PjsAdditionActivityBinding;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PjsAdditionViewModel;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.net.URI;
import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * プリントサービス追加画面
 *
 */
public class PjsAdditionActivity extends BaseActivity implements View.OnClickListener {

    /** ロガー */
    private static final Logger logger =
            LoggerFactory.getLogger(PjsAdditionActivity.class);

    /** PJS詳細情報画面起動タスク */
    private static final int REQUEST_PJS_DETAIL = 100;

    /** PjsAdditionActivity ViewModel */
    private PjsAdditionViewModel viewModel;

    @Override
    protected ReadableType getReadableType() {
        // NFCに対応していないActivity
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isTitleVisible() {
        // アンドロイドタイトルを表示
        return true;
    }

    /**
     * back buttonを処理する
     * @param v クリックされたView
     */
    @Override
    public void onClick(View v) {
        this.finish();
    }

    /**
     * stringのlistをURI.HostのListに変換する
     *
     * @param hostNameList URI文字列のリスト
     *
     * @return URI.HostのList
     */
    private ArrayList<String> toHostNames(ArrayList<String> hostNameList) {
        // A null list gives null, not an empty list. onCreate always passes a non-null list,
        // though.
        if (hostNameList == null) {
            return null;
        }
        ArrayList<String> hostNames = new ArrayList<String>();
        for (String hostString : hostNameList) {
            // URI.create throws on a malformed string. A location without a scheme and authority
            // gives a null host, so for example a plain "printer" adds null to the list.
            URI uri = URI.create(hostString);
            hostNames.add(uri.getHost());
        }

        return hostNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);

        // イベント購読
        eventAggregator.subscribe(EventName.ON_CLICK_OK_BUTTON.name(), finishSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_SHOW_DEVICE_INFO.name(), showDeviceInfoSubscriber);

        // Starts empty so the view model gets an empty list when the intent or extra is missing.
        ArrayList<String> locations = new ArrayList<String>();
        Intent intent = getIntent();
        if (intent != null) {
            final ArrayList<String> tmp =
                    intent.getStringArrayListExtra(ExtraKey.PJS_LOCATION_LIST.name());
            if (tmp != null) {
                locations = tmp;
            }
        }

        // ViewModelの初期化
        viewModel = new PjsAdditionViewModel(this, eventAggregator,
                toHostNames(locations));

        // Layoutの作成
        PjsAdditionActivityBinding binding =
                DataBindingUtil.setContentView(this, R.layout.activity_pjs_addition);
        // The generated binding sets the content view and links the view model in one step.
        binding.setViewModel(viewModel);
    }

    /**
     * {@link android.app.Activity#onActivityResult(int, int, android.content.Intent)}
     * をオーバライドする。
     *
     * デバイス詳細画面から戻ってきた場合にデバイス情報を表示する。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logger.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");
        // A cancelled or failed detail screen leaves the device info unchanged.
        if (requestCode == REQUEST_PJS_DETAIL && resultCode == RESULT_OK) {
            // Without result data the view model still receives id 0 and an empty JSON string,
            // never null.
            long deviceId = 0;
            String deviceInfoJson = "";
            if (data != null) {
                deviceInfoJson = data.getStringExtra(ExtraKey.DEVICE_INFO_JSON.name());
                if (deviceInfoJson == null) {
                    deviceInfoJson = "";
                }
                deviceId = data.getLongExtra(ExtraKey.DEVICE_ID.name(), 0);
            }
            // デバイス情報を表示する。
            viewModel.updateDeviceInfo(deviceId, deviceInfoJson);
        }
    }

    /** 終了要求を受信するイベント購読 */
    private EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, @Nonnull Bundle data) {
            // The whole OK event bundle is copied into the result, so the caller receives whatever
            // the view model published.
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /** エラーを受信した場合の処理を行うイベント購読 */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, @Nonnull Bundle data) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    /**
     * PjsDetailedInfoActivityを開き、指定のデバイス詳細情報を表示する。 <br>
     * 遷移先で結果を受け取る。
     */
    private EventSubscriber showDeviceInfoSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, @Nonnull Bundle data) {
            Bundle bundle = new Bundle();
            // Only the device id is forwarded, and Bundle.getLong gives 0 when the event bundle
            // lacks it.
            bundle.putLong(ExtraKey.DEVICE_ID.name(),
                    data.getLong(ExtraKey.DEVICE_ID.name()));

            Intent intent = new Intent(getApplicationContext(),
                    PjsDetailedInfoActivity.class);
            intent.putExtras(bundle);
            // REQUEST_PJS_DETAIL routes the reply to onActivityResult, which updates the device
            // info.
            startActivityForResult(intent, REQUEST_PJS_DETAIL);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause keeps the view model's events active
        // only while the screen is in front.
        viewModel.registerEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.unregisterEvents();
    }
}

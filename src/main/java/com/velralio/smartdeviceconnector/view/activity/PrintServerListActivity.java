/*
 * Manages the print server list screen. onCreate subscribes handlers to this activity's
 * EventAggregator, builds a PrintServerListViewModel on that aggregator, binds the layout and adds
 * a footer bound to the view model's commands. View model events open search, registration or
 * detail screens, or show dialogs. Results come back through onActivityResult: added servers go
 * one by one to viewModel.addDeviceFromJson with a toast, and edited details go to
 * viewModel.updateDevice. The view model starts in onResume and stops in onPause, and the switch's
 * content description follows serverEnabled.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import app.event.EventName;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.PrintServerListActivityBinding;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.mfp.discovery.DiscoveryController;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PrintServerListViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.event.ExtraKey;

import settings.DiscoveredDeviceSetting;

/**
 * プリントサーバリストの表示を行う
 *
 */
public class PrintServerListActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrintServerListActivity.class);

    /**
     * Request code shared by IP registration and print server search, so both results go through
     * handleSearchResult.
     */
    private static final int REQUEST_ADD_SERVER = 3;
    /** サーバ詳細画面 */
    private static final int REQUEST_DEVICE_DETAIL = 6;
    /**
     * Alias of RESULT_OK that both result handlers compare against.
     */
    public static final int RESULT_SUCCESS = RESULT_OK;

    /**
     * リストの表示用ビューモデル
     */
    private PrintServerListViewModel viewModel;

    /**
     * デバイス検索要求通知
     */
    private EventSubscriber ipSearchSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, @Nonnull Bundle data) {
            Intent intent = new Intent(getApplicationContext(),
                    MfpDeviceRegistrationActivity.class);
            // IP discovery is written into the publisher's bundle as the discovery type, and the
            // bundle is then copied into the intent.
            data.putSerializable(ExtraKey.DISCOVERY_TYPE.name(), DiscoveryController.DiscoveryType.IP_DISCOVERY);
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_ADD_SERVER);
        }
    };

    /**
     * プリントサーバ検索画面表示通知
     *
     */
    private EventSubscriber serverSearchSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object publisher, @Nonnull Bundle data) {
            LOGGER.info(LogMessages.formatStart("Device registration, target: print_server, method: IP_HOST"));

            // プリントサーバ検索画面を表示する
            Intent intent = new Intent(getApplicationContext(), PrintServerSearchActivity.class);
            // No extras are passed; the search screen's result arrives under REQUEST_ADD_SERVER.
            startActivityForResult(intent, REQUEST_ADD_SERVER);
        }
    };

    /**
     * デバイス詳細情報通知
     */
    private EventSubscriber deviceInfoSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, @Nonnull Bundle data) {
            // 選択したデバイス情報を表示する

            Intent intent =
                    new Intent(getApplicationContext(), MfpDetailedInfoActivity.class);
            // The bundle is forwarded as is; the detail result, under REQUEST_DEVICE_DETAIL, is
            // read for DEVICE_INFO_JSON and DEVICE_ID.
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_DEVICE_DETAIL);
        }
    };

    /**
     * ファイル削除完了通知
     */
    private EventSubscriber deletedFileSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String event, final Object publisher, @Nonnull final Bundle data) {
            // ファイル削除完了ダイアログを表示する
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()), 0);
        }
    };

    /**
     * エラーダイアログ表示通知
     */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String event, final Object publisher, @Nonnull final Bundle data) {
            // エラーダイアログを表示する
            DialogHelper.showErrorDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    /**
     * 端末設定変更後のアラート通知
     */
    private EventSubscriber settingsAlertSubscriber = new EventSubscriber() {

        @SuppressWarnings("unchecked")
        @Override
        public void onEventTriggered(String event, Object publisher, @Nonnull Bundle data) {
            // Only whether the CHANGE_DEFAULT_SETTINGS map is empty matters here; its entries are
            // never read.
            Map<String, String> whatChanged =
                    (Map<String, String>) data.getSerializable(ExtraKey.CHANGE_DEFAULT_SETTINGS.name());

            // An empty map shows no alert.
            if (whatChanged.isEmpty()) {
                return;
            }
            // The message is built as the ERROR_STRING_ID text, then a new line, " -" and the
            // default-settings-changed text; the first part is inserted at position 0 after the
            // rest is built.
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append(" -");
            sb.append(getString(AppResources.StringIds.defaultSettingsChanged));

            int resId = data.getInt(ExtraKey.ERROR_STRING_ID.name());

            DialogHelper.showConfirmationDialog(getSupportFragmentManager(),
                    sb.insert(0, getString(resId)).toString(),
                    -1);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        // A null result intent becomes an empty one, so both handlers always receive a non-null
        // Intent.
        if (data == null) {
            data = new Intent();
        }

        switch (requestCode) {

            case REQUEST_ADD_SERVER:
                handleSearchResult(resultCode, data);
                break;

            case REQUEST_DEVICE_DETAIL:
                handleDeviceInfoResult(resultCode, data);
                break;

            default:
                break;
        }
    }

    /**
     * 選択されたデバイス情報を更新する処理を行う
     *
     * @param resultCode プリントサーバ結果
     * @param extras 入力されたデバイス情報
     */
    private void handleDeviceInfoResult(final int resultCode, @Nonnull final Intent extras) {
        // Only a successful result updates the device; a missing DEVICE_INFO_JSON becomes an empty
        // string, and a missing DEVICE_ID becomes 0.
        if (resultCode != RESULT_SUCCESS) {
            return;
        }
        String deviceInfoJson = "";
        if (extras.getStringExtra(ExtraKey.DEVICE_INFO_JSON.name()) != null) {
            deviceInfoJson = extras.getStringExtra(ExtraKey.DEVICE_INFO_JSON.name());
        }

        // デバイス情報更新を実行する
        viewModel.updateDevice(extras.getLongExtra(ExtraKey.DEVICE_ID.name(), 0), deviceInfoJson);
    }

    /**
     * プリントサーバを登録する処理を行う
     *
     * @param resultCode プリントサーバ検索結果
     */
    private void handleSearchResult(final int resultCode, @Nonnull final Intent extras) {
        if (resultCode != RESULT_SUCCESS) {
            return;
        }

        // A missing extras bundle, or a missing list inside it, leaves an empty list and a count
        // of 0. For example, two JSON entries give count 2 and the count toast, while one entry
        // shows the name toast with that entry's NAME field.
        int count;
        ArrayList<String> deviceInfoList = new ArrayList<>();
        if (extras.getExtras() != null) {
            ArrayList<String> temp = extras.getExtras().getStringArrayList(ExtraKey.DEVICE_INFO_LIST_JSON.name());
            if (temp != null) {
                deviceInfoList = temp;
            }
            count = deviceInfoList.size();
        } else {
            count = 0;
        }
        // With more than one device a count is shown; with exactly one the entry's name is shown,
        // and an empty list shows no message.
        if (count > 1) {
            Toast.makeText(this, TextUtil.getFormattedString(AppResources.StringIds.registeredDevicesCount, count),
                    Toast.LENGTH_SHORT).show();
        } else if (count == 1) {
            Toast.makeText(this, TextUtil.getFormattedString(AppResources.StringIds.registeredDeviceName,
                    JsonUtils.getString(JsonUtils.parse(deviceInfoList.get(0)),
                            DiscoveredDeviceSetting.NAME.getKey())), Toast.LENGTH_SHORT).show();
        }

        // 表示更新を実行する
        for (String deviceInfo : deviceInfoList) {
            viewModel.addDeviceFromJson(deviceInfo);
        }
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isConnectionRequired() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.REQUEST_SEARCH_DEVICE.name(), ipSearchSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_SEARCH_SERVER.name(), serverSearchSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_SHOW_DEVICE_INFO.name(), deviceInfoSubscriber);
        eventAggregator.subscribe(EventName.DELETED_FILE.name(), deletedFileSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.SHOW_ALERT.name(), settingsAlertSubscriber);

        // Created after all subscriptions, so events the view model publishes on its aggregator
        // find their handlers.
        viewModel = new PrintServerListViewModel(eventAggregator);

        PrintServerListActivityBinding binding =
                DataBindingUtil.setContentView(this, AppResources.LayoutIds.activityPrintServerList);
        binding.setViewModel(viewModel);

        Switch enabledSwitch = binding.enabledSwitch;

        // Sets the description once from the current value; the callback below keeps it in step
        // with later changes.
        updateSwitchDescription(enabledSwitch, viewModel.serverEnabled.get());
        // スイッチの状態変化時に説明文を更新する
        viewModel.serverEnabled.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateSwitchDescription(enabledSwitch, viewModel.serverEnabled.get());
            }
        });

        ListView devicesListView = findViewById(AppResources.IdIds.deviceList);
        // フッターを追加する間はアダプタを外しておく
        ListAdapter adapter = devicesListView.getAdapter();
        devicesListView.setAdapter(null);

        // The footer layout is inflated without attaching it to the list, bound to the view
        // model's commands, and added with no data and as not selectable.
        devicesListView.addFooterView(Binder.bindView(this,
                Binder.inflateView(this, AppResources.LayoutIds.printServerListFooter, devicesListView, false),
                viewModel.getCommands()), null, false);

        devicesListView.setAdapter(adapter);
    }


    /**
     * Switchの状態変化時のcontentDescriptionを設定する
     *
     * @param s      Switch
     * @param status Switchの状態 true：有効、false：無効
     */
    private void updateSwitchDescription(final Switch s, boolean status) {
        // 有効・無効の文言の国際化対応のため、状態に応じて分ける
        if (status) {
            s.setContentDescription(getString(AppResources.StringIds.switchEnabled));
        } else {
            s.setContentDescription(getString(AppResources.StringIds.switchDisabled));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onStop here and onStart in onResume pair the view model's running state with the
        // activity's pause and resume.
        viewModel.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onStart();
    }
}

/*
 * Lists registered multifunction devices and routes each registration or search request from the
 * view model to a child activity. The view model publishes named events on the activity's
 * EventAggregator. onCreate subscribes one anonymous EventSubscriber per event name, and each
 * subscriber either opens a dialog or starts an activity under a request code. onActivityResult
 * dispatches on that code, and returned device JSON flows back into the view model through
 * addOrUpdateDevice or updateDeviceInfo. Successful QR and Bluetooth reads do not add devices
 * themselves; they start a device search built from the application's session handle.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.MfpListActivityBinding;
import com.velralio.smartdeviceconnector.model.mfp.discovery.DiscoveryController;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.DeviceRegistrationViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PrintServerViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.SearchMethod;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DiscoveredDeviceSetting;

/**
 * 機器登録（MFP）画面です。
 */
public class MfpListActivity extends BaseActivity {

    // region 定数

    private static final Logger LOGGER = LoggerFactory.getLogger(MfpListActivity.class);

    /** 結果コード {@value} 。 */
    public static final int RESULT_SUCCESS = Activity.RESULT_OK;

    /** アクティビティ要求コード(NFCタグ読み込み)： {@value} 。 NFCタグから機器情報を読み取る画面を起動するための識別コードです。 */
    private static final int REQUEST_NFC_READ = 1;

    /** アクティビティ要求コード(QRコード読み込み)： {@value} 。 QRコードから機器情報を読み取る画面を起動するための識別コードです。 */
    private static final int REQUEST_REGISTER_SERVER = 2;

    /** アクティビティ要求コード(機器登録)： {@value} 。 */
    private static final int REQUEST_REGISTER_DEVICE = 3;

    /** アクティビティ要求コード： {@value} 。 */
    private static final int REQUEST_READ_BLE_DATA = 4;

    /** アクティビティ要求コード： {@value} 。 */
    private static final int REQUEST_ENABLE_BLUETOOTH = 5;

    /** アクティビティ要求コード(機器情報画面表示)： {@value} 。 */
    private static final int REQUEST_SHOW_DEVICE_DETAIL = 6;

    /** 手動登録ダイアログの入力文字数の上限 */
    private static final int ALL_FLAGS_MASK = 0xFFFFFFFF >>> 25;

    // endregion

    // region フィールド

    private EventSubscriber manualRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            // Opens the manual registration dialog with an empty initial value and the IP_HOST
            // input filter. The last two arguments are 1 and ALL_FLAGS_MASK, which evaluates to
            // 127: an unsigned right shift of the all-ones int by 25 leaves only its low seven
            // bits set.
            DialogHelper.showInputPasswordDialog(getSupportFragmentManager(),
                    R.string.manual_registration_title,
                    getString(R.string.manual_registration_message),
                    "",
                    true,
                    false,
                    false,
                    false,
                    false,
                    InputFilterType.IP_HOST,
                    1,
                    ALL_FLAGS_MASK);
        }
    };

    /**
     * Handles the QR registration event by opening the QR reader for an MFP. Its result returns
     * under REQUEST_REGISTER_SERVER, where a successful read starts an MFP search from the session
     * handle rather than adding a device directly.
     */
    private EventSubscriber qrRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            Intent intent = new Intent(MfpListActivity.this,
                    QRcodeReadActivity.class);
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.MFP);
            startActivityForResult(intent, REQUEST_REGISTER_SERVER);
        };
    };

    /**
     * Handles the NFC registration event. The reader returns device JSON under REQUEST_NFC_READ,
     * and onNfcDeviceRead adds that JSON to the list and announces it with a toast.
     */
    private EventSubscriber nfcRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            Intent intent = new Intent(MfpListActivity.this,
                    NfcReadForDeviceAdditionActivity.class);
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.MFP);
            startActivityForResult(intent, REQUEST_NFC_READ);
        };
    };

    /**
     * Opens device registration in broadcast discovery mode. The devices found come back as a JSON
     * list under REQUEST_REGISTER_DEVICE and are added by onDevicesSearched.
     */
    private EventSubscriber broadcastRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            Intent intent = new Intent(MfpListActivity.this, MfpDeviceRegistrationActivity.class);
            intent.putExtra(ExtraKey.DISCOVERY_TYPE.name(), DiscoveryController.DiscoveryType.BROADCAST_DISCOVERY);
            startActivityForResult(intent, REQUEST_REGISTER_DEVICE);
        };
    };

    /**
     * Picks one of two search paths from the IS_IPHOST_SEARCH flag in the bundle the view model
     * sends. A missing flag counts as false, and the bundle then goes unchanged to
     * SearchMfpActivity.
     */
    private EventSubscriber searchDeviceSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, @Nonnull Bundle bundleFromViewModel) {

            if (bundleFromViewModel.getBoolean(ExtraKey.IS_IPHOST_SEARCH.name(), false)) {

                // IPアドレス検索の場合のみ機器検出画面ActivityをIPアドレス/ホスト検出モードで開く
                Intent intent = new Intent(MfpListActivity.this, MfpDeviceRegistrationActivity.class);
                // The discovery type is written into the view model's own bundle, so it travels
                // with the other extras copied into the intent below.
                bundleFromViewModel.putSerializable(ExtraKey.DISCOVERY_TYPE.name(),
                        (DiscoveryController.DiscoveryType.IP_DISCOVERY));
                // MFPリスト画面からの起動のときは他ポート検索をtrueにする
                intent.putExtra(ExtraKey.TRY_OTHER_PORT.name(), true);
                // putExtras runs after TRY_OTHER_PORT is set, so a TRY_OTHER_PORT key already
                // present in the bundle would replace the true value.
                intent.putExtras(bundleFromViewModel);
                startActivityForResult(intent, REQUEST_REGISTER_DEVICE);

            } else { // IPアドレス検索以外
                startSearchMfp(bundleFromViewModel);
            }
        };
    };

    /**
     * Opens the print server search under the shared REQUEST_REGISTER_DEVICE code. Its result is
     * therefore read as a device JSON list by onDevicesSearched, the same way as broadcast and IP
     * discovery.
     */
    private EventSubscriber searchServerSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            Intent intent = new Intent(MfpListActivity.this, PrintServerSearchActivity.class);
            startActivityForResult(intent, REQUEST_REGISTER_DEVICE);
        };
    };

    /**
     * Forwards the view model's bundle unchanged to the detail screen. On return,
     * onDeviceInfoResult writes the returned JSON back to the device with the returned ID.
     */
    private EventSubscriber showDeviceInfoSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, @Nonnull Bundle bundleFromViewModel) {

            Intent intent = new Intent(getApplicationContext(), MfpDetailedInfoActivity.class);
            intent.putExtras(bundleFromViewModel);
            startActivityForResult(intent, REQUEST_SHOW_DEVICE_DETAIL);
        };
    };

    /**
     * Subscribed to DELETED_FILE in onCreate. It shows a confirmation dialog whose message
     * resource ID the publisher places under ERROR_STRING_ID.
     */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, @Nonnull Bundle bundleFromViewModel) {
            int messageId = bundleFromViewModel.getInt(ExtraKey.ERROR_STRING_ID.name());
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(), messageId, 0);
        };
    };

    private EventSubscriber addDeviceListSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, @Nonnull Object data, Bundle filterParameters) {

            // The event data must be a list of SearchMethod. Each item becomes its localized label
            // at the same index; for example, a three-item list yields labels at indices 0 to 2 in
            // the dialog.
            ArrayList<SearchMethod> arrayList = (ArrayList<SearchMethod>) data;

            String[] messages = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                messages[i] = getResources().getString(arrayList.get(i).getLabelResId());
            }

            DialogHelper.showSelectScanMethodDialog(getSupportFragmentManager(),
                    R.string.add_device_title,
                    messages);
        };
    };

    /**
     * Asks the system to turn Bluetooth on through the standard ACTION_REQUEST_ENABLE prompt.
     * onBleEnableResult continues to BLE registration only when the user accepts.
     */
    private EventSubscriber enableBleSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
        };
    };

    /**
     * Starts BLE registration directly, without the enable prompt that enableBleSubscriber goes
     * through.
     */
    private EventSubscriber bleRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            startBleRegistration();
        };
    };

    /**
     * Uses plain startActivity because this screen handles no result from the print server list;
     * the sensitivity subscriber below works the same way.
     */
    private EventSubscriber printServerSettingSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            Intent intent = new Intent(MfpListActivity.this.getApplicationContext(), PrintServerListActivity.class);
            MfpListActivity.this.startActivity(intent);
        };
    };

    private EventSubscriber sensitivitySubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, Bundle filterParameters) {
            Intent intent = new Intent(MfpListActivity.this.getApplicationContext(), BleSensitivitySettingActivity.class);
            MfpListActivity.this.startActivity(intent);
        }
    };

    /**
     * Builds one line for each setting type whose map of changed defaults is non-empty, then shows
     * an error dialog only if at least one line was built.
     */
    private EventSubscriber alertSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, @Nonnull Bundle bundleFromViewModel) {
            StringBuilder sb = new StringBuilder();
            @SuppressWarnings("unchecked")
            EnumMap<SettingType, Map<String, String>> map = (EnumMap<SettingType, Map<String, String>>) bundleFromViewModel
                    .getSerializable(ExtraKey.CHANGE_DEFAULT_SETTINGS.name());
            // EnumMap iterates its keys in enum declaration order, so the lines follow that order
            // whatever order the publisher used. Example: with PRINT and FAX non-empty and SCAN
            // empty, sb becomes "\n -" + print label + "\n -" + fax label.
            for (Map.Entry<SettingType, Map<String, String>> entry : map.entrySet()) {
                if (entry.getValue().isEmpty()) {
                    continue;
                }
                // A key with no case here adds nothing, so a map containing only such keys shows
                // no dialog.
                switch (entry.getKey()) {
                    case PRINT:
                        sb.append("\n");
                        sb.append(" -");
                        sb.append(getString(R.string.job_print));
                        break;
                    case SCAN:
                        sb.append("\n");
                        sb.append(" -");
                        sb.append(getString(R.string.job_scan));
                        break;
                    case FAX:
                        sb.append("\n");
                        sb.append(" -");
                        sb.append(getString(R.string.job_fax));
                        break;
                    case COPY:
                        sb.append("\n");
                        sb.append(" -");
                        sb.append(getString(R.string.job_copy));
                        break;
                }
            }

            if (sb.length() > 0) {
                int messageId = bundleFromViewModel.getInt(ExtraKey.ERROR_STRING_ID.name());
                // Prepends the message named by ERROR_STRING_ID, so the dialog shows that message
                // followed by the job names, one per line.
                sb.insert(0, getString(messageId));
                DialogHelper.showErrorDialog(getSupportFragmentManager(), sb.toString());
            }
        };
    };

    /**
     * Created in onCreate as PrintServerViewModel when IS_PRINT is set, and as
     * DeviceRegistrationViewModel otherwise. Every result handler writes through it.
     */
    private DeviceRegistrationViewModel viewModel;
    // endregion

    // region BaseActivity実装メソッド

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }
    // endregion

    // region 内部メソッド群

    /**
     * Bluetoothデバイス情報を読み取るアクティビティを開始します.
     */
    private void startBleRegistration() {
        // Shared by the direct BLE event and the enable-Bluetooth result, so both paths reach the
        // same reader activity and the same REQUEST_READ_BLE_DATA handling.
        startActivityForResult(new Intent(this,
                BleReadConnectionDataForAddDeviceActivity.class), REQUEST_READ_BLE_DATA);
    }

    /**
     * Any result other than RESULT_OK, such as the user declining, ends the BLE flow with no
     * message.
     */
    private void onBleEnableResult(int resultCode) {
        // BLE有効化が成功した場合
        if (resultCode == Activity.RESULT_OK) {
            // BLEでのデバイス登録開始
            startBleRegistration();
        }
    }

    /**
     * Only RESULT_OK updates the device. A missing JSON extra becomes an empty string and a
     * missing DEVICE_ID becomes 0 before both go to updateDeviceInfo.
     */
    private void onDeviceInfoResult(int resultCode, @Nonnull Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            // デバイス情報JSONを取得する
            String jsonString = data.getStringExtra(ExtraKey.DEVICE_INFO_JSON.name());
            if (jsonString == null) {
                jsonString = "";
            }

            // 選択されたデバイスの登録情報を更新する
            long deviceId = data.getLongExtra(ExtraKey.DEVICE_ID.name(), 0);
            viewModel.updateDeviceInfo(deviceId, jsonString);
        }
    }

    private void onNfcDeviceRead(int resultCode, @Nonnull Intent data) {
        if (resultCode != RESULT_SUCCESS) {
            return;
        }

        // デバイス情報JSONを取得する
        Bundle inputBundle = data.getExtras();
        // A result without extras still reaches addOrUpdateDevice, with an empty string as the
        // JSON.
        String jsonString = "";
        if (inputBundle != null) {
            jsonString = inputBundle.getString(ExtraKey.DEVICE_INFO_JSON.name());
            if (jsonString == null) {
                jsonString = "";
            }
        }

        // 一覧に追加
        viewModel.addOrUpdateDevice(jsonString);

        // The nickname is read from the NAME key of the same JSON just passed to the view model,
        // so the toast names the device that was added.
        String nickname = JsonUtils
                .getString(JsonUtils.parse(jsonString), DiscoveredDeviceSetting.NAME.getKey());
        String msg = TextUtil.getFormattedString(
                R.string.ids_db_msg_registered_device,
                nickname);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the JSON list under DEVICE_INFO_LIST_JSON. A missing bundle, a missing key or an empty
     * list returns before any toast or list change.
     */
    private void onDevicesSearched(int resultCode, @Nonnull Intent data) {

        if (resultCode != RESULT_SUCCESS) {
            return;
        }

        // デバイス情報JSONリストを取得する
        Bundle bundle = data.getExtras();
        ArrayList<String> listJsonString = new ArrayList<String>();
        if (bundle != null) {
            listJsonString = bundle.getStringArrayList(ExtraKey.DEVICE_INFO_LIST_JSON.name());
        }

        int count = listJsonString != null ? listJsonString.size() : 0;
        if (count == 0) {
            return;
        }

        // Example: three devices give the search-success message formatted with 3. A single device
        // gives the registered-device message with its name from the NAME key of the first JSON.
        if (count > 1) {
            // 2つ以上のデバイスが登録された場合のトースト表示を行う
            String msg = TextUtil.getFormattedString(R.string.ids_db_msg_search_printer_successful, count);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            // 1つのデバイスのみが登録された場合のトースト表示を行う
            String nickname = JsonUtils
                    .getString(JsonUtils.parse(listJsonString.get(0)), DiscoveredDeviceSetting.NAME.getKey());
            String msg = TextUtil.getFormattedString(
                    R.string.ids_db_msg_registered_device,
                    nickname);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

        // 一覧に追加
        for (String jsonString : listJsonString) {
            // Each JSON goes to addOrUpdateDevice in list order, after the toast has been shown.
            viewModel.addOrUpdateDevice(jsonString);
        }
    }

    /**
     * Copies the given bundle into the SearchMfpActivity intent. Callers pass either the view
     * model's search bundle or one converted from the session handle.
     */
    private void startSearchMfp(Bundle bundle) {
        Intent intent = new Intent(getApplicationContext(), SearchMfpActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_SEARCH_MFP);
    }

    /** 機器検出画面起動時の要求コード。 */
    private static final int REQUEST_SEARCH_MFP = 1;

    // endregion

    // region オーバーライドメソッド群

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        // The NFC, detail and register-device branches need the returned Intent, so they log and
        // stop when it is null. The QR, BLE-read and enable branches read only the result code.
        switch (requestCode) {
            case REQUEST_NFC_READ:
                if (data == null) {
                    LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                    return;
                }
                onNfcDeviceRead(resultCode, data);
                break;

            case REQUEST_SHOW_DEVICE_DETAIL:
                if (data == null) {
                    LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                    return;
                }
                onDeviceInfoResult(resultCode, data);
                break;

            // A successful QR read registers nothing here. It converts the application's current
            // session handle into a bundle and starts the MFP search with it.
            case REQUEST_REGISTER_SERVER:
                if (resultCode != RESULT_SUCCESS) {
                    return;
                }

                startSearchMfp(DeviceInfoConverter
                        .toBundle(MyApplication.getInstance().getSessionHandle()));
                break;

            case REQUEST_REGISTER_DEVICE:
                if (data == null) {
                    LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                    return;
                }
                onDevicesSearched(resultCode, data);
                break;

            // A successful BLE read follows the same path as the QR branch: it starts a search
            // built from the session handle.
            case REQUEST_READ_BLE_DATA:
                if (resultCode != RESULT_SUCCESS) {
                    return;
                }
                startSearchMfp(DeviceInfoConverter
                        .toBundle(MyApplication.getInstance().getSessionHandle()));
                break;

            case REQUEST_ENABLE_BLUETOOTH:
                onBleEnableResult(resultCode);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subscription goes to the aggregator obtained for this activity, and the same
        // instance is passed to the view model below, so events the view model publishes reach
        // these subscribers.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_MANUAL.name(), manualRegisterSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_NFC.name(), nfcRegisterSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_QR.name(), qrRegisterSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_BROADCAST.name(), broadcastRegisterSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_SEARCH_DEVICE.name(), searchDeviceSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_SEARCH_SERVER.name(), searchServerSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_SHOW_DEVICE_INFO.name(), showDeviceInfoSubscriber);
        eventAggregator.subscribe(EventName.DELETED_FILE.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_ADD_DEVICE.name(), addDeviceListSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_BLE.name(), bleRegisterSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_ENABLE_BLE.name(), enableBleSubscriber);
        eventAggregator.subscribe(EventName.SHOW_PRINT_SERVER_SETTING.name(), printServerSettingSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_CHANGE_SENSITIVITY.name(), sensitivitySubscriber);
        eventAggregator.subscribe(EventName.SHOW_ALERT.name(), alertSubscriber);

        // 印刷用フラグが設定されている場合は印刷用のViewModelを使用する
        boolean isPpRegister = getIntent().getBooleanExtra(ExtraKey.IS_PRINT.name(), false);
        // IS_PRINT defaults to false, which selects the plain device registration view model.
        if (isPpRegister) {
            viewModel = new PrintServerViewModel(eventAggregator);
        } else {
            viewModel = new DeviceRegistrationViewModel(eventAggregator);
        }

        MfpListActivityBinding binding = DataBindingUtil.setContentView(this,
                R.layout.activity_mfp_list);
        binding.setViewModel(viewModel);

        setContentView(binding.getRoot());

        // リストビューにフッターを追加する
        ListView listView = (ListView) findViewById(R.id.mfp_list);
        // The adapter is detached while the footer and header are added and is restored at 513,
        // because on older Android versions header views must be added before setAdapter.
        ListAdapter listAdapter = listView.getAdapter();
        listView.setAdapter(null);
        // The footer is bound against the view model's click bindings, while the header at 508 is
        // bound to the view model itself.
        View footerView = Binder.bindView(this,
                Binder.inflateView(this, R.layout.mfp_list_footer, listView, false), viewModel.getClickBindings());
        Button addButton = (Button) footerView.findViewById(R.id.add_device_button);
        // Passing false for isSelectable keeps taps on the footer from acting as list item clicks;
        // the header is added the same way.
        listView.addFooterView(footerView, null, false);

        // ジョブ方式に機器が含まれない場合は機器追加ボタンを非表示にする
        if (!viewModel.getJobMethods().contains(JobMethodAttribute.DEVICE)) {
            addButton.setVisibility(View.GONE);
        }

        // 印刷用かつ選択可能な場合は、リストビューにヘッダーを追加する
        if (isPpRegister && viewModel.isSelectable()) {
            View headerView = Binder.bindView(this,
                    Binder.inflateView(this, R.layout.mfp_list_header, listView, false), viewModel);
            listView.addHeaderView(headerView, null, false);
        }

        listView.setAdapter(listAdapter);

        // ヘッダーが無く機器追加ボタンも非表示の場合は画面上部のtextを非表示にする
        if ((listView.getHeaderViewsCount() == 0) && (addButton.getVisibility() == View.GONE)) {
            // Checked only after the header and footer decisions above, since both counts feed
            // this test.
            View topTextView = findViewById(R.id.top_text);
            topTextView.setVisibility(View.GONE);
        }

        // スクロールバーを先頭行にするための処理
        final ScrollView svTotal = (ScrollView) findViewById(R.id.scroll_view);
        // Posting delays the scroll until after layout, when the content height is known, so the
        // view opens at its top.
        svTotal.post(new Runnable() {
            public void run() {
                svTotal.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // アクションバーのタイトル部分にアクセシビリティ向けの説明文を設定
        View decorView = getWindow().getDecorView();
        // The title view is searched after layout, because the action bar views are not yet built
        // during onCreate. If findActionBarTitle returns null, nothing is changed.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                View titleView = findActionBarTitle(decorView);
                if (titleView != null) {
                    titleView.setContentDescription(getString(R.string.mfp_list_title_description));
                    titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    // Making the title focusable lets accessibility focus land on it so that the
                    // description is read aloud.
                    titleView.setFocusable(true);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with start() in onResume, so the view model runs only while this screen is in the
        // foreground.
        viewModel.onStop();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.start();
    }

    // endregion

}

/*
 * Shows the list of registered projectors and routes each add, search, detail and error request
 * published by the view model to another screen or a dialog. onCreate subscribes the nine
 * EventSubscriber fields to the activity's EventAggregator by event name, then builds
 * PjsDeviceRegisterViewModel on that same aggregator, so events published through it reach these
 * handlers. Handlers that open a screen use startActivityForResult with one of the request codes.
 * onActivityResult switches on that code and passes the returned device JSON back into the view
 * model through addDeviceFromJson or updateDeviceInfo. The view model's register and unregister
 * calls follow onResume and onPause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.PjsListActivityBinding;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PjsDeviceRegisterViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.SearchMethod;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DiscoveredDeviceSetting;

/**
 * プロジェクター一覧画面。<br>
 * このActivity向けの {@link PjsDeviceRegisterViewModel} クラス ライフサイクル。<br>
 * {@link #onCreate(Bundle savedInstanceState) onCreate(Bundle)} を参照。
 *
 */
public class PjsListActivity extends BaseActivity {

    /** プロジェクター検索画面を起動する場合のリクエストコード */
    private static final int REQUEST_CODE_SEARCH = 1;
    /** QRコード読み取り画面を起動する場合のリクエストコード */
    private static final int REQUEST_CODE_QR = 2;
    /** プロジェクター登録画面を起動する場合のリクエストコード */
    private static final int REQUEST_CODE_DEVICE_REGISTRATION = 3;
    /** 機器の詳細画面を起動する場合のリクエストコード */
    private static final int REQUEST_CODE_DEVICE_DETAIL = 5;

    /** 一括登録時に指定するブロードキャストアドレス */
    private static final String BROADCAST_ADDRESS = "255.255.255.255";
    /** NFCタグ読み取り画面を起動する場合のリクエストコード */
    private static final int REQUEST_CODE_NFC = 1;
    /** 手動入力ダイアログに渡す上限値 */
    private static final int MANUAL_INPUT_MAX = 127;
    
    /**
     * ロガー。
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(PjsListActivity.class);
    
    /**
     * 当Activityに紐づく {@link PjsDeviceRegisterViewModel} 。<br>
     * このViewModel向けのライフサイクル:<br>
     * <ol>
     *   <li>{@link #onCreate(Bundle savedInstanceState) onCreate(Bundle)} で生成。
     *   <li>{@link #onResume() onResume()} で {@link PjsDeviceRegisterViewModel#register()} を呼び出す。
     *   <li>{@link #onPause() onPause()} で {@link PjsDeviceRegisterViewModel#unregister()} を呼び出す。
     * </ol>
     */
    private PjsDeviceRegisterViewModel viewModel;

    /**
     * 手動登録の要求時にホスト名／IPアドレスの入力ダイアログを表示する{@link EventSubscriber}の実装
     */
    private EventSubscriber manualRegisterSubscriber = new EventSubscriber() {
        // Ignores the event's publisher and data and opens a text-input dialog with empty initial
        // text and the IP_HOST input filter, passing 1 and MANUAL_INPUT_MAX (127) as its bounds.
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            DialogHelper.showInputPasswordDialog(getSupportFragmentManager(),
                    AppResources.StringIds.manual_register_title,
                    PjsListActivity.this.getString(AppResources.StringIds.manual_register_message),
                    "",
                    true,
                    false,
                    false,
                    false,
                    false,
                    InputFilterType.IP_HOST,
                    1,
                    MANUAL_INPUT_MAX);
        }
    };

    /**
     * QRコード読み取りによる登録の要求時の処理を行う{@link EventSubscriber}の実装
     */
    private EventSubscriber qrReadSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {

            Intent intent = new Intent(PjsListActivity.this, QRcodeReadActivity.class);
            // The DeviceType enum value itself is stored as the extra, so the receiving screen has
            // to read it back as a Serializable.
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.PJS);
            // On RESULT_OK, the REQUEST_CODE_QR branch of onActivityResult starts the projector
            // search; any other result code ends the QR flow there.
            startActivityForResult(intent, REQUEST_CODE_QR);

        }
    };

    /**
     * NFCタグ読み取りによる登録の要求時の処理を行う{@link EventSubscriber}の実装
     */
    private EventSubscriber nfcReadSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {

            Intent intent = new Intent(PjsListActivity.this, NfcReadForDeviceAdditionActivity.class);
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.PJS);
            // REQUEST_CODE_NFC and REQUEST_CODE_SEARCH are both 1, so the NFC screen's result
            // lands in the REQUEST_CODE_SEARCH branch and is read as a single DEVICE_INFO_JSON
            // string by onActivityResultIpHostSearch.
            startActivityForResult(intent, REQUEST_CODE_NFC);

        }
    };

    /**
     * プロジェクター機器一括登録の要求時の処理を行う{@link EventSubscriber}の実装
     */
    private EventSubscriber broadcastRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {

            Intent intent = new Intent(PjsListActivity.this, PjsDeviceRegistrationActivity.class);

            intent.putExtra(ExtraKey.IP_HOST.name(), BROADCAST_ADDRESS);

            // The registration screen's result is read as a DEVICE_INFO_LIST_JSON list, so one
            // broadcast can add several projectors at once.
            startActivityForResult(intent, REQUEST_CODE_DEVICE_REGISTRATION);

        }
    };

    /**
     * 機器検索の要求時の処理を行う{@link EventSubscriber}の実装<br>
     * ホスト名／IPアドレス指定の場合はプロジェクター登録画面を、それ以外はプロジェクター検索画面を起動する。
     */
    private EventSubscriber searchSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {

            // The flag defaults to false, so a bundle without IS_IPHOST_SEARCH opens the search
            // screen. In both branches the whole event bundle is forwarded unchanged as the new
            // screen's extras.
            if(data.getBoolean(ExtraKey.IS_IPHOST_SEARCH.name(), false)){
                // ホスト名／IPアドレス指定の場合

                Intent intent = new Intent(PjsListActivity.this, PjsDeviceRegistrationActivity.class);
                intent.putExtras(data);
                // Shares REQUEST_CODE_DEVICE_REGISTRATION with the broadcast flow, so a host
                // search also returns its devices as a JSON list.
                startActivityForResult(intent, REQUEST_CODE_DEVICE_REGISTRATION);

            }else{

                Intent intent = new Intent(PjsListActivity.this, SearchPjsActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);

            }

        }
    };

    /**
     * ファイル削除に関するエラーを表示する{@link EventSubscriber}の実装
     */
    private EventSubscriber deletedFileSubscriber = new EventSubscriber() {
        // getInt yields 0 when ERROR_STRING_ID is absent, so the publisher must always put a
        // string resource id.
        @Override
        public void onEventTriggered(String eventName, Object publisher, @Nonnull Bundle data) {
            // ダイアログを表示する
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()),
                    0);
        }
    };

    /**
     * 機器登録画面で機器追加ボタンを押下した時に表示するダイアログの処理を行う{@link EventSubscriber}の実装
     */
    private EventSubscriber addDeviceSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName,
                @Nonnull Object publisher, Bundle data) {
            // The publisher must be an ArrayList of SearchMethod, or this unchecked cast throws
            // ClassCastException. Labels are built in list order, so dialog item i corresponds to
            // searchMethodList.get(i).
            ArrayList<SearchMethod> searchMethodList = (ArrayList<SearchMethod>) publisher;
            String[] items = new String[searchMethodList.size()];
            for (int i = 0; i < searchMethodList.size(); i++) {
                items[i] = getResources().getString(searchMethodList.get(i).getLabelResId());
            }

            DialogHelper.showSelectScanMethodDialog(getSupportFragmentManager(),
                    AppResources.StringIds.add_device_title,
                    items);

        }
    };

    /**
     * プロジェクター一覧画面の機器の詳細ボタンを押下した時の処理を行う{@link EventSubscriber}の実装
     */
    private EventSubscriber showDeviceInfoSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher,
                @Nonnull Bundle data) {
            // The event bundle becomes the detail screen's extras. Its result comes back under
            // REQUEST_CODE_DEVICE_DETAIL and is applied through updateDeviceInfo.
            Intent intent = new Intent(PjsListActivity.this.getApplicationContext(), PjsDetailedInfoActivity.class);
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_CODE_DEVICE_DETAIL);
        }
    };

    /**
     * エラー発生時の処理を行う{@link EventSubscriber}の実装
     */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher,
                @Nonnull Bundle data) {
            // As in deletedFileSubscriber, a missing ERROR_STRING_ID reaches the dialog as 0.
            DialogHelper.showErrorDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Logged before any filtering, so canceled and unknown results also leave a log line.
        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        // There is no default branch, so an unrecognised request code is only logged.
        switch (requestCode) {

        case REQUEST_CODE_QR://QRリーダーからのコールバック
            if (resultCode != Activity.RESULT_OK)
                break;

            Intent searchPjsIntent = new Intent(this, SearchPjsActivity.class);
            // The returned Intent is not read here. The device handed to the search screen is
            // whatever getCurrentDevice() returns, converted to a Bundle.
            searchPjsIntent.putExtras(DeviceInfoConverter.toBundle(getCurrentDevice()));
            startActivityForResult(searchPjsIntent, REQUEST_CODE_SEARCH);

            break;

        case REQUEST_CODE_DEVICE_REGISTRATION: // プロジェクター登録画面のコールバック
            // The null check comes before the result code is examined, so a canceled result with
            // no data is also logged as a warning. Returning here has the same effect as break,
            // because nothing follows the switch.
            if (data == null) {
                // 想定外のケース
                LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                return;
            }

            // Despite its name, this helper handles the registration screen's list result.
            onActivityResultBroadcastSearch(resultCode, data);

            break;
        case REQUEST_CODE_SEARCH: // プロジェクター機器検索・NFCリーダーのコールバック
            if (data == null) {
                // 想定外のケース
                LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                return;
            }

            // Handles both the search screen and the NFC screen, since they share request code 1.
            onActivityResultIpHostSearch(resultCode, data);

            break;
        case REQUEST_CODE_DEVICE_DETAIL: // 機器の詳細のコールバック
            if (data == null) {
                // 想定外のケース
                LOGGER.warn("onActivityResult - requestCode is " + requestCode + ". data is null.");
                return;
            }

            onActivityResultDeviceInfo(resultCode, data);

            break;
        }
    }

    /**
     * プロジェクター登録画面からの結果を取得する。
     * 
     * @param resultCode 結果のコード
     * @param data 結果データ
     */
    @SuppressWarnings("unchecked")
    private void onActivityResultBroadcastSearch(int resultCode, @Nonnull Intent data) {
        // Any non-OK result adds no device and shows no toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bundle bundle = data.getExtras();
        // Starts empty so that missing extras or a missing key give searchNum 0, which shows no
        // toast and adds nothing.
        ArrayList<String> deviceJsonList = new ArrayList<String>();

        if (bundle != null) {
            ArrayList<String> key = bundle.getStringArrayList(ExtraKey.DEVICE_INFO_LIST_JSON
                    .name());
            if (key != null) {
                deviceJsonList = key;
            }
        }

        // プロジェクター追加メッセージ
        int searchNum = deviceJsonList.size();

        // Example: three returned strings show the count message with 3, one shows the name
        // message, and zero shows nothing.
        if (searchNum > 1) {
            Toast.makeText(
                    this,
                    TextUtil.getFormattedString(AppResources.StringIds.devices_added_count, searchNum),
                    Toast.LENGTH_SHORT).show();
        } else if (searchNum == 1) {
            // 1機器のみ追加されている場合、機器の設定名を抜き出す
            String deviceJson = deviceJsonList.get(0);
            try {
                JSONObject rootObject = new JSONObject(deviceJson);
                // getString throws JSONException when the NAME key is missing. The toast is then
                // skipped, but the device is still added, because the loop below sits outside this
                // try.
                String name = rootObject.getString(DiscoveredDeviceSetting.NAME.getKey());
                Toast.makeText(
                        this,
                        TextUtil.getFormattedString(AppResources.StringIds.device_added_name, name),
                        Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                LOGGER.warn("onActivityResultBroadcastSearch(int, Intent) - exception ignored", e);
            }
        }
        // Devices are added in the order returned, only after the toast has been shown.
        for (String deviceJsonInfo : deviceJsonList) {
            viewModel.addDeviceFromJson(deviceJsonInfo);
        }

    }

    /**
     * ホスト名/IPアドレス指定の機器検索の結果を取得する
     * 
     * @param resultCode 結果のコード
     * @param data 結果データ
     */
    private void onActivityResultIpHostSearch(int resultCode, @Nonnull Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bundle bundle = data.getExtras();
        // An empty string stands in for a missing bundle or key. new JSONObject("") then throws,
        // so no toast appears.
        String deviceJson = "";

        if (bundle != null) {
            deviceJson = bundle.getString(ExtraKey.DEVICE_INFO_JSON.name());
            if (deviceJson == null) {
                deviceJson = "";
            }
        }

        // The device is added before its JSON is parsed for the name, so the view model receives
        // the string even when the name lookup fails.
        viewModel.addDeviceFromJson(deviceJson);
        // プロジェクター追加メッセージ(機器の設定名を抜き出す)
        try {
            JSONObject rootObject = new JSONObject(deviceJson);
            String name = rootObject.getString(DiscoveredDeviceSetting.NAME.getKey());
            Toast.makeText(
                    this,
                    TextUtil.getFormattedString(AppResources.StringIds.device_added_name, name),
                    Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            LOGGER.warn("onActivityResultIpHostSearch(int, Intent) - exception ignored", e);
        }
    }

    /**
     * デバイスの詳細画面から新しくデバイス情報を取得する
     * 
     * @param resultCode 結果のコード
     * @param data 結果データ
     */
    private void onActivityResultDeviceInfo(int resultCode, @Nonnull Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        String deviceJson = data.getStringExtra(ExtraKey.DEVICE_INFO_JSON.name());
        if (deviceJson == null) {
            deviceJson = "";
        }
        // A missing DEVICE_ID is passed as 0 and a missing JSON as an empty string.
        viewModel.updateDeviceInfo(data.getLongExtra(ExtraKey.DEVICE_ID.name(),0),deviceJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The aggregator is obtained for this activity, and every subscription is registered
        // before the view model exists, so no event it publishes can arrive unhandled.
        EventAggregator aggregator = EventAggregator.getInstance(this);
        aggregator.subscribe(
                EventName.REQUEST_DEVICE_REGISTER_MANUAL.name(),
                manualRegisterSubscriber);
        aggregator.subscribe(
                EventName.REQUEST_DEVICE_REGISTER_NFC.name(),
                nfcReadSubscriber);
        aggregator.subscribe(
                EventName.REQUEST_DEVICE_REGISTER_QR.name(),
                qrReadSubscriber);
        aggregator.subscribe(
                EventName.REQUEST_DEVICE_REGISTER_BROADCAST.name(),
                broadcastRegisterSubscriber);
        aggregator.subscribe(
                EventName.REQUEST_SEARCH_DEVICE.name(),
                searchSubscriber);
        aggregator.subscribe(
                EventName.REQUEST_SHOW_DEVICE_INFO.name(),
                showDeviceInfoSubscriber);
        aggregator.subscribe(
                EventName.DELETED_FILE.name(),
                deletedFileSubscriber);
        aggregator.subscribe(
                EventName.ON_CLICK_ADD_DEVICE.name(),
                addDeviceSubscriber);
        aggregator.subscribe(EventName.OCCURED_ERROR.name(),
                errorSubscriber);

        // Built on the same aggregator the subscribers listen on. That shared instance is the only
        // link between the view model's events and this activity.
        viewModel = new PjsDeviceRegisterViewModel(aggregator);

        PjsListActivityBinding binding = DataBindingUtil.setContentView(this,
                AppResources.LayoutIds.activity_pjs_list);
        // Lets the layout's data-binding expressions read from this view model.
        binding.setViewModel(viewModel);

        // レイアウト設定
        setContentView(binding.getRoot());

        final ListView listView = (ListView) findViewById(AppResources.IdIds.device_list);
        // フッタ追加のため一覧のアダプタを一時的に除外
        ListAdapter listAdapter = listView.getAdapter();
        listView.setAdapter(null);

        // Inflated with listView as parent for layout params but not attached, then bound to the
        // view model's bindings so the footer's buttons work against the same view model.
        View view = Binder.inflateView(this, AppResources.LayoutIds.pjs_list_footer, listView, false);
        view = Binder.bindView(this, view, viewModel.getBindings());

        //デバイスリストのフッタ領域にイベント関連ボタンを追加
        Button addButton = (Button) view.findViewById(AppResources.IdIds.add_device_button);
        // Passing null data and false makes the footer a non-selectable list row.
        listView.addFooterView(view, null, false);

        // 機器選択に「DEVICE」が含まれない場合「機器追加」ボタンを表示しない
        if (!viewModel.getAvailableJobMethods().contains(JobMethodAttribute.DEVICE)) {
            // The button is hidden when the available job methods lack DEVICE.
            addButton.setVisibility(View.GONE);
        }

        // ListViewのアダプタ再設定
        listView.setAdapter(listAdapter);

        // Checked after the visibility decision above, so the message is hidden exactly when the
        // button is.
        if (addButton.getVisibility() == View.GONE) {
            // 「機器追加」ボタン非表示時は関連するメッセージも非表示にする
            findViewById(AppResources.IdIds.add_device_message).setVisibility(View.GONE);
        }

        // リスト一覧を最上部に表示
        final ScrollView scrollView = (ScrollView) findViewById(AppResources.IdIds.scroll_view);
        // Posting defers the scroll until after the pending layout pass, so fullScroll sees the
        // measured list and footer when it moves to the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with register in onResume, so the view model stays registered only while the
        // activity is in the foreground.
        viewModel.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.register();
    }

}

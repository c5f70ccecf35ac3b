/*
 * Hosts the device registration screen by building a MfpDeviceRegistrationViewModel from discovery
 * parameters in the launching intent, binding it to the layout, and reacting to events the view
 * model publishes through the activity's EventAggregator. An OK event finishes the activity with
 * RESULT_OK and the event's bundle as the result. A show-info event opens MfpDetailedInfoActivity
 * with the device JSON; when that screen returns OK, the JSON is written back for the device id
 * remembered in a field. The view model's event registration follows onResume and onPause,
 * discovery is cancelled in onDestroy, and onCreate must assign viewModel before
 * onCreateOptionsMenu uses it.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.MfpDeviceRegistrationActivityBinding;
import com.velralio.smartdeviceconnector.model.mfp.discovery.DiscoveryController;
import com.velralio.smartdeviceconnector.viewmodel.MfpDeviceRegistrationViewModel;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.io.Serializable;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MFP デバイス登録画面
 *
 */
public class MfpDeviceRegistrationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult by onShowInfoSubscriber and matched in
     * onActivityResult.
     */
    private static final int REQUEST_SHOW_INFO_CODE = 100;
    private static final Logger LOGGER = LoggerFactory.getLogger(MfpDeviceRegistrationActivity.class);

    private MfpDeviceRegistrationViewModel viewModel;

    /**
     * Copies the whole event bundle into the result intent, so the caller receives whatever extras
     * the view model put in that bundle.
     */
    private EventSubscriber onOkSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, @Nonnull Bundle bundle) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Holds the id of the device whose info screen is open, because the result intent carries only
     * the JSON, not the id. It is kept in a field and also saved in the instance state.
     */
    private long deviceId;
    /**
     * Bundle key under which deviceId is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_DEVICE_ID = "STATE_DEVICE_ID";
    private EventSubscriber onShowInfoSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, @Nonnull Bundle bundle) {
            // getLong returns 0 when the bundle has no DEVICE_ID entry.
            long deviceId = bundle.getLong(ExtraKey.DEVICE_ID.name());
            // The local variable shadows the field, so the qualified assignment is what stores the
            // id for onActivityResult.
            MfpDeviceRegistrationActivity.this.deviceId = deviceId;

            String deviceJson = viewModel.getDeviceJson(deviceId);

            Bundle extras = new Bundle();
            extras.putString(ExtraKey.DEVICE_INFO_JSON.name(), deviceJson);

            Intent intent = new Intent(MfpDeviceRegistrationActivity.this, MfpDetailedInfoActivity.class);
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_SHOW_INFO_CODE);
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
        LOGGER.info(
                "onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        switch (requestCode) {
            case REQUEST_SHOW_INFO_CODE:
                if (resultCode == RESULT_OK) {
                    // Falls back to an empty string when the intent or its extra is missing, so a
                    // RESULT_OK always calls updateDeviceJson with a non-null string.
                    String json = "";
                    if (data != null) {
                        String tempJson = data.getStringExtra(ExtraKey.DEVICE_INFO_JSON.name());
                        if (tempJson != null) {
                            json = tempJson;
                        }
                    }
                    // Uses the deviceId field, which onCreate restores from saved state if the
                    // activity was recreated while the info screen was open.
                    viewModel.updateDeviceJson(deviceId, json);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is set only on the action bar button in onCreateOptionsMenu, so any click
        // here means a refresh request.
        viewModel.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id before anything else so a result delivered after recreation targets the
        // same device.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getLong(STATE_DEVICE_ID, 0);
        }

        // EventAggregatorの作成
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        // The same aggregator instance is passed to the view model below, so events it publishes
        // reach these two subscribers.
        eventAggregator.subscribe(EventName.ON_CLICK_OK_BUTTON.name(), onOkSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_SHOW_DEVICE_INFO.name(), onShowInfoSubscriber);

        // IntentからDiscoveryTypeを取得
        DiscoveryController.DiscoveryType discoveryType = DiscoveryController.DiscoveryType.IP_DISCOVERY;
        // Every parameter starts with a default (IP_DISCOVERY, empty strings, false), so the view
        // model gets no null string even when the intent or an extra is missing.
        String hostAddress = "";
        String sharedFolderName = "";
        String domainName = "";
        String userName = "";
        String password = "";
        String ippServerUrl = "";
        boolean tryOtherPort = false;

        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(ExtraKey.DISCOVERY_TYPE.name());
            String tempHostAddress = intent.getStringExtra(ExtraKey.IP_HOST.name());
            String tempSharedFolderName = intent.getStringExtra(ExtraKey.SHARE_NAME.name());
            String tempDomainName = intent.getStringExtra(ExtraKey.DOMAIN_NAME.name());
            String tempUserName = intent.getStringExtra(ExtraKey.LOGIN_USER_NAME.name());
            String tempPassword = intent.getStringExtra(ExtraKey.LOGIN_PASSWORD.name());
            String tempIppServerUrl = intent.getStringExtra(ExtraKey.IPP_SERVER_URL.name());
            // An extra of any other type, or none, leaves discoveryType at IP_DISCOVERY.
            if (serializable != null && serializable instanceof DiscoveryController.DiscoveryType) {
                discoveryType = (DiscoveryController.DiscoveryType) serializable;
            }
            if(tempHostAddress != null){
                hostAddress = tempHostAddress;
            }
            if(tempSharedFolderName != null){
                sharedFolderName = tempSharedFolderName;
            }
            if(tempDomainName != null){
                domainName = tempDomainName;
            }
            if(tempUserName != null){
                userName = tempUserName;
            }
            if(tempPassword != null){
                password = tempPassword;
            }
            if(tempIppServerUrl != null){
                ippServerUrl = tempIppServerUrl;
            }

            // Defaults to false when the extra is absent.
            tryOtherPort = intent.getBooleanExtra(ExtraKey.TRY_OTHER_PORT.name(), false);
        }

        // ViewModel作成
        viewModel = new MfpDeviceRegistrationViewModel(eventAggregator, discoveryType, hostAddress, sharedFolderName, domainName, userName, password, ippServerUrl, tryOtherPort);

        ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(
                this, AppResources.LayoutIds.activity_mfp_device_registration);
        MfpDeviceRegistrationActivityBinding
                binding = (MfpDeviceRegistrationActivityBinding) viewDataBinding;
        // The view model must exist before binding, which is why it is built from the intent
        // values first.
        binding.setViewModel(viewModel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(AppResources.LayoutIds.actionbar_button_layout);
        ViewGroup group = (ViewGroup) actionBar.getCustomView();
        Button button = (Button) group.findViewById(AppResources.IdIds.actionbar_button);
        button.setOnClickListener(this);
        // The button starts hidden; visibility and enabled state are then left to the view model
        // through attachButton.
        button.setVisibility(View.GONE);
        // ボタンを画面非活性の制御を任せる
        viewModel.attachButton(button);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any discovery still running once the screen is destroyed.
        viewModel.cancelDiscovery();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the id of the device whose info screen is open, so the write-back in
        // onActivityResult survives recreation.
        outState.putLong(STATE_DEVICE_ID, deviceId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerEvents in onResume, so the view model holds its event registration
        // only while the activity is in the foreground.
        viewModel.unregisterEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.registerEvents();
    }
}

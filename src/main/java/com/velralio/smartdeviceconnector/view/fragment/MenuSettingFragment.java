/*
 * Runs the MFP login start screen: a StartViewModel bound to start_layout reports events to this
 * fragment, which asks the user to enable Bluetooth, launches the BLE login activity or opens the
 * login auth settings. onViewCreated lets the view model start a login when it allows one, and a
 * granted Bluetooth request leads straight into the login. In SC_LOGIN_MFP mode, a login that ends
 * with OK or cancel publishes REQUEST_FINISH_ACTIVITY to close the host.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.ActivityStack.StackType;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger.FlurryEventType;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.view.activity.BleLoginMfpActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpLoginAuthSettingActivity;
import com.velralio.smartdeviceconnector.viewmodel.StartViewModel;

import app.event.EventListener;
import app.event.EventName;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuSettingFragment extends Fragment implements EventListener, ChildFragmentController {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuSettingFragment.class);

    /**
     * Both request codes are wrapped with ByteUtils.setHighByte when launched, while
     * onActivityResult switches on the plain values.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 105;

    private static final int REQUEST_LOGIN_MFP = 106;

    /**
     * ViewModel
     */
    private StartViewModel viewModel;

    /**
     * インフォイメージ
     */
    private ImageView logoImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.trace("MenuSettingFragmentViewModel() - start");
        Context context = inflater.getContext();
        // A new view model is built on every view creation, with this fragment as its listener.
        viewModel = new StartViewModel(this);

        View view = Binder.bindView(context,
                Binder.inflateView(context, R.layout.start_layout, null, false), viewModel);

        logoImage = view.findViewById(R.id.logo);
        TextView mfpText = view.findViewById(R.id.txt_mfpText);
        // The MFP text is shown only in login mode; otherwise it keeps the layout's visibility.
        if (MyApplication.getInstance().getAppMode() == StackType.SC_LOGIN_MFP) {
            mfpText.setVisibility(View.VISIBLE);
        }

        LOGGER.trace("MenuSettingFragmentViewModel() - end");
        return view;
    }

    @Override
    public void onResume() {
        LOGGER.trace("onResume() - start");
        super.onResume();
        // The host must be a HomeActivity for the cast below, and the fragment registers itself as
        // a show/hide listener on each resume.
        LOGGER.trace("onResume() - start");

        ((HomeActivity)getActivity()).registerShowHideListener(this);

        LOGGER.trace("onResume() - end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Resources res = getResources();

        // infoイメージのサイズ変更処理
        if (logoImage != null) {
            // The logo height follows start_view_info_image_height as resolved for the new
            // configuration; the null check skips a change that arrives before the view is
            // created.
            int logoImageHeight = res.getDimensionPixelSize(R.dimen.start_view_info_image_height);
            ViewGroup.LayoutParams params = logoImage.getLayoutParams();
            params.height = logoImageHeight;
            logoImage.setLayoutParams(params);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the view model exists; startLoginIfAllowed decides whether a
        // login starts.
        viewModel.startLoginIfAllowed();
    }

    @Override
    public void onEvent(EventName event, Object sender, Bundle extras) {
        LOGGER.trace("publish(Event, Object, Bundle) - start");
        switch (event) {
            case REQUEST_ENABLE_BLE:
                // Bluetooth有効化要求
                requestEnableBluetooth();
                break;

            case START_LOGIN:
                // MFPログイン要求
                startMfpLogin();
                break;

            case ON_CLICK_SETTING_BUTTON:
                // MFPログイン認証設定画面呼び出し
                openLoginAuthSetting();
                break;

            default:
                break;
        }
        LOGGER.trace("publish(Event, Object, Bundle) - end");

    }

    @Override
    public void showChild() {
        LOGGER.trace("onShow() - start");

        // 画面変更が発生したときに、画面左下のボタンを全画面共通でロックするための処理
        EventAggregator.getInstance(getActivity())
                .publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);

        LOGGER.trace("onShow() - end");
    }

    @Override
    public void navigateBack() {
        // Only traces entry and exit; nothing else is done on leaving.
        LOGGER.trace("onHide() - start");
        LOGGER.trace("onHide() - end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BLUETOOTH:
                onBluetoothResult(resultCode);
                break;

            case REQUEST_LOGIN_MFP:
                onLoginResult(resultCode);
                break;

            default:
                break;
        }
    }

    private void onBluetoothResult(int resultCode) {
        // Only a granted request continues to login; a refusal or any other code leaves the screen
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            startMfpLogin();
        }
    }

    private void onLoginResult(int resultCode) {
        //ログインモードでの起動の場合のみ実行
        if (MyApplication.getInstance().getAppMode() != StackType.SC_LOGIN_MFP) {
            return;
        }

        // Outside login mode nothing happens; in it, OK and cancel both close the host through
        // REQUEST_FINISH_ACTIVITY, while other result codes leave it open.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            // Activityを終了させます
            EventAggregator.getInstance(getActivity())
                    .publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    // [Bluetooth(R)有効化要求イベント]
    private void requestEnableBluetooth() {

        // ACTION_REQUEST_ENABLE shows the system prompt to turn Bluetooth on; its result returns
        // under REQUEST_ENABLE_BLUETOOTH and is handled by onBluetoothResult.
        Intent requestEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        getActivity().startActivityForResult(requestEnable,
                ByteUtils.setHighByte(REQUEST_ENABLE_BLUETOOTH));
    }

    // [MFPログイン要求イベント]
    private void startMfpLogin() {
        // Analytics are logged and reported first, with the startup type true only in login mode;
        // then BleLoginMfpActivity is launched through the host activity.
        FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.JOB, JobStartedOption.JOB_MFP_LOGIN);
        FlurryJobParams.setStartupType(MyApplication.getInstance().getAppMode() == StackType.SC_LOGIN_MFP);
        FlurryLogger.reportEvent(FlurryEventType.JOB);

        Intent intent = new Intent(MyApplication.getAppContext(), BleLoginMfpActivity.class);
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_LOGIN_MFP));
    }

    // [MFPログイン認証設定ボタンイベント]
    private void openLoginAuthSetting() {
        // The settings screen is a plain start with no result expected.
        Intent intent = new Intent(getActivity().getApplicationContext(), MfpLoginAuthSettingActivity.class);
        startActivity(intent);
    }
}

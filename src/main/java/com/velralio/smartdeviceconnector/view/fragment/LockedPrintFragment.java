/*
 * Runs the locked print start screen: a LockedPrintViewModel bound to locked_print_layout raises
 * events through the eventListener field, and this fragment turns them into an NFC write activity,
 * a passcode error dialog, the settings screen or a request to finish. The view model auto-starts
 * in onViewCreated, registers its bus in onResume and unregisters it in navigateBack. In
 * SC_LOCKED_PRINT mode, a confirmed passcode or a finished NFC write publishes
 * REQUEST_FINISH_ACTIVITY; in other modes both are ignored.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.app.Activity;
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
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.LockedPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.NfcWriteLockedPrintInfoActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.LockedPrintViewModel;

import app.event.EventListener;
import app.event.EventName;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockedPrintFragment extends Fragment implements ChildFragmentController {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockedPrintFragment.class);

    /**
     * Launched wrapped by ByteUtils.setHighByte, while onActivityResult switches on this plain
     * value.
     */
    private static final int REQUEST_NFC_WRITE = 107;

    /**
     * ViewModel
     */
    private LockedPrintViewModel viewModel;

    /**
     * infoイメージ
     */
    private ImageView imageView;

    /**
     * EventListener
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(EventName event, Object sender, Bundle extras) {
            // An inner listener handed to the view model handles the events instead of the
            // fragment itself; unlisted events are ignored.
            switch (event) {
                case START_NFC_WRITE:
                    // NFC書き込み要求
                    startNfcWrite();
                    break;

                case NEED_INPUT_PASSCODE:
                    // パスコードを入力させる
                    DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), R.string.ids_error_message_enter_passcode);
                    break;

                case ON_CLICK_OK_BUTTON:
                    // OKボタン押下時
                    onPasscodeConfirmed();
                    break;

                case ON_CLICK_SETTING_BUTTON:
                    // 設定ボタン押下時
                    openLockedPrintSetting();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();

        viewModel = new LockedPrintViewModel(eventListener);

        View view = Binder.bindView(context,
                Binder.inflateView(context, R.layout.locked_print_layout, null, false), viewModel);

        imageView = view.findViewById(R.id.logo);
        TextView mfpText = view.findViewById(R.id.txt_mfpText);
        // The MFP text is shown only when the app runs in locked print mode; otherwise its
        // visibility stays as the layout defines it.
        if (MyApplication.getInstance().getAppMode() == StackType.SC_LOCKED_PRINT) {
            mfpText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Auto-start runs once the view exists, after onCreateView has built the view model.
        viewModel.autoStartLockedPrint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus registration happens on every resume, and the cast below means the host must be a
        // HomeActivity.
        viewModel.registerBus();

        ((HomeActivity)getActivity()).registerShowHideListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Resources res = getResources();

        // infoイメージのサイズ変更
        if (imageView != null) {
            // The logo height is re-read from start_view_info_image_height for the new
            // configuration, while other params are kept; the null check covers a change that
            // arrives before the view exists.
            int logoImageHeight = res.getDimensionPixelSize(R.dimen.start_view_info_image_height);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = logoImageHeight;
            imageView.setLayoutParams(params);
        }
    }

    @Override
    public void navigateBack() {
        // Releases the bus registration made in onResume.
        viewModel.unregisterBus();
    }

    /**
     * NFC書き込み要求処理(startNfcWrite)
     */
    private void startNfcWrite() {
        // The analytics event is logged, the startup type is marked true only in locked print
        // mode, and the job is reported, all before the NFC activity is launched.
        FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.JOB, JobStartedOption.JOB_LOCKED_PRINT);
        FlurryJobParams.setStartupType(MyApplication.getInstance().getAppMode() == StackType.SC_LOCKED_PRINT);
        FlurryLogger.reportEvent(FlurryEventType.JOB);

        Intent intent = new Intent(MyApplication.getAppContext(), NfcWriteLockedPrintInfoActivity.class);
        // Started through the host activity with the wrapped code; the result comes back through
        // onActivityResult under REQUEST_NFC_WRITE.
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_NFC_WRITE));
    }

    /**
     * 設定ボタン押下処理(openLockedPrintSetting)
     */
    private void openLockedPrintSetting() {
        Intent intent = new Intent(getActivity().getApplicationContext(), LockedPrintSettingActivity.class);
        startActivity(intent);
    }

    /**
     * パスコード入力完了処理(onPasscodeConfirmed)
     */
    private void onPasscodeConfirmed() {
        //ロックプリントモードでの起動の場合のみ実行
        if (MyApplication.getInstance().getAppMode() != StackType.SC_LOCKED_PRINT) {
            // Outside locked print mode a confirmed passcode does nothing here.
            return;
        }

        // Activityを終了させます
        EventAggregator.getInstance(getActivity())
                .publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
    }

    /**
     * NFC書き込み終了処理(onNfcWriteResult)
     *
     * @param resultCode 結果通知
     */
    private void onNfcWriteResult(int resultCode) {
        //ロックプリントモードでの起動の場合のみ実行
        if (MyApplication.getInstance().getAppMode() != StackType.SC_LOCKED_PRINT) {
            return;
        }

        // Only OK and cancel end the activity; any other result code, such as a custom one, leaves
        // the screen open.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            // Activityを終了させます
            EventAggregator.getInstance(getActivity())
                    .publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored.
        switch (requestCode) {
            case REQUEST_NFC_WRITE:
                onNfcWriteResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void showChild() {
        // 画面変更が発生したときに、画面左下のボタンを全画面共通でロックするための処理
        EventAggregator.getInstance(getActivity())
                .publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }
}

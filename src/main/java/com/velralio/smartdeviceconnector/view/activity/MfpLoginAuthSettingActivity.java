/*
 * Shows a menu for the device login authentication setting with two actions: registering
 * authentication and creating a login shortcut. Menu clicks arrive as EventAggregator events and
 * start child activities. A successful authentication registration closes this screen, and a
 * successful shortcut step opens a name dialog. The typed name returns as an Otto bus event, and
 * its handler posts a LOGIN_SHORTCUT DataEvent carrying that name. The view model and that handler
 * are registered on the bus in onResume and removed in onPause, so they receive events only while
 * the activity is resumed.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;
import app.event.ExtraKey;
import app.events.DataEvent;
import app.events.BusProvider;
import app.events.ValueInputDialogOnClickOkEvent;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.MfpLoginAuthSettingActivityBinding;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ActivityTarget;
import com.velralio.smartdeviceconnector.viewmodel.MenuListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ValueInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.ShortcutActionItem;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import com.squareup.otto.Subscribe;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 機器ログイン認証方式設定画面です。
 */
public class MfpLoginAuthSettingActivity extends BaseActivity {

    // region 定数

    /** ロガー。 */
    private static final Logger LOGGER = LoggerFactory.getLogger(MfpLoginAuthSettingActivity.class);

    /** 要求コード : ショートカット作成 */
    private static final int REQUEST_CREATE_SHORTCUT = 1;

    /** 要求コード : {@value} 認証登録画面に遷移 */
    private static final int REQUEST_REGISTER_AUTH = 2;

    // endregion

    // region フィールド

    /** メニュー画面用ViewModel */
    private MenuListViewModel viewModel = null;

    /** リスト項目選択リスナー */
    private EventSubscriber itemClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object data, @Nonnull Bundle bundle) {
            Intent intent;
            // The item comes from SELECTED_ITEM in the event bundle. Any item other than
            // AUTH_REGISTER or CREATE_SHORTCUT starts nothing.
            ShortcutActionItem item = (ShortcutActionItem) bundle.get(ExtraKey.SELECTED_ITEM.name());

            if (item == ShortcutActionItem.AUTH_REGISTER) {
                // 認証登録ボタン押下
                intent = new Intent(MfpLoginAuthSettingActivity.this, AuthSettingActivity.class);
                startActivityForResult(intent, REQUEST_REGISTER_AUTH);
            } else if (item == ShortcutActionItem.CREATE_SHORTCUT) {
                // ショートカット登録ボタン押下
                intent = new Intent(MfpLoginAuthSettingActivity.this, CreateShortcutActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_SHORTCUT);
            }
        }
    };

    /** ショートカット名入力ダイアログのOK: the login shortcut, under the name typed, goes to the view model. */
    private final Object shortcutNameSubscriber = new Object() {
        @Subscribe
        public void onShortcutName(ValueInputDialogOnClickOkEvent event) {
            // Only events whose type equals R.string.shortcut_dialog_title are handled, the same
            // title used for the dialog opened after CREATE_SHORTCUT. OK events from other value
            // dialogs on the bus are ignored.
            if (event.getEventType() == R.string.shortcut_dialog_title) {
                String name = ((ValueInputViewModel) event.getData()).getValueText();
                // The event data is cast to ValueInputViewModel, and its value text becomes the
                // name of the ActivityTarget sent with the LOGIN_SHORTCUT event.
                BusProvider.getBus().post(new DataEvent(StringIds.LOGIN_SHORTCUT, 0, new ActivityTarget(name)));
            }
        }
    };

    // endregion

    // region 継承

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
        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        switch (requestCode) {
            // 認証登録完了時に画面を閉じる
            case REQUEST_REGISTER_AUTH:
                // Only RESULT_OK finishes the screen. A cancelled registration leaves the menu
                // open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            case REQUEST_CREATE_SHORTCUT:
                if (resultCode == RESULT_OK) {
                    // Asks for the shortcut name once CreateShortcutActivity returns RESULT_OK.
                    // The OK press comes back through shortcutNameSubscriber rather than through
                    // this method.
                    DialogHelper.showInputPasswordDialog(getSupportFragmentManager(),
                            R.string.shortcut_dialog_title,
                            null,
                            getString(R.string.shortcut_dialog_message),
                            true,
                            false,
                            false,
                            false,
                            false,
                            null,
                            1,
                            Integer.MAX_VALUE,
                            getString(R.string.shortcut_dialog_option_text),
                            R.string.shortcut_dialog_option_label,
                            null);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        // The subscription is made before the view model is built from the same aggregator
        // instance.
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), itemClickSubscriber);

        viewModel = new MenuListViewModel(this, eventAggregator);

        MfpLoginAuthSettingActivityBinding binding = DataBindingUtil.setContentView(this,
                R.layout.activity_mfp_login_auth_setting);
        binding.setViewModel(viewModel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters both bus listeners, mirroring the registration in onResume, so no shortcut
        // event is handled while the screen is paused.
        viewModel.unregisterBus();
        BusProvider.getBus().unregister(shortcutNameSubscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.registerBus();
        BusProvider.getBus().register(shortcutNameSubscriber);
    }

    // endregion
}

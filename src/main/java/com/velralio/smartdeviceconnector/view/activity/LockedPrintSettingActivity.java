/*
 * Runs the locked print main screen: a setting list backed by SettingListViewModel, inflated and
 * bound with Binder, whose menu clicks and input errors arrive through the activity's
 * EventAggregator. A PRINT_PASSWORD click opens a password input dialog configured from the event
 * bundle. A CREATE_SHORTCUT click starts CreateShortcutLockedPrintActivity, and when that returns
 * RESULT_OK a shortcut name input dialog is shown. The view model's event bus is registered in
 * onResume and unregistered in onPause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.SettingListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.ShortcutAction;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ロックプリントメイン画面です。
 *
 */
public class LockedPrintSettingActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockedPrintSettingActivity.class);

    /**
     * Request code for the shortcut creation screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_SHORTCUT = 1;

    private SettingListViewModel viewModel = null;

    /** ユーザーが編集可能な項目の一覧。 */
    protected ListView listView = null;

    /**
     * メニュー一覧の項目がクリックされた時に呼び出されます。
     */
    private EventSubscriber onMenuItemClicked = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            // The action comes from the bundle's SELECTED_ITEM entry, and any action other than
            // the two below is ignored. When absent, the limitation and default texts fall back to
            // empty strings, and MIN and MAX fall back to 0.
            ShortcutAction action = (ShortcutAction) bundle.get(ExtraKey.SELECTED_ITEM.name());
            if(action == ShortcutAction.PRINT_PASSWORD) {
                DialogHelper.showInputPasswordDialog(
                getSupportFragmentManager(),
                    action.getLabelResId(),
                    bundle.getString(ExtraKey.LIMITATION_STRING.name(), ""),
                    bundle.getString(ExtraKey.DEFAULT.name(), ""),
                    true,
                    false,
                    false,
                    false,
                    bundle.getBoolean(ExtraKey.IS_PASSWORD.name()),
                    (InputFilterType) bundle.getSerializable(ExtraKey.INPUT_FILTER_TYPE.name()),
                    bundle.getInt(ExtraKey.MIN.name()),
                    bundle.getInt(ExtraKey.MAX.name()),
                    IconItemViewModel.class);
            } else if (action == ShortcutAction.CREATE_SHORTCUT) {

                Intent intent = new Intent(LockedPrintSettingActivity.this, CreateShortcutLockedPrintActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CREATE_SHORTCUT);
            }
        }
    };

    /**
     * 入力値エラー時にエラーダイアログを表示します。
     */
    private EventSubscriber onErrorInput = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object sender, Bundle data) {

            // The message text is read from ERROR_STRING in the event bundle.
            DialogHelper.showErrorDialog(
                    getSupportFragmentManager(), data.getString(ExtraKey.ERROR_STRING.name()));
        }
    };

    /**
     * 設定画面の表示モードを返します。
     *
     * @return {@code AccessMode.UNREADABLE}
     */
    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    /**
     * Activityからの戻り通知を受け取ります。
     *
     * @param requestCode Activityのリクエストコード
     * @param resultCode Activityから取得した結果コード
     * @param data 設定内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CREATE_SHORTCUT:
                // Only a successful shortcut creation opens the name dialog, prefilled with the
                // default shortcut name and given the bounds 1 and Integer.MAX_VALUE.
                if (resultCode == RESULT_OK) {
                    // ショートカット作成時入力画面表示
                    DialogHelper.showInputPasswordDialog(
                            getSupportFragmentManager(),
                            R.string.shortcut_name_title,
                            null,
                            getString(R.string.shortcut_name_default),
                            true,
                            false,
                            false,
                            false,
                            false,
                            null,
                            1,
                            Integer.MAX_VALUE,
                            getString(R.string.shortcut_name_hint),
                            R.string.shortcut_name_positive_button,
                            null);
                }
                break;

            default:
                // 何もしない。
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions are made before the view model is created with the same aggregator.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), onMenuItemClicked);
        eventAggregator.subscribe(EventName.OCCURED_ERROR_INPUT_VALUE.name(), onErrorInput);

        viewModel = new SettingListViewModel(eventAggregator);
        // The layout is inflated without a parent and bound to the view model, and only then set
        // as the content view.
        View target = Binder.inflateView(this, R.layout.activity_locked_print_setting, null, false);
        View rootView = Binder.bindView(this, target, viewModel);
        setContentView(rootView);

        listView = (ListView) rootView.findViewById(R.id.setting_list);
        // The view model attaches its adapter to the setting list found in the bound layout.
        viewModel.setListViewAdapter(listView);
    }

    /**
     * イベントバスの登録を解除します。
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerEventBus in onResume, so each pause undoes the registration made by
        // the last resume.
        viewModel.unregisterEventBus();
    }

    /**
     * イベントバスを登録します。
     */
    @Override
    protected void onResume() {
        super.onResume();

        viewModel.registerEventBus();
    }

}

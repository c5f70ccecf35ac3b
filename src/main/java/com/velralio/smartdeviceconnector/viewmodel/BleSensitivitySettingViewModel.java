/*
 * Backs the BLE sensitivity screen. At construction it reads the stored sensitivity and the
 * first-display flags. It builds one ActionItemViewModel per BleSensitivityItem and marks the item
 * that matches the stored value. Items call back through ItemActionListener. onItemCancelled,
 * which is also reached through onSensitivityClickCompat, shows the first-time guidance once and
 * afterwards asks the activity for confirmation. onItemConfirmed stores the new value, hides
 * progress on the other items and publishes CHANGED_SENSITIVITY so the UI updates.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import settings.InitialDisplayKey;
import android.content.Context;
import android.os.Bundle;

import androidx.databinding.ObservableArrayList;

import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.BleSensitivityAttribute;
import com.velralio.smartdeviceconnector.view.activity.GuidanceActivity;
import com.velralio.smartdeviceconnector.viewmodel.item.BleSensitivityItem;
import settings.BleSensitivitySetting;
import app.event.EventName;

import gueei.binding.labs.EventAggregator;

/**
 * BLE機能の感度設定画面のビューモデル。
 *
 */
public class BleSensitivitySettingViewModel implements ActionItemViewModel.ItemActionListener {
    /** 感度設定のアイテム画面要素 */
    public ObservableArrayList<ActionItemViewModel> items;

    /**
     * Used to build the item view models and for the BLE availability check.
     */
    private Context context;

    private EventAggregator eventAggregator;

    /**
     * Holds the stored sensitivity, which is read once here to choose the selected item and
     * written again in onItemConfirmed.
     */
    private SettingInterface sensitivitySetting;

    /**
     * Holds the first-display flags, where BLE_SENSITIVITY_CONFIRM records whether the guidance
     * has already been shown.
     */
    private SettingInterface initialDisplaySetting;

    /**
     * コンストラクタ。
     * 感度設定のアイテム画面要素を生成する。
     * @param context {@link Context}
     * @param eventAggregator {@link EventAggregator}
     */
    public BleSensitivitySettingViewModel(Context context, EventAggregator eventAggregator) {
        items = new ObservableArrayList<>();
        sensitivitySetting = SettingFactory.createSetting(SettingType.BLE_SENSITIVITY, null);
        initialDisplaySetting = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);

        this.context = context;
        this.eventAggregator = eventAggregator;

        // Turns the stored raw value into the attribute that the loop below compares against each
        // item's sensitivity.
        BleSensitivityAttribute enumCreator = BleSensitivityAttribute
                .realValueOf(sensitivitySetting.getValue(BleSensitivitySetting.SENSITIVITY.getKey()));

        for (BleSensitivityItem item : BleSensitivityItem.values()) {
            // Identity comparison of enum constants; exactly one item is selected if the stored
            // value maps to one of the items.
            boolean selectedFlag = (item.getSensitivity() == enumCreator);
            // Passes this as the listener, so confirm and cancel on any item come back to this
            // view model.
            items.add(new ActionItemViewModel(this.context, item, selectedFlag, this));
        }
    }

    /**
     * 感度設定を変更したときに、同意ダイアログを表示するか。
     * @return　表示する場合、<code>true</code>
     */
    private boolean isConfirmNeeded() {
        Boolean check = (Boolean)initialDisplaySetting.getValue(InitialDisplayKey.BLE_SENSITIVITY_CONFIRM.getKey());
        // Unboxing throws NullPointerException if the setting holds no Boolean value.
        return !check;
    }

    /**
     * 同意ダイアログを表示する。
     * @param isFirst 初回ガイダンスとして表示するときは<code>true</code>
     */
    private void showGuidance(boolean isFirst) {
        // 次回以降ダイアログを表示しないよう更新
        initialDisplaySetting.setValue(InitialDisplayKey.BLE_SENSITIVITY_CONFIRM.getKey(), true);

        // The guidance type travels as a Serializable under the literal key guidance_type.
        Bundle guidanceType = new Bundle();
        guidanceType.putSerializable("guidance_type", GuidanceActivity.GuidanceType.BLE_SENSITIVITY_CONFIRM);

        // In this class the only caller passes true, so the event published is always
        // SHOW_FIRST_GUIDANCE.
        EventName event = isFirst ? EventName.SHOW_FIRST_GUIDANCE : EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON;
        eventAggregator.publish(event.name(), null, guidanceType);
    }

    @Override
    public void onItemConfirmed(BleSensitivityItem item) {
        // 最新の設定値に更新
        sensitivitySetting.setValue(BleSensitivitySetting.SENSITIVITY.getKey(),
                item.getSensitivity().getValue());

        // 選択したアイテム以外を未選択状態に変更
        for (ActionItemViewModel presentItem : items) {
            // The confirmed item is skipped and keeps its state; only the other items have their
            // progress hidden.
            if (presentItem.getItem() == item) {
                continue;
            }
            // Hiding progress on every other item leaves only the confirmed item in its current
            // state.
            presentItem.setProgressVisible(false);
        }
        // UIに反映されるように通知する
        eventAggregator.publish(EventName.CHANGED_SENSITIVITY.name(), null, new Bundle());
    }

    @Override
    public void onItemCancelled() {
        // The first change request shows guidance instead of the confirmation dialog; later
        // requests go to the activity for confirmation.
        if (isConfirmNeeded()) {
            // 説明ダイアログを表示
            showGuidance(true);
        } else {
            // 説明ダイアログ表示済みの場合は設定ダイアログを表示
            // イベントをactivityでキャッチ
            Bundle option = new Bundle();
            // The bundle is sent empty because REQUEST_CONFIRM_SENSITIVITY carries no data.
            eventAggregator.publish(EventName.REQUEST_CONFIRM_SENSITIVITY.name(), null, option);
        }
    }

    /**
     * 感度設定の変更要求を行う。
     */
    public void onSensitivityClickCompat() {
        // Calls onItemCancelled, so a click goes through the same guidance or confirmation choice.
        onItemCancelled();
    }

    /**
     * BLEが利用可能な場合、true。
     * @return <code>true</code>条件を満たしている
     */
    public boolean isBleAvailable() {
        // Calls SdkHelper.isPrinterAvailable with the stored context and returns its result
        // unchanged.
        return SdkHelper.isPrinterAvailable(context);
    }
}

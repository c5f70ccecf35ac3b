/*
 * Builds the list of device input methods for a menu and reports which one the user tapped. The
 * constructor adds one ItemViewModel per InputMethod value in enum order, except that the NFC tag
 * entry appears only when the SUPPORT_FEATURE setting enables NFC and
 * MyApplication.matchesAppPackage() returns false. A click publishes that item's ResourceItem on
 * the event aggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.view.View;
import android.widget.AdapterView;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.viewmodel.item.InputMethod;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import app.event.EventName;
import gueei.binding.labs.EventAggregator;
import settings.ConnectionMethod;

import androidx.databinding.ObservableArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * デバイス選択方法画面のViewModelクラスです。
 */
public class InputMethodViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);

    /**
     * リストアイテム
     */
    public ObservableArrayList<ItemViewModel> items = new ObservableArrayList<>();

    /**
     * イベントアグリゲータ
     */
    private EventAggregator eventAggregator;

    /**
     * コンストラクタです。
     *
     * @param eventAggregator イベントアグリゲータ
     */
    public InputMethodViewModel(@Nonnull EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;

        for (InputMethod item : InputMethod.values()) {
            // The NFC entry needs both checks to pass; failing either one drops it without notice,
            // so the list has one fewer row.
            if (item.equals(InputMethod.NFC_TAG_INPUT)) {
                // NFCオン/オフ設定
                if ((Boolean) SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null)
                        .getValue(ConnectionMethod.NFC.getKey())) {
                    if (!MyApplication.matchesAppPackage()) {
                        items.add(new ItemViewModel(item));
                    }
                }
            } else {
                items.add(new ItemViewModel(item));
            }
        }
    }

    /**
     * デバイス選択方法画面のリストアイテムがクリックされた時の処理です。
     *
     * @param parent   parent
     * @param view     view
     * @param position position
     * @param id       id
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter row holds an ItemViewModel added in the constructor, so the cast and
        // getItem recover the clicked input method.
        ItemViewModel vm = (ItemViewModel) parent.getItemAtPosition(position);
        ResourceItem item = vm.getItem();
        // The item goes as the payload object with no bundle, and listeners decide what to do for
        // each input method.
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), item, null);
    }

}

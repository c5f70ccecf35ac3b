/*
 * Builds the list of choices for one setting and writes the user's pick back to the setting store.
 * The constructor finds the current value and turns each offered option into a cell. A cell is
 * checked when its value equals the current value and enabled when the validator allows it, and a
 * warning message is shown when one exists. onItemClicked stores the clicked option, rechecks the
 * cells by position and publishes an event, so setEventAggregator must be called before the first
 * click.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import settings.SettingKey;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingOptions;
import com.velralio.smartdeviceconnector.model.setting.SettingValidator;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 選択画面のDataBinding用
 *
 */
public class SelectableItemListViewModel {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(SelectableItemListViewModel.class);

    /** イベントアグリゲータ */
    private EventAggregator eventAggregator;

    /**
     * 選択された項目
     */
    public ObjectObservable bindClickedItem = new ObjectObservable();

    /**
     * 表示する選択値
     */
    public ObservableArrayList<MenuItemCellViewModel> items = new ObservableArrayList<>();

    /**
     * メッセージ表示情報
     */
    public ObservableInt messageVisibility = new ObservableInt();

    /**
     * メッセージ表示文字列
     */
    public ObservableField<String> message = new ObservableField<>();


    /** 設定値を設定する設定項目 */
    private OptionGroup settingItem;
    /** 設定値を保持する設定ストア */
    private SettingInterface settingStore;



    /**
     * コンストラクタ
     * @param settingStore 設定値を保持する設定ストア
     * @param settingItem 設定項目
     */
    public SelectableItemListViewModel(SettingInterface settingStore, OptionGroup settingItem) {

        // With a null store or item the list stays empty and no message state is set.
        if( settingStore == null || settingItem == null ){
            return;
        }

        this.settingItem = settingItem;
        this.settingStore = settingStore;

        // 設定したい値を取得
        Object settingValue = resolveCurrentValue(settingItem);
        ValuedItem[] settingItems = SettingOptions.getItems(this.settingStore, this.settingItem);

        // 設定した値と一致しているか、設定可能かを取得
        for ( ValuedItem currentItem : settingItems ){
            // settingValue must not be null here, since equals is called on it for every option.
            boolean equals = settingValue.equals(currentItem.getValue());
            // Enabled is the validator's answer for this key and value; a cell is added for every
            // option either way.
            boolean enabled = SettingValidator.isConfigurable(this.settingStore, this.settingItem.getKeyName(), currentItem.getValue());
            MenuItemCellViewModel settingTag = new MenuItemCellViewModel(currentItem, equals, enabled);
            items.add(settingTag);
        }

        // 設定の注意メッセージを表示するアイテムがあれば表示する。
        String warning = SettingOptions.getPrintWarning(this.settingStore, settingItem.getKeyName());
        // Without a warning the message is hidden with GONE.
        if (warning != null) {
            this.messageVisibility.set(View.VISIBLE);
            this.message.set(warning);
        } else {
            this.messageVisibility.set(View.GONE);
        }
    }

    /**
     * 編集前の初期値を取得する。
     * @param settingItem 設定項目
     * @return 初期値
     */
    private Object resolveCurrentValue(OptionGroup settingItem){
        // 現在の設定値を取得
        Object settingValue = settingStore.getValue(settingItem.getKeyName());

        // Options come from the scan list here; when there is none, the stored value is returned
        // unchanged.
        ValuedItem[] items = SettingOptions.getScanItems(settingStore, settingItem);
        if (items == null)
            return settingValue;

        // A stored value that is one of the options is kept as the current value.
        for (ValuedItem item : items) {
            if (settingValue.equals(item.getValue())) {
                return settingValue;
            }
        }

        // ユーザ設定値以外のアプリ固有の値の場合の特殊対応
        for (SettingKey item : settingStore.getType().getItems()) {
            // Otherwise the code looks up this key among the store type's SettingKeys and uses
            // that key's value if it is one of the options, e.g. stored X, options [A, B] and key
            // value B gives B.
            if (item.getKey().equals(settingItem.getKeyName())) {
                for (ValuedItem valueItem : items) {
                    Object sessionValue = item.getValue();
                    if (valueItem.getValue().equals(sessionValue)) {
                        return sessionValue;
                    }
                }
            }
        }

        // Falls back to the first option, e.g. A for options [A, B] when neither value matches;
        // the options array must not be empty.
        return items[0].getValue();
    }

    /**
     * アイテムをクリックしたときの処理を実行する。
     */
    public void onItemClicked(AdapterView<?> parent, View viewClicked, int position, long id) {
        logger.trace("invokeOnItemClicked(View, Object) - start");

        MenuItemCellViewModel item = (MenuItemCellViewModel) parent.getItemAtPosition(position);

        // 選択対象外なので何もしない
        if (!item.isSelectable()) {
            // Non-selectable cells are ignored before anything is written to the store.
            logger.trace("invokeOnItemClicked(View, Object) - end");
            return;
        }

        ValuedItem selectedItem = (ValuedItem) item.getItem();
        // The value is stored before the cells are refreshed, so getItems below sees the new
        // setting.
        this.settingStore.setValue(this.settingItem.getKeyName(), selectedItem.getValue());

        ValuedItem[] configurableItems = SettingOptions.getItems(this.settingStore, this.settingItem);
        int count = 0;
        for ( ValuedItem currentItem : configurableItems ){
            boolean equals = selectedItem.equals(currentItem);
            // Cells are matched to options by position, so getItems must return the options in the
            // same order and count as when the cells were built; checked compares whole items, not
            // values.
            items.get(count).setChecked(equals);
            count++;
        }

        // The event carries no data; the new value exists only in the setting store.
        this.eventAggregator.publish(EventKeys.EventName.ON_ITEM_CLICKED_VALUE.name(), null, null);

        logger.trace("invokeOnItemClicked(View, Object) - end");
    }


    /**
     * イベントアグリゲータを設定する。
     * @param aggregator イベントアグリゲータ
     */
    public void setEventAggregator(EventAggregator aggregator) {
        this.eventAggregator = aggregator;
    }
}

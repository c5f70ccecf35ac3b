/*
 * Builds the menu list of device kinds and turns a tap on one of them into an event. The
 * constructor adds one ItemViewModel per DeviceKind in declaration order, skipping MFP.
 * onItemClick reads the tapped entry back from the adapter and publishes its kind through the
 * aggregator given to the constructor.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.item.DeviceKind;

import androidx.databinding.ObservableArrayList;

import gueei.binding.labs.EventAggregator;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemTypeViewModel {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(HomePagerViewModel.class);

    public ObservableArrayList<ItemViewModel> items = new ObservableArrayList<ItemViewModel>();

    /** イベントアグレゲータ */
    private EventAggregator eventAggregator;

    /**
     * コンストラクタです。
     *
     * @param eventAggregator アグレゲータ
     */
    public ItemTypeViewModel(@Nonnull EventAggregator eventAggregator) {

        // EventAggregator を保持
        this.eventAggregator = eventAggregator;

        // デバイス一覧
        DeviceKind[] deviceKinds = DeviceKind.values();
        for (DeviceKind deviceKind : deviceKinds) {
            // Every kind except MFP gets an entry, so list positions follow enum order with that
            // one value left out.
            if (deviceKind != DeviceKind.MFP) {
                items.add(new ItemViewModel(deviceKind));
            }
        }
    }

    /**
     * アイテムクリック時に呼び出されます。
     *
     * @param parent AdapterView
     * @param view View
     * @param position int
     * @param id long
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item must be an ItemViewModel whose item is a DeviceKind, otherwise the
        // casts throw.
        DeviceKind deviceKind = (DeviceKind) ((ItemViewModel) parent.getItemAtPosition(position)).getItem();
        Bundle bundle = new Bundle();
        // The kind is sent twice, as the event's second argument and in the bundle under
        // QRCODE_TYPE.
        bundle.putSerializable(Keys.BundleKey.QRCODE_TYPE.name(), deviceKind);
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), deviceKind, bundle);
    }
}

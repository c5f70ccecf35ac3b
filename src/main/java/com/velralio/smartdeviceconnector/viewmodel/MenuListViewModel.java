/*
 * Backs the shortcut menu list. It builds one MenuItemTitleViewModel per ShortcutActionItem and
 * turns row clicks into an EventAggregator event. While registered on the Otto bus, it also
 * launches an activity when a login-shortcut DataEvent arrives. registerBus and unregisterBus must
 * be called in pairs.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;

import app.events.DataEvent;
import app.events.BusProvider;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.item.ShortcutActionItem;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.labs.EventAggregator;

import javax.annotation.Nonnull;

import launcher.ActivityLauncher;
import launcher.ActivityLauncher.LaunchType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuListViewModel {

    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(MenuListViewModel.class);

    private EventAggregator eventAggregator;

    public ObservableArrayList<MenuItemTitleViewModel> items = new ObservableArrayList<MenuItemTitleViewModel>();

    private Context context;

    public MenuListViewModel(@Nonnull Context context, @Nonnull EventAggregator eventAggregator) {
        this.context = context;
        this.eventAggregator = eventAggregator;

        // Rows follow the enum's declaration order, so each row's position equals the ordinal of
        // its ShortcutActionItem.
        for (ShortcutActionItem e : ShortcutActionItem.values()) {
			items.add(new MenuItemTitleViewModel(e, this.context));
        }
    }

    /**
     * Reads the row back through the adapter, then publishes the wrapped enum value under
     * SELECTED_ITEM. The cast holds because the constructor only ever adds rows built from
     * ShortcutActionItem values.
     */
    public void onItemClick(AdapterView<?> sender, View view, int position, long id) {

        MenuItemTitleViewModel item = (MenuItemTitleViewModel) sender.getItemAtPosition(position);
        ShortcutActionItem selected = (ShortcutActionItem) item.getItem();

        Bundle data = new Bundle();
        data.putSerializable(BundleKey.SELECTED_ITEM.name(), selected);
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), null, data);
    }

    public void unregisterBus() {
        BusProvider.getBus().unregister(this);
    }

    public void registerBus() {
        BusProvider.getBus().register(this);
    }

    /**
     * Otto calls this only while the model is registered. Events whose type is not LOGIN_SHORTCUT
     * are ignored, and a matching event must carry an ActivityTarget as its data.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void onLoginShortcut(final DataEvent event) {
        if (event == null) {
            return;
        }

        final int operationType = event.getEventType();
        if (operationType == StringIds.LOGIN_SHORTCUT) {
            ActivityTarget target = (ActivityTarget) event.getData();

            Bundle data = new Bundle();
            // The flag tells the launched activity that it came from the login shortcut; the
            // launch uses the stored context and the MFP_LOGIN launch type.
            data.putBoolean(BundleKey.IS_CALL_FROM_LOGIN_SHORTCUT.name(), true);

            new ActivityLauncher(target.getTarget(), context, data, LaunchType.MFP_LOGIN).launch();
        }
    }

}

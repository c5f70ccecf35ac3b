/*
 * Builds the data for the version-up guidance screen. The title is formatted from a
 * supported-host-count resource, and the list holds one ItemTextViewModel per VersionUpGuidance
 * constant. requestFinish asks the screen to close through the EventAggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.VersionUpGuidance;

import app.event.EventName;

import gueei.binding.labs.EventAggregator;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists every VersionUpGuidance entry as a text item, under a title that shows the supported host
 * count.
 */
public class VersionUpGuidanceViewModel {

    /** サポートするホストの数 */
    public ObservableField<String> title = new ObservableField<String>();

    /** ItemTextViewModelリスト */
    public ObservableArrayList<ItemTextViewModel> items = new ObservableArrayList<ItemTextViewModel>();

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(VersionUpGuidanceViewModel.class);

    /**
     * It is only used by requestFinish.
     */
    private EventAggregator eventAggregator;

    public VersionUpGuidanceViewModel(@Nonnull Context context, @Nonnull EventAggregator eventAggregator) {

        // The aggregator is stored first, but it is not used until requestFinish.
        this.eventAggregator = eventAggregator;
        // The count comes from an integer resource, so the title follows the resource value, not
        // the number of items listed.
        this.title.set(TextUtil.getFormattedString(AppResources.StringIds.supportedHostCountFormat,
                context.getResources().getInteger(AppResources.IntegerIds.supportedHostCount)));
        // Each item receives the same context, so the list is filled once here and is not
        // refreshed later.
        for (VersionUpGuidance wTitle : VersionUpGuidance.values()) {
            // Items appear in the declaration order of the VersionUpGuidance constants.
            this.items.add(new ItemTextViewModel(context, wTitle));
        }
    }

    /**
     * 画面の終了を要求する。
     */
    public void requestFinish() {
        // Passes no sender or bundle. The handler only needs the event name.
        this.eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
    }
}

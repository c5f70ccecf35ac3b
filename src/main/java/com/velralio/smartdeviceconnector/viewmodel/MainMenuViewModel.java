package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import com.velralio.smartdeviceconnector.model.util.LocaleHelper;
import com.velralio.smartdeviceconnector.viewmodel.item.HelpMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.event.EventName;
import app.event.ViewListener;

public class MainMenuViewModel {

    private static final String copyrightNotice = "NORTHWIND $(rimoco)\n"
            + "Copyright (C) 2014 Northwind Corp. All rights reserved.";
    private static final String appName = "Smart Device Connector";
    private static final String localizedAppName = "カンタン入出力";

    public ObservableField<String> title = new ObservableField<String>();
    public ObservableArrayList<AboutItemViewModel> items = new ObservableArrayList<>();

    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);

    private ViewListener controller;

    public MainMenuViewModel(@Nonnull ViewListener controller) {
        this.controller = controller;

        // Pattern.quote makes the dollar sign and parentheses literal, because replaceAll takes a
        // regex. The Japanese name is used only when LocaleHelper reports a Japanese locale.
        String version = copyrightNotice.replaceAll(Pattern.quote("$(rimoco)"), LocaleHelper.isJapaneseLocale() ? localizedAppName : appName);
        title.set(version);

        for (HelpMenuItem item : HelpMenuItem.values()) {
            items.add(new AboutItemViewModel(item));
        }
    }

    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        AboutItemViewModel viewModel = (AboutItemViewModel) adapter.getItemAtPosition(position);
        ResourceItem item = viewModel.getItem();
        Bundle data = new Bundle();
        if (item == HelpMenuItem.FLURRY) {
            // Indexing by ordinal works because the constructor adds exactly one item per enum
            // value in declaration order, so list position equals ordinal.
            items.get(HelpMenuItem.FLURRY.ordinal()).toggleAgree();
        } else {
            controller.notifyEvent(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, item, data);
        }
    }
  
}
